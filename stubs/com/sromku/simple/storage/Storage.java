// Stand-in for the simple-storage library (no version of it is served here): files in folders
// under one root folder, with the members the app calls.
package com.sromku.simple.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class Storage {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File mRoot;

    Storage(File root) {
        mRoot = root;
    }

    private File file(String directoryName, String fileName) {
        return new File(new File(mRoot, directoryName), fileName);
    }

    public boolean isDirectoryExists(String directoryName) {
        return new File(mRoot, directoryName).isDirectory();
    }

    public boolean createDirectory(String directoryName) {
        return new File(mRoot, directoryName).mkdirs();
    }

    public boolean isFileExist(String directoryName, String fileName) {
        return file(directoryName, fileName).isFile();
    }

    public boolean deleteFile(String directoryName, String fileName) {
        return file(directoryName, fileName).delete();
    }

    public boolean createFile(String directoryName, String fileName, String content) {
        return createFile(directoryName, fileName, content.getBytes(UTF_8));
    }

    public boolean createFile(String directoryName, String fileName, byte[] content) {
        createDirectory(directoryName);
        try (OutputStream out = new FileOutputStream(file(directoryName, fileName))) {
            out.write(content);
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] readFile(String directoryName, String fileName) {
        File file = file(directoryName, fileName);
        byte[] content = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) break;
                read += n;
            }
            return content;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String readTextFile(String directoryName, String fileName) {
        return new String(readFile(directoryName, fileName), UTF_8);
    }
}

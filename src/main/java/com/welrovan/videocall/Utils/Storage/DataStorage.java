/*
 * Stores string lists and raw bytes as files in the app's internal storage through the
 * SimpleStorage library, behind one shared instance. Lists are flattened into a single text file
 * by putting ";" before each entry, and getDataList splits the text on ";" again, so both sides
 * depend on the same divider. Every save deletes any existing file and creates it again, so the
 * new contents replace the old ones. Reading a missing file gives an empty list or null bytes
 * rather than an error.
 */
package com.welrovan.videocall.Utils.Storage;

import android.content.Context;

import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.util.ArrayList;

public class DataStorage {
    private Context mContext;
    private Storage mStorage;
    /**
     * Created lazily by get and kept afterwards; it holds the application Context, so no Activity
     * is retained.
     */
    private static DataStorage sDataStorage;
    private static final String DIVIDER_STRING = ";";
    private static final String EMPTY_STRING = "";

    private DataStorage(Context context) {
        mContext = context;
        mStorage = SimpleStorage.getInternalStorage(mContext);
    }

    public static DataStorage get(Context c) {
        if (sDataStorage == null) {
            // Only the first caller's Context is used; later calls return the same instance and
            // ignore their argument.
            sDataStorage = new DataStorage(c.getApplicationContext());
        }
        return sDataStorage;
    }


    // using on restoring state
    public ArrayList<String> getDataList(String dirName, String fileName){
        ArrayList<String> restoringList =new ArrayList<>();
        String storageString = loadStorageString(dirName, fileName);
        // An absent or empty file yields an empty list. Saved text such as ";a;b" splits into "",
        // "a", "b": split keeps the leading empty string and drops only trailing ones.
        if(!storageString.equals(EMPTY_STRING)){
            String[] parsedLockedAppsString = storageString.split(DIVIDER_STRING);
            for (String s : parsedLockedAppsString ) {
                restoringList.add(s);
            }
        }
        return  restoringList;
    }

    public void saveDataList(String dirName, String fileName, ArrayList<String> listToSave){
        // Deleting first makes the file hold only the new list.
        if(mStorage.isFileExist(dirName, fileName)){
            mStorage.deleteFile(dirName, fileName);
        }
        mStorage.createFile(dirName,  fileName, createStringToSaveList(listToSave));
    }

    /**
     * Each entry is preceded by the divider, so ["a","b"] becomes ";a;b" and an empty list becomes
     * "", which reads back as an empty list. An entry that contains ";" comes back as several
     * entries.
     */
    private String createStringToSaveList(ArrayList<String> stringsToStore) {

        String storageString = EMPTY_STRING;

            for (String string : stringsToStore ) {
                storageString += DIVIDER_STRING + string;
            }
        return storageString;
    }

    public void saveKeyValuesList(String dirName, String fileName, ArrayList<String> listToSave){
        if(mStorage.isFileExist(dirName, fileName)){
            mStorage.deleteFile(dirName, fileName);
        }
        mStorage.createFile(dirName,  fileName, createStringToSaveKeyValueList(listToSave));
    }

    private String createStringToSaveKeyValueList(ArrayList<String> stringsToStore) {

        String storageString = EMPTY_STRING;

        for (String string : stringsToStore ) {
            // An entry is kept only if splitting on ":" gives at least two parts: "pkg:3" and ":3"
            // pass, while "pkg" and "pkg:" are skipped, because split drops the trailing empty
            // part.
            String[] tokens = string.split(":");
            if(tokens.length>1)
                storageString += DIVIDER_STRING + string;
        }
        return storageString;
    }

    private String loadStorageString(String dirName, String fileName) {
        String loadedString = EMPTY_STRING;
        if(mStorage.isFileExist(dirName, fileName)){
            loadedString =mStorage.readTextFile(dirName, fileName);
        }
        return loadedString;
    }

    //save
    public void saveByteArray(byte[] array, String dirName, String fileName){
        // Makes sure the directory exists before the file is created inside it.
        if(!mStorage.isDirectoryExists(dirName)){
           mStorage.createDirectory(dirName);
        }
        if(mStorage.isFileExist(dirName, fileName)){
            mStorage.deleteFile(dirName, fileName);
        }
        mStorage.createFile(dirName,  fileName, array);
    }

    //load
    public byte[] loadByteArray(String dirName, String fileName){
        // Stays null when the file is missing, so callers must check the result before using it.
        byte[] loadedBytes = null;
        if(mStorage.isFileExist(dirName, fileName)){
            loadedBytes =mStorage.readFile(dirName, fileName);
        }
        return loadedBytes;
    }

    /**
     * Deletes without checking that the file exists first; isFileExist lets callers test
     * beforehand.
     */
    public void removeFile(String dir, String fileName){
        mStorage.deleteFile(dir,fileName);
    }

    public boolean isFileExist(String dir, String fileName){
        return mStorage.isFileExist(dir, fileName);
    }
}

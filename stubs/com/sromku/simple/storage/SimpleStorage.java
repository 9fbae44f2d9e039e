// Stand-in for the simple-storage library (no version of it is served here): hands out the
// storage of the app's internal files folder.
package com.sromku.simple.storage;

import android.content.Context;

public class SimpleStorage {
    public static Storage getInternalStorage(Context context) {
        return new Storage(context.getFilesDir());
    }
}

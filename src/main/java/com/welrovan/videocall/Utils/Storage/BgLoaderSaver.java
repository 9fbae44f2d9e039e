/*
 * Runs one save or load of a string list or byte array on an AsyncTask worker thread, then reports
 * back on the main thread. Constructors that receive a list or byte array set saving mode, and the
 * others set loading mode. doInBackground picks the storage call by mode, by whether bytes were
 * given, and by file name, and onPostExecute fires the optional listener. Only LastOpened and
 * OpenRate are written as lists; other names write no list, and lists loaded under other names go
 * to no model.
 */
package com.welrovan.videocall.Utils.Storage;

import android.content.Context;
import android.os.AsyncTask;

import com.welrovan.videocall.Listeners.OnFinishedListener;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;

import java.util.ArrayList;

public class BgLoaderSaver extends AsyncTask<Void, Void, Void> {
    /**
     * Every file handled here lives in this one directory of the app's internal storage, through
     * DataStorage.
     */
    public static final String DIR_NAME = "Messenger Shortcut";
    public static final String LAST_OPENED_ADDRESS_FILE = "LastOpened";
    public static final String OPEN_RATE_ADDRESS_FILE = "OpenRate";

    private Context mContext;
    private OnFinishedListener mOnFinishedListener;
    private String mFileName;
    private ArrayList<String> mArrayList;
    private byte[] mBytes;
    /**
     * True for constructors that carry data to write, false for those that only name a file to
     * read.
     */
    private boolean mSavingMode;

    public BgLoaderSaver(Context context, OnFinishedListener onFinishedListener,  String fileName, ArrayList<String> modelClassToSave) {
        mContext = context;
        mOnFinishedListener = onFinishedListener;
        mFileName = fileName;
        mArrayList = modelClassToSave;
        mSavingMode = true;
    }

    /**
     * Saves with no listener, so onPostExecute only drops the context.
     */
    public BgLoaderSaver(Context context,  String fileName, ArrayList<String> modelClassToSave) {
        mContext = context;
        mFileName = fileName;
        mArrayList = modelClassToSave;
        mSavingMode = true;
    }

    /**
     * A non-null byte array sends doInBackground down the byte branch whatever the file name is.
     */
    public BgLoaderSaver(Context context, OnFinishedListener onFinishedListener,  String fileName, byte[] bytes) {
        mContext = context;
        mOnFinishedListener = onFinishedListener;
        mFileName = fileName;
        mBytes = bytes;
        mSavingMode = true;
    }

    public BgLoaderSaver(Context context, OnFinishedListener onFinishedListener, String fileName ) {
        mContext = context;
        mOnFinishedListener = onFinishedListener;
        mFileName = fileName;
        mSavingMode = false;
    }
    public BgLoaderSaver(Context context, String fileName ) {
        mContext = context;
        mFileName = fileName;
        mSavingMode = false;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        if(mSavingMode){
            // The two list files are stored differently: LastOpened keeps every entry, while
            // OpenRate keeps only entries of the form "key:value".
            if(mBytes==null){
                if(mFileName.equals(LAST_OPENED_ADDRESS_FILE)){
                    DataStorage.get(mContext).saveDataList(DIR_NAME, mFileName, mArrayList);
                }else  if(mFileName.equals(OPEN_RATE_ADDRESS_FILE)){
                    DataStorage.get(mContext).saveKeyValuesList(DIR_NAME, mFileName, mArrayList);
                }
            }else {
                try {
                    DataStorage.get(mContext).saveByteArray(mBytes, DIR_NAME, mFileName);
                }catch (RuntimeException re){
                    DataStorage.get(mContext).saveByteArray(mBytes, DIR_NAME, mFileName);
                }
            }
        }else {
            // The list is empty when the file is absent, so the models always receive a non-null
            // list.
            mArrayList = DataStorage.get(mContext).getDataList(DIR_NAME, mFileName);
            if(mFileName.equals(LAST_OPENED_ADDRESS_FILE)){
                MessengerApps.get(mContext).loadLastOpenedApps(mArrayList);
            }else if(mFileName.equals(OPEN_RATE_ADDRESS_FILE)){
                MostOpenedMessengerApps.get(mContext).initMostOpenedApps(mArrayList);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The listener runs at most once, and both it and the context are cleared so the finished
        // task keeps no reference to the caller or its Context.
        if(mOnFinishedListener!=null){
            mOnFinishedListener.onFinished();
            mOnFinishedListener = null;
        }
        mContext = null;

    }


    private boolean savingLastOpened(String fileName) {
        if(fileName.equals(LAST_OPENED_ADDRESS_FILE)){
            return true;
        }else return false;

    }
}

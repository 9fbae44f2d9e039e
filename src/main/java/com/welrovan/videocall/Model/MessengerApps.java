/*
 * Process-wide holder of the messenger app list and of a most-recent-first list of opened app
 * labels. get lazily creates one instance bound to the application context. The recent list is
 * filled by loadLastOpenedApps, reordered by addLastOpenedAppName, which moves a label to the
 * front, and written out in the background by saveLastOpenedApps. Setters and getters hand the
 * list fields over by reference.
 */
package com.welrovan.videocall.Model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welrovan.videocall.Utils.Storage.BgLoaderSaver;

import java.util.ArrayList;

public class MessengerApps {

    public static final boolean EMPTY_MOST_OPENED_APPS = true;
    public static final boolean NOT_EMPTY_OPENED_APPS = false;

    private static MessengerApps sMessengerApps;
    private Context mContext;

    private ArrayList<MessengerApp> mMessengerApps;
    private ArrayList<String> mLastOpenedAppsNames;
    /**
     * Set only by loadLastOpenedApps, so it records whether the stored recent list has been read
     * yet.
     */
    private boolean lastOpenedAppsLoaded = false;

    private MessengerApps(Context context) {
        mContext = context;
        mMessengerApps = new ArrayList<>();
        mLastOpenedAppsNames = new ArrayList<>();
    }

    public static MessengerApps get(Context context) {
        if (sMessengerApps == null) {
            sMessengerApps = new MessengerApps(context.getApplicationContext());
        }
        return sMessengerApps;
    }

    public void setMessengerApps(ArrayList<MessengerApp> apps) {
        mMessengerApps = apps;
    }

    public ArrayList<MessengerApp> getMessengerApps() {
        return mMessengerApps;
    }

    public void saveLastOpenedApps() {
        new BgLoaderSaver(mContext, "LastOpened", mLastOpenedAppsNames).execute();
    }

    public void loadLastOpenedApps(ArrayList<String> lastOpenedApps) {
        mLastOpenedAppsNames = lastOpenedApps;
        lastOpenedAppsLoaded = true;
    }

    /**
     * Takes the label of the app at pos in mMessengerApps (pos must be a valid index), drops its
     * existing entry from the recent list and inserts it at index 0. E.g. [B, A, C] with A opened
     * becomes [A, B, C].
     */
    public void addLastOpenedAppName(int pos) {
        String appName = mMessengerApps.get(pos).getAppName();
        int idToRemove = -1;
        for (int i = 0; i < mLastOpenedAppsNames.size(); i++) {
            String s = mLastOpenedAppsNames.get(i);
            // No break: if a label occurs twice, only the last match is removed.
            if (s.equals(appName)) {
                idToRemove = i;
            }
        }

        if (idToRemove != -1) {
            mLastOpenedAppsNames.remove(idToRemove);
        }
        mLastOpenedAppsNames.add(0, appName);
    }

    /**
     * Same reordering as the position overload, but the label comes from the package manager, so
     * an unknown package is recorded as "(unknown)".
     */
    public void addLastOpenedAppName(String packageName) {
        String appName = getAppName(mContext, packageName);
        int idToRemove = -1;
        for (int i = 0; i < mLastOpenedAppsNames.size(); i++) {
            String s = mLastOpenedAppsNames.get(i);
            if (s.equals(appName)) {
                idToRemove = i;
            }
        }

        if (idToRemove != -1) {
            mLastOpenedAppsNames.remove(idToRemove);
        }
        mLastOpenedAppsNames.add(0, appName);
    }

    public ArrayList<String> getLastOpenedAppNames() {
        return mLastOpenedAppsNames;
    }

    public boolean isLastOpenedAppsLoaded() {
        return lastOpenedAppsLoaded;
    }

    public static String getAppName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        // A missing package is swallowed here and falls back to the fixed placeholder label below.
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        final String app = (String) ((ai != null) ? pm.getApplicationLabel(ai) : "(unknown)");
        return app;
    }

}

/*
 * Keeps the app's flags in one private SharedPreferences file and answers two questions to the
 * system: whether a network is connected and whether a given service class is running. Every
 * getter opens the same named file and falls back to a default when the key was never written.
 * Every setter writes one key with apply(), so the new value can be read at once while the disk
 * write finishes later. Screens, services and later processes all share these flags.
 */
package com.welrovan.videocall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's stored flags, kept in one SharedPreferences file, and two questions to the system.
 */
public class AppInfo {

    private static final String PREFERENCES_NAME = "AppInfo";
    private static final String MOST_OPENED_NEEDS_UPDATE = "mostOpenedNeedsUpdate";
    private static final String FIRST_RUN = "firstRun";
    private static final String BUFFER_FOR_INTERSTITIAL_AD = "bufferForInterstitialAd";
    private static final String WENT_IN_BACKGROUND = "wentInBackground";
    private static final String SHOWING_INTERSTITIAL_AD = "showingInterstitialAd";
    private static final String PACKAGE_STAT_PERM = "packageStatPerm";

    /**
     * Each call asks the Context for the file by name; this class keeps no reference of its own.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This is a single-key write with apply(). It returns nothing and does not wait for the disk,
     * so a failed write is never reported to the caller.
     */
    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean doesMostOpenedNeedsUpdate(Context context) {
        return getPreferences(context).getBoolean(MOST_OPENED_NEEDS_UPDATE, false);
    }

    public static void setMostOpenedNeedsUpdate(Context context, boolean needsUpdate) {
        putBoolean(context, MOST_OPENED_NEEDS_UPDATE, needsUpdate);
    }

    /**
     * The default is true, so a fresh install reads as a first run until wasFirstRun stores false.
     * Nothing here sets it back to true.
     */
    public static boolean isFirstRun(Context context) {
        return getPreferences(context).getBoolean(FIRST_RUN, true);
    }

    public static void wasFirstRun(Context context) {
        putBoolean(context, FIRST_RUN, false);
    }

    /**
     * Holds the count of trips to the background since the last shown interstitial, and reads 0
     * when never written.
     */
    public static int getBufferForInterstitialAd(Context context) {
        return getPreferences(context).getInt(BUFFER_FOR_INTERSTITIAL_AD, 0);
    }

    public static void setBufferForInterstitialAd(Context context, int buffer) {
        getPreferences(context).edit().putInt(BUFFER_FOR_INTERSTITIAL_AD, buffer).apply();
    }

    public static boolean wasInBackground(Context context) {
        return getPreferences(context).getBoolean(WENT_IN_BACKGROUND, false);
    }

    public static void setGoInBackground(Context context, boolean wentInBackground) {
        putBoolean(context, WENT_IN_BACKGROUND, wentInBackground);
    }

    public static boolean isShowingInterstitalAd(Context context) {
        return getPreferences(context).getBoolean(SHOWING_INTERSTITIAL_AD, false);
    }

    public static void setShowingInterstitalAd(Context context, boolean showing) {
        putBoolean(context, SHOWING_INTERSTITIAL_AD, showing);
    }

    public static boolean hasPackageStatPerm(Context context) {
        return getPreferences(context).getBoolean(PACKAGE_STAT_PERM, false);
    }

    public static void setPackageStatPerm(Context context, boolean granted) {
        putBoolean(context, PACKAGE_STAT_PERM, granted);
    }

    /**
     * A null active network means there is no network at all. A network that exists but is still
     * connecting also counts as offline.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Compares the fully qualified class name with every running service the system reports;
     * MAX_VALUE lifts the count limit. It returns true on the first match and false if there is
     * none.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

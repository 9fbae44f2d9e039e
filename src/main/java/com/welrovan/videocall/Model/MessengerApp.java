/*
 * Plain holder for one messenger entry: display label, icon, package name and open count, each set
 * by callers through setters with no checks. The fields start as null and 0 until set. mOpenRate
 * is the number Chart divides by the total to size a pie slice.
 */
package com.welrovan.videocall.Model;

import android.graphics.drawable.Drawable;

/**
 * One messenger: its label, icon, package and how many times it was opened.
 */
public class MessengerApp {

    private String mAppName;
    private Drawable mAppIcon;
    private String mPackageName;
    private int mOpenRate;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        mAppIcon = appIcon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public int getOpenRate() {
        return mOpenRate;
    }

    public void setOpenRate(int openRate) {
        mOpenRate = openRate;
    }
}

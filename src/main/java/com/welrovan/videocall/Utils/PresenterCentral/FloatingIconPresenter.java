/*
 * Base presenter that trades places between the floating icon and its screen. onResume stops
 * FloatingIconService and clears the background flag. onPause starts the service again and arms
 * BackgroundChecker's two-second check. Moving between two such screens pauses one and resumes the
 * other, so the service is started and then stopped right away.
 */
package com.welrovan.videocall.Utils.PresenterCentral;

import android.content.Context;
import android.content.Intent;

import com.welrovan.videocall.AppInfo;
import com.welrovan.videocall.Services.FloatingIconService;
import com.welrovan.videocall.Utils.Ads.BackgroundChecker;

/**
 * Base of the presenters of screens that the floating icon leads to: the icon is hidden while
 * such a screen is in front and comes back when it leaves.
 */
public class FloatingIconPresenter {

    protected Context mContext;

    public FloatingIconPresenter(Context context) {
        mContext = context;
    }

    public void onResume() {
        mContext.stopService(new Intent(mContext, FloatingIconService.class));
        // The trip to the background has been seen by the subclass by now.
        AppInfo.setGoInBackground(mContext, false);
    }

    public void onPause() {
        mContext.startService(new Intent(mContext, FloatingIconService.class));
        BackgroundChecker.get(mContext).startBackgroundCheckerTimer();
    }
}

/*
 * Counts trips out of the app. A pausing screen calls startBackgroundCheckerTimer, and two seconds
 * later the check runs on the main thread. The lifecycle callbacks keep mScreenInFront current for
 * every activity of the app. A switch between screens (a pause, then the next screen's resume)
 * makes the check do nothing. Leaving the app instead raises the interstitial buffer and sets the
 * background flag in AppInfo. There is one instance per process, registered on the Application the
 * first time get is called.
 */
package com.welrovan.videocall.Utils.Ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.videocall.AppInfo;

/**
 * Tells when the user has left the app: a short timer, started when a screen pauses, finds no
 * screen of the app in front any more. Each such trip counts towards the next interstitial.
 */
public class BackgroundChecker implements Application.ActivityLifecycleCallbacks {

    /**
     * If any screen resumes within this window, the pending check finds mScreenInFront true and
     * does nothing.
     */
    private static final long BACKGROUND_CHECK_DELAY_MILLIS = 2000;

    private static BackgroundChecker sBackgroundChecker;
    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScreenInFront = false;

    private Runnable mBackgroundCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mScreenInFront) {
                // The read and the write both happen on the main thread, so two checks never
                // interleave; for example a buffer of 2 becomes 3.
                AppInfo.setBufferForInterstitialAd(mContext, AppInfo.getBufferForInterstitialAd(mContext) + 1);
                AppInfo.setGoInBackground(mContext, true);
            }
        }
    };

    /**
     * Callbacks begin only here, so a screen resumed before the first get is not seen until its
     * next pause or resume.
     */
    private BackgroundChecker(Application application) {
        mContext = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static BackgroundChecker get(Context context) {
        if (sBackgroundChecker == null) {
            sBackgroundChecker = new BackgroundChecker((Application) context.getApplicationContext());
        }
        return sBackgroundChecker;
    }

    public void startBackgroundCheckerTimer() {
        // Removing first keeps at most one check pending. Each pause restarts the two-second
        // window instead of queueing another increment.
        mHandler.removeCallbacks(mBackgroundCheckRunnable);
        mHandler.postDelayed(mBackgroundCheckRunnable, BACKGROUND_CHECK_DELAY_MILLIS);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mScreenInFront = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mScreenInFront = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

/*
 * Holds the preloader screen until both the messenger data and an optional interstitial ad are
 * done, then moves to the next activity. Two flags track the parts: dataLoaded is set by the
 * constructor or by the data listener, and adLoading is set when onResume requests an ad. It is
 * cleared by the ad listener, by onLoadedAd or by onPause. Whichever part finishes last calls
 * onFinished.
 */
package com.welrovan.videocall.UI.Preloader;

import android.content.Context;

import com.welrovan.videocall.AppInfo;
import com.welrovan.videocall.Listeners.OnFinishedListener;
import com.welrovan.videocall.Model.MessengerApps;
import com.welrovan.videocall.Model.MostOpenedMessengerApps;
import com.welrovan.videocall.R;
import com.welrovan.videocall.Utils.Ads.BackgroundChecker;
import com.welrovan.videocall.Utils.Ads.InterstitialAdCreator;
import com.welrovan.videocall.Utils.Ads.PreloaderLoading;
import com.welrovan.videocall.Utils.DataManager.FindAndSortMessengerApps;

public class PreloaderPresenter implements OnFinishedListener, InterstitialAdCreator.InterstitialListener{
    private static final String TAG = "PRELOADER PRESENTER";

    private Context mContext;

    private IPreloaderView mPreloaderView;
    private FindAndSortMessengerApps mFindAndSortMessengerApps;
    private OnFinishedListener mDataPreparedListener;
    private OnFinishedListener mAdLoadedListener;
    private PreloaderLoading mPreloaderLoading;
    /**
     * Parsed from the ad_background_frequency string resource, so that string must hold an integer
     * or the constructor throws NumberFormatException.
     */
    private int mAdFrequncy;
    private boolean adLoading = false;
    private boolean dataLoaded = false;


    public PreloaderPresenter(Context context, IPreloaderView preloaderView){
        mContext = context;
        mPreloaderView = preloaderView;
        mPreloaderLoading = new PreloaderLoading();

        mAdFrequncy = Integer.parseInt(mContext.getResources().getString(R.string.ad_background_frequency));

        // If the data is already in memory and the most-opened list needs no update, no finder is
        // made and onResume can move on at once.
        if (areDataReady() && !AppInfo.doesMostOpenedNeedsUpdate(mContext)){
            dataLoaded= true;
        } else {
            initDataListener();
            dataLoaded = false;
            mFindAndSortMessengerApps = new FindAndSortMessengerApps(mContext, mDataPreparedListener);
        }
    }

    public void onResume(){

        // Ads are only requested while the device is online. When offline, adLoading stays false
        // and only the data gates the move.
        if (AppInfo.isOnline(mContext)) {
            if (AppInfo.isFirstRun(mContext)) {
                adLoading = true;
                initAdListener();
                AppInfo.wasFirstRun(mContext);
                // On the first run the ad buffer is set to the full frequency, so the next run
                // passes the threshold check below.
                AppInfo.setBufferForInterstitialAd(mContext, Integer.parseInt(mContext.getResources().getString(R.string.ad_background_frequency)));

                InterstitialAdCreator.get(mContext).requestNewInterstitial();
                InterstitialAdCreator.get(mContext).setListener(this);
                mPreloaderLoading.startLoading(mAdLoadedListener);
            } else {
                // An ad is requested once the buffer reaches frequency minus one. For example,
                // with a frequency of 5 a buffer of 4 or more triggers a request.
                if (AppInfo.getBufferForInterstitialAd(mContext) >= (mAdFrequncy - 1)) {
                    adLoading = true;
                    initAdListener();
                    InterstitialAdCreator.get(mContext).requestNewInterstitial();
                    InterstitialAdCreator.get(mContext).setListener(this);
                    mPreloaderLoading.startLoading(mAdLoadedListener);
                }

            }
        }

        // Data is prepared again on every resume while a finder exists.
        if (mFindAndSortMessengerApps != null){
            mFindAndSortMessengerApps.prepareMessengersData();
        }

        // With a finder at work, the data listener moves on once the data is prepared.
        if (dataLoaded && !adLoading){
            onFinished();
        }

        AppInfo.setGoInBackground(mContext, false);
    }

    public void onPause(){
        // Starts the background check timer before the loading wait is dropped.
        startTimer();
        mPreloaderLoading.unregister();
        // The wait for the ad ends here; onResume starts a new one when it requests an ad again.
        adLoading = false;
    }

    public void startTimer(){
        BackgroundChecker.get(mContext).startBackgroundCheckerTimer();
    }

    private void initAdListener(){
        if (mAdLoadedListener == null){
            mAdLoadedListener = new OnFinishedListener() {
                @Override
                public void onFinished() {
                    // Ends the ad wait, and moves on only if the data is also loaded. Otherwise
                    // the data listener makes the move.
                    adLoading = false;
                     if (dataLoaded){
                         PreloaderPresenter.this.onFinished();
                     }
                }
            };
        }
    }


    private void initDataListener(){
        if (mDataPreparedListener == null){
            mDataPreparedListener = new OnFinishedListener() {
                @Override
                public void onFinished() {
                    // Marks the data ready, and moves on only if no ad is still loading. Otherwise
                    // the ad listener makes the move.
                    dataLoaded = true;
                    if (!adLoading){
                        PreloaderPresenter.this.onFinished();
                    }
                }
            };
        }
    }


    private boolean areDataReady(){
        // Both the last-opened apps and the most-opened list must be available for the data to
        // count as ready.
        return MessengerApps.get(mContext).isLastOpenedAppsLoaded() && MostOpenedMessengerApps.get(mContext).getMostOpenedAppsToDisplay() != null;
    }

    @Override
    public void onFinished() {
        // The go-in-background flag is set before leaving the screen, and onResume clears it
        // again.
        AppInfo.setGoInBackground(mContext, true);
        mPreloaderView.moveToNextActivity();
    }

    @Override
    public void onLoadedAd() {

        // The listener is removed, so later ad callbacks are not sent to this presenter. A loaded ad
        // ends the wait as the loading timer would, unless the timer ended it already.
        InterstitialAdCreator.get(mContext).removeListener();
        if (adLoading) {
            mPreloaderLoading.unregister();
            mAdLoadedListener.onFinished();
        }
    }

    @Override
    public void onShowedAd() {

    }

    @Override
    public void onClosedAd() {

    }

    @Override
    public void onNotLoaded() {

    }
}

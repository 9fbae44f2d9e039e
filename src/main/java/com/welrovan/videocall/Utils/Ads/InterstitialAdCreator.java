/*
 * Owns the process's one InterstitialAd. requestNewInterstitial starts a load, and the ad listener
 * shows the ad as soon as it loads. The listener then passes load, open, close and failure on to
 * whichever InterstitialListener is set. Opening and closing also mark AppInfo's showing flag, and
 * closing clears the background-trip buffer. Only one listener is kept: setListener replaces the
 * previous one and removeListener drops it. Events that arrive with no listener set still update
 * AppInfo.
 */
package com.welrovan.videocall.Utils.Ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welrovan.videocall.AppInfo;
import com.welrovan.videocall.R;

/**
 * Loads an interstitial and shows it as soon as it has loaded, telling the one listener set.
 */
public class InterstitialAdCreator {

    public interface InterstitialListener {
        void onLoadedAd();
        void onShowedAd();
        void onClosedAd();
        void onNotLoaded();
    }

    private static InterstitialAdCreator sInterstitialAdCreator;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private InterstitialListener mListener;

    /**
     * get builds this with the application context, so the ad is not tied to any one screen.
     */
    private InterstitialAdCreator(Context context) {
        mContext = context;
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener hears of the load before show() is called.
                if (mListener != null) mListener.onLoadedAd();
                mInterstitialAd.show();
            }

            @Override
            public void onAdOpened() {
                AppInfo.setShowingInterstitalAd(mContext, true);
                if (mListener != null) mListener.onShowedAd();
            }

            @Override
            public void onAdClosed() {
                AppInfo.setShowingInterstitalAd(mContext, false);
                // The count of trips to the background starts again after each shown ad.
                AppInfo.setBufferForInterstitialAd(mContext, 0);
                if (mListener != null) mListener.onClosedAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is dropped and nothing retries; a new load needs another call to
                // requestNewInterstitial.
                if (mListener != null) mListener.onNotLoaded();
            }
        });
    }

    /**
     * Lazy singleton without locking; it keeps the application context of the first caller.
     */
    public static InterstitialAdCreator get(Context context) {
        if (sInterstitialAdCreator == null) {
            sInterstitialAdCreator = new InterstitialAdCreator(context.getApplicationContext());
        }
        return sInterstitialAdCreator;
    }

    public void requestNewInterstitial() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void setListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void removeListener() {
        mListener = null;
    }
}

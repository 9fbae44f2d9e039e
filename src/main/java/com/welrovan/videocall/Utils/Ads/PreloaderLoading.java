/*
 * One-shot timeout for the preloader. startLoading arms a five-second timer on the main looper;
 * when the timer fires, the listener is called once and then forgotten. unregister cancels the
 * timer and drops the listener, so a listener unregistered before the five seconds are up never
 * hears.
 */
package com.welrovan.videocall.Utils.Ads;

import android.os.Handler;
import android.os.Looper;

import com.welrovan.videocall.Listeners.OnFinishedListener;

/**
 * Bounds the preloader's wait for an interstitial: the listener hears once, after a fixed wait,
 * unless unregister came first.
 */
public class PreloaderLoading {

    private static final long MAX_LOADING_TIME_MILLIS = 5000;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private OnFinishedListener mListener;

    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // mListener is cleared before the call, so a listener that calls startLoading from
            // onFinished keeps its new registration.
            OnFinishedListener listener = mListener;
            mListener = null;
            if (listener != null) {
                listener.onFinished();
            }
        }
    };

    public void startLoading(OnFinishedListener listener) {
        mListener = listener;
        // A second startLoading replaces the listener and restarts the full five seconds.
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable, MAX_LOADING_TIME_MILLIS);
    }

    public void unregister() {
        mHandler.removeCallbacks(mFinishRunnable);
        mListener = null;
    }
}

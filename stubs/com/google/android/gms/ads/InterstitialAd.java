// Stand-in for the ads library's interstitial (the library is not served here, and no ad network
// is rebuilt): a load answers on the main thread, loaded or, while sFill is false (only tests
// clear it), with no fill; show reports the ad opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static boolean sFill = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad network stands behind the stand-in, so the unit id goes nowhere.
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean fill = sFill;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fill;
                if (mAdListener == null) return;
                if (fill) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) return;
        mLoaded = false;
        if (mAdListener != null) {
            mAdListener.onAdOpened();
            // Opened and closed fire back to back with no user step between them, unlike the real
            // interstitial, which closes only when the user dismisses it.
            mAdListener.onAdClosed();
        }
    }
}

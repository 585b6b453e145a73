// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (ad service, not available here).
// It answers like an offline device: every load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL);
// show() of an ad that is not loaded does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    // The no-fill answer comes after this round trip: it stands for the ad request's network attempt.
    private static final long NO_FILL_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private String mAdUnitId;
    private boolean mIsLoaded = false;
    private boolean mIsShowing = false;

    private final Runnable mNoFill = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    };

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        mIsLoaded = false;
        mHandler.postDelayed(mNoFill, NO_FILL_DELAY_MS);
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void show() {
        if (!mIsLoaded) {
            return;
        }
        mIsLoaded = false;
        mIsShowing = true;
    }

    /** For tests only: drops the pending no-fill answer and reports a loaded ad instead. */
    public void deliverLoaded() {
        mHandler.removeCallbacks(mNoFill);
        mIsLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    /** For tests only: the user closes the ad that show() put up (nothing happens if none is showing). */
    public void deliverDismissed() {
        if (!mIsShowing) {
            return;
        }
        mIsShowing = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
            }
        });
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd (ad service, not available here).
// It answers like an offline device: every load ends in onError with a no-fill error; show() of an
// ad that is not loaded does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    // The no-fill answer comes after this round trip: it stands for the ad request's network attempt.
    private static final long NO_FILL_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener mListener;
    private boolean mIsLoaded = false;
    private boolean mIsShowing = false;

    private final Runnable mNoFill = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        }
    };

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        mIsLoaded = false;
        mHandler.postDelayed(mNoFill, NO_FILL_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return mIsLoaded;
    }

    public boolean show() {
        if (!mIsLoaded) {
            return false;
        }
        mIsLoaded = false;
        mIsShowing = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialDisplayed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mIsLoaded = false;
        mIsShowing = false;
    }

    /** For tests only: drops the pending no-fill answer and reports a loaded ad instead. */
    public void deliverLoaded() {
        mHandler.removeCallbacks(mNoFill);
        mIsLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(InterstitialAd.this);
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
                    mListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}

// Stand-in for Facebook Audience Network's com.facebook.ads.InstreamVideoAdView, an in-stream video ad
// view (ad service, not available here). It answers like an offline device: every load ends in
// onError with a no-fill error; show() of an ad that is not loaded does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InstreamVideoAdView extends RelativeLayout implements Ad {
    // The no-fill answer comes after this round trip: it stands for the ad request's network attempt.
    private static final long NO_FILL_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InstreamVideoAdListener mListener;
    private boolean mIsLoaded = false;
    private boolean mIsPlaying = false;

    private final Runnable mNoFill = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onError(InstreamVideoAdView.this, AdError.NO_FILL);
            }
        }
    };

    /** The ad plays in the size it is requested with. */
    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new LayoutParams(adSize.getWidth(), adSize.getHeight()));
    }

    public void setAdListener(InstreamVideoAdListener listener) {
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
        mIsPlaying = true;
        return true;
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mIsLoaded = false;
        mIsPlaying = false;
        removeAllViews();
    }

    /** For tests only: drops the pending no-fill answer and reports a loaded ad instead. */
    public void deliverLoaded() {
        mHandler.removeCallbacks(mNoFill);
        mIsLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(InstreamVideoAdView.this);
                }
            }
        });
    }

    /** For tests only: the video that show() started plays to its end (nothing happens if none is playing). */
    public void deliverCompleted() {
        if (!mIsPlaying) {
            return;
        }
        mIsPlaying = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdVideoComplete(InstreamVideoAdView.this);
                }
            }
        });
    }
}

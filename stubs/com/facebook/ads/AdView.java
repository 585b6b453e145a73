// Stand-in for Facebook Audience Network's com.facebook.ads.AdView, a banner view (ad service, not available here).
// It answers like an offline device: every load ends in onError with a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    // The no-fill answer comes after this round trip: it stands for the ad request's network attempt.
    private static final long NO_FILL_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;

    private final Runnable mNoFill = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onError(AdView.this, AdError.NO_FILL);
            }
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        mHandler.postDelayed(mNoFill, NO_FILL_DELAY_MS);
    }

    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    /** For tests only: drops the pending no-fill answer and reports a loaded banner instead. */
    public void deliverLoaded() {
        mHandler.removeCallbacks(mNoFill);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(AdView.this);
                }
            }
        });
    }
}

// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView, a banner view (ad service, not available here).
// It answers like an offline device: every load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    // The no-fill answer comes after this round trip: it stands for the ad request's network attempt.
    private static final long NO_FILL_DELAY_MS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdListener mListener;
    private AdSize mAdSize;
    private String mAdUnitId;

    private final Runnable mNoFill = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        mHandler.postDelayed(mNoFill, NO_FILL_DELAY_MS);
    }

    /** For tests only: drops the pending no-fill answer and reports a loaded banner instead. */
    public void deliverLoaded() {
        mHandler.removeCallbacks(mNoFill);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }
}

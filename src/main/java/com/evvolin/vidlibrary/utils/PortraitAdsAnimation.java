/*
 * Wraps one ValueAnimator over ints and forwards its update, start and end events to the listener
 * given at construction. init must run before start, which otherwise does nothing. Each init
 * builds a new animator with fresh callbacks.
 */
package com.evvolin.vidlibrary.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Animates an int, e.g. the height of the portrait banner holder, from one value to another.
 * stop() cancels without calling completed().
 */
public class PortraitAdsAnimation {

    public interface OnAnimationListener {

        void onUpdate(ValueAnimator animation);

        void completed();

        void start();
    }

    private OnAnimationListener mListener;
    private ValueAnimator mAnimator = null;

    public PortraitAdsAnimation(OnAnimationListener listener) {
        mListener = listener;
    }

    public void init(int from, int to) {
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mListener.onUpdate(animation);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mListener.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mListener.completed();
            }
        });
    }

    public void start(int duration) {
        if (mAnimator != null) {
            mAnimator.setDuration(duration);
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancelling fires the end callback, which
            // would otherwise call completed(). After stop, start runs without callbacks until
            // init is called again.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
    }
}

/*
 * Keeps one process-wide spinner behind a lazily created singleton. Callers bind it to a view tree
 * with init, then show or hide it.
 */
package com.evvolin.vidlibrary.spotview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Shared loading indicator. init binds it to a root view: a spinner is added to the root,
 * centered and hidden, and removed from the root it was bound to before.
 */
public class SpotView {

    private static SpotView mThis;
    private ProgressBar mProgressBar = null;

    public static SpotView getThis() {
        if (mThis == null) {
            mThis = new SpotView();
        }
        return mThis;
    }

    public void init(Context context, View root) {
        // A view can have only one parent, and adding it to a second would throw
        // IllegalStateException, so the old spinner is detached first.
        if (mProgressBar != null && mProgressBar.getParent() instanceof ViewGroup) {
            ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
        }
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
        // A RelativeLayout root centers the spinner; another ViewGroup takes it with default
        // params; any other root leaves it unattached.
        if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) root).addView(mProgressBar, params);
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(mProgressBar);
        }
    }

    public void showSpotView() {
        // Before the first init there is no spinner, so showing and hiding do nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopSpotView() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}

/*
 * Application subclass that exposes its instance statically and owns an optional Google Analytics
 * tracker. sendGAEvent does nothing until initAnalytics has found an id.
 */
package com.evvolin.vidlibrary.controller;

import android.app.Application;

import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.utils.MyLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The library's application: keeps itself for getThis() and the Google Analytics tracker of the
 * current channel (EvvolinConstants.ANALYTICS_ID).
 */
public class AppApplication extends Application {

    private static final String TAG = AppApplication.class.getSimpleName();
    private static AppApplication mThis;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set only here, so getThis() returns null for code that runs before the
        // application is created, such as a too-early ApiClient constructor.
        mThis = this;
    }

    public static AppApplication getThis() {
        return mThis;
    }

    /**
     * Starts a tracker for EvvolinConstants.ANALYTICS_ID; without an id there is none.
     */
    public void initAnalytics() {
        // ANALYTICS_ID is read at call time, so call this after updateStatusDataArray. A null or
        // empty id also clears any earlier tracker.
        if (EvvolinConstants.ANALYTICS_ID == null || EvvolinConstants.ANALYTICS_ID.isEmpty()) {
            mTracker = null;
            return;
        }
        mTracker = GoogleAnalytics.getInstance(this).newTracker(EvvolinConstants.ANALYTICS_ID);
        MyLog.d(TAG, "initAnalytics " + EvvolinConstants.ANALYTICS_ID);
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        if (mTracker == null) {
            return;
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Only drops the reference; events are ignored until initAnalytics runs again.
     */
    public void destroyTracker() {
        mTracker = null;
    }
}

// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdEvent.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    /**
     * Far fewer values than IMA's own enum.
     */
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, FIRST_QUARTILE, SKIPPED, CONTENT_RESUME_REQUESTED
    }

    private final AdEventType mType;

    AdEvent(AdEventType type) {
        mType = type;
    }

    public AdEventType getType() {
        return mType;
    }
}

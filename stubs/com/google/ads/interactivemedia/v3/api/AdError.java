// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdError.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorCode {
        /** The ad response held no ads: no fill. */
        VAST_EMPTY_RESPONSE,
        VIDEO_PLAY_ERROR
    }

    private final AdErrorCode mErrorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return mErrorCode;
    }
}

/*
 * Callback interface with two no-argument notifications for implementers to handle.
 */
package com.bravavo.tv9liveapp.controller.api.util;

public interface YouTubeIntializerListener {

    void youTubeInitialized();

    void youTubeFalied();

}

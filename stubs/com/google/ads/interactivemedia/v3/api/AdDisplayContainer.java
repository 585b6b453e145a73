// Stand-in for IMA's com.google.ads.interactivemedia.v3.api.AdDisplayContainer (where and with which player ads show).
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * Only stores them; IMA draws ad UI into the container.
 */
public class AdDisplayContainer {
    private ViewGroup mAdContainer;
    private VideoAdPlayer mPlayer;

    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup container) {
        mAdContainer = container;
    }

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public VideoAdPlayer getPlayer() {
        return mPlayer;
    }
}

/*
 * VideoView whose play() only calls start(). Both constructors pass through, so it can be built in
 * code or inflated from layout XML.
 */
package com.evvolin.vidlibrary.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that plays an ad video.
 */
public class SampleVideoPlayer extends VideoView {

    public SampleVideoPlayer(Context context) {
        super(context);
    }

    public SampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        start();
    }
}

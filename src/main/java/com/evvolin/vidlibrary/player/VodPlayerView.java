/*
 * Plays a list of videos one at a time in a StreamPlayer placed in this view's inflated layout,
 * and moves to the next video when playback reaches STATE_ENDED. setVideoList posts a start.
 * startVideoList then either shows the pre-roll fragment in the ad container or calls
 * loadVodPlayer, which releases any old player and builds a new one wired to mVodListener. The
 * flags mIsPause, mIsListEnded and mIsVodStarted are reset for each video; the play/pause button
 * and the listener read them. The shared SpotView spinner shows while a video loads and hides on
 * its first ready state or on an error. The host forwards onPause and onResume; onDestroy, which
 * also runs on detach, ends playback for good.
 */
package com.evvolin.vidlibrary.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.AppApplication;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.model.VodInfo;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;
import com.evvolin.vidlibrary.utils.Utils;
import com.evvolin.vidlibrary.views.InstreamVideo;

import java.util.ArrayList;

/**
 * Player view for a list of videos. The videos play one after the other; when the channel has the
 * in-stream video pre-roll on, the InstreamVideo fragment plays first and hands back through
 * getThis().
 */
public class VodPlayerView extends RelativeLayout {

    /**
     * Callbacks to the hosting Activity. They are delivered only when the Activity itself
     * implements this interface.
     */
    public interface OnVodPlayerListener {

        void onVodStarted();

        void onVodResume();

        void onVodPaused();

        void onNextVideo(VodInfo vodInfo);

        void onVodInPortraitMode();

        void onVodInLandscapeMode();
    }

    private static final String TAG = VodPlayerView.class.getSimpleName();

    private FrameLayout mFlVodContainer;
    private FrameLayout mFlFbAdContainer;
    private ImageView mIvPlayPause;
    private ImageView mIvFullScreen;
    private TextView mTvError;

    private Context mContext;
    private Activity mActivity;
    private OnVodPlayerListener mListener;
    private SpotView mSpotView;
    private StreamPlayer mVodPlayer;
    private Handler mHandler = new Handler();

    private ArrayList<VodInfo> mVideoList = new ArrayList<>();
    /**
     * Index in mVideoList of the video now loaded; playNextVideo only raises it while a next video
     * exists, so loadVodPlayer reads it in range.
     */
    private int mVideoOffset = 0;
    private boolean mIsCustomView = false;
    private boolean mIsFromNotification = false;
    private boolean mIsFbVidError = false;
    /**
     * Set on the first STATE_READY of each video, so hiding the spinner and onVodStarted happen
     * once per video and not after each rebuffer.
     */
    private boolean mIsVodStarted = false;
    private boolean mIsPause = false;
    /**
     * True once the last video has ended; it makes the play/pause button restart the list instead
     * of toggling.
     */
    private boolean mIsListEnded = false;
    private boolean mIsFullScreen = false;
    /**
     * Never cleared, so after onDestroy no start or load goes ahead on this instance.
     */
    private boolean mIsDestroy = false;
    /**
     * Layout params saved on entering fullscreen and put back on return; null until fullscreen is
     * first entered.
     */
    private ViewGroup.LayoutParams mPortraitParams;

    /**
     * Most recently constructed instance. A second VodPlayerView replaces the first here.
     */
    private static VodPlayerView mThis;

    public static VodPlayerView getThis() {
        return mThis;
    }

    /**
     * Calls of setVideoList in one pass of the main looper start the list once, with the last
     * list given.
     */
    private Runnable mStartRunnable = new Runnable() {
        @Override
        public void run() {
            startVideoList();
        }
    };

    /**
     * The context must be an Activity: the pre-roll fragment and the orientation changes use it.
     */
    public VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThis = this;
        mContext = context;
        // A context that is not an Activity fails this cast with a ClassCastException.
        mActivity = (Activity) context;
        if (context instanceof OnVodPlayerListener) {
            mListener = (OnVodPlayerListener) context;
        }

        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.vod_stream_player, this, true);
        mFlVodContainer = (FrameLayout) findViewById(R.id.vspFlVodContainer);
        mFlFbAdContainer = (FrameLayout) findViewById(R.id.vspFlFbAdContainer);
        mIvPlayPause = (ImageView) findViewById(R.id.vspIvPlayPause);
        mIvFullScreen = (ImageView) findViewById(R.id.vspIvFullScreen);
        mTvError = (TextView) findViewById(R.id.vspTvError);

        // The spinner is a shared singleton, and init moves it to this view. In the constructor
        // this view has no parent yet, so getRootView returns the view itself and the spinner is
        // centered over the player.
        mSpotView = SpotView.getThis();
        mSpotView.init(mContext, this.getRootView());
        EvvolinSDK.init(mContext);

        mIvPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsListEnded) {
                    // After the last video, a tap plays the list again from the first one.
                    mVideoOffset = 0;
                    loadVodPlayer();
                } else if (mIsPause) {
                    resumeVod();
                } else {
                    pauseVod();
                }
            }
        });

        mIvFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFullScreen) {
                    onReturnFromFullscreen();
                } else {
                    onGoToFullscreen();
                }
            }
        });
    }

    public void isCustomView(boolean isCustomView) {
        mIsCustomView = isCustomView;
    }

    public void isFromNotification(boolean isFromNotification) {
        mIsFromNotification = isFromNotification;
    }

    /**
     * Loads the cached config saved under this channel name, as LivePlayerView does, and starts
     * the channel's analytics tracker. A missing entry leaves the model null.
     */
    public void setChannelName(String channelName) {
        if (channelName != null && EvvolinSDK.loadChannel(mContext, channelName)) {
            AppApplication.getThis().initAnalytics();
        }
    }

    /**
     * Keeps a copy of the list and plays it from the first video on the next pass of the main
     * looper.
     */
    public void setVideoList(ArrayList<VodInfo> videoList) {
        // The list is copied, so later changes to the caller's list do not alter what plays; the
        // offset restarts at the first video.
        mVideoList = new ArrayList<>(videoList);
        mVideoOffset = 0;
        MyLog.d(TAG, "setVideoList: " + mVideoList);
        mHandler.removeCallbacks(mStartRunnable);
        mHandler.post(mStartRunnable);
    }

    private void startVideoList() {
        // An empty list starts nothing and leaves any running player untouched.
        if (mIsDestroy || mVideoList.isEmpty()) {
            return;
        }
        // Pre-roll path: the current player is released so it does not play under the ad, and the
        // fragment replaces whatever is in the ad container. commitAllowingStateLoss lets the
        // commit go ahead even after the Activity state has been saved.
        if (EvvolinConstants.mIsVodPreRollFBVidAdEnabled) {
            stopVod();
            mFlFbAdContainer.setVisibility(VISIBLE);
            InstreamVideo instreamVideo = new InstreamVideo();
            Bundle args = new Bundle();
            args.putString("playerType", "VodPlayerView");
            args.putString("fb_ad_id", EvvolinConstants.mVodPreRollFBVidAdId);
            args.putString("adType", "VodPreRoll");
            args.putString("customView", mIsCustomView ? "Yes" : "No");
            instreamVideo.setArguments(args);
            FragmentTransaction fragmentTransaction = mActivity.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.vspFlFbAdContainer, instreamVideo);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            loadVodPlayer();
        }
    }

    /**
     * Reported by the pre-roll fragment before it hands back: true when the ad failed.
     */
    public void isFbVidAdsError(boolean fbVidAd) {
        mIsFbVidError = fbVidAd;
    }

    /**
     * Plays the current video of the list in a new player.
     */
    public void loadVodPlayer() {
        // An offset past the end, for example after a shorter list was set, loads nothing.
        if (mIsDestroy || mVideoOffset >= mVideoList.size()) {
            return;
        }
        VodInfo vodInfo = mVideoList.get(mVideoOffset);
        MyLog.d(TAG, "loadVodPlayer: " + vodInfo + ", pre-roll error: " + mIsFbVidError);
        // The old player is released and the per-video flags are cleared before the new player is
        // built, so no state carries over from the previous video.
        stopVod();
        mIsVodStarted = false;
        mIsListEnded = false;
        mIsPause = false;
        mTvError.setVisibility(INVISIBLE);
        mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
        // The spinner stays up until mVodListener sees STATE_READY or an error.
        mSpotView.showSpotView();

        // Each video gets a new player attached to the video container; the URL is loaded as HLS.
        mVodPlayer = new StreamPlayer(mContext, mFlVodContainer);
        mVodPlayer.setLiveStreamListener(mVodListener);
        mVodPlayer.setPreRollAds(false);
        mVodPlayer.load(vodInfo.getUrl(), null, StreamPlayer.StreamType.HLS);
    }

    private void playNextVideo() {
        // With three videos at offset 1, 2 < 3, so the offset becomes 2 and the third video loads.
        // At offset 2, 3 < 3 fails, so the list is marked ended and the icon shows play.
        if (mVideoOffset + 1 < mVideoList.size()) {
            mVideoOffset++;
            if (mListener != null) {
                mListener.onNextVideo(mVideoList.get(mVideoOffset));
            }
            loadVodPlayer();
        } else {
            mIsListEnded = true;
            mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
        }
    }

    /**
     * Only the ready and ended states are handled; buffering and idle changes are logged and
     * otherwise ignored.
     */
    private StreamPlayer.OnLiveStreamListener mVodListener = new StreamPlayer.OnLiveStreamListener() {

        @Override
        public void onVideoStateChanged(boolean playWhenReady, int playbackState) {
            MyLog.d(TAG, "onVideoStateChanged: " + playbackState);
            switch (playbackState) {
                case Player.STATE_READY:
                    // A user pause stays in force when the player gets ready again.
                    if (mIsPause) {
                        mVodPlayer.pause();
                    }
                    if (!mIsVodStarted) {
                        mIsVodStarted = true;
                        mSpotView.stopSpotView();
                        if (mListener != null) {
                            mListener.onVodStarted();
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    playNextVideo();
                    break;
            }
        }

        @Override
        public void contentPlayerError() {
            // The error text depends on connectivity: the VOD message when a network is present,
            // the configured network message when offline.
            mSpotView.stopSpotView();
            if (Connectivity.isConnected(mContext)) {
                mTvError.setText(R.string.vod_error_msg);
            } else {
                mTvError.setText(EvvolinConstants.mLiveNetworkErrorMsg);
            }
            mTvError.setVisibility(VISIBLE);
        }

        @Override
        public void contentVideoSizeChanged(int width, int height) {
        }

        @Override
        public void liveStarted() {
        }
    };

    /**
     * The flag and icon change even without a player, and the listener is told in either case.
     */
    private void pauseVod() {
        mIsPause = true;
        mIvPlayPause.setImageResource(R.drawable.ic_action_play_large);
        if (mVodPlayer != null) {
            // The player is told of the pause as well as paused, so it can keep the pause itself.
            mVodPlayer.setIsPause(true);
            mVodPlayer.pause();
        }
        if (mListener != null) {
            mListener.onVodPaused();
        }
    }

    private void resumeVod() {
        mIsPause = false;
        mIvPlayPause.setImageResource(R.drawable.ic_action_pause_large);
        if (mVodPlayer != null) {
            mVodPlayer.setIsPause(false);
            mVodPlayer.resumeShowPlayer();
        }
        if (mListener != null) {
            mListener.onVodResume();
        }
    }

    /**
     * Resumes the video after a mid-roll ad.
     */
    public void resumeLiveTv() {
        resumeVod();
    }

    public void closeInstreamVideoFragment() {
        Fragment fragment = mActivity.getFragmentManager().findFragmentById(R.id.vspFlFbAdContainer);
        if (fragment != null) {
            mActivity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mFlFbAdContainer.setVisibility(GONE);
    }

    /**
     * The reference is nulled after release, so repeated calls and later pause or resume calls
     * skip the player.
     */
    private void stopVod() {
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
        mVodPlayer = null;
    }

    /****** full screen ********/
    public void onGoToFullscreen() {
        // Locks the sensor landscape orientation and stretches the view to fill its parent, after
        // saving the current params for the return.
        mIsFullScreen = true;
        mIvFullScreen.setImageResource(R.drawable.ic_action_return_from_full_screen);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mPortraitParams = getLayoutParams();
        setLayoutParams(Utils.getLayoutParamsBasedOnParent(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onVodInLandscapeMode();
        }
    }

    public void onReturnFromFullscreen() {
        mIsFullScreen = false;
        mIvFullScreen.setImageResource(R.drawable.ic_action_full_screen);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // When fullscreen was never entered there is nothing to restore, so the current layout
        // stays.
        if (mPortraitParams != null) {
            setLayoutParams(mPortraitParams);
        }
        if (mListener != null) {
            mListener.onVodInPortraitMode();
        }
    }

    /****** lifecycle ********/
    public void onPause() {
        // Pauses only a playing video, so the listener gets no second onVodPaused for a video
        // already paused.
        if (mVodPlayer != null && !mIsPause) {
            pauseVod();
        }
    }

    public void onResume() {
        // Resumes whenever the video is marked paused, including a pause the user made before the
        // host paused.
        if (mVodPlayer != null && mIsPause) {
            resumeVod();
        }
    }

    /**
     * Also runs on detach from the window. A pre-roll that hands back later finds mIsDestroy set
     * and starts nothing.
     */
    public void onDestroy() {
        mIsDestroy = true;
        stopVod();
        // Drops any start still posted by setVideoList, so a list set just before destruction does
        // not begin.
        mHandler.removeCallbacksAndMessages(null);
        if (mSpotView != null) {
            mSpotView.stopSpotView();
        }
        MyLog.d(TAG, "onDestroy====>");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the view from its window ends playback, even if the host never calls onDestroy.
        onDestroy();
    }
}

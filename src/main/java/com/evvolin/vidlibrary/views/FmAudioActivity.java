/*
 * Builds the screen and loads the named channel's config when one is given. When a network is up,
 * it creates a StreamPlayer that plays the FM stream URL as HLS. Offline, it shows an error alert
 * and creates no player, which is why every later player call is null-guarded. The listener turns
 * buffering, ready and error states into status text. mIsPause is shared by the button, the status
 * text and onResume. Activity pauses stop playback without setting it, so returning to the screen
 * resumes only streams the user had not paused. onDestroy releases the player.
 */
package com.evvolin.vidlibrary.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.player.StreamPlayer;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;

/**
 * Plays the FM audio stream of the channel named by the "ChannelName" extra, with a play/pause
 * button. The stream pauses with the activity and resumes with it unless the user paused it.
 */
public class FmAudioActivity extends AppCompatActivity {

    private static final String TAG = "FmAudioActivity";
    private StreamPlayer mFmPlayer;
    private FrameLayout mFlAudioContainer;
    private TextView mTvStatus;
    private Button mBtnPlayPause;
    /**
     * Set only by the play/pause button, never by the activity lifecycle.
     */
    private boolean mIsPause = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_audio);
        mFlAudioContainer = (FrameLayout) findViewById(R.id.afaFlAudioContainer);
        mTvStatus = (TextView) findViewById(R.id.afaTvStatus);
        mBtnPlayPause = (Button) findViewById(R.id.afaBtnPlayPause);
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsPause) {
                    resumeFm();
                } else {
                    pauseFm();
                }
            }
        });

        String channelName = getIntent().getStringExtra("ChannelName");
        // Without the extra, the stream URL belongs to whatever channel is already loaded.
        if (channelName != null) {
            // The channel's cached config, so the FM stream URL is that channel's.
            EvvolinSDK.loadChannel(this, channelName);
        }

        if (Connectivity.isConnected(this)) {
            startFm();
        } else {
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);
        }
    }

    private void startFm() {
        // "Fm" selects the FM audio URL rather than the live stream URL.
        String fmUrl = Connectivity.getStreamUrl(this, "Fm");
        MyLog.d(TAG, "startFm: " + fmUrl);
        mTvStatus.setText(R.string.fm_buffering);
        mFmPlayer = new StreamPlayer(this, mFlAudioContainer);
        mFmPlayer.setLiveStreamListener(mFmListener);
        mFmPlayer.setPreRollAds(false);
        mFmPlayer.load(fmUrl, null, StreamPlayer.StreamType.HLS);
    }

    private StreamPlayer.OnLiveStreamListener mFmListener = new StreamPlayer.OnLiveStreamListener() {

        @Override
        public void onVideoStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    mTvStatus.setText(R.string.fm_buffering);
                    break;
                case Player.STATE_READY:
                    // A ready event while the user has paused keeps the paused text instead of
                    // showing playing.
                    mTvStatus.setText(mIsPause ? R.string.fm_paused : R.string.fm_playing);
                    break;
            }
        }

        @Override
        public void contentPlayerError() {
            // Still being connected means the stream itself failed; otherwise the channel's
            // network error message is shown.
            mTvStatus.setText(Connectivity.isConnected(FmAudioActivity.this)
                    ? getString(R.string.fm_error_msg) : EvvolinConstants.mLiveNetworkErrorMsg);
        }

        @Override
        public void contentVideoSizeChanged(int width, int height) {
        }

        @Override
        public void liveStarted() {
        }
    };

    private void pauseFm() {
        mIsPause = true;
        mBtnPlayPause.setText(R.string.fm_play);
        mTvStatus.setText(R.string.fm_paused);
        if (mFmPlayer != null) {
            mFmPlayer.pause();
        }
    }

    private void resumeFm() {
        mIsPause = false;
        mBtnPlayPause.setText(R.string.fm_pause);
        mTvStatus.setText(R.string.fm_playing);
        if (mFmPlayer != null) {
            mFmPlayer.resumeShowPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFmPlayer != null) {
            // Playback stops with the activity, but mIsPause is left alone, so onResume can tell a
            // lifecycle pause from a user pause.
            mFmPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFmPlayer != null && !mIsPause) {
            mFmPlayer.resumeShowPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        if (mFmPlayer != null) {
            mFmPlayer.release();
        }
        // Cleared, so any later null-checked call finds no released player.
        mFmPlayer = null;
        AppUtils.CancelAlert();
        super.onDestroy();
    }
}

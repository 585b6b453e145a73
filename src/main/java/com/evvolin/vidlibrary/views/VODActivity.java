/*
 * Passes the notification flag, the channel name and the decoded video list from the intent to a
 * VodPlayerView, then forwards resume, pause and destroy to it. The listener callbacks only log.
 * Offline, the player view is destroyed at once and an error alert is shown.
 */
package com.evvolin.vidlibrary.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.model.VodInfo;
import com.evvolin.vidlibrary.player.VodPlayerView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;

import java.util.ArrayList;

/**
 * Full-screen VOD screen. It plays the videos of the "vod_url_list" extra (a JSON list of
 * VodInfo) for the channel of the "ChannelName" extra.
 */
public class VODActivity extends AppCompatActivity implements VodPlayerView.OnVodPlayerListener {

    private static final String TAG = "VODActivity";
    private VodPlayerView mVodPlayerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // getSupportActionBar is null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mVodPlayerView = (VodPlayerView) findViewById(R.id.vaPrlVodPlayerView);
        // Reads false when the extra is missing.
        mVodPlayerView.isFromNotification(getIntent().getBooleanExtra("is_from_notification", false));
        mVodPlayerView.setChannelName(getIntent().getStringExtra("ChannelName"));

        String vodList = getIntent().getStringExtra("vod_url_list");
        // Without the extra, no list is passed to the player.
        if (vodList != null) {
            // The TypeToken keeps the element type, which erasure would otherwise lose; without it
            // Gson would build maps instead of VodInfo objects. Malformed JSON throws here and
            // ends onCreate.
            ArrayList<VodInfo> list = new Gson().fromJson(vodList, new TypeToken<ArrayList<VodInfo>>() {
            }.getType());
            mVodPlayerView.setVideoList(list);
        }

        // The lifecycle methods below still call into the view after this early destroy.
        if (!Connectivity.isConnected(this)) // error message to check network
        {
            mVodPlayerView.onDestroy();
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVodPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVodPlayerView.onPause();
    }

    @Override
    public void onVodStarted() {
        MyLog.d(TAG, "onVodStarted: ");
    }

    @Override
    public void onVodResume() {
    }

    @Override
    public void onVodPaused() {
    }

    @Override
    public void onNextVideo(VodInfo vodInfo) {
        MyLog.d(TAG, "onNextVideo: " + vodInfo);
    }

    @Override
    public void onVodInPortraitMode() {
    }

    @Override
    public void onVodInLandscapeMode() {
    }

    @Override
    protected void onDestroy() {
        // The player view is torn down before super.onDestroy.
        mVodPlayerView.onDestroy();
        AppUtils.CancelAlert();
        super.onDestroy();
    }
}

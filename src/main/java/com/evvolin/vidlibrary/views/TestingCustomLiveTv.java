/*
 * Configures a LivePlayerView from the launching intent's extras and fills a RecyclerView with
 * twenty identical placeholder rows. It forwards the activity's resume, pause, back and destroy
 * events to the player view. Two of the extras also set shared static fields in EvvolinConstants.
 * When no network is up, the player view is destroyed at once and an error alert is shown, but the
 * list still appears.
 */
package com.evvolin.vidlibrary.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;

import java.util.ArrayList;

/**
 * Test screen with the live player above a placeholder list. It takes the extras of
 * LiveTvFullScreenActivity. The player is a custom view and not full-screen live, so the channel's
 * custom portrait banner cycle runs in it.
 */
public class TestingCustomLiveTv extends YouTubeBaseActivity implements LivePlayerView.OnLivePlayerListener {

    private static final String TAG = "TestingCustomLiveTv";
    private LivePlayerView mLivePlayerView;
    private RecyclerView mRlListView;
    private ArrayList<CustomAdapter.DataModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing_custom_live_tv);
        mLivePlayerView = (LivePlayerView) findViewById(R.id.tcltLivePlayerView);
        mLivePlayerView.isCustomView(true);

        // Both checks are needed because the extra may be present but null. The title is also
        // stored in a static field, where it stays after this screen closes.
        if (getIntent().hasExtra("mIsLiveEventTittle") && getIntent().getStringExtra("mIsLiveEventTittle") != null) {
            mLivePlayerView.setLiveEventTittle(getIntent().getStringExtra("mIsLiveEventTittle"));
            EvvolinConstants.mSecondaryLiveEventTitle = getIntent().getStringExtra("mIsLiveEventTittle");
        }

        mLivePlayerView.setIsFullScreenLiveTv(false);
        mLivePlayerView.setChannelName(getIntent().getStringExtra("ChannelName"));
        // Every flag extra reads as false when missing, through getBooleanExtra below.
        mLivePlayerView.setIsFromNotification(getBooleanExtra("is_from_notification"));
        mLivePlayerView.hideControls(getBooleanExtra("isHidePause"), getBooleanExtra("isHideFullScreen"));
        mLivePlayerView.setStretchedMode(getBooleanExtra("isStretchedModeOn"));
        mLivePlayerView.setEnableLiveEvent(getBooleanExtra("isLiveEventEnabled"));
        // Always overwrites the shared flag, so a launch without the extra turns it off.
        EvvolinConstants.mIsSecondLiveTvEnabled = getBooleanExtra("SecondaryLive");

        mRlListView = (RecyclerView) findViewById(R.id.alRvList);
        // The rows never change the RecyclerView's own size, so it can skip re-measuring itself
        // when the data changes.
        mRlListView.setHasFixedSize(true);
        mRlListView.setLayoutManager(new LinearLayoutManager(this));
        mRlListView.setItemAnimator(new DefaultItemAnimator());
        for (int i = 0; i < 20; i++) {
            mList.add(new CustomAdapter.DataModel("Narendra Modi PM Modi to address world's largest hackathon on Saturday", "Politics Desk "));
        }
        mRlListView.setAdapter(new CustomAdapter(mList));

        // The list is set up before this check, so it shows even when offline. The lifecycle
        // methods below still call into the destroyed view.
        if (!Connectivity.isConnected(this)) // error message to check network
        {
            mLivePlayerView.onDestroy();
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);
        }
    }

    public boolean getBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    @Override
    public void onLiveTvStarted() {
        Log.d(TAG, "onLiveTvStarted: ");
    }

    @Override
    public void onLiveTvPaused() {
    }

    @Override
    public void onLiveTvResume() {
    }

    @Override
    public void onPortraitMode() {
    }

    @Override
    public void onLandscapeMode() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLivePlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLivePlayerView.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when the view's
        // back handling and interstitial call run.
        super.onBackPressed();
        mLivePlayerView.backpressed = true;
        mLivePlayerView.onBackPressedInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before the activity's own destroy.
        mLivePlayerView.onDestroy();
        AppUtils.CancelAlert();
        super.onDestroy();
    }
}

/*
 * Plays a VOD list in a VodPlayerView in custom-view mode, with a scrolling list of placeholder
 * rows below it. onCreate decodes the JSON list from the intent into mList and hands it to the
 * player. It then appends one fixed sample entry and hands the list over again. Rows use a
 * two-column grid when the screen diagonal is at least 6.5 inches and a single column otherwise.
 * Lifecycle calls are forwarded to the player. Of the player callbacks, only onNextVideo does
 * anything, and it logs.
 */
package com.evvolin.vidlibrary.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.model.VodInfo;
import com.evvolin.vidlibrary.player.VodPlayerView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestCustomVodActivity extends AppCompatActivity implements VodPlayerView.OnVodPlayerListener {
    private VodPlayerView mVodPlayerView;
    private static final String TAG = "TestCustomVodActivity";
    /**
     * One list is filled from the intent, passed to the player, then appended to and passed again.
     */
    private ArrayList<VodInfo> mList = new ArrayList<>();

    private RecyclerView mRlListView;
    private RecyclerView.Adapter mAdapter;
    private ArrayList<CustomAdapter.DataModel> mRowList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_vod);
        mVodPlayerView = (VodPlayerView) findViewById(R.id.vaPrlVodPlayerView);
        mVodPlayerView.isCustomView(true);
        String vodList = getIntent().getStringExtra("vod_url_list");

        final boolean isFromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        mVodPlayerView.isFromNotification(isFromNotification);

        String channelName = getIntent().getStringExtra("ChannelName");
        mVodPlayerView.setChannelName(channelName);
        // Without the extra, mList ends up holding only the sample entry added below.
        if (vodList != null) {
            getVodList(vodList);
            mVodPlayerView.setVideoList(mList);
        }
        // Added whether or not a list was decoded. For example, a decoded list of 2 leaves mList
        // with 3 entries.
        mList.add(new VodInfo("Vod", "http://vodcdn.example/vod-origin/samplechannel/smil:0_mj2wbc8f.smil/playlist.m3u8", "0_mj2wbc8f", ""));

        mVodPlayerView.setVideoList(mList);

        /*Recycler View data*/
        mRlListView = (RecyclerView) findViewById(R.id.alRvList);
        mRlListView.setHasFixedSize(true);
        mRlListView.setLayoutManager(getLayoutManager());
        mRlListView.setItemAnimator(new DefaultItemAnimator());

        // Fills the list with 20 identical rows so it has enough content to scroll.
        for (int i = 0; i < 20; i++) {
            mRowList.add(new CustomAdapter.DataModel("Narendra Modi PM Modi to address world's largest hackathon on Saturday", "Politics Desk "));
        }

        mAdapter = new CustomAdapter(mRowList);

        mRlListView.setAdapter(mAdapter);

        // Without a connection the player is destroyed and an alert shown, but the row list stays
        // on screen.
        if (!Connectivity.isConnected(this)) // error message to check network
        {
            if (mVodPlayerView != null) {
                mVodPlayerView.onDestroy();
            }
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);
        }
    }


    /**
     * Clears mList before adding the decoded entries, so a repeat call replaces the contents
     * instead of adding to them. The TypeToken keeps the generic element type so Gson builds
     * VodInfo objects.
     */
    private void getVodList(String jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<VodInfo>>() {
        }.getType();
        mList.clear();
        List<VodInfo> vodInfoList = gson.fromJson(jsonString, type);
        mList.addAll(vodInfoList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVodPlayerView != null) {
            mVodPlayerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVodPlayerView != null) {
            mVodPlayerView.onPause();
        }
    }

    @Override
    public void onVodStarted() {
    }

    @Override
    public void onVodResume() {
    }

    @Override
    public void onVodPaused() {
    }

    @Override
    public void onNextVideo(VodInfo vodInfo) {
        // Relies on VodInfo.toString for the logged text.
        Log.d(TAG, " vodInfo : " + vodInfo.toString());
    }

    @Override
    public void onVodInPortraitMode() {

    }

    @Override
    public void onVodInLandscapeMode() {

    }

    private RecyclerView.LayoutManager getLayoutManager() {
        if (isTablet(this)) {
            return new GridLayoutManager(this, 2);
        } else {
            return new LinearLayoutManager(this);
        }
    }

    /**
     * Converts pixel size to inches with each axis's own dpi, then takes the diagonal. For
     * example, 1080x1920 at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.25, so it
     * is not a tablet. 1600x2560 at 320 dpi gives 5 by 8 inches, about 9.43, so it is.
     */
    public boolean isTablet(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        if (diagonalInches >= 6.5) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any alert shown by the network check in onCreate.
        super.onDestroy();
        AppUtils.CancelAlert();
    }
}

/*
 * Shows a plain text home screen and starts the library's config fetch. When launched with
 * is_notification set and a video_id of "live", it forwards the video title and the channel name
 * from AppConfigStatus to LiveTvFullScreenActivity.
 */
package com.bravavo.tv9liveapp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravavo.tv9liveapp.R;
import com.bravavo.tv9liveapp.model.AppConfigStatus;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.utils.MyLog;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;

/**
 * Home screen of the tv9 app. Opened from a notification (extras is_notification, video_id,
 * video_title) it opens the live video they name for the app's channel.
 */
public class HomeActivity extends Activity {

    private static final String TAG = "HomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView mTvHome = new TextView(this);
        mTvHome.setText(R.string.tv9_home_title);
        setContentView(mTvHome);
        // init only enqueues the config request and returns, so the channel settings may not yet
        // be applied when the live screen below starts.
        EvvolinStatusInit.init(this); // Initialize

        Intent intent = getIntent();
        // A missing is_notification defaults to false, and the constant-first equals lets a
        // missing video_id fail the test without throwing.
        if (intent.getBooleanExtra("is_notification", false)
                && "live".equals(intent.getStringExtra("video_id"))) {
            String title = intent.getStringExtra("video_title");
            MyLog.d(TAG, "notification video: " + title);
            Intent livetv = new Intent(this, LiveTvFullScreenActivity.class);
            livetv.putExtra("is_from_notification", true);
            livetv.putExtra("mIsVideoTittle", title);
            livetv.putExtra("ChannelName", AppConfigStatus.getInstance().getChannelName());
            startActivity(livetv);
        }
    }
}

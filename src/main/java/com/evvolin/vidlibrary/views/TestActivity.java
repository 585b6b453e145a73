/*
 * A test launcher with five buttons that each open one of the library's player screens with fixed
 * extras. onCreate initialises EvvolinStatusInit before wiring the buttons. It then logs a Base64
 * SHA digest of each signing certificate of the package, and logs the telephony network type. VOD
 * screens receive their video list as a Gson JSON string under "vod_url_list", which the receiving
 * activity parses back into VodInfo objects.
 */
package com.evvolin.vidlibrary.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.model.VodInfo;
import com.evvolin.vidlibrary.utils.MyLog;

import java.security.MessageDigest;
import java.util.ArrayList;

public class TestActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "MainActivity";
    private Button mBtnLiveTv, mBtnVod, mBtnFm, amBtnCustomVod, amBtnCustomLiveTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Runs before any button can start a player screen.
        EvvolinStatusInit.init(this); // Initialize

        mBtnLiveTv = (Button) findViewById(R.id.amBtnLiveTv);
        mBtnVod = (Button) findViewById(R.id.amBtnVod);
        mBtnFm = (Button) findViewById(R.id.amBtnFm);
        amBtnCustomLiveTv = (Button) findViewById(R.id.amBtnCustomLiveTv);
        amBtnCustomVod = (Button) findViewById(R.id.amBtnCustomVod);

        mBtnLiveTv.setOnClickListener(this);
        mBtnFm.setOnClickListener(this);
        mBtnVod.setOnClickListener(this);
        amBtnCustomVod.setOnClickListener(this);
        amBtnCustomLiveTv.setOnClickListener(this);

        // Any failure, such as the named package not being installed, is caught and logged, and
        // the rest of onCreate still runs.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.evvolin.vidlibrary",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {

                // "SHA" gives a SHA-1 digest. Each certificate is hashed separately and logged in
                // Base64.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                MyLog.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e ) {
            MyLog.e(TAG, "printHashKey: ", e);
        }

        TelephonyManager teleMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Logs the raw integer constant from TelephonyManager, not a readable name.
        MyLog.d(TAG, "networkType: " + teleMgr.getNetworkType());

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id; a click from any other view does nothing.
        if (v.getId() == R.id.amBtnLiveTv) {
            // These keys match what LiveTvFullScreenActivity reads. isStretchedModeOn and
            // SecondaryLive are not set, so they read as false there.
            Intent livetv = new Intent(TestActivity.this, LiveTvFullScreenActivity.class);
            livetv.putExtra("isLiveEventEnabled", false);
            livetv.putExtra("isHidePause", false);
            livetv.putExtra("isHideFullScreen", false);
            livetv.putExtra("ChannelName", "dilliaajtak");
            startActivity(livetv);

        } else if (v.getId() == R.id.amBtnVod) {

            ArrayList<VodInfo> mList = getVodInfoList();

            Intent vodActivityIntent = new Intent(TestActivity.this, VODActivity.class);
            // The list travels as a JSON string; TestCustomVodActivity rebuilds it with a
            // TypeToken for List<VodInfo>.
            String json = new Gson().toJson(mList);
            vodActivityIntent.putExtra("vod_url_list", json);
            vodActivityIntent.putExtra("ChannelName", "dilliaajtak");
            startActivity(vodActivityIntent);

        } else if (v.getId() == R.id.amBtnFm) {
            Intent fmIntent = new Intent(TestActivity.this, FmAudioActivity.class);
            fmIntent.putExtra("ChannelName", "dilliaajtak");
            startActivity(fmIntent);
        } else if (v.getId() == R.id.amBtnCustomLiveTv) {
            // Sends the same extras as the live TV button, to TestingCustomLiveTv instead.
            Intent livetvCustom = new Intent(TestActivity.this, TestingCustomLiveTv.class);
            livetvCustom.putExtra("isLiveEventEnabled", false);
            livetvCustom.putExtra("isHidePause", false);
            livetvCustom.putExtra("isHideFullScreen", false);
            livetvCustom.putExtra("ChannelName", "dilliaajtak");
            startActivity(livetvCustom);
        } else if (v.getId() == R.id.amBtnCustomVod) {
            ArrayList<VodInfo> mList = getVodInfoList();

            Intent vodActivityIntent = new Intent(TestActivity.this, TestCustomVodActivity.class);
            String json = new Gson().toJson(mList);
            vodActivityIntent.putExtra("vod_url_list", json);
            vodActivityIntent.putExtra("ChannelName", "dilliaajtak");
            startActivity(vodActivityIntent);
        }
    }

    @NonNull
    private ArrayList<VodInfo> getVodInfoList() {
        ArrayList<VodInfo> mList = new ArrayList<VodInfo>();
        mList.add(new VodInfo("Vod", "http://vodcdn.example/vod-origin/samplechannel/smil:0_mj2wbc8f.smil/playlist.m3u8", "0_mj2wbc8f", ""));
        return mList;
    }

    @Override
    public void onBackPressed() {

        // super is not called; the toast is shown and then finish closes the screen.
        Log.d(TAG, "onBackPressed===>");
        Toast.makeText(this, "onBackPressed", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

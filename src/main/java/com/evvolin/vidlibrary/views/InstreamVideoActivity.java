/*
 * Shows a Facebook Audience Network instream video ad in a container sized to the screen, then
 * hands playback back to a live or VOD player chosen by intent extras. onCreate reads the extras,
 * picks a plain or custom layout and posts loadInstreamAd so the container is measured first. The
 * ad listener then calls the static LivePlayerView or VodPlayerView instance and finishes this
 * activity. For a live mid-roll, a handler polls a URL every 2 seconds after the ad loads, and a
 * reply of "s=ad_e" ends the ad early. The static EvvolinConstants.customHeight is shared:
 * convertDpToPixel and the ad callbacks write it, and onConfigurationChanged reads it when
 * returning to portrait.
 */
package com.evvolin.vidlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.backend.ApiClient;
import com.evvolin.vidlibrary.backend.RestApi;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.player.VodPlayerView;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstreamVideoActivity extends Activity {

    private final String TAG = InstreamVideoActivity.class.getSimpleName();
    private LinearLayout adContainer;
    private InstreamVideoAdView adView;
    Context context;
    private InterstitialAd interstitial;
    /**
     * The value "LivePlayerView" (any case) selects the live branches in the ad callbacks; any
     * other value, including null, falls through to the VOD branches.
     */
    String PlayerType;
    String AdType; //to identify whether this ad is a live or vod pre-roll or mid-roll
    String Fb_Id;
    Intent intent;
    /**
     * Only "Yes" (any case) selects the custom layout with the list and the height tracking; null
     * or any other value uses the plain layout.
     */
    String custom;
    /**
     * Set only in the custom branch of onCreate and in onConfigurationChanged, so in the plain
     * layout it keeps its default of 0 until a rotation arrives.
     */
    int orientation;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRlListView;
    private SpotView mSpotView = null;
    /**
     * Created when the activity is constructed on the main thread, so the poll runnable and its
     * requests are started from the UI thread.
     */
    private Handler mHandler = new Handler();
    private RestApi mRestApi;
    /**
     * Holds only the most recent poll request; each poll overwrites it, and it is kept so it can
     * be cancelled when leaving.
     */
    private Call<ResponseBody> mPollCall;
    private ArrayList<CustomAdapter.DataModel> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        // Any of these extras may be null, which is why every later comparison checks for null
        // first.
        PlayerType = intent.getStringExtra("playerType");
        AdType = intent.getStringExtra("adType");
        Fb_Id = intent.getStringExtra("fb_ad_id");
        custom = intent.getStringExtra("customView");
        MyLog.d("package id",context.getPackageName());
        if (custom != null && custom.equalsIgnoreCase("Yes")) {
            setContentView(R.layout.activity_instream_custom);
            adContainer = (LinearLayout) findViewById(R.id.banner_container);
            //create listview and load it
            mRlListView = (RecyclerView) findViewById(R.id.alRvList);
            mRlListView.setHasFixedSize(true);
            mRlListView.setLayoutManager(getLayoutManager());
            mRlListView.setItemAnimator(new DefaultItemAnimator());
            // Fills the list with 20 copies of the same two-string item, so the list always shows
            // 20 identical rows.
            for (int i = 0; i < 20; i++) {
                mList.add(new CustomAdapter.DataModel("Narendra Modi PM Modi to address world's largest hackathon on Saturday", "Politics Desk "));
            }
            mAdapter = new CustomAdapter(mList);
            mRlListView.setAdapter(mAdapter);

            MyLog.d("VID", "height of fb ad--->1 " + adContainer.getHeight());
            // The return value is ignored; the call matters for its side effect of storing 275 dp,
            // as whole pixels, in EvvolinConstants.customHeight. The portrait branch of
            // onConfigurationChanged applies that height until an ad callback overwrites it with
            // the measured container height.
            convertDpToPixel(275,context);
            orientation = this.getResources().getConfiguration().orientation;
            // In onCreate the params are changed before the first layout pass, so in landscape
            // loadInstreamAd measures a container that fills its parent.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                Log.e("On Config Change", "LANDSCAPE");
            } else {
                Log.e("On Config Change", "PORTRAIT");
            }
        } else {
            setContentView(R.layout.activity_instream);
            adContainer = (LinearLayout) findViewById(R.id.banner_container);
        }
        // When offline, an alert is shown but the ad load still runs, so the error callback
        // decides what plays next. onDestroy dismisses the alert. The ad is loaded once the
        // container is laid out and has its size.
        if (!Connectivity.isConnected(this)) {
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);

        }
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadInstreamAd();
            }
        });
    }
    /**
     * Converts by dividing by the density and truncating; for example 550 px at density 2.0 gives
     * 275.
     */
    private int pxToDP(int pixels){
        return (int) (pixels / getResources().getDisplayMetrics().density);
    }
    private void loadInstreamAd() {

        // Read when the posted runnable runs, after layout, so these are the measured pixel sizes
        // of the container, passed unchanged to AdSize.
        int height = adContainer.getHeight();
        int width = adContainer.getWidth();

        // Instantiate an InstreamVideoAdView view class
        adView = new InstreamVideoAdView(
                this,
                Fb_Id,
                new AdSize(width, height));

        // Show the ad if it is already loaded
        if (adView.isAdLoaded()) {
            adView.show();
        }

        // Set a listener to get notified when the ad was loaded
        adView.setAdListener(new InstreamVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                MyLog.d("VID", "FB Video Ads Error " + error.getErrorMessage());
                MyLog.d("VID", "height of fb ad--->onError " + adContainer.getHeight());
                // In portrait the custom layout records the container's current height, so a later
                // rotation back to portrait restores the height the ad was shown at.
                if (custom != null && custom.equalsIgnoreCase("Yes")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        EvvolinConstants.customHeight = adContainer.getHeight();
                    }
                }
                // Ad error callback
                Log.e(TAG, "Instream video ad failed to load: " + error.getErrorMessage());
                // On failure, control goes straight to content. Live pre-roll flags an error and
                // starts live TV. Live mid-roll advances to the next mid-roll and flags an error
                // only when the promo-end flag is false. VOD pre-roll flags an error and loads the
                // VOD player. VOD mid-roll resumes playback. finish runs only when the player
                // instance exists, and any other AdType value leaves this activity open.
                if (PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")) {
                    if (AdType != null && AdType.equalsIgnoreCase("LivePreRoll")) {
                        if (LivePlayerView.getThis() != null) {
                            LivePlayerView.getThis().isFbVidAdsError(true);
                            LivePlayerView.getThis().startLiveTv();
                            finish();
                        }
                        // The toast is shown even when no live player instance exists and the
                        // activity stays open.
                        Toast.makeText(context, "FB Video Ads Error " + error.getErrorMessage(), Toast.LENGTH_LONG).show();

                    } else if (AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                        Toast.makeText(context, "FB Video Ads Error " + error.getErrorMessage(), Toast.LENGTH_LONG).show();
                        if (EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                            if (LivePlayerView.getThis() != null) {
                                LivePlayerView.getThis().updateNextMidRollAds();
                                finish();
                            }
                        } else {
                            if (LivePlayerView.getThis() != null) {
                                LivePlayerView.getThis().isFbVidAdsError(true);
                                LivePlayerView.getThis().updateNextMidRollAds();
                                finish();
                            }
                        }
                    }
                } else {
                    if (AdType != null && AdType.equalsIgnoreCase("VodPreRoll")) {
                        if (VodPlayerView.getThis() != null) {
                            VodPlayerView.getThis().isFbVidAdsError(true);
                            VodPlayerView.getThis().loadVodPlayer();
                            finish();
                        }
                    } else if (AdType != null && AdType.equalsIgnoreCase("VodMidRoll")) {
                        if (VodPlayerView.getThis() != null) {
                            VodPlayerView.getThis().resumeLiveTv();
                            finish();
                        }
                    }

                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Polling is started only for live mid-rolls, 2 seconds after the ad loads, and
                // then runs alongside the ad.
                if(AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                    //now run the poll request
                    mHandler.postDelayed(mPollRequestRunnable, 2000);
                }

                // Ad loaded callback
                Log.d(TAG, "Instream video ad is loaded and ready to be displayed!");
                // removeAllViews comes before addView, so the container holds only the ad view
                // when show is called.
                if (adView != null && adView.isAdLoaded()) {
                    MyLog.d("VID", "height of fb ad--->2 " + adContainer.getHeight());
                    if (custom != null && custom.equalsIgnoreCase("Yes")) {
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            EvvolinConstants.customHeight = adContainer.getHeight();
                        }
                    }
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    // InstreamVideoAdView is loaded and ready to be displayed
                    adView.show();
                }
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                // Ad video completion callback, continue with your application flow
                Log.d(TAG, "Instream video completed!");
                if (custom != null && custom.equalsIgnoreCase("Yes")) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        EvvolinConstants.customHeight = adContainer.getHeight();
                    }
                }

                // Mirrors the routing in onError, but the error flag is set to false, a non-promo
                // live mid-roll reports completion instead of an error, and no toast is shown.
                if (PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")) {
                    if (AdType != null && AdType.equalsIgnoreCase("LivePreRoll")) {
                        if (LivePlayerView.getThis() != null) {
                            LivePlayerView.getThis().isFbVidAdsError(false);
                            LivePlayerView.getThis().startLiveTv();
                            finish();
                        }

                    } else if (AdType != null && AdType.equalsIgnoreCase("LiveMidRoll")) {
                        if (EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END) {
                            if (LivePlayerView.getThis() != null) {
                                LivePlayerView.getThis().updateNextMidRollAds();
                                finish();
                            }
                        } else {
                            if (LivePlayerView.getThis() != null) {
                                LivePlayerView.getThis().isFbVidAdsComplete(true);
                                LivePlayerView.getThis().updateNextMidRollAds();
                                finish();
                            }
                        }
                    }
                } else {
                    if (AdType != null && AdType.equalsIgnoreCase("VodPreRoll")) {
                        if (VodPlayerView.getThis() != null) {
                            VodPlayerView.getThis().isFbVidAdsError(false);
                            VodPlayerView.getThis().loadVodPlayer();
                            finish();
                        }
                    } else if (AdType != null && AdType.equalsIgnoreCase("VodMidRoll")) {
                        if (VodPlayerView.getThis() != null) {
                            VodPlayerView.getThis().resumeLiveTv();
                            finish();
                        }
                    }

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad click callback
                Log.d(TAG, "Instream video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Instream video ad impression logged!");
            }

        });

        // Request an ad
        adView.loadAd();
    }


    @Override
    public void onBackPressed() {
        Log.d(TAG, "Instream onBackPressed");
        // Both the "admob" preference branch and the other branch call the same
        // displayInterstitial; only the interstitial_on_livescreen_back or
        // interstitial_on_vod_back flag decides whether it runs.
        if (PlayerType != null && PlayerType.equalsIgnoreCase("LivePlayerView")) {
            if (EvvolinConstants.live_interstitial_ads_pref != null && EvvolinConstants.live_interstitial_ads_pref.equalsIgnoreCase("admob")) {
                if (EvvolinConstants.interstitial_on_livescreen_back) {
                    displayInterstitial();
                }
            } else {
                if (EvvolinConstants.interstitial_on_livescreen_back) {
                    displayInterstitial();
                }
            }
        } else {
            if (EvvolinConstants.vod_interstitial_ads_pref != null && EvvolinConstants.vod_interstitial_ads_pref.equalsIgnoreCase("admob")) {
                if (EvvolinConstants.interstitial_on_vod_back) {
                    displayInterstitial();
                }
            } else {
                if (EvvolinConstants.interstitial_on_vod_back) {
                    displayInterstitial();
                }
            }
        }
        // Polling is stopped before leaving, so no pending poll reply can call finish or touch the
        // live player after this point.
        mHandler.removeCallbacks(mPollRequestRunnable);
        if (mPollCall != null) {
            mPollCall.cancel();
        }
        adView.destroy();
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the app's launch activity to
        // the front, clearing activities above it instead of creating a new copy.
        // displayInterstitial only starts a load, so the interstitial appears later from its
        // listener, after this activity has finished.
        Intent intent = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad view, then removes any pending poll and cancels a request in flight, so
        // nothing scheduled by this activity runs after it is gone.
        adView.destroy();
        super.onDestroy();
        mHandler.removeCallbacks(mPollRequestRunnable);
        if (mPollCall != null) {
            mPollCall.cancel();
        }
        AppUtils.CancelAlert();
    }


    /**
     * This re-posts itself every 2 seconds with no stop condition of its own. Polling ends only
     * when removeCallbacks runs in onBackPressed or onDestroy, which also cancel a poll in flight.
     */
    private Runnable mPollRequestRunnable = new Runnable() {

        @Override
        public void run() {
            // The request is asynchronous, so the next poll is scheduled 2 seconds after this one
            // is sent, not after its reply; replies can therefore overlap.
            requestPollStatus();

            //poll again after 2 sec
            mHandler.postDelayed(mPollRequestRunnable, 2000);
        }
    };


    private void requestPollStatus() {
        // The API object is fetched again from ApiClient on every poll and stored in mRestApi.
        mRestApi = ApiClient.getApiClient().getApi();
        MyLog.d(TAG, " EvvolinConstants.poll_url " + EvvolinConstants.poll_url);
        // start polling
        mPollCall = mRestApi.pollRequestStatus(EvvolinConstants.poll_url);
        mPollCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The whole body is read as one string. Retrofit gives a null body for
                    // unsuccessful responses, and the resulting exception is caught and logged
                    // below while polling continues.
                    String stopPollURL = response.body().string();
                    MyLog.d(TAG, " stopPollURL " + stopPollURL);
                    stopPollURL(stopPollURL);
                } catch (Exception e) {
                    MyLog.e(TAG, "ERROR", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request is only logged; the runnable has already scheduled the next
                // poll.
                MyLog.e(TAG, "ERROR", t);
            }
        });
    }

    public void stopPollURL(String stopPollURL) {
        // Only a body equal to "s=ad_e", ignoring case, ends the ad early. Any other reply leaves
        // the ad and polling running. On a match the live player moves to the next mid-roll and
        // receives the raw reply before this activity finishes, and onDestroy then clears the
        // polling.
        if (stopPollURL.equalsIgnoreCase("s=ad_e") && LivePlayerView.getThis() != null) {
            LivePlayerView.getThis().updateNextMidRollAds();
            LivePlayerView.getThis().computeResponse(stopPollURL);
            finish();
        }
    }

    public void displayInterstitial() {
        // Each call builds a new InterstitialAd and replaces the field; the ad is shown only from
        // onAdLoaded, and only if it reports itself loaded at that time.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(EvvolinConstants.live_admob_interstitial_adunit_id);
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * Tablets get a two-column grid and other devices a single-column list, using the size test in
     * isTablet.
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager mLayoutManager = null;
        if (isTablet(this)) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new LinearLayoutManager(this);
        }
        return mLayoutManager;
    }

    /*
    Method that returns true when the device is a tablet
     */
    public boolean isTablet(Activity activity) {

        // Diagonal size in inches is width and height in pixels divided by their dpi; for example
        // 1080 by 1920 at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.24, so it is
        // not a tablet.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Compute screen size
        float screenWidth = dm.widthPixels / dm.xdpi;
        float screenHeight = dm.heightPixels / dm.ydpi;
        double size = Math.sqrt(Math.pow(screenWidth, 2) +
                Math.pow(screenHeight, 2));

        // Tablet devices should have a screen size of at least 6.5 inches
        return size >= 6.5;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the activity handles orientation changes itself rather than being
        // recreated; the stored orientation then decides whether later ad callbacks record
        // customHeight.
        orientation = newConfig.orientation;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            Log.e("On Config Change", "LANDSCAPE");
        } else if (custom != null && custom.equalsIgnoreCase("Yes")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height=EvvolinConstants.customHeight;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            MyLog.d("VID", "height of fb ad--->3 " + adContainer.getHeight());
            Log.e("On Config Change", "PORTRAIT");
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations suppresses the transition animation when this activity is
        // paused.
        overridePendingTransition(0, 0);
    }
    /**
     * Pixels are dp times densityDpi over 160; for example 275 dp at 480 dpi gives 275 * 3 = 825
     * px. The truncated int is stored in customHeight, while the untruncated float is returned.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        Log.d("VID","pixel is ---> "+px);
        EvvolinConstants.customHeight= (int) px;
        return px;
    }

}

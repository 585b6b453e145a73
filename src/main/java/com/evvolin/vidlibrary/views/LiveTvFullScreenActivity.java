/*
 * Hosts a full-screen live TV player with top and bottom banner ads around it. onCreate copies
 * intent extras into the LivePlayerView and into static fields on EvvolinConstants, and with no
 * network it destroys the player and shows an error alert. The player reports back through
 * OnLivePlayerListener. The first onLiveTvStarted creates the AdsManager and requests both
 * banners, and later resume and orientation callbacks show the holders again or re-request
 * banners. When a banner fails on the network configured as its preference, the listener retries
 * that holder once on the other network. onDestroy tears down ad views, the player and any alert
 * before the superclass runs.
 */
package com.evvolin.vidlibrary.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.Analytics;
import com.facebook.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.ads.AdsManager;
import com.evvolin.vidlibrary.ads.OnAdsManagerListener;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.utils.MyLog;

public class LiveTvFullScreenActivity extends YouTubeBaseActivity implements LivePlayerView.OnLivePlayerListener {

    private static final String TAG = "LiveTvFullScreenActivity";
    private LivePlayerView mLivePlayerView;
    private RelativeLayout mRlTopBannerHolder;
    private RelativeLayout mRlBtmBannerHolder;


    /**
     * Created lazily by the first onLiveTvStarted and null until then, which is why the
     * orientation callbacks and onDestroy check it first.
     */
    private AdsManager mAdsManager = null;
    private AdsManager mPreRollAdsManager = null;

    public TextView Errormsgview;

    private LinearLayout fbAdView;
    AdView adview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv_full_screen);
        mLivePlayerView = (LivePlayerView) findViewById(R.id.altfpvLivePlayerView);
        fbAdView = (LinearLayout) findViewById(R.id.fbAdView);
        Errormsgview = (TextView)findViewById(R.id.errormsgtext);
        // Missing extras read as false here, and through getBooleanExtra below.
        final boolean isFromNotification = getIntent().getBooleanExtra("is_from_notification", false);

        // The key must exist and hold a non-null string. The title goes to the player and also
        // into a static EvvolinConstants field that outlives this activity.
        if (getIntent().hasExtra("mIsLiveEventTittle") && getIntent().getExtras().getString("mIsLiveEventTittle") != null) {
            Log.d("mIsLiveEventTittle", getIntent().getExtras().getString("mIsLiveEventTittle"));
            mLivePlayerView.setLiveEventTittle(getIntent().getExtras().getString("mIsLiveEventTittle"));
            EvvolinConstants.mSecondaryLiveEventTitle = getIntent().getExtras().getString("mIsLiveEventTittle");
        }

        // When a video title is present it is passed to setLiveEventTittle after the live event
        // title, so it is the last value the player receives.
        if (getIntent().hasExtra("mIsVideoTittle") && getIntent().getExtras().getString("mIsVideoTittle") != null) {
            mLivePlayerView.setnotificationTittle(getIntent().getExtras().getString("mIsVideoTittle"));
            MyLog.d("VideoTittlename", getIntent().getExtras().getString("mIsVideoTittle"));
            mLivePlayerView.setLiveEventTittle(getIntent().getExtras().getString("mIsVideoTittle"));
        }

        // Null when the extra is absent, and passed on to the player unchanged.
        String channelName = getIntent().getStringExtra("ChannelName");
        mLivePlayerView.setIsFullScreenLiveTv(true);
        mLivePlayerView.setChannelName(channelName);
        mLivePlayerView.setIsFromNotification(isFromNotification);


        Log.d("adpreference", EvvolinConstants.live_interstitial_ads_pref);
        Log.d("adpreference", EvvolinConstants.live_interstitial_ads_pref);

        // Each flag falls back to false when its extra is missing, so a bare intent turns on
        // neither hiding, stretched mode nor live events.
        mLivePlayerView.hideControls(getBooleanExtra("isHidePause"),
                getBooleanExtra("isHideFullScreen"));
        mLivePlayerView.setStretchedMode(getBooleanExtra("isStretchedModeOn"));
        mLivePlayerView.setEnableLiveEvent(getBooleanExtra("isLiveEventEnabled"));

        // A static shared flag, rewritten on every onCreate, so the most recent launch decides its
        // value.
        EvvolinConstants.mIsSecondLiveTvEnabled = getBooleanExtra("SecondaryLive");

        mRlTopBannerHolder = (RelativeLayout) findViewById(R.id.header_ad);
        mRlBtmBannerHolder = (RelativeLayout) findViewById(R.id.footer_ad);

        // This check runs after the player is configured. The activity is not finished here, so it
        // stays open behind the alert.
        if (!Connectivity.isConnected(this)) // error message to check network
        {
            if (mLivePlayerView != null) {
                mLivePlayerView.onDestroy();
            }
            AppUtils.ErrorAlert("Problem Connecting to Network. Please retry after sometime", this);
        }
    }


    /**
     * Reads a boolean from the launching intent, defaulting to false.
     */
    public boolean getBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    @Override
    public void onLiveTvStarted() {

        // The null check makes ad setup happen once per activity instance; later calls only reach
        // this point with the manager already built.
        if (mAdsManager == null) {
            mAdsManager = new AdsManager(this, new OnAdsManagerListener() {
                @Override
                public void onAdFailedToLoad(ViewGroup viewGroup, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType) {
                    // Only Banner failures are handled. A fallback fires only when the failed
                    // network matches that holder's preference. For example, with top preference
                    // "admob", an AdMob header failure requests the FB top unit. If that also
                    // fails, the Fb branch needs preference "fb", so nothing more is tried.
                    switch (adsType) {
                        case Banner:
                            if (adsNetwork == AdsManager.AdsNetwork.AdMob) {
                                // Holders are matched by view id, so only the header_ad and
                                // footer_ad containers get a fallback.
                                if (viewGroup.getId() == R.id.header_ad) {
                                    if (EvvolinConstants.LIVE_TV_TOP_BANNER_PREFERENCE.equalsIgnoreCase("admob")) {
                                        mAdsManager.showFbBanner(viewGroup, EvvolinConstants.FB_live_tv_adunit_id_top);
                                    }
                                } else if (viewGroup.getId() == R.id.footer_ad) {
                                    if (EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE.equalsIgnoreCase("admob")) {
                                        mAdsManager.showFbBanner(viewGroup, EvvolinConstants.FB_live_tv_adunit_id_bottom);
                                    }
                                }
                            } else if (adsNetwork == AdsManager.AdsNetwork.Fb) {
                                if (viewGroup.getId() == R.id.header_ad) {
                                    if (EvvolinConstants.LIVE_TV_TOP_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                                        mAdsManager.showAdMobBanner(viewGroup, EvvolinConstants.DFP_live_tv_adunit_id_top);
                                    }
                                } else if (viewGroup.getId() == R.id.footer_ad) {
                                    if (EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                                        mAdsManager.showAdMobBanner(viewGroup, EvvolinConstants.DFP_Live_tv_adunit_id_bottom);
                                    }
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onAdLoaded(ViewGroup viewGroup, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType) {
                }

                @Override
                public void onAdClick(ViewGroup viewGroup, AdsManager.AdsNetwork adsNetwork, AdsManager.AdsType adsType) {

                }

            });

            // Each request still depends on its own banner_on_livescreen flag and preference
            // string.
            showTopBannerAds();
            showBtmBannerAds();
        }

    }

    @Override
    public void onLiveTvPaused() {

    }

    @Override
    public void onLiveTvResume() {
        Log.d("Resume", "Activity");
        // Only makes both holders visible; no new ad is requested on resume.
        updateBannerAds(true);

    }

    @Override
    public void onPortraitMode() {
        // Runs only while the stream is running. Holders are shown first, then both banners are
        // requested again once the manager exists.
        if (mLivePlayerView.isLiveTvRunning()) {
            updateBannerAds(true);
            if (mAdsManager != null) {
                showTopBannerAds();
                showBtmBannerAds();
            }
        }
    }

    private void showTopBannerAds() {
        // The preference is compared ignoring case. Any value other than admob or fb leaves the
        // holder visible with no ad requested.
        if (EvvolinConstants.banner_on_livescreen_top == true) {
            mRlTopBannerHolder.setVisibility(View.VISIBLE);

            if (EvvolinConstants.LIVE_TV_TOP_BANNER_PREFERENCE.equalsIgnoreCase("admob")) {
                mAdsManager.showAdMobBanner(mRlTopBannerHolder, EvvolinConstants.DFP_live_tv_adunit_id_top);
            } else if (EvvolinConstants.LIVE_TV_TOP_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                mAdsManager.showFbBanner(mRlTopBannerHolder, EvvolinConstants.FB_live_tv_adunit_id_top);

            }
        }
    }

    @Override
    public void onLandscapeMode() {
        Log.d(TAG, "onLandscapeMode: ");
        // Only the bottom banner is requested in landscape, once mAdsManager exists as in
        // portrait. The top holder keeps whatever visibility it had.
        if (mLivePlayerView.isLiveTvRunning() && mAdsManager != null) {
            showBtmBannerAds();
        }
    }

    private void showBtmBannerAds() {
        // Same rules as the top banner, applied to the footer holder and its own flag and
        // preference.
        if (EvvolinConstants.banner_on_livescreen_bottom == true) {
            mRlBtmBannerHolder.setVisibility(View.VISIBLE);
            if (EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE.equalsIgnoreCase("admob")) {
                mAdsManager.showAdMobBanner(mRlBtmBannerHolder, EvvolinConstants.DFP_Live_tv_adunit_id_bottom);
            } else if (EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE.equalsIgnoreCase("fb")) {
                mAdsManager.showFbBanner(mRlBtmBannerHolder, EvvolinConstants.FB_live_tv_adunit_id_bottom);
            }
        }
    }

    /**
     * Toggles both holders together; every call in this class passes true.
     */
    private void updateBannerAds(boolean showBanners) {
        if (showBanners) {
            mRlTopBannerHolder.setVisibility(View.VISIBLE);
            mRlBtmBannerHolder.setVisibility(View.VISIBLE);
        } else {
            mRlTopBannerHolder.setVisibility(View.GONE);
            mRlBtmBannerHolder.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePlayerView != null) {
            mLivePlayerView.onResume();
        }

        Log.d("onResume", "Resume");

        // Paired with notifyExitForeground in onPause, so comScore sees each foreground period
        // only while the flag is on.
        if (EvvolinConstants.mIsComScoreEnabled)

        {
            Analytics.notifyEnterForeground();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLivePlayerView != null) {
            mLivePlayerView.onPause();
        }

        if (EvvolinConstants.mIsComScoreEnabled) {
            Analytics.notifyExitForeground();
        }


    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the player is then flagged and its
        // back-press interstitial hook is called.
        super.onBackPressed();
        if (mLivePlayerView != null) {
            mLivePlayerView.backpressed = true;
        }
        mLivePlayerView.onBackPressedInterstitialAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Ad views are destroyed before the player and the alert, and all of it happens before
        // super.onDestroy.
        destroyFBAds();
        if (adview != null) {
            Log.d(TAG, "adview before onDestroy: ");
            adview.destroy();
            Log.d(TAG, "adview after onDestroy: ");
        }

        if (mAdsManager != null) {
            if(mAdsManager.fbAdView != null) {
                mAdsManager.fbAdView.destroy();
            }
        }
        // Reaches the player through the static LivePlayerView.getThis() rather than the
        // mLivePlayerView field.
        LivePlayerView.getThis().onDestroy();
        // Clears the alert that AppUtils may be showing from the network check in onCreate.
        AppUtils.CancelAlert();
        super.onDestroy();

    }

    /**
     * Scans only the direct children of each holder and destroys those that are Facebook AdView
     * instances. Each one found is also stored in adview, so after both loops the field refers to
     * the last one found.
     */
    private void destroyFBAds() {
        if (mRlTopBannerHolder != null && mRlTopBannerHolder.getChildCount() > 0) {
            for (int index = 0; index < mRlTopBannerHolder.getChildCount(); index++) {
                if (mRlTopBannerHolder.getChildAt(index) instanceof AdView) {
                    Log.d(TAG, "destroyFBAds: 3333");
                    adview = (AdView) mRlTopBannerHolder.getChildAt(index);
                    if (adview != null) {
                        adview.destroy();
                    }
                }
            }
        }

        if (mRlBtmBannerHolder != null && mRlBtmBannerHolder.getChildCount() > 0) {
            for (int index = 0; index < mRlBtmBannerHolder.getChildCount(); index++) {
                if (mRlBtmBannerHolder.getChildAt(index) instanceof AdView) {
                    Log.d(TAG, "destroyFBAds: 44444");
                    adview = (AdView) mRlBtmBannerHolder.getChildAt(index);
                    if (adview != null) {
                        adview.destroy();
                    }
                }
            }
        }
    }
}

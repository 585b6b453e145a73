/*
 * Loads and shows ads from two networks, AdMob through Google Mobile Ads and the com.facebook.ads
 * SDK, for a screen whose Context is an Activity. Callers set the network preference and unit ids
 * with setAdsInfo and the mode with setAdsType. They then preload interstitials with
 * adMobInterstitialAd, adMobbackInterstitialAd or initFbAds, and later call showInterstitialAd or
 * showbackInterstitialAd, which pick the network from the preference. Banner and pre-interstitial
 * outcomes go to OnAdsManagerListener, while in the BackInterstitial mode a closed ad, or one that
 * is missing or unloaded at show time, finishes the Activity. Banner failure reports share
 * per-network timestamps and containers. The in-stream video listener hands playback to the live
 * or VOD player singleton once its ad ends or fails.
 */
package com.evvolin.vidlibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.player.VodPlayerView;
import com.evvolin.vidlibrary.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    private static final String TAG = "AdsManager";

    /**
     * Only BackInterstitial and PreInterstitial change what the interstitial listeners and display
     * methods do; Banner only tags the banner callbacks.
     */
    public enum AdsType {
        Banner,
        BackInterstitial,
        PreInterstitial,
        Rewardvideo,
        InStream
    }

    public enum AdsNetwork {
        AdMob,
        Fb
    }

    private Context mContext = null;
    private OnAdsManagerListener mListener = null;
    private String mAdsPref = null;
    private String mAdMobUnitId = null;
    private String mFbUnitId = null;
    /**
     * 5 * 60 * 1000 = 300000 ms, the quiet period for repeated banner failures in the same
     * container.
     */
    private static final long INTERVAL = 5 * 60 * 1000;  // 5 mins
    /**
     * -1 means no banner failure has been reported yet for that network; otherwise it holds the
     * System.currentTimeMillis() value at which the throttle timer last started.
     */
    private long mAdmobErrorDuration = -1;
    private long mFbErrorDuration = -1;
    /**
     * Container of the failure that last started or met the timer, compared only by view id, so
     * two containers with the same id count as one.
     */
    private ViewGroup mAdMobContainer;
    private ViewGroup mFbAdsContainer;
    /**
     * Defaults to BackInterstitial, so unless setAdsType is called, interstitial closes and some
     * failures finish the Activity.
     */
    private AdsType mAdType = AdsType.BackInterstitial;
    public AdView fbAdView = null;
    private String mTestDevice = "4C68906A361C3E92008B7D1530AD6523";
    public com.facebook.ads.InterstitialAd mFbInterstitialAd;
    private InterstitialAd mAdmobInterstitialAd;
    private InterstitialAd mAdmobbackInterstitialAd;
    /**
     * Set through setBackPressed; when true, a back-interstitial load failure finishes the
     * Activity at once instead of waiting for a display call.
     */
    private boolean mIsBackPressed = false;
    private LinearLayout adContainer;

    private boolean mIsChocolateInterstialLoaded = false;
    private InstreamVideoAdView instreamVideoAdView;
    private String mPlayerType ="";

    /**
     * mContext is cast to Activity on every path that finishes the screen, so a non-Activity
     * Context fails with ClassCastException there.
     */
    public AdsManager(Context context, OnAdsManagerListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setAdsType(AdsType type) {
        mAdType = type;
    }

    /**
     * The preference is compared case-sensitively with "admob" and "fb" by the show methods; null
     * or any other value makes both of them do nothing.
     */
    public void setAdsInfo(String pref, String admobId, String fbId, String choclateId) {
        this.mAdsPref = pref;
        this.mAdMobUnitId = admobId;
        this.mFbUnitId = fbId;
    }

    /**
     * Each call empties parent and puts a fresh standard BANNER-sized AdMob view in it, then loads
     * it. A load reports onAdLoaded with that parent, and failures go through the throttle below.
     * An exception during setup is only logged, so no callback follows.
     */
    public void showAdMobBanner(final ViewGroup parent, String unitId) {
        MyLog.d(TAG, "showAdMobBanner===>");
        try {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mListener != null) {
                        mListener.onAdLoaded(parent, AdsNetwork.AdMob, AdsType.Banner);
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    MyLog.d(TAG, "onAdFailedToLoad Admob " + i);
                    // Failure reports are throttled per network. The first failure is always
                    // reported and starts the timer. A failure in a container with a different
                    // view id is reported at once. A repeat in the same container is reported only
                    // once more than INTERVAL has passed since the timer started (first failure or
                    // the new container's), and since a report then does not reset it, every later
                    // failure there is reported after that.
                    if (mAdmobErrorDuration == -1) {
                        mAdmobErrorDuration = System.currentTimeMillis();
                        mAdMobContainer = parent;
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(parent, AdsNetwork.AdMob, AdsType.Banner);
                        }
                    } else if (mAdMobContainer != null && (mAdMobContainer.getId() != parent.getId())) {
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(parent, AdsNetwork.AdMob, AdsType.Banner);
                        }

                        mAdmobErrorDuration = System.currentTimeMillis();
                        mAdMobContainer = parent;


                    } else {
                        // With INTERVAL at 300000 ms: the timer starts at t=0, a repeat at
                        // t=200000 is dropped, a repeat at t=300001 is reported, and so is one at
                        // t=400000, because the timer stays at 0.
                        if (System.currentTimeMillis() - mAdmobErrorDuration > INTERVAL) {
                            if (mListener != null) {
                                mListener.onAdFailedToLoad(parent, AdsNetwork.AdMob, AdsType.Banner);
                            }
                            mAdMobContainer = parent;
                        }
                    }
                }
            });

            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(unitId);
            // Clearing first keeps the container to this single banner, even when the method is
            // called again for the same parent.
            parent.removeAllViews();
            parent.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        } catch (Exception e) {
            MyLog.e(TAG, "ERROR", e);
        }
    }

    /**
     * Only builds and loads a 320x50 banner while fbAdView is null, so a later call with another
     * parent or unit id does nothing. Click events are reported here, unlike the AdMob banner.
     */
    public void showFbBanner(final ViewGroup parent, String unitId) {
        MyLog.d(TAG, "showFbBanner===>");
        try {
            if (fbAdView == null) {
                fbAdView = new AdView(mContext, unitId, com.facebook.ads.AdSize.BANNER_320_50);

                parent.removeAllViews();
                parent.addView(fbAdView);
                fbAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {

                        MyLog.d(TAG, "onAdFailedToLoad fb " + adError.getErrorCode());
                        // Same throttle as the AdMob banner, kept apart in mFbErrorDuration and
                        // mFbAdsContainer, so failures on one network never delay reports from the
                        // other.
                        if (mFbErrorDuration == -1) {
                            mFbErrorDuration = System.currentTimeMillis();
                            mFbAdsContainer = parent;
                            if (mListener != null) {
                                mListener.onAdFailedToLoad(parent, AdsNetwork.Fb, AdsType.Banner);
                            }
                            MyLog.d(TAG, "onAdFailedToLoad Admob -->   if ");
                        } else if (mFbAdsContainer != null && (mFbAdsContainer.getId() != parent.getId())) {
                            if (mListener != null) {
                                mListener.onAdFailedToLoad(parent, AdsNetwork.Fb, AdsType.Banner);
                            }

                            mFbErrorDuration = System.currentTimeMillis();

                            mFbAdsContainer = parent;
                            MyLog.d(TAG, "onAdFailedToLoad Admob - else ->   if ");
                        } else {
                            if (System.currentTimeMillis() - mFbErrorDuration > INTERVAL) {
                                MyLog.d(TAG, "onAdFailedToLoad Admob - else ->  else if ");
                                if (mListener != null) {
                                    mListener.onAdFailedToLoad(parent, AdsNetwork.Fb, AdsType.Banner);
                                }
                                mFbAdsContainer = parent;
                            }
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (mListener != null) {
                            mListener.onAdLoaded(parent, AdsNetwork.Fb, AdsType.Banner);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        if (mListener != null) {
                            mListener.onAdClick(parent, AdsNetwork.Fb, AdsType.Banner);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fbAdView.loadAd();
            }

        } catch (Exception e) {
            MyLog.e(TAG, "ERROR", e);
        }
    }

    /**
     * Dispatches on the stored preference to the matching pre-interstitial display method. An
     * unknown or null preference shows nothing and, in back mode, does not finish the Activity
     * either.
     */
    public void showInterstitialAd() {
        MyLog.d(TAG, "showInterstitialAd: " + mAdsPref);
        if (mAdsPref != null && mAdsPref.equals("admob")) {
            displayAdMobInterstitialAd();
        } else if (mAdsPref != null && mAdsPref.equals("fb")) {
            displayFbInterstitialAds();
        }
    }

    public void showbackInterstitialAd() {
        MyLog.d(TAG, "showbackInterstitialAd: " + mAdsPref);
        if (mAdsPref != null && mAdsPref.equals("admob")) {

            displayAdMobbackInterstitialAd();
        } else if (mAdsPref != null && mAdsPref.equals("fb")) {
            displayFbbackInterstitialAds();
        }
    }

    /**
     * Each call replaces mAdmobInterstitialAd with a new ad using mAdMobUnitId and starts loading
     * before the listener is attached.
     */
    public void adMobInterstitialAd() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        mAdmobInterstitialAd = new InterstitialAd(mContext);
        MyLog.d("admobid", mAdMobUnitId);
        mAdmobInterstitialAd.setAdUnitId(mAdMobUnitId);

        mAdmobInterstitialAd.loadAd(adRequest);
        mAdmobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyLog.d(TAG, "onAdClosed :  " + String.valueOf(mAdType));
                if (mAdType == AdsType.BackInterstitial) {
                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                } else if (mListener != null) {
                    mListener.onAdClick(null, AdsNetwork.AdMob, AdsType.PreInterstitial);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                MyLog.d(TAG, "admob BackInterstitial : " + i + mAdsPref);

                // A back-mode failure before back is pressed is silent, leaving the ad unloaded so
                // a later displayAdMobInterstitialAd finishes the Activity instead.
                if (mAdType == AdsType.BackInterstitial) {

                    if (!mIsBackPressed) {
                        return;
                    } else {
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                    }
                } else if (mListener != null) {
                    mListener.onAdFailedToLoad(null, AdsNetwork.AdMob, AdsType.PreInterstitial);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyLog.d("AdLoaded", "Loaded successfully");
            }
        });
    }

    /**
     * Loads into its own field, kept apart from mAdmobInterstitialAd but with the same unit id.
     * Its listener acts only in back mode and never calls the OnAdsManagerListener.
     */
    public void adMobbackInterstitialAd() {
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        mAdmobbackInterstitialAd = new InterstitialAd(mContext);
        MyLog.d("back admobid", mAdMobUnitId);
        MyLog.d("backonAdref", mAdsPref);
        mAdmobbackInterstitialAd.setAdUnitId(mAdMobUnitId);
        mAdmobbackInterstitialAd.loadAd(adRequest);
        mAdmobbackInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyLog.d(TAG, "onAdClosed :  " + String.valueOf(mAdType));
                if (mAdType == AdsType.BackInterstitial) {
                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                MyLog.d(TAG, "admob BackInterstitial : " + i + mAdsPref);

                if (mAdType == AdsType.BackInterstitial) {

                    if (!mIsBackPressed) {
                        return;
                    } else {
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyLog.d("AdbackLoaded", "Loaded successfully");

            }
        });
    }

    /**
     * With an ad object present, show() is called in every mode after the checks, including after
     * finishing an Activity for an unloaded back ad. Without one, back mode finishes and other
     * modes do nothing.
     */
    public void displayAdMobInterstitialAd() {
        if (mAdmobInterstitialAd != null) {
            if (mAdType == AdsType.BackInterstitial && (!mAdmobInterstitialAd.isLoaded())) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
            // A pre-interstitial that never loaded (checked before show(), which unloads a shown
            // ad) sets the preroll-completed flag so playback is not left waiting, then reports
            // the failure.
            if (mAdType == AdsType.PreInterstitial && (!mAdmobInterstitialAd.isLoaded())) {
                MyLog.d(TAG, " displayAdMobInterstitialAd load failed");
                EvvolinConstants.youtubePrerolladCompleted = true;
                if (mListener != null) {
                    mListener.onAdFailedToLoad(null, AdsNetwork.AdMob, AdsType.PreInterstitial);
                }
            }
            mAdmobInterstitialAd.show();
        } else {
            if (mAdType == AdsType.BackInterstitial) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
        }

    }

    /**
     * A missing or unloaded back ad finishes the Activity in back mode and is otherwise ignored. A
     * loaded one is shown, and its close finishes through the listener set in
     * adMobbackInterstitialAd.
     */
    public void displayAdMobbackInterstitialAd() {
        MyLog.d("backInterstitialadtype", AdsType.BackInterstitial.toString());


        if (mAdmobbackInterstitialAd == null || (!mAdmobbackInterstitialAd.isLoaded())) {
            if (mAdType == AdsType.BackInterstitial) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
        } else {
            MyLog.d("backInterstitialadtype", AdsType.BackInterstitial.toString());
            if (mAdType == AdsType.BackInterstitial && (!mAdmobbackInterstitialAd.isLoaded())) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
            mAdmobbackInterstitialAd.show();
        }
    }

    /**
     * Mirrors displayAdMobInterstitialAd for the FB interstitial, using isAdLoaded and reporting
     * the pre-interstitial failure as Fb.
     */
    public void displayFbInterstitialAds() {
        if (mFbInterstitialAd != null) {
            if (mAdType == AdsType.BackInterstitial && (!mFbInterstitialAd.isAdLoaded())) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }

            if (mAdType == AdsType.PreInterstitial && (!mFbInterstitialAd.isAdLoaded())) {
                EvvolinConstants.youtubePrerolladCompleted = true;
                if (mListener != null) {
                    mListener.onAdFailedToLoad(null, AdsNetwork.Fb, AdsType.PreInterstitial);
                }
            }
            mFbInterstitialAd.show();
        } else {
            if (mAdType == AdsType.BackInterstitial) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    /**
     * Shares mFbInterstitialAd with displayFbInterstitialAds. show() is called first, and the
     * back-mode finish is decided by isAdLoaded afterwards.
     */
    public void displayFbbackInterstitialAds() {
        if (mFbInterstitialAd != null) {
            mFbInterstitialAd.show();
            if (mAdType == AdsType.BackInterstitial && (!mFbInterstitialAd.isAdLoaded())) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }

        } else {
            if (mAdType == AdsType.BackInterstitial) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            }
        }
    }

    // Add  FB ads

    public void initFbAds() {
        // Builds and loads the FB interstitial only while the field is null, so mFbUnitId must be
        // set by setAdsInfo before the first call; later calls neither reload nor change the unit.
        if (mFbInterstitialAd == null) {
            mFbInterstitialAd = new com.facebook.ads.InterstitialAd(mContext, mFbUnitId);
            mFbInterstitialAd.setAdListener(mInterstitialAdListener);
            AdSettings.addTestDevice("0038F82CB8784C38556F318EB3642C37");
            mFbInterstitialAd.loadAd();
        }

    }

    /**
     * Shared by the one FB interstitial for both pre and back use; its behaviour depends on
     * mAdType and mAdsPref at the moment each callback fires.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Matches the AdMob close path: back mode finishes the Activity, other modes report
            // onAdClick for PreInterstitial with a null container.
            if (mAdType == AdsType.BackInterstitial) {
                if (mContext != null) {
                    ((Activity) mContext).finish();
                }
            } else if (mListener != null) {
                mListener.onAdClick(null, AdsNetwork.Fb, AdsType.PreInterstitial);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Marks fbinterstitialcheck on the live player, when one exists, before any mode
            // handling.
            if (LivePlayerView.getThis() != null) {
                LivePlayerView.getThis().fbinterstitialcheck = true;
            }
            MyLog.d(TAG, "fb BackInterstitial : " + adError.getErrorMessage() + ", type : " + String.valueOf(mAdType));

            if (mAdType == AdsType.BackInterstitial) {

                // With preference "fb" a back-mode error is ignored here; the unloaded ad then
                // makes displayFbbackInterstitialAds finish the Activity. With another preference
                // it finishes at once only if back was already pressed.
                if(!mAdsPref.equals("fb")) {
                    if (!mIsBackPressed) {
                        return;

                    } else {
                        if (mContext != null) {
                            ((Activity) mContext).finish();
                        }

                    }
                }
            } else if (mListener != null) {
                mListener.onAdFailedToLoad(null, AdsNetwork.Fb, AdsType.PreInterstitial);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            // Shows the ad as soon as it loads unless the live player is in back-interstitial mode
            // or back was pressed, so those cases wait for an explicit display call.
            if(LivePlayerView.getThis().adsType!=AdsType.BackInterstitial && !LivePlayerView.getThis().backpressed) {
                mFbInterstitialAd.show();
            }



        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Should be set before a back-interstitial load can fail, because the failure listeners read
     * it only when they fire.
     */
    public void setBackPressed(boolean isBack) {
        mIsBackPressed = isBack;

    }

    /**
     * playerType is kept as mPlayerType. Only "LivePlayerView", in any letter case, resumes the
     * live player. Every other value, null included, goes to the VOD player.
     */
    public void initFbVidAds(Context context, String rewardsAdsUnitId, String playerType) {
        mPlayerType = playerType;
        // Builds and loads the 256x144 in-stream view once, using the context argument rather than
        // mContext. Later calls only replace mPlayerType, which the listener reads when the ad
        // finishes.
        if (instreamVideoAdView == null) {
            // Two devices are registered as test devices before the load starts, so they receive
            // test ads.
            com.facebook.ads.AdSize adSize = new com.facebook.ads.AdSize(256,144);
            instreamVideoAdView = new InstreamVideoAdView(
                    context,
                    "YOUR_PLACEMENT_ID",
                    adSize);
            instreamVideoAdView.setAdListener(instreamVideoAdListener);
            List<String> deviceList = new ArrayList<>();
            deviceList.add("E20277E9FEA1DC8EA94EB4A1B7E86C4D");
            deviceList.add("27C1C69B3A9279E8CFED68244D359158");
            AdSettings.addTestDevices(deviceList);
             instreamVideoAdView.loadAd();
        }
    }

    private InstreamVideoAdListener instreamVideoAdListener = new InstreamVideoAdListener(){
        @Override
        public void onAdVideoComplete(Ad ad) {
            Log.d("VID", "inside InstreamVideoAdListener onAdVideoComplete" );

            // Completion and error take the same path: the ad view is emptied and playback
            // resumes. For example, "liveplayerview" starts live TV, while "Vod" or null loads the
            // VOD player.
            if(instreamVideoAdView!=null){
                if(mPlayerType!=null && mPlayerType.equalsIgnoreCase("LivePlayerView")) {
                    instreamVideoAdView.removeAllViews();
                    LivePlayerView.getThis().startLiveTv();
                }else {
                        instreamVideoAdView.removeAllViews();
                        VodPlayerView.getThis().loadVodPlayer();
                }
            }

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.d("VID", "inside InstreamVideoAdListener onError "+adError.getErrorMessage() );

            // An ad error resumes playback just as completion does, so a failed ad never leaves
            // the player waiting.
            if(instreamVideoAdView!=null){
                if(mPlayerType!=null && mPlayerType.equalsIgnoreCase("LivePlayerView")) {
                    instreamVideoAdView.removeAllViews();
                    LivePlayerView.getThis().startLiveTv();
                }else {
                    instreamVideoAdView.removeAllViews();
                    VodPlayerView.getThis().loadVodPlayer();
                }
            }

        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("VID", "inside InstreamVideoAdListener onAdLoaded " );
            // Loads again only when the loaded ad could not be shown.
            if (!instreamVideoAdView.show()) {
                ad.loadAd();
            }

        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("VID", "inside InstreamVideoAdListener onAdClicked " );

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d("VID", "inside InstreamVideoAdListener onLoggingImpression " );

        }
    };

    /**
     * Releases both SDK views but keeps the references, so showFbBanner and initFbVidAds still see
     * non-null fields and will not build new views on this instance.
     */
    public void onDestroy() {
        if(fbAdView!=null){
        fbAdView.destroy();
        }
        if(instreamVideoAdView!=null){
            instreamVideoAdView.destroy();
        }
    }
}

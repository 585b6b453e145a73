/*
 * Global mutable settings shared as plain statics. Initial values hold until updateStatusDataArray
 * first runs, and after that the channel block mirrors the latest applied model.
 * updateStatusDataArray never touches the runtime block, so its values survive channel changes.
 */
package com.evvolin.vidlibrary.constants;

import java.util.ArrayList;

/**
 * Shared SDK state. The channel's settings are copied in by EvvolinSDK.updateStatusDataArray from
 * the loaded EvvolinModel; the runtime fields below them keep their own defaults and are written by
 * the views.
 */
public class EvvolinConstants {

    /* ---- channel settings, filled by EvvolinSDK.updateStatusDataArray ---- */
    public static String ANALYTICS_ID = null;
    public static boolean enable_ads = false;
    public static boolean mIsComScoreEnabled = false;
    public static boolean mIsLiveTvAutoRotateEnabled = false;

    // streams
    public static String mLiveStreamUrl = "";
    public static String mFmStreamUrl = "";
    public static boolean mLiveTvTokenAuthEnable = false;
    /**
     * This field is copied without the null-to-empty step, like ANALYTICS_ID, liveEventUrl,
     * mLiveEventPreRoll, live_tv_pre_roll, poll_url and mInterstitialDuration, so all of them can
     * be null after a load.
     */
    public static String mLiveTvTokenApi = null;
    public static String liveEventUrl = null;
    public static String mLiveEventPreRoll = null;

    // youtube
    public static boolean mIsYoutubeEnabled = false;
    public static boolean mIsYoutube2G3GEnabled = false;
    public static boolean mIsYoutubeFallbackEnabled = false;
    public static String mYoutubeUrl = "";

    // banners
    public static boolean banner_on_livescreen_top = false;
    public static boolean banner_on_livescreen_bottom = false;
    public static boolean banner_on_livescreen_landscape = false;
    public static String LIVE_TV_TOP_BANNER_PREFERENCE = "";
    public static String LIVE_TV_BOTTOM_BANNER_PREFERENCE = "";
    public static String LIVE_TV_LANDSCAPE_BANNER_PREFERENCE = "";
    public static String DFP_live_tv_adunit_id_top = "";
    public static String DFP_Live_tv_adunit_id_bottom = "";
    public static String DFP_Live_tv_adunit_id_landscape_bottom = "";
    public static String FB_live_tv_adunit_id_top = "";
    public static String FB_live_tv_adunit_id_bottom = "";
    public static String FB_live_tv_adunit_id_landscape_bottom = "";
    public static boolean mIsCustomTvPortraitBannerEnabled = false;
    /**
     * These defaults apply only before the first load. Afterwards the model's ints are copied as
     * they are, so a config without these keys sets both to 0.
     */
    public static int mCustomTvBannerDelay = 10000;
    public static int mCustomTvBannerInterval = 30000;

    // interstitials
    public static boolean interstitial_on_livescreen_back = false;
    public static boolean interstitial_on_vod_back = false;
    public static String live_interstitial_ads_pref = "";
    public static String vod_interstitial_ads_pref = "";
    public static String live_admob_interstitial_adunit_id = "";
    public static String live_fb_interstitial_adunit_id = "";
    public static String LiveTvInterstitialIdMediation = "";
    public static String mInterstitialDuration = "0";

    // pre-roll
    public static boolean mIsLiveTvPreRollEnabled = false;
    public static String live_tv_pre_roll = null;
    public static String mLiveTvPreRollPref = "";
    public static String mLiveTvPreRollAdmobId = "";
    public static String mLiveTvPreRollFbId = "";
    public static String LiveTvPrerollInterstitialIdMediation = "";
    public static boolean mIsLiveTvPreRollFBVidAdEnabled = false;
    public static String mLiveTvPreRollFBVidAdId = "";
    public static boolean mIsVodPreRollFBVidAdEnabled = false;
    public static String mVodPreRollFBVidAdId = "";

    // ad breaks
    public static String poll_url = null;
    public static String mLiveAdBreakMsg = "";
    /**
     * Never null after a load: a missing promo_urls becomes a new empty list, and isPromoAvailable
     * follows from this list, so one URL gives true. Mid-roll tags and intervals are likewise
     * replaced by an empty array or list.
     */
    public static ArrayList<String> mPromoUrlList = new ArrayList<>();
    public static boolean isPromoAvailable = false;
    public static String[] live_tv_mid_roll = new String[0];
    public static ArrayList<ArrayList<Double>> mid_ad_interval = new ArrayList<>();
    public static boolean LIVE_TV_MID_ROLL_ADS_PROMO_END = false;
    public static String mLiveTvMidRollFBVidAdId = "";

    // messages
    public static String mLiveNetworkErrorMsg = "Problem Connecting to Network. Please retry after sometime";
    public static String mLiveStreamErrorMsg = "Live TV is not available right now. Please retry after sometime";

    /* ---- runtime state ---- */
    public static String mChannelName = null;
    /**
     * Set to true once a config response has been parsed and stored, before the listener is told.
     */
    public static boolean isDataAdded = false;
    public static String mLiveTvAuthUrl = null;
    public static String mLiveEventTitle = null;
    public static String mSecondaryLiveEventTitle = null;
    public static boolean mIsSecondLiveTvEnabled = false;
    public static boolean mIsPauseHide = false;
    public static boolean mIsFullScreenDisabled = false;
    public static boolean mLiveTvStretchedMode = false;
    public static boolean youtubePrerolladCompleted = false;
    public static boolean youtubePrerolladerror = false;
    public static int customHeight = 0;
}

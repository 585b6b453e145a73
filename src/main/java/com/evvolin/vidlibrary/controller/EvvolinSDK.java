/*
 * Keeps one SDK instance holding the application context and a single update listener, plus the
 * current channel's parsed model in a public static. Config arrives two ways. loadChannel parses
 * what EvvolinStatusInit cached in SharedPreferences, while EvvolinStatusInit's response writes
 * mEvvolinModel directly, and both then call updateStatusDataArray to copy the model into
 * EvvolinConstants. getThis() returns null until init has run.
 */
package com.evvolin.vidlibrary.controller;

import android.content.Context;

import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.model.EvvolinModel;
import com.evvolin.vidlibrary.utils.MyLog;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Holds the current channel's model, copies it into EvvolinConstants and tells the player when the
 * channels' data has loaded.
 */
public class EvvolinSDK {

    private static final String TAG = EvvolinSDK.class.getSimpleName();

    public enum StreamType {
        PreAds, Live, MidAds, Promo, FBVid
    }

    /**
     * Receives true once a config response was parsed, stored and applied, and false when the
     * request fails or the response cannot be parsed.
     */
    public interface OnEvvolinSdkListener {
        void onUpdate(boolean isDataLoaded);
    }

    private static EvvolinSDK mThis;
    /**
     * Written by loadChannel and by EvvolinStatusInit's response; whichever runs last wins.
     */
    public static EvvolinModel mEvvolinModel;
    private Context mContext;
    private OnEvvolinSdkListener mListener;

    private EvvolinSDK(Context context) {
        // The application context is kept so that the static instance holds no Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context wins; later calls do nothing, so the stored context never
     * changes.
     */
    public static synchronized void init(Context context) {
        if (mThis == null) {
            mThis = new EvvolinSDK(context);
        }
    }

    public static EvvolinSDK getThis() {
        return mThis;
    }

    /**
     * One listener at a time: a new one replaces the old, and null removes it.
     */
    public void setListener(OnEvvolinSdkListener listener) {
        mListener = listener;
    }

    /**
     * Applies the config that EvvolinStatusInit cached for this channel in "AOP_PREFS" and makes
     * it the current channel. Returns false, leaving the model null, when none is cached.
     */
    public static boolean loadChannel(Context context, String channelName) {
        // Set before parsing, and even when the load fails, so that an EvvolinStatusInit response
        // still in flight applies this channel.
        EvvolinConstants.mChannelName = channelName;
        // Guarantees that mThis exists for the updateStatusDataArray call below.
        init(context);
        try {
            // A channel never cached yields no JSON, which Gson turns into null, so the method
            // returns false. Malformed JSON throws and is caught to give the same result.
            String json = context.getApplicationContext().getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE).getString(channelName, "");
            mEvvolinModel = new Gson().fromJson(json, EvvolinModel.class);
        } catch (Exception e) {
            MyLog.e(TAG, "loadChannel: ", e);
            mEvvolinModel = null;
        }
        if (mEvvolinModel == null) {
            MyLog.d(TAG, "loadChannel: no config for " + channelName);
            return false;
        }
        mThis.updateStatusDataArray(mEvvolinModel);
        return true;
    }

    /**
     * Callable only from this package, where EvvolinStatusInit reports its loads. With no listener
     * set, the result is dropped, not queued.
     */
    void notifyUpdate(boolean isDataLoaded) {
        if (mListener != null) {
            mListener.onUpdate(isDataLoaded);
        }
    }

    /**
     * Copies the channel's settings into EvvolinConstants. Runtime state there is left alone.
     */
    public void updateStatusDataArray(EvvolinModel model) {
        // A null model leaves every previous value in EvvolinConstants untouched.
        if (model == null) {
            MyLog.d(TAG, "updateStatusDataArray: no model");
            return;
        }
        EvvolinConstants.ANALYTICS_ID = model.m_amtGaAnalyticId;
        EvvolinConstants.enable_ads = model.enable_ads;
        EvvolinConstants.mIsComScoreEnabled = model.comscore_enabled;
        EvvolinConstants.mIsLiveTvAutoRotateEnabled = model.auto_rotate_enabled;

        // text() turns missing strings into "", so a config without fm_stream_url sets
        // mFmStreamUrl to "" rather than null.
        EvvolinConstants.mLiveStreamUrl = text(model.live_stream_url);
        EvvolinConstants.mFmStreamUrl = text(model.fm_stream_url);
        EvvolinConstants.mLiveTvTokenAuthEnable = model.token_auth_enabled;
        EvvolinConstants.mLiveTvTokenApi = model.token_api;
        EvvolinConstants.liveEventUrl = model.live_event_url;
        EvvolinConstants.mLiveEventPreRoll = model.live_event_pre_roll;

        EvvolinConstants.mIsYoutubeEnabled = model.youtube_enabled;
        EvvolinConstants.mIsYoutube2G3GEnabled = model.youtube_2g3g_enabled;
        EvvolinConstants.mIsYoutubeFallbackEnabled = model.youtube_fallback_enabled;
        EvvolinConstants.mYoutubeUrl = text(model.youtube_url);

        EvvolinConstants.banner_on_livescreen_top = model.banner_top;
        EvvolinConstants.banner_on_livescreen_bottom = model.banner_bottom;
        EvvolinConstants.banner_on_livescreen_landscape = model.banner_landscape;
        EvvolinConstants.LIVE_TV_TOP_BANNER_PREFERENCE = text(model.banner_top_pref);
        EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE = text(model.banner_bottom_pref);
        EvvolinConstants.LIVE_TV_LANDSCAPE_BANNER_PREFERENCE = text(model.banner_landscape_pref);
        EvvolinConstants.DFP_live_tv_adunit_id_top = text(model.dfp_banner_top);
        EvvolinConstants.DFP_Live_tv_adunit_id_bottom = text(model.dfp_banner_bottom);
        EvvolinConstants.DFP_Live_tv_adunit_id_landscape_bottom = text(model.dfp_banner_landscape);
        EvvolinConstants.FB_live_tv_adunit_id_top = text(model.fb_banner_top);
        EvvolinConstants.FB_live_tv_adunit_id_bottom = text(model.fb_banner_bottom);
        EvvolinConstants.FB_live_tv_adunit_id_landscape_bottom = text(model.fb_banner_landscape);
        EvvolinConstants.mIsCustomTvPortraitBannerEnabled = model.custom_portrait_banner_enabled;
        // Copied as they are: Gson leaves absent int keys at 0, which replaces the 10000 and 30000
        // defaults.
        EvvolinConstants.mCustomTvBannerDelay = model.custom_banner_delay;
        EvvolinConstants.mCustomTvBannerInterval = model.custom_banner_interval;

        EvvolinConstants.interstitial_on_livescreen_back = model.interstitial_live_back;
        EvvolinConstants.interstitial_on_vod_back = model.interstitial_vod_back;
        EvvolinConstants.live_interstitial_ads_pref = text(model.live_interstitial_pref);
        EvvolinConstants.vod_interstitial_ads_pref = text(model.vod_interstitial_pref);
        EvvolinConstants.live_admob_interstitial_adunit_id = text(model.live_admob_interstitial_id);
        EvvolinConstants.live_fb_interstitial_adunit_id = text(model.live_fb_interstitial_id);
        EvvolinConstants.LiveTvInterstitialIdMediation = text(model.live_interstitial_mediation_id);
        EvvolinConstants.mInterstitialDuration = model.interstitial_duration;

        EvvolinConstants.mIsLiveTvPreRollEnabled = model.pre_roll_enabled;
        EvvolinConstants.live_tv_pre_roll = model.pre_roll_tag;
        EvvolinConstants.mLiveTvPreRollPref = text(model.pre_roll_pref);
        EvvolinConstants.mLiveTvPreRollAdmobId = text(model.pre_roll_admob_id);
        EvvolinConstants.mLiveTvPreRollFbId = text(model.pre_roll_fb_id);
        EvvolinConstants.LiveTvPrerollInterstitialIdMediation = text(model.pre_roll_mediation_id);
        EvvolinConstants.mIsLiveTvPreRollFBVidAdEnabled = model.pre_roll_fb_vid_enabled;
        EvvolinConstants.mLiveTvPreRollFBVidAdId = text(model.pre_roll_fb_vid_id);
        EvvolinConstants.mIsVodPreRollFBVidAdEnabled = model.vod_pre_roll_fb_vid_enabled;
        EvvolinConstants.mVodPreRollFBVidAdId = text(model.vod_pre_roll_fb_vid_id);

        EvvolinConstants.poll_url = model.poll_url;
        EvvolinConstants.mLiveAdBreakMsg = text(model.ad_break_msg);
        // Missing lists become new empty ones. isPromoAvailable must be computed after this line
        // because it reads the list just assigned: null gives false, one URL gives true.
        EvvolinConstants.mPromoUrlList = model.promo_urls != null ? model.promo_urls : new ArrayList<String>();
        EvvolinConstants.isPromoAvailable = !EvvolinConstants.mPromoUrlList.isEmpty();
        EvvolinConstants.live_tv_mid_roll = model.mid_roll_tags != null ? model.mid_roll_tags : new String[0];
        EvvolinConstants.mid_ad_interval = model.mid_ad_interval != null ? model.mid_ad_interval : new ArrayList<ArrayList<Double>>();
        EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END = model.mid_roll_at_promo_end;
        EvvolinConstants.mLiveTvMidRollFBVidAdId = text(model.mid_roll_fb_vid_id);

        // Only non-null messages overwrite, so otherwise the built-in texts, or an earlier
        // channel's texts, stay in place.
        if (model.network_error_msg != null) {
            EvvolinConstants.mLiveNetworkErrorMsg = model.network_error_msg;
        }
        if (model.stream_error_msg != null) {
            EvvolinConstants.mLiveStreamErrorMsg = model.stream_error_msg;
        }
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}

/*
 * Plain Gson target for one channel, filled by JSON key. Absent booleans stay false, absent ints
 * 0, and absent strings, arrays and lists null. EvvolinSDK.updateStatusDataArray copies these
 * fields into EvvolinConstants.
 */
package com.evvolin.vidlibrary.model;

import java.util.ArrayList;

/**
 * One channel's config as the backend's config call serves it (Gson). Field names are the JSON keys.
 */
public class EvvolinModel {

    /**
     * Not used when caching: EvvolinStatusInit takes the prefs key from the raw JSON's
     * channel_name.
     */
    public String channel_name;
    public String m_amtGaAnalyticId;
    public boolean enable_ads;
    public boolean comscore_enabled;
    public boolean auto_rotate_enabled;

    public String live_stream_url;
    public String fm_stream_url;
    public boolean token_auth_enabled;
    public String token_api;
    public String live_event_url;
    public String live_event_pre_roll;

    public boolean youtube_enabled;
    public boolean youtube_2g3g_enabled;
    public boolean youtube_fallback_enabled;
    public String youtube_url;

    public boolean banner_top;
    public boolean banner_bottom;
    public boolean banner_landscape;
    public String banner_top_pref;
    public String banner_bottom_pref;
    public String banner_landscape_pref;
    public String dfp_banner_top;
    public String dfp_banner_bottom;
    public String dfp_banner_landscape;
    public String fb_banner_top;
    public String fb_banner_bottom;
    public String fb_banner_landscape;
    public boolean custom_portrait_banner_enabled;
    /**
     * Copied without a fallback, so absent keys set the banner delay and interval to 0.
     */
    public int custom_banner_delay;
    public int custom_banner_interval;

    public boolean interstitial_live_back;
    public boolean interstitial_vod_back;
    public String live_interstitial_pref;
    public String vod_interstitial_pref;
    public String live_admob_interstitial_id;
    public String live_fb_interstitial_id;
    public String live_interstitial_mediation_id;
    /**
     * Kept as a string and copied without the null-to-empty step.
     */
    public String interstitial_duration;

    public boolean pre_roll_enabled;
    public String pre_roll_tag;
    public String pre_roll_pref;
    public String pre_roll_admob_id;
    public String pre_roll_fb_id;
    public String pre_roll_mediation_id;
    public boolean pre_roll_fb_vid_enabled;
    public String pre_roll_fb_vid_id;
    public boolean vod_pre_roll_fb_vid_enabled;
    public String vod_pre_roll_fb_vid_id;

    public String poll_url;
    public String ad_break_msg;
    /**
     * Null when absent; updateStatusDataArray swaps null for empty collections.
     */
    public ArrayList<String> promo_urls;
    public String[] mid_roll_tags;
    /**
     * Each inner list holds Double values parsed from a JSON array of arrays of numbers.
     */
    public ArrayList<ArrayList<Double>> mid_ad_interval;
    public boolean mid_roll_at_promo_end;
    public String mid_roll_fb_vid_id;

    public String network_error_msg;
    public String stream_error_msg;

    public String getM_amtGaAnalyticId() {
        return m_amtGaAnalyticId;
    }
}

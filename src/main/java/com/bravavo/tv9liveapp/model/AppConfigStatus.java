/*
 * Holds app-wide configuration in one eagerly created instance, reached through getInstance.
 * Values arrive through setters and come back through getters with no copying or checks, so every
 * caller shares the same objects. The channels list carries a Gson serialized name, so parsing
 * JSON fills it on a new object rather than on the shared instance.
 */
package com.bravavo.tv9liveapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfigStatus {


    private static final String TAG = "AppConfigStatus";

    /**
     * Public and also reachable through its accessors; Gson fills it from the JSON key channels.
     */
    @SerializedName("channels")
    public List<AppConfigStatusData> channels;

    public List<AppConfigStatusData> getChannels() {
        return channels;
    }

    public void setChannels(List<AppConfigStatusData> channels) {
        this.channels = channels;
    }

    /**
     * Created when the class loads, so getInstance never returns null; nothing here synchronizes
     * access across threads.
     */
    private static AppConfigStatus mInstance = new AppConfigStatus();
    /**
     * Starts at 0, the ad flags start false and the String and list fields start null until their
     * setters run.
     */
    private int rowCount;
    /**
     * The list getters return these references directly, so a change a caller makes to a returned
     * list is seen by every other reader.
     */
    private ArrayList<String> rowTitles;
    private ArrayList<String> rowApiUrls;
    private int appVersion;
    private String forceUpdate;
    private String privacyPolicyUrl;
    // Channel Details
    private String channelName;
    private boolean isHomeAdEnabled;
    private boolean isMoreScreenAdEnabled;
    private String categoryDetails;
    private String admobId;
    private String facebookAdId;
    private String searchApi;
    private String bannedAdPreference;
    private String notificationVodUrlTemplate;

    // Notification message
    private String enableNotificationMessageMiDays;

    private String liveTvThumb;
    private String liveTvTitle;

    private String liveEventApi;

    //Sharing text
    private String appShareText;


    /**
     * Private, so that only the static field above creates the shared instance through normal
     * code; Gson can still call it by reflection.
     */
    private AppConfigStatus() {

    }

    public static AppConfigStatus getInstance()  {
        return mInstance;
    }

    public String getSearchApi() {
        return searchApi;
    }

    public void setSearchApi(String searchApi) {
        this.searchApi = searchApi;
    }

    public String getCategoryDetails() {
        return categoryDetails;
    }

    public void setCategoryDetails(String categoryDetails) {
        this.categoryDetails = categoryDetails;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ArrayList<String> getRowTitles() {
        return rowTitles;
    }

    public void setRowTitles(ArrayList<String> rowTitles) {
        this.rowTitles = rowTitles;
    }

    public ArrayList<String> getRowApiUrls() {
        return rowApiUrls;
    }

    public void setRowApiUrls(ArrayList<String> rowApiUrls) {
        this.rowApiUrls = rowApiUrls;
    }


    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * The only getter that replaces null: it returns an empty string, so callers can use the name
     * without checking.
     */
    public String getChannelName() {
        if (channelName == null)
            return "";
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isHomeAdEnabled() {
        return isHomeAdEnabled;
    }

    public void setHomeAdEnabled(boolean homeAdEnabled) {
        isHomeAdEnabled = homeAdEnabled;
    }

    public boolean isMoreScreenAdEnabled() {
        return isMoreScreenAdEnabled;
    }

    public void setMoreScreenAdEnabled(boolean moreScreenAdEnabled) {
        isMoreScreenAdEnabled = moreScreenAdEnabled;
    }

    public String getAdmobId() {
        return admobId;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public String getFacebookAdId() {
        return facebookAdId;
    }

    public void setFacebookAdId(String facebookAdId) {
        this.facebookAdId = facebookAdId;
    }

    public String getBannedAdPreference() {
        return bannedAdPreference;
    }

    public void setBannedAdPreference(String bannedAdPreference) {
        this.bannedAdPreference = bannedAdPreference;
    }

    public String getNotificationVodUrlTemplate() {
        return notificationVodUrlTemplate;
    }

    public void setNotificationVodUrlTemplate(String notificationVodUrlTemplate) {
        this.notificationVodUrlTemplate = notificationVodUrlTemplate;
    }

    public String getEnableNotificationMessageMiDays() {
        return enableNotificationMessageMiDays;
    }

    public void setEnableNotificationMessageMiDays(String enableNotificationMessageMiDays) {
        this.enableNotificationMessageMiDays = enableNotificationMessageMiDays;
    }

    public String getLiveTvThumb() {
        return liveTvThumb;
    }

    public void setLiveTvThumb(String liveTvThumb) {
        this.liveTvThumb = liveTvThumb;
    }

    public String getLiveTvTitle() {
        return liveTvTitle;
    }

    public void setLiveTvTitle(String liveTvTitle) {
        this.liveTvTitle = liveTvTitle;
    }

    public String getLiveEventApi() {
        return liveEventApi;
    }

    public void setLiveEventApi(String liveEventApi) {
        this.liveEventApi = liveEventApi;
    }

    public String getAppShareText() {
        return appShareText;
    }

    public void setAppShareText(String appShareText) {
        this.appShareText = appShareText;
    }
}

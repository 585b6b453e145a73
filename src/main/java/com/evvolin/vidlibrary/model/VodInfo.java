package com.evvolin.vidlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a VOD list. It travels as JSON in the "vod_url_list" extra, so the field names
 * below are its JSON keys.
 */
public class VodInfo {

    @SerializedName("type")
    private String mType;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;

    public VodInfo(String type, String url, String id, String title) {
        mType = type;
        mUrl = url;
        mId = id;
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "VodInfo{type=" + mType + ", url=" + mUrl + ", id=" + mId + ", title=" + mTitle + "}";
    }
}

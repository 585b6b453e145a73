package com.bravavo.tv9liveapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of AppConfigStatus's "channels" list.
 */
public class AppConfigStatusData {

    @SerializedName("channel_name")
    public String channelName;

}

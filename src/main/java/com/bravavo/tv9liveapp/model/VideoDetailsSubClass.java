/*
 * Plain record that Gson fills from a video JSON object, mapping each key named in SerializedName
 * onto the matching public field.
 */
package com.bravavo.tv9liveapp.model;

import com.google.gson.annotations.SerializedName;

public class VideoDetailsSubClass {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    /**
     * Primitive ints, so a missing duration or plays key leaves 0 rather than null.
     */
    @SerializedName("duration")
    public int duration;
    @SerializedName("tags")
    public String tags;
    @SerializedName("plays")
    public int plays;
    @SerializedName("thumbnail_url")
    public String thumbnail_url;
    @SerializedName("video_url")
    public String video_url;
    @SerializedName("upload_time")
    public String upload_time;

}

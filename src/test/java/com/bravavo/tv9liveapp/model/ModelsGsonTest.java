/*
 * Parses sample JSON into AppConfigStatus and VideoDetailsSubClass with a plain Gson and checks
 * each mapped field.
 */
package com.bravavo.tv9liveapp.model;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import org.junit.Test;

public class ModelsGsonTest {

    @Test
    public void appConfigStatusAndVideoDetailsFillFromJson() {
        Gson gson = new Gson();
        AppConfigStatus status = gson.fromJson(
                "{\"channels\":[{\"channel_name\":\"tv9telugu\"},{\"channel_name\":\"dilliaajtak\"}],"
                        + "\"channelName\":\"tv9telugu\",\"appVersion\":7}", AppConfigStatus.class);
        // Gson builds its own object, separate from the one getInstance returns.
        assertNotSame(AppConfigStatus.getInstance(), status);
        assertEquals(2, status.getChannels().size());
        // The channel_name key must land in the channelName field.
        assertEquals("dilliaajtak", status.getChannels().get(1).channelName);
        assertEquals("tv9telugu", status.getChannelName());
        assertEquals(7, status.getAppVersion());

        // The snake-case keys here fill fields of the same names directly.
        VideoDetailsSubClass video = gson.fromJson("{\"id\":\"v1\",\"title\":\"News\",\"duration\":90,"
                + "\"plays\":5,\"thumbnail_url\":\"http://t/1.jpg\",\"video_url\":\"http://v/1.m3u8\"}",
                VideoDetailsSubClass.class);
        assertEquals("v1", video.id);
        assertEquals("News", video.title);
        assertEquals(90, video.duration);
        assertEquals(5, video.plays);
        assertEquals("http://t/1.jpg", video.thumbnail_url);
        assertEquals("http://v/1.m3u8", video.video_url);
        // A key absent from the JSON leaves its field null.
        assertNull(video.description);
    }
}

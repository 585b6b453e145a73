/*
 * Exercises StreamPlayer under Robolectric. Each test builds a player through newPlayer, whose
 * listeners turn callbacks into strings in mEvents. The test then drives the main looper with
 * idle, await or advance and asserts on that event list and on the player's position and state.
 * Media are small HLS playlists that file writes into the cache directory, or a local HttpServer's
 * replies. Ads are handed over through the AdsLoader's testDeliverAds hook. Both players in one
 * test write to the same mEvents, so it is cleared before the second player is made.
 */
package com.evvolin.vidlibrary.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.sun.net.httpserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The StreamPlayer rules LivePlayerView rests on, with the ExoPlayer and IMA stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Ordered record of listener callbacks from every player the test creates; assertions check
     * membership, the whole list as a string, or the last entry.
     */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Builds a player on a fresh FrameLayout and maps each callback to a string: state changes
     * become "state" plus the Player constant, size changes become "WxH" such as 640x360; the ads
     * listener's onVideoStateChanged records nothing, so ad playback states never appear.
     */
    private StreamPlayer newPlayer() {
        StreamPlayer player = new StreamPlayer(mContext, new FrameLayout(mContext));
        player.setLiveStreamListener(new StreamPlayer.OnLiveStreamListener() {
            public void onVideoStateChanged(boolean playWhenReady, int state) { mEvents.add("state" + state); }
            public void contentPlayerError() { mEvents.add("error"); }
            public void contentVideoSizeChanged(int w, int h) { mEvents.add(w + "x" + h); }
            public void liveStarted() { mEvents.add("started"); }
        });
        player.setOnAdListener(new StreamPlayer.OnAdsListener() {
            public void onAdStart() { mEvents.add("adStart"); }
            public void onAdLoaded() { mEvents.add("adLoaded"); }
            public void onAdFirstQuartile() { mEvents.add("adQuartile"); }
            public void onVideoStateChanged(int state) { }
            public void adPlayerError() { mEvents.add("adPlayerError"); }
            public void onAdSkipped() { mEvents.add("adSkipped"); }
            public void onAdEnd() { mEvents.add("adEnd"); }
            public void onAdError() { mEvents.add("adError"); }
        });
        return player;
    }

    private String file(String name, String text) throws IOException {
        // FileWriter overwrites an existing file of the same name, so repeated runs start from the
        // given text; the returned path is what load and loadPromo take.
        File f = new File(mContext.getCacheDir(), name);
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    /** Runs the main looper until the event came (the medium opens on a background thread). */
    private void await(String event) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s, before the assertion, whose
        // message carries the whole event list so a failure shows what did arrive.
        for (int i = 0; i < 500 && !mEvents.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + mEvents, mEvents.contains(event));
    }

    private void advance(long ms) {
        // Moves the main looper's clock forward and runs the tasks due in that window; the
        // position checks expect playback to follow this clock, e.g. advance(1000) gives position
        // 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void preRollNoFillIsLeftToTheListenerWhoseStartRunsToTheEnd() throws Exception {
        // Segments of 2.5 s and 1.5 s add up to the 4000 ms duration asserted below.
        String promo = file("1.mp4", "#EXTM3U\n#EXTINF:2.5,\na.ts\n#EXTINF:1.5,\nb.ts\n#EXT-X-ENDLIST\n");
        StreamPlayer player = newPlayer();
        player.setPreRollAds(true);
        player.load(promo, "http://127.0.0.1:1/vast?correlator=1", StreamPlayer.StreamType.File);
        // With pre-rolls on, load reports nothing and does not start content before the looper
        // runs.
        assertTrue(mEvents.isEmpty());
        assertFalse(player.isPlaying());

        shadowOf(Looper.getMainLooper()).idle();
        // One idle yields only adError: content does not start by itself after the failed ad
        // request.
        assertEquals("[adError]", mEvents.toString());
        player.startStream(); // as LivePlayerView's onAdError does
        // startStream reports buffering at once, before any looper run.
        assertTrue(mEvents.contains("state" + Player.STATE_BUFFERING));
        await("started");
        assertTrue(mEvents.contains("640x360"));
        assertTrue(player.isPlaying());
        assertEquals(4000, player.getDuration());

        advance(1000);
        assertEquals(1000, player.getCurrentPosition());
        // Paused at 1000 ms, five more seconds move neither the position nor the state to ENDED.
        player.pause();
        advance(5000);
        assertEquals(1000, player.getCurrentPosition());
        assertFalse(mEvents.contains("state" + Player.STATE_ENDED));
        player.resumeShowPlayer();
        // Resuming plays the remaining 3000 ms to the 4000 ms end, which fires STATE_ENDED.
        advance(3000);
        assertEquals(4000, player.getCurrentPosition());
        assertTrue(mEvents.contains("state" + Player.STATE_ENDED));
        player.release();
    }

    @Test
    public void masterPlaylistGivesVariantsAndLiveDurationAndForbiddenIsAnError() throws Exception {
        // All three variants point at this one media playlist, which has no EXT-X-ENDLIST, so the
        // stream counts as live and getDuration returns C.TIME_UNSET.
        file("low.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\ns1.ts\n");
        String master = file("master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=150000,RESOLUTION=256x144\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=550000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nlow.m3u8\n");
        StreamPlayer player = newPlayer();
        player.load(master, null, StreamPlayer.StreamType.HLS);
        // The lowest variant, 256x144, is the size awaited as the sign that playback started.
        await("256x144");
        assertEquals(C.TIME_UNSET, player.getDuration());

        MappingTrackSelector.MappedTrackInfo info = player.getDefaultTrackSelector().getCurrentMappedTrackInfo();
        assertEquals(C.TRACK_TYPE_VIDEO, player.getSimplePlayer().getRendererType(0));
        TrackGroupArray groups = info.getTrackGroups(0);
        // Renderer 0 is video and its one group holds the three variants in playlist order, so
        // index 2 is the 2000000 bitrate entry.
        assertEquals(3, groups.get(0).length);
        assertEquals(2000000, groups.get(0).getFormat(2).bitrate);
        player.getDefaultTrackSelector().setSelectionOverride(0, groups,
                new MappingTrackSelector.SelectionOverride(new FixedTrackSelection.Factory(), 0, 2));
        // advance(0) runs the tasks posted by the override so the switch to the 1280x720 variant
        // is reported.
        advance(0);
        assertTrue(mEvents.contains("1280x720"));
        player.release();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // Every request gets 403 with no body (length -1), so the HLS load fails.
                exchange.sendResponseHeaders(403, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // Events of the released first player are dropped so the error check sees only this
            // one.
            mEvents.clear();
            StreamPlayer live = newPlayer();
            live.load("http://127.0.0.1:" + server.getAddress().getPort() + "/live.m3u8?token=old", null,
                    StreamPlayer.StreamType.HLS);
            await("error");
            // The failure arrives as contentPlayerError without any READY state; stop(0) in
            // finally frees the port even when an assertion fails.
            assertFalse(mEvents.contains("state" + Player.STATE_READY));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void midRollPausesAndHidesContentAndResumesItAfterTheAd() throws Exception {
        // A 30 s promo leaves room for the 4 s ad mid-way.
        String promo = file("2.mp4", "#EXTM3U\n#EXTINF:30,\na.ts\n#EXT-X-ENDLIST\n");
        String ad = file("ad.mp4", "#EXTM3U\n#EXTINF:4,\nad.ts\n#EXT-X-ENDLIST\n");
        StreamPlayer player = newPlayer();
        player.loadPromo(promo, null, StreamPlayer.StreamType.File);
        await("started");

        // The ad request goes out, and the ad is handed to the private mAdsLoader through
        // testDeliverAds in place of a network reply.
        player.requestAds("http://127.0.0.1:1/mid");
        AdsLoader loader = ReflectionHelpers.getField(player, "mAdsLoader");
        loader.testDeliverAds(ad);
        shadowOf(Looper.getMainLooper()).idle();
        // A loaded ad only raises adLoaded; content keeps playing until startAds.
        assertTrue(mEvents.contains("adLoaded"));
        assertFalse(player.isAdsPlaying());
        assertTrue(player.isPlaying());

        player.startAds();
        // startAds switches synchronously: ad playing, content stopped.
        assertTrue(player.isAdsPlaying());
        assertFalse(player.isPlaying());
        await("adStart");
        // Content position at the ad's start; it must not move while the ad runs.
        long position = player.getCurrentPosition();
        // 1.2 s into a 4 s ad passes the first quartile at 1 s.
        advance(1200);
        assertTrue(mEvents.contains("adQuartile"));
        player.pauseAds();
        assertTrue(player.isAdsPause());
        // Ten paused seconds neither end the ad nor move the content.
        advance(10000);
        assertFalse(mEvents.contains("adEnd"));
        assertEquals(position, player.getCurrentPosition());
        player.playAds();
        // The ad's remaining 2.8 s fit in 3000 ms, so adEnd is the last event and content resumes
        // beyond the saved position.
        advance(3000);
        assertEquals("adEnd", mEvents.get(mEvents.size() - 1));
        assertFalse(player.isAdsPlaying());
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() > position);
        player.release();
    }
}

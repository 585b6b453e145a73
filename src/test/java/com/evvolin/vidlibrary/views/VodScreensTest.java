/*
 * Robolectric tests of the VOD, FM and custom live and VOD screens, run against the local HTTP
 * server. Each test builds TestActivity, waits until its channel settings are stored, clicks one
 * button and takes the intent that click would start. It then builds the target activity itself
 * from that intent, in some tests with the video list swapped for two server playlists. Progress
 * is judged from log lines that ShadowLog records under tags such as StreamPlayer and VODActivity,
 * and from view state, while waitFor advances the main looper.
 */
package com.evvolin.vidlibrary.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.model.VodInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** VOD, FM and the custom screens, opened from TestActivity's buttons, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {

    /**
     * Base address of the server's VOD playlists; first.m3u8 and second.m3u8 are appended below,
     * and the log checks match the same full URLs.
     */
    private static final String VOD = "http://127.0.0.1:8765/vod/dilliaajtak/";

    @Before
    public void setUp() {
        BackendServer.startDefault();
    }

    /** TestActivity loads the channels; a click on the button gives the intent it starts. */
    private Intent openFromLauncher(int buttonId) throws Exception {
        final Activity launcher = Robolectric.buildActivity(TestActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The launcher counts as loaded once the "AOP_PREFS" preferences hold a
                // "dilliaajtak" key; mode 0 is private mode.
                return launcher.getSharedPreferences("AOP_PREFS", 0).contains("dilliaajtak");
            }
        });
        launcher.findViewById(buttonId).performClick();
        // Robolectric only records the started intent and does not launch the activity, so callers
        // build the target screen from it; null here would mean the click started nothing.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Two server videos in place of the launcher's sample list. */
    private static Intent withServerVideos(Intent intent) {
        ArrayList<VodInfo> list = new ArrayList<>();
        list.add(new VodInfo("Vod", VOD + "first.m3u8", "first", "First"));
        list.add(new VodInfo("Vod", VOD + "second.m3u8", "second", "Second"));
        // putExtra changes and returns the same intent, so the caller's intent now carries this
        // JSON list in place of any earlier "vod_url_list".
        return intent.putExtra("vod_url_list", new Gson().toJson(list));
    }

    /** Runs the main looper (its clock 100 ms a step) until the condition holds; HTTP loads run meanwhile. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 100 rounds; each sleeps 30 ms of real time so the HTTP threads can answer,
        // then moves the looper clock 100 ms, about 3 s real and 10 s looper time in all.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more so that a timed-out wait fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }

    /**
     * Counts the log items under the tag whose message contains the text; with times 2 and
     * "onVodStarted", the condition holds only after the second video has started.
     */
    private static Callable<Boolean> logged(final String tag, final String text, final int times) {
        return new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    n += item.msg.contains(text) ? 1 : 0;
                }
                return n >= times;
            }
        };
    }

    @Test
    public void vodPlaysListVideosInTurn() throws Exception {
        Intent intent = openFromLauncher(R.id.amBtnVod);
        assertEquals(VODActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(VODActivity.class, withServerVideos(intent)).setup();
        waitFor(logged("VODActivity", "onVodStarted", 1));
        // The first list entry's URL was handed to the player.
        assertTrue(logged("StreamPlayer", "load: " + VOD + "first.m3u8", 1).call());

        // Advancing 30 s of looper clock plays the first playlist to its end, after which the
        // activity should log the move to the second VodInfo.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30)); // the first video's 3 x 10 s
        assertTrue(logged("VODActivity", "onNextVideo: VodInfo{type=Vod, url=" + VOD + "second.m3u8", 1).call());
        waitFor(logged("VODActivity", "onVodStarted", 2));
    }

    @Test
    public void vodPreRollHandsBackOnNoFill() throws Exception {
        Activity vod = Robolectric.buildActivity(VODActivity.class, withServerVideos(openFromLauncher(R.id.amBtnVod))).setup().get();
        // dilliaajtak has the VOD in-stream pre-roll on: the fragment asks first, fails (no fill) and hands back.
        waitFor(logged("InstreamVideo", "Instream video ad failed to load", 1));
        // After the no-fill error the ad fragment is gone and its container hidden, yet the video
        // still starts below.
        assertNull(vod.getFragmentManager().findFragmentById(R.id.vspFlFbAdContainer));
        assertEquals(View.GONE, vod.findViewById(R.id.vspFlFbAdContainer).getVisibility());
        waitFor(logged("VODActivity", "onVodStarted", 1));
    }

    @Test
    public void fmPlaysAndPauses() throws Exception {
        Intent intent = openFromLauncher(R.id.amBtnFm);
        Activity fm = Robolectric.buildActivity(FmAudioActivity.class, intent).setup().get();
        final TextView status = (TextView) fm.findViewById(R.id.afaTvStatus);
        Button button = (Button) fm.findViewById(R.id.afaBtnPlayPause);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.getText().toString().equals("Playing");
            }
        });
        assertTrue(logged("StreamPlayer", "load: http://127.0.0.1:8765/fm/dilliaajtak/audio.m3u8", 1).call());

        button.performClick();
        // Pause and resume change the status and button text at once, so no waitFor is needed
        // here.
        assertEquals("Paused", status.getText().toString());
        assertEquals("Play", button.getText().toString());
        assertTrue(logged("StreamPlayer", "content state: 3 playWhenReady: false", 1).call());
        button.performClick();
        assertEquals("Playing", status.getText().toString());
        assertEquals("Pause", button.getText().toString());
    }

    @Test
    public void customLiveTvPlaysWithList() throws Exception {
        Intent intent = openFromLauncher(R.id.amBtnCustomLiveTv);
        Activity live = Robolectric.buildActivity(TestingCustomLiveTv.class, intent).setup().get();
        assertEquals(20, ((RecyclerView) live.findViewById(R.id.alRvList)).getAdapter().getItemCount());
        waitFor(logged("TestingCustomLiveTv", "onLiveTvStarted", 1));

        // The channel's custom portrait banner shows after its 10 s delay.
        View banner = live.findViewById(R.id.lspRlBtmHolder);
        assertEquals(View.GONE, banner.getVisibility());
        // 12 s of looper time passes the 10 s delay with some margin.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void customVodListColumnsByScreenSize() throws Exception {
        Intent intent = withServerVideos(openFromLauncher(R.id.amBtnCustomVod));
        Activity phone = Robolectric.buildActivity(TestCustomVodActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) phone.findViewById(R.id.alRvList);
        // With the default phone qualifiers the list is not a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(20, list.getAdapter().getItemCount());
        waitFor(logged("StreamPlayer", "content state: 3 playWhenReady: true", 1));
        assertTrue(logged("StreamPlayer", "load: " + VOD + "first.m3u8", 1).call());

        // New qualifiers apply to activities built afterwards; the same intent on an 800 dp wide
        // screen gives a two-column grid.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp");
        Activity tablet = Robolectric.buildActivity(TestCustomVodActivity.class, intent).setup().get();
        list = (RecyclerView) tablet.findViewById(R.id.alRvList);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    }
}

/*
 * Runs LiveTvFullScreenActivity's LivePlayerView through ad breaks that the backend's operator
 * endpoint turns on (ad_s) and off (ad_e) per channel; the view learns the state by polling.
 * Static helpers set the network, load the channels, rewrite stored channel JSON and step the main
 * looper on a virtual clock, and LiveModesTest reuses them. Private fields of the view and its
 * promo StreamPlayer are read by reflection to see which player runs, which promo is loaded and
 * whether an IMA request is waiting. setUp and tearDown both turn the break off, so no test starts
 * inside one.
 */
package com.evvolin.vidlibrary.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.utils.DownloadPromoVideos;
import com.evvolin.vidlibrary.views.InstreamVideo;
import com.evvolin.vidlibrary.views.InstreamVideoActivity;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;
import com.facebook.ads.InstreamVideoAdView;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** Ad breaks of the live view (polled s=ad_s / s=ad_e, promos, mid-rolls) on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AdBreakTest {

    /**
     * startLive sets this from LivePlayerView.getThis(). The accessors below read its private
     * fields and return null while it or a player is missing.
     */
    private LivePlayerView mView;

    /** Wi-Fi (or the given mobile network type), the channels loaded from the backend, no break on air. */
    static void setUpNetworkAndChannels(int type, int subtype) throws Exception {
        // The break is switched off before anything else, so the view's first poll cannot see a
        // break left on by an earlier test.
        BackendServer.startDefault();
        operator("dilliaajtak", "ad_e");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        // The listener is dropped before the reload, so this load's onUpdate cannot reach a view
        // from an earlier test.
        forgetView();
        // Resetting the flag makes until wait for this load rather than one that finished earlier.
        EvvolinConstants.isDataAdded = false;
        EvvolinStatusInit.init(app);
        until(() -> EvvolinConstants.isDataAdded);
    }

    /** No later load of the channels may restart an earlier view. */
    static void forgetView() {
        // This guards the case where the SDK has no instance yet.
        if (EvvolinSDK.getThis() != null) {
            EvvolinSDK.getThis().setListener(null);
        }
    }

    @Before
    public void setUp() throws Exception {
        EvvolinConstants.mChannelName = "dilliaajtak"; // the SDK's loaded channel: the view's pre-roll interstitial is this one's
        setUpNetworkAndChannels(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() throws Exception {
        forgetView();
        operator("dilliaajtak", "ad_e");
    }

    static void operator(String channel, String state) throws Exception {
        // A GET to /operator/<channel>/<state> switches the channel's break state. The body is not
        // read, and an HTTP error status makes openStream throw, which fails the test.
        InputStream in = new URL("http://127.0.0.1:8765/operator/" + channel + "/" + state).openStream();
        in.close();
    }

    /**
     * Runs the main looper one task at a time until the condition holds; while nothing is due its clock moves
     * 20 ms a step and the backend answers on real threads meanwhile.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        // Stops after 30000 rounds; the final assertTrue then fails if the condition still does
        // not hold.
        ShadowLooper looper = shadowOf(getMainLooper());
        for (int i = 0; i < 30000 && !condition.call(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(1);
                Duration next = looper.getNextScheduledTaskTime();
                // This runs a task that was posted during the sleep, or a scheduled one due within
                // 20 ms. A zero duration means nothing is scheduled.
                if (!looper.isIdle() || (!next.isZero() && next.toMillis() <= SystemClock.uptimeMillis() + 20)) {
                    looper.runOneTask();
                } else {
                    // Advancing the clock lets delayed tasks such as poll intervals fall due
                    // without real waiting. For example, a task 50 ms ahead takes two 20 ms steps,
                    // and then, 10 ms away, it is run.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                }
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(condition.call());
    }

    /** Stores, as the data load stores channels, a loaded channel with some settings changed (a JSON object). */
    static void channel(String name, String from, String changes) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AOP_PREFS", 0);
        // The source channel must already be stored; an empty string does not parse to an object.
        // Gson's parseString is lenient, so the tests' unquoted keys and single-quoted strings are
        // accepted, and each given key is added or replaced.
        JsonObject channel = JsonParser.parseString(prefs.getString(from, "")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> change : JsonParser.parseString(changes).getAsJsonObject().entrySet()) {
            channel.add(change.getKey(), change.getValue());
        }
        // commit writes synchronously, so a view opened right after this reads the changed
        // channel.
        prefs.edit().putString(name, channel.toString()).commit();
    }

    static ActivityController<LiveTvFullScreenActivity> live(Intent extras) throws Exception {
        // The caller's extras are copied onto an explicit intent. setup runs create, start and
        // resume, so LivePlayerView.getThis() is set when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTvFullScreenActivity.class).putExtras(extras);
        return Robolectric.buildActivity(LiveTvFullScreenActivity.class, intent).setup();
    }

    static <T> T field(Object owner, String name) {
        // Returns null for a null owner, so chained lookups such as field(field(mView, ...), ...)
        // give null instead of throwing before a player exists.
        return owner == null ? null : ReflectionHelpers.<T>getField(owner, name);
    }

    /** The promo player's IMA request still waiting for its answer, or null. */
    private AdsLoader pendingMidRoll() {
        AdsLoader loader = field(field(mView, "mPromoPlayer"), "mAdsLoader");
        // A non-null mPendingRequest means an IMA request was made and not yet answered;
        // serveMidRoll answers it with testDeliverAds.
        return loader != null && field(loader, "mPendingRequest") != null ? loader : null;
    }

    private StreamPlayer promo() {
        return field(mView, "mPromoPlayer");
    }

    private StreamPlayer livePlayer() {
        return field(mView, "mLiveTvPlayer");
    }

    /** A 3 s ad video (a finite playlist file). */
    private static String adVideo() throws Exception {
        // The file is a finite HLS playlist with one 3.0 s segment closed by EXT-X-ENDLIST, so the
        // ad ends by itself about 3 s after it starts.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad.m3u8");
        FileWriter writer = new FileWriter(file);
        writer.write("#EXTM3U\n#EXTINF:3.0,\nad.ts\n#EXT-X-ENDLIST\n");
        writer.close();
        return file.getPath();
    }

    private ActivityController<LiveTvFullScreenActivity> startLive() throws Exception {
        // Every test begins from dilliaajtak playing live.
        ActivityController<LiveTvFullScreenActivity> controller = live(new Intent().putExtra("ChannelName", "dilliaajtak"));
        mView = LivePlayerView.getThis();
        until(() -> mView.isLiveTvRunning() && livePlayer().isPlaying());
        return controller;
    }

    /** Serves the promo player's next mid-roll request with a 3 s ad; returns the promo's second (1-based) it came at. */
    private int serveMidRoll() throws Exception {
        // The helper waits for the request, delivers the ad, and waits until the view is in MidAds
        // with the ad playing.
        until(() -> pendingMidRoll() != null);
        pendingMidRoll().testDeliverAds(adVideo());
        until(() -> mView.mStreamType == EvvolinSDK.StreamType.MidAds && promo().isAdsPlaying());
        // This turns the promo position into a 1-based second: 4200 ms gives 4 + 1 = 5.
        int second = (int) (promo().getCurrentPosition() / 1000 + 1);
        assertFalse(promo().isPlaying()); // paused under the ad
        Thread.sleep(510); // wall-clock time passes too: the view asks for the next ad only 0.5 s after the last
        until(() -> !promo().isAdsPlaying());
        return second;
    }

    @Test
    public void adBreakPlaysPromosWithMidRollThenReturnsToLive() throws Exception {
        LiveTvFullScreenActivity activity = startLive().get();
        operator("dilliaajtak", "ad_s");
        // The break overlay shows first, with its text from the channel. Then the promo plays and
        // live stops.
        until(() -> activity.findViewById(R.id.lspRlBreakHolder).getVisibility() == View.VISIBLE);
        assertEquals("Ad break: the programme continues shortly",
                ((TextView) activity.findViewById(R.id.lspRlTvBreak)).getText().toString());
        // The first promo played is the first entry of the downloaded list.
        until(() -> promo().isPlaying() && !livePlayer().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lspFlPromoContainer).getVisibility());
        assertEquals(DownloadPromoVideos.getThis().getPromoVideoList().get(0), field(mView, "mPromoVideoUrl"));

        assertEquals(5, serveMidRoll()); // the first promo's mid_ad_interval [5.0]
        assertTrue(promo().isPlaying());

        operator("dilliaajtak", "ad_e");
        // ad_e brings back live playback, hides both overlays and releases the promo player, so
        // its field reads null.
        until(() -> mView.mStreamType == EvvolinSDK.StreamType.Live && livePlayer().isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.lspRlBreakHolder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lspFlPromoContainer).getVisibility());
        assertNull(promo());
    }

    private void awaitBreak() throws Exception {
        // This waits until the break overlay is visible and the promo is playing.
        until(() -> mView.findViewById(R.id.lspRlBreakHolder).getVisibility() == View.VISIBLE && promo().isPlaying());
    }

    @Test
    public void midRollsComeAtEachPromosMarksThenAtThePromoEnd() throws Exception {
        startLive();
        operator("dilliaajtak", "ad_s");
        awaitBreak(); // the first promo's mid-roll is not filled
        // mPromoVideoOffset is the list index of the promo in play; 1 means the view has moved on
        // to the second promo.
        until(() -> this.<Integer>field(mView, "mPromoVideoOffset") == 1);
        assertEquals(5, serveMidRoll()); // the second promo's [5.0, 12.0]
        int second;
        // Any repeated ads at mark 5 are used up here, so only the next distinct mark is compared
        // with 12.
        while ((second = serveMidRoll()) == 5) {
            // the ad requested at an ad's end may start while the promo is still in the mark's second
        }
        assertEquals(12, second);

        // With promo-end mid-rolls on, the 20 s promo asks for an ad from 18 s, which reads as
        // second 18 + 1 = 19. Afterwards the offset wraps from 1 to 0, and the first promo starts
        // again within its first second.
        EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END = true;
        assertEquals(19, serveMidRoll()); // 20 s promo: from 2 s before its end, and then the next promo
        assertEquals(0, (int) field(mView, "mPromoVideoOffset"));
        assertTrue(promo().isPlaying() && promo().getCurrentPosition() < 1000);

        EvvolinConstants.LIVE_TV_MID_ROLL_ADS_PROMO_END = false;
        // A Facebook in-stream placement URL routes the next mid-roll to the fragment in
        // fbAdContainer instead of IMA.
        EvvolinConstants.live_tv_mid_roll = new String[]{"https://an.facebook.com/instream?placement=fb_1001_2008"};
        View fbContainer = mView.findViewById(R.id.fbAdContainer);
        until(() -> fbContainer.getVisibility() == View.VISIBLE && !promo().isPlaying()); // the in-stream fragment
        until(() -> fbContainer.getVisibility() == View.GONE && promo().isPlaying()); // no fill: the promo goes on
    }

    @Test
    public void promosThatFailedToDownloadAreSkippedAndWithNoneNoBreakStarts() throws Exception {
        // The test runs twice: once with both promo URLs pointing at gone.mp4, and once with only
        // the first doing so. Gson's lenient parser accepts the single-quoted list.
        String gone = "http://127.0.0.1:8765/gone.mp4";
        for (String second : new String[]{gone, "http://127.0.0.1:8765/promo/dilliaajtak/2.mp4"}) {
            channel("dilliaajtak", "dilliaajtak", "{promo_urls:['" + gone + "','" + second + "']}");
            ActivityController<LiveTvFullScreenActivity> controller = startLive();
            StreamPlayer live = livePlayer();
            // The download must be finished before a break starts, so the break sees the final
            // list.
            until(() -> field(mView, "mDownloadPromoVideos") != null && !DownloadPromoVideos.getThis().isRunning());
            if (second.equals(gone)) {
                for (String state : new String[]{"ad_s", "ad_e"}) {
                    operator("dilliaajtak", state);
                    // Counts the view's log lines starting with computeResponse before the state
                    // change, then waits for two more. Live must stay on the same StreamPlayer
                    // object, still playing, with no promo player.
                    int answers = logs("computeResponse");
                    until(() -> logs("computeResponse") >= answers + 2);
                    assertTrue(mView.mStreamType == EvvolinSDK.StreamType.Live && live == livePlayer() && live.isPlaying());
                    assertNull(promo());
                }
            } else {
                operator("dilliaajtak", "ad_s");
                awaitBreak();
                // The failed first promo is skipped and the list's second entry plays. The
                // StreamPlayer's "load: " log lines show it was loaded exactly once.
                String path = DownloadPromoVideos.getThis().getPromoVideoList().get(1);
                assertEquals(path, field(mView, "mPromoVideoUrl"));
                int loads = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StreamPlayer")) {
                    loads += item.msg.startsWith("load: " + path) ? 1 : 0;
                }
                assertEquals(1, loads);
            }
            // The view and activity of this round are detached and destroyed before the next round
            // opens a new one.
            forgetView();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aBreakStartsOnceAndItsEndRestoresTheViewersPause() throws Exception {
        ActivityController<LiveTvFullScreenActivity> controller = startLive();
        // The promo download must finish before ad_s, so the break does not wait on it.
        until(() -> field(mView, "mDownloadPromoVideos") != null && !DownloadPromoVideos.getThis().isRunning());
        operator("dilliaajtak", "ad_s");
        // Waits for one more logged poll after ad_s, so the pause below happens while that request
        // is out.
        int sent = logs(" EvvolinConstants.poll_url");
        until(() -> logs(" EvvolinConstants.poll_url") > sent);
        controller.pause(); // the viewer leaves while the poll is on its way
        awaitBreak();
        StreamPlayer promo = promo();
        int answers = logs("computeResponse");
        // assertSame then shows that repeated ad_s answers do not create a new promo player.
        until(() -> logs("computeResponse") >= answers + 2); // more s=ad_s answers: the same break goes on
        assertSame(promo, promo());
        controller.resume();

        operator("dilliaajtak", "ad_e");
        until(() -> mView.mStreamType == EvvolinSDK.StreamType.Live && promo() == null);
        // After a break that began while the activity was paused, live comes back not playing and
        // starts only from the play/pause button.
        assertFalse(livePlayer().isPlaying());
        mView.findViewById(R.id.amIBtnPlayPause).performClick();
        assertTrue(livePlayer().isPlaying());
    }

    @Test
    public void aTokenChannelsBreakEndsWhenAFreshlyAuthorisedStreamIsReady() throws Exception {
        // Token auth is turned on for dilliaajtak with securelive's token endpoint, so each live
        // start fetches an authorised URL.
        channel("dilliaajtak", "dilliaajtak", "{token_auth_enabled: true, token_api: 'http://127.0.0.1:8765/token/securelive'}");
        startLive();
        // This keeps the URL from the first start; after the break a different one shows that a
        // new token was fetched.
        String first = EvvolinConstants.mLiveTvAuthUrl;
        operator("dilliaajtak", "ad_s");
        awaitBreak();
        operator("dilliaajtak", "ad_e");
        until(() -> mView.mStreamType == EvvolinSDK.StreamType.Live);
        assertEquals(View.VISIBLE, mView.findViewById(R.id.lspRlBreakHolder).getVisibility()); // until the new stream is ready
        until(() -> promo() == null);
        assertEquals(View.GONE, mView.findViewById(R.id.lspRlBreakHolder).getVisibility());
        assertNotEquals(first, EvvolinConstants.mLiveTvAuthUrl);
        // Exactly one log line pairs the new URL with running true.
        assertTrue(logs("mLiveTvAuthUrl  " + EvvolinConstants.mLiveTvAuthUrl + ", mIsLiveTvRunning true") == 1);
        until(() -> livePlayer().isPlaying());
    }

    /**
     * Counts LivePlayerView log messages with the given prefix. Tests take a count before an
     * action and then wait for it to grow.
     */
    private static int logs(String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LivePlayerView")) {
            n += item.msg.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void instreamFragmentsPollInFlightIsDroppedWhenTheViewerLeaves() throws Exception {
        LiveTvFullScreenActivity activity = startLive().get();
        mView.InstreamVideoView(); // a Facebook mid-roll, as the view starts one
        Callable<InstreamVideo> fragment = () -> (InstreamVideo) activity.getFragmentManager().findFragmentById(R.id.fbAdContainer);
        // The wait covers both the fragment and its adView being created.
        until(() -> fragment.call() != null && field(fragment.call(), "adView") != null);
        ((InstreamVideoAdView) field(fragment.call(), "adView")).deliverLoaded();
        until(() -> field(fragment.call(), "mPollCall") != null); // its first poll is on its way: s=ad_e
        // Back is pressed while the poll is in flight. The wait ends on a logged InstreamVideo
        // throwable or on a hidden container, and the test passes only if the container is still
        // visible.
        fragment.call().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View container = activity.findViewById(R.id.fbAdContainer);
        until(() -> ShadowLog.getLogsForTag("InstreamVideo").stream().anyMatch(l -> l.throwable != null)
                || container.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, container.getVisibility()); // the answer closed nothing
    }

    @Test
    public void instreamActivityInALiveMidRollShowsTheAdAndEndsOnAdE() throws Exception {
        ActivityController<LiveTvFullScreenActivity> live = startLive();
        operator("dilliaajtak", "ad_s");
        awaitBreak();
        live.pause();
        // The extras match the view's live mid-roll: the LivePlayerView caller, the channel's
        // Facebook mid-roll id and no custom view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstreamVideoActivity.class)
                .putExtra("playerType", "LivePlayerView").putExtra("adType", "LiveMidRoll")
                .putExtra("fb_ad_id", EvvolinConstants.mLiveTvMidRollFBVidAdId).putExtra("customView", "No");
        InstreamVideoActivity activity = Robolectric.buildActivity(InstreamVideoActivity.class, intent).setup().get();
        until(() -> field(activity, "adView") != null); // once the container is laid out
        InstreamVideoAdView ad = field(activity, "adView");
        ad.deliverLoaded();
        // The ad counts as shown once it sits in banner_container with a non-zero width and
        // height.
        until(() -> ad.getParent() == activity.findViewById(R.id.banner_container) && ad.getWidth() > 0 && ad.getHeight() > 0);

        // ad_e, seen through the polls, finishes the in-stream activity, returns the view to live
        // and hides the break overlay.
        operator("dilliaajtak", "ad_e");
        until(activity::isFinishing);
        assertEquals(EvvolinSDK.StreamType.Live, mView.mStreamType);
        assertEquals(View.GONE, mView.findViewById(R.id.lspRlBreakHolder).getVisibility());
        live.resume();
        assertTrue(livePlayer().isPlaying());

        // a live pre-roll's no-fill hands back to live
        live.pause();
        // The same intent is reused as a live pre-roll with the pre-roll id. With no ad delivered,
        // the activity finishes by itself and live resumes.
        intent.putExtra("adType", "LivePreRoll").putExtra("fb_ad_id", EvvolinConstants.mLiveTvPreRollFBVidAdId);
        InstreamVideoActivity preRoll = Robolectric.buildActivity(InstreamVideoActivity.class, intent).setup().get();
        until(preRoll::isFinishing);
        live.resume();
        until(() -> mView.mStreamType == EvvolinSDK.StreamType.Live && livePlayer().isPlaying());
    }
}

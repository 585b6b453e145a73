/*
 * Drives the Live TV screen end to end under Robolectric. setUp starts the local BackendServer and
 * turns ad breaks off through its ad_e path. It puts Analytics in dry run, starts TestActivity,
 * waits for the channel config and clicks Live TV to capture the intent that launch reuses. Tests
 * change the stored config with channel, read private fields with f, fire ad SDK callbacks through
 * deliver hooks, and pump the main looper with waitFor, step and idle. Analytics is checked by
 * counting logged GAv4 hits. Static SDK state survives between tests, so setUp resets the listener
 * and isDataAdded.
 */
package com.evvolin.vidlibrary.views;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.os.Looper.getMainLooper;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.ads.AdsManager;
import com.evvolin.vidlibrary.ads.AdsManager.AdsNetwork;
import com.evvolin.vidlibrary.ads.AdsManager.AdsType;
import com.evvolin.vidlibrary.ads.OnAdsManagerListener;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.model.EvvolinModel;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.player.StreamPlayer;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.facebook.ads.InstreamVideoAdView;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.*;
import com.google.gson.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

/** Live TV, its pre-rolls, back interstitial, autoplay and AdsManager, as TestActivity's Live TV button starts them, on the stand-in backend; rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Intent recorded from TestActivity's Live TV click; every LiveTvFullScreenActivity in these
     * tests starts from it.
     */
    private Intent mLiveIntent;
    /**
     * Original channel JSON, read from prefs once and never overwritten, so each channel call
     * applies its changes to the original and channel("{}") restores it.
     */
    private String mChannel;

    @Before
    public void setUp() throws Exception {
        BackendServer.startDefault();
        new URL("http://127.0.0.1:8765/operator/dilliaajtak/ad_e").openStream().close(); // no ad break
        // Network and connectivity checks need these permissions granted in the shadowed
        // application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        GoogleAnalytics ga = GoogleAnalytics.getInstance(mApp);
        ga.setDryRun(true); // the tracker logs its hits instead of sending them
        ga.getLogger().setLogLevel(Logger.LogLevel.INFO);
        // Default network is mobile HSPA, where pre-rolls do not run; tests that need them switch
        // to Wi-Fi.
        net(TYPE_MOBILE, NETWORK_TYPE_HSPA);
        if (EvvolinSDK.getThis() != null) {
            EvvolinSDK.getThis().setListener(null); // an earlier test's view
        }
        // isDataAdded is a static flag set by the config load; clearing it first makes the wait
        // mean this load finished.
        EvvolinConstants.isDataAdded = false;
        Activity launcher = Robolectric.buildActivity(TestActivity.class).setup().get();
        waitFor(() -> EvvolinConstants.isDataAdded);
        launcher.findViewById(R.id.amBtnLiveTv).performClick();
        // Robolectric starts no activity on the click; it only records the intent, which is taken
        // here.
        mLiveIntent = shadowOf(launcher).getNextStartedActivity();
    }

    private static void net(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, i.e. offline; e.g. net(TYPE_MOBILE,
        // NETWORK_TYPE_LTE) reports a connected 4G network.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** The loaded channel config with some settings changed, stored and applied as the load does. */
    private void channel(String changes) {
        SharedPreferences prefs = mApp.getSharedPreferences("AOP_PREFS", 0);
        mChannel = mChannel != null ? mChannel : prefs.getString("dilliaajtak", "");
        JsonObject json = JsonParser.parseString(mChannel).getAsJsonObject();
        // Only top-level keys are replaced, each by its whole value; the lenient parser accepts
        // the unquoted keys and single quotes callers pass, e.g. {pre_roll_tag:''}.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(changes).getAsJsonObject().entrySet()) {
            json.add(e.getKey(), e.getValue());
        }
        // commit writes synchronously, then the model is rebuilt from the same JSON and pushed to
        // the SDK so the next screen sees it without a reload.
        prefs.edit().putString("dilliaajtak", json.toString()).commit();
        EvvolinSDK.mEvvolinModel = new Gson().fromJson(json, EvvolinModel.class);
        EvvolinSDK.getThis().updateStatusDataArray(EvvolinSDK.mEvvolinModel);
    }

    /** Runs the main looper 100 ms a step, with background loads going on, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 150 rounds of a 20 ms real sleep plus 100 ms of looper time: about 3 s of wall
        // clock for background loads and 15 s of simulated time.
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** Runs the main looper task by task until the condition holds (a test hook then beats a posted no-fill). */
    private static void step(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            // One task per round, up to 500, so the check runs between tasks and can act before a
            // later posted task.
            shadowOf(getMainLooper()).runOneTask();
        }
        assertTrue(condition.call());
    }

    private static void idle(int seconds) {
        // Simulated seconds on the main looper; wall-clock time does not advance.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ActivityController<LiveTvFullScreenActivity> launch() {
        return Robolectric.buildActivity(LiveTvFullScreenActivity.class, mLiveIntent);
    }

    /** Ends the screen and lets its pending ad answers run out before the next screen. */
    private static void close(ActivityController<?> controller) {
        // Full lifecycle down to destroy, then 3 s so answers already posted for this screen run
        // before the next one opens.
        controller.pause().stop().destroy();
        idle(3);
    }

    private static LivePlayerView view(ActivityController<?> controller) {
        return (LivePlayerView) controller.get().findViewById(R.id.altfpvLivePlayerView);
    }

    private static <T> T f(Object object, String field) {
        // Reads a private field by name; the generic return lets callers assign it without a cast.
        return ReflectionHelpers.getField(object, field);
    }

    private static StreamPlayer player(LivePlayerView view) {
        return f(view, "mLiveTvPlayer");
    }

    private static Callable<Boolean> running(LivePlayerView view) {
        // Both the view's live flag and the player's own playing state must hold, and player must
        // already exist.
        return () -> view.isLiveTvRunning() && player(view).isPlaying();
    }

    /** Live plays and shows: the content surface is visible. */
    private static void assertLive(LivePlayerView view) throws Exception {
        waitFor(() -> running(view).call() && ((View) f(player(view), "mContentView")).isShown());
    }

    private static Callable<Boolean> gaHits(String action, int count) {
        return () -> {
            int n = 0;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                // Counts dry-run hits whose event action is exactly the given one: the trailing
                // comma keeps "start" from matching a longer action.
                n += item.msg.contains("Would have sent hit") && item.msg.contains("ea=" + action + ",") ? 1 : 0;
            }
            // True only at the exact count, so waiting for 2 fails if a third hit lands first.
            return n == count;
        };
    }

    @Test
    public void liveTvPlaysWithBannersAnalyticsAndControls() throws Exception {
        net(TYPE_WIFI, 0);
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // auto-rotate listens
        ActivityController<LiveTvFullScreenActivity> c = launch().setup();
        LivePlayerView view = view(c);
        assertLive(view);
        waitFor(() -> f(player(view).getSimplePlayer(), "mHeight").equals(720)); // Wi-Fi's variant: the third
        // The screen registers one listener on the added accelerometer.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // SpotView's progress bar is gone once live shows.
        assertEquals(View.GONE, ((View) f(SpotView.getThis(), "mProgressBar")).getVisibility());
        // One "start" hit for this playback.
        waitFor(gaHits("start", 1));
        idle(10);
        // onLiveTvStarted: top banner AdMob (its fallback finds the one FB banner taken); bottom FB, then AdMob
        AdsManager ads = f(c.get(), "mAdsManager");
        ViewGroup top = (ViewGroup) c.get().findViewById(R.id.header_ad);
        ViewGroup bottom = (ViewGroup) c.get().findViewById(R.id.footer_ad);
        // The top slot holds an AdMob AdView and is shown.
        assertTrue(top.isShown() && top.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The manager has a Facebook banner view that is attached to no parent.
        assertTrue(ads.fbAdView != null && ads.fbAdView.getParent() == null);
        assertTrue(bottom.isShown() && bottom.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Two play-duration hits by now, while playing.
        waitFor(gaHits("total play duration", 2));
        View playPause = view.findViewById(R.id.amIBtnPlayPause);
        playPause.performClick();
        assertFalse(player(view).isPlaying());
        // Ten paused seconds add no hit; the third arrives only after playback resumes.
        idle(10); // no play duration while paused
        playPause.performClick();
        assertTrue(player(view).isPlaying());
        idle(5);
        waitFor(gaHits("total play duration", 3));

        View fullScreen = view.findViewById(R.id.amIvFullScreen);
        View landscapeBanner = view.findViewById(R.id.lspRlBtmHolder);
        // Full screen requests sensor landscape and shows the landscape bottom banner holder; the
        // second click returns to sensor portrait and hides it.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, c.get().getRequestedOrientation());
        assertTrue(landscapeBanner.isShown());
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, c.get().getRequestedOrientation());
        assertFalse(landscapeBanner.isShown());

        // the closed screen's view lets go: sensor, timers, and a later config load starts nothing in it
        close(c);
        // The destroyed screen leaves no sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        Timer timer = f(view, "mTimer");
        // java.util.Timer rejects schedule with IllegalStateException once cancelled, which shows
        // mTimer was cancelled.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 0));
        EvvolinConstants.isDataAdded = false;
        EvvolinStatusInit.init(mApp);
        waitFor(() -> EvvolinConstants.isDataAdded);
        idle(2);
        // A config load after the close leaves the released view without a player.
        assertNull(player(view));
    }

    @Test
    public void errorBannerOnStreamErrorAndOfflineAndTheOfflineAlert() throws Exception {
        LivePlayerView view = view(launch().setup());
        waitFor(running(view));
        TextView banner = (TextView) view.findViewById(R.id.TextView_Errorbanner);
        // An HLS source for a path the backend does not serve; preparing it swaps in media that
        // fails.
        HlsMediaSource gone = new HlsMediaSource.Factory(null).createMediaSource(Uri.parse("http://127.0.0.1:8765/gone"));
        player(view).getSimplePlayer().prepare(gone); // the stream fails within 5 s of its start: ignored
        waitFor(() -> !player(view).isPlaying());
        // No banner for a failure this soon after start.
        assertFalse(banner.isShown());
        Thread.sleep(5100); // the start time is the wall clock's
        player(view).getSimplePlayer().prepare(gone);
        waitFor(banner::isShown);
        // A later stream failure shows the stream error text.
        assertEquals(EvvolinConstants.mLiveStreamErrorMsg, banner.getText().toString());
        net(-1, 0);
        player(view).getSimplePlayer().prepare(gone);
        // The same failure while offline shows the network error text instead.
        waitFor(() -> banner.getText().toString().equals(EvvolinConstants.mLiveNetworkErrorMsg));
        launch().setup(); // opened offline: the alert
        // A new screen opened while offline shows an alert dialog with the network error message.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(EvvolinConstants.mLiveNetworkErrorMsg, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void liveStartsAfterEachPreRollAndItsNoFill() throws Exception {
        net(TYPE_WIFI, 0);
        File ad = new File(mApp.getCacheDir(), "ad.m3u8");
        // A 4 s single-segment ad playlist for the delivered VAST and in-stream cases.
        java.nio.file.Files.write(ad.toPath(), "#EXTM3U\n#EXTINF:4,\nad.ts\n#EXT-X-ENDLIST\n".getBytes());

        // VAST pre-roll by the player's IMA ads: no fill; a delivered ad
        channel("{pre_roll_enabled:false}");
        ActivityController<LiveTvFullScreenActivity> c = launch().setup();
        assertLive(view(c));
        close(c);
        channel("{}"); // with the interstitial pre-roll too: its no-fill comes under the ad
        LivePlayerView vast = view(c = launch().setup());
        // Stepping task by task lets the ad reach the loader before its posted no-fill.
        step(() -> player(vast) != null && f(player(vast), "mAdsLoader") != null);
        ((AdsLoader) f(player(vast), "mAdsLoader")).testDeliverAds(ad.getPath());
        waitFor(() -> player(vast).isAdsPlaying());
        idle(2);
        // While the ad plays, live is neither running nor playing, and the interstitial pre-roll
        // manager already exists but waits behind the ad.
        assertTrue(player(vast).isAdsPlaying() && vast.mPreRollAdsManager != null);
        assertFalse(vast.isLiveTvRunning() || player(vast).isPlaying());
        // Live follows the 4 s ad.
        assertLive(vast);
        close(c);

        // interstitial pre-roll by AdsManager: Facebook's no-fill and AdMob's after it; AdMob's no-fill; a delivered one
        channel("{pre_roll_tag:'',pre_roll_pref:'fb'}");
        assertLive(view(c = launch().setup()));
        close(c);
        // AdMob interstitial alone, which also gets no fill.
        channel("{pre_roll_tag:''}");
        assertLive(view(c = launch().setup()));
        close(c);
        channel("{}"); // after the VAST no-fill
        // create only, so the interstitial is delivered before start runs the rest of the screen.
        c = launch().create();
        InterstitialAd interstitial = f(view(c).mPreRollAdsManager, "mAdmobInterstitialAd");
        interstitial.deliverLoaded();
        c.start().postCreate(null).resume().visible();
        // Showing the interstitial clears its loaded state.
        waitFor(() -> !interstitial.isLoaded()); // shown
        idle(3);
        assertTrue(LiveTvTest.<Boolean>f(view(c), "mIsPreInterstitialLoaded")); // live waits behind it
        assertFalse(view(c).isLiveTvRunning() || player(view(c)).isPlaying());
        // Dismissing the interstitial lets live start.
        interstitial.deliverDismissed();
        assertLive(view(c));
        close(c);

        // Facebook in-stream pre-roll in the InstreamVideo fragment: no fill; a delivered ad
        channel("{pre_roll_enabled:false,pre_roll_fb_vid_enabled:true}");
        assertLive(view(c = launch().setup()));
        close(c);
        Activity activity = (c = launch().setup()).get();
        Callable<InstreamVideoAdView> fragmentAd = () -> {
            android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fbAdContainer);
            return fragment == null ? null : f(fragment, "adView");
        };
        // Stepping finds the fragment's adView before a posted no-fill runs.
        step(() -> fragmentAd.call() != null);
        InstreamVideoAdView instream = fragmentAd.call();
        instream.deliverLoaded();
        waitFor(instream::isShown);
        assertTrue(instream.getWidth() > 0 && instream.getHeight() > 0); // the laid-out container's size
        // Live stays off while the in-stream ad shows.
        assertFalse(view(c).isLiveTvRunning());
        instream.deliverCompleted();
        // Completing the ad starts live and hides its container.
        assertLive(view(c));
        assertFalse(activity.findViewById(R.id.fbAdContainer).isShown());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fbAdContainer)); // the ad's fragment is removed
    }

    @Test
    public void liveStartsAfterTheVastNoFillWhenTheConfigArrivesAfterTheScreen() throws Exception {
        mApp.getSharedPreferences("AOP_PREFS", 0).edit().clear().commit(); // a cold start: nothing loaded yet
        EvvolinConstants.isDataAdded = false;
        // The static pre-roll flag is reset too, as if no config had loaded.
        EvvolinConstants.mIsLiveTvPreRollEnabled = false;
        net(TYPE_WIFI, 0);
        // The screen opens before any config exists; the load starts afterwards.
        LivePlayerView view = view(launch().setup());
        EvvolinStatusInit.init(mApp);
        waitFor(() -> EvvolinConstants.isDataAdded);
        assertLive(view);
    }

    @Test
    public void backInterstitialOnlyAfterTheConfiguredDuration() throws Exception {
        net(TYPE_WIFI, 0);
        // "00:01:00" is not reached by about 2 s of play, while "2" is.
        for (String duration : new String[]{"00:01:00", "2"}) {
            channel("{pre_roll_enabled:false,interstitial_duration:'" + duration + "'}");
            ActivityController<LiveTvFullScreenActivity> c = launch().setup();
            LivePlayerView view = view(c);
            step(() -> view.mBackInterstitialAdsManager != null); // loaded after the VAST no-fill
            InterstitialAd back = f(view.mBackInterstitialAdsManager, "mAdmobbackInterstitialAd");
            back.deliverLoaded();
            waitFor(running(view));
            // Wall-clock wait just past 2 s of playback.
            Thread.sleep(2100);
            c.get().onBackPressed();
            // Back finishes the screen in both cases.
            assertTrue(c.get().isFinishing());
            // The ad is shown, clearing its loaded state, only for the duration "2".
            assertEquals(duration.equals("2"), !back.isLoaded()); // shown
            close(c);
        }
    }

    @Test
    public void autoPlayShowsTheThumbnailUntilTheStartTap() throws Exception {
        File png = new File(mApp.getCacheDir(), "thumb.png");
        FileOutputStream out = new FileOutputStream(png);
        // A 16x9 PNG in the cache directory, loaded through a file URI.
        Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Thumbnail given once as a drawable resource id and once as a URI string.
        for (Object thumbnail : new Object[]{R.drawable.ic_action_play_large, Uri.fromFile(png).toString()}) {
            ActivityController<LiveTvFullScreenActivity> c = launch().create();
            if (thumbnail instanceof Integer) {
                // setAutoPlay is called between create and start so it applies before the screen
                // starts.
                view(c).setAutoPlay(true, (Integer) thumbnail);
            } else {
                view(c).setAutoPlay(true, (String) thumbnail);
            }
            LivePlayerView view = view(c.start().postCreate(null).resume().visible());
            ImageView image = (ImageView) view.findViewById(R.id.liveTvThumbnail);
            waitFor(() -> image.getDrawable() != null);
            if (thumbnail instanceof Integer) {
                // A resource thumbnail is created from that same resource id.
                assertEquals(thumbnail, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
            if (thumbnail instanceof String) {
                idle(5); // a tap after the pre-roll interstitial's no-fill; the drawable's comes before it
                assertTrue(image.isShown());
                // Before the tap no player exists yet.
                assertNull(player(view));
            }
            // Tapping start hides the thumbnail and starts live.
            view.findViewById(R.id.lspIvStartStream).performClick();
            assertFalse(image.isShown());
            assertLive(view);
            close(c);
        }
    }

    @Test
    public void adsManagerBannersInterstitialsAndInStream() throws Exception {
        List<String> events = new ArrayList<>();
        OnAdsManagerListener listener = new OnAdsManagerListener() {
            // Each entry joins network, type and the view id, e.g. "loaded AdMobBanner1".
            public void onAdLoaded(ViewGroup v, AdsNetwork n, AdsType t) { events.add("loaded " + n + t + v.getId()); }
            public void onAdFailedToLoad(ViewGroup v, AdsNetwork n, AdsType t) { events.add("failed " + n + t + (v == null ? "" : v.getId())); }
            public void onAdClick(ViewGroup v, AdsNetwork n, AdsType t) { events.add("click " + n + t); }
        };
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager ads = new AdsManager(host, listener);
        FrameLayout one = new FrameLayout(host), two = new FrameLayout(host);
        one.setId(1);
        two.setId(2);
        // banner failures: the first reported, a repeat in the same slot within 5 min not, another slot's at once
        ads.showAdMobBanner(one, "a");
        ads.showAdMobBanner(one, "a");
        ads.showAdMobBanner(two, "a");
        ads.showFbBanner(one, "f");
        ads.showFbBanner(two, "f"); // one Facebook banner a manager
        idle(1);
        // Backdating the last AdMob error by more than 300000 ms, i.e. 5 min, lets slot two's next
        // failure be reported again; slot one's delivered ad then comes through as loaded.
        ReflectionHelpers.setField(ads, "mAdmobErrorDuration", System.currentTimeMillis() - 300001);
        ads.showAdMobBanner(two, "a");
        ads.showAdMobBanner(one, "a");
        ((com.google.android.gms.ads.AdView) one.getChildAt(0)).deliverLoaded();
        idle(1);
        assertEquals("[failed AdMobBanner1, failed AdMobBanner2, failed FbBanner1, loaded AdMobBanner1, failed AdMobBanner2]", events.toString());

        // front interstitial: no fill is reported; a delivered one shows and its close continues
        events.clear();
        ads.setAdsType(AdsType.PreInterstitial);
        ads.setAdsInfo("admob", "a", "f", null);
        ads.adMobInterstitialAd();
        idle(1);
        // First call's no-fill is reported; the second call's ad is delivered and shown.
        ads.adMobInterstitialAd();
        ((InterstitialAd) f(ads, "mAdmobInterstitialAd")).deliverLoaded();
        idle(0);
        ads.showInterstitialAd();
        ((InterstitialAd) f(ads, "mAdmobInterstitialAd")).deliverDismissed();
        idle(0);
        assertEquals("failed AdMobPreInterstitial", events.get(0));
        // After the dismissal, the last event recorded for the pre-interstitial is the click
        // callback.
        assertEquals("click AdMobPreInterstitial", events.get(events.size() - 1));

        // back interstitial: a delivered one shows and its close leaves the screen; without one, back leaves at once
        for (boolean fill : new boolean[]{true, false}) {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            AdsManager back = new AdsManager(screen, listener);
            back.setAdsInfo("admob", "a", "f", null);
            back.adMobbackInterstitialAd();
            // With a fill the loaded interstitial is shown on back; without one none is.
            if (fill) {
                ((InterstitialAd) f(back, "mAdmobbackInterstitialAd")).deliverLoaded();
            }
            idle(1);
            assertFalse(screen.isFinishing());
            back.setBackPressed(true);
            back.showbackInterstitialAd();
            // A shown ad holds the screen open; without one, back finishes it at once.
            assertEquals(!fill, screen.isFinishing());
            ((InterstitialAd) f(back, "mAdmobbackInterstitialAd")).deliverDismissed();
            idle(0);
            // Dismissal finishes the screen in the filled case too.
            assertTrue(screen.isFinishing());
        }

        // Facebook in-stream ad for the live view: its no-fill hands back to live
        ActivityController<LiveTvFullScreenActivity> c = launch().setup();
        waitFor(running(view(c)));
        // Kept to detect that the view replaced its player.
        StreamPlayer before = player(view(c));
        new AdsManager(c.get(), listener).initFbVidAds(c.get(), "f", "LivePlayerView");
        // The in-stream no-fill gives the view a new player, which plays live again.
        waitFor(() -> player(view(c)) != before && running(view(c)).call());
        // a delivered one is shown once and hands back at its end
        StreamPlayer shown = player(view(c));
        AdsManager inStream = new AdsManager(c.get(), listener);
        inStream.initFbVidAds(c.get(), "f", "LivePlayerView");
        InstreamVideoAdView ad = f(inStream, "instreamVideoAdView");
        ad.deliverLoaded();
        idle(3);
        // While the delivered ad is shown, the player is not replaced.
        assertSame(shown, player(view(c)));
        ad.deliverCompleted();
        // Completion replaces the player and live runs again.
        waitFor(() -> player(view(c)) != shown && running(view(c)).call());
    }

    @Test
    public void preRollsOnlyOnWifiAnd4G() throws Exception {
        // VAST pre-roll: the start picks it by network
        ActivityController<LiveTvFullScreenActivity> c = launch().setup();
        LivePlayerView view = view(c);
        waitFor(running(view));
        int[][] networks = {{TYPE_WIFI, 0}, {TYPE_MOBILE, NETWORK_TYPE_LTE}, {TYPE_MOBILE, NETWORK_TYPE_HSPA}, {TYPE_MOBILE, NETWORK_TYPE_EDGE}};
        for (int i = 0; i < networks.length; i++) {
            net(networks[i][0], networks[i][1]);
            EvvolinConstants.live_tv_pre_roll = "http://127.0.0.1:8765/vast";
            view.startLiveTv();
            // Wi-Fi and LTE, indexes 0 and 1, choose PreAds; HSPA and EDGE choose Live.
            assertEquals(i < 2 ? EvvolinSDK.StreamType.PreAds : EvvolinSDK.StreamType.Live, view.mStreamType);
        }
        close(c);
        // on 3G and 2G neither a loaded interstitial pre-roll nor the in-stream one is shown: live starts
        net(TYPE_MOBILE, NETWORK_TYPE_EDGE);
        channel("{pre_roll_tag:''}");
        c = launch().create();
        InterstitialAd interstitial = f(view(c).mPreRollAdsManager, "mAdmobInterstitialAd");
        interstitial.deliverLoaded();
        assertLive(view(c.start().postCreate(null).resume().visible()));
        idle(3);
        // Still loaded, so the interstitial was never shown on EDGE.
        assertTrue(interstitial.isLoaded());
        close(c);
        net(TYPE_MOBILE, NETWORK_TYPE_HSPA);
        channel("{pre_roll_enabled:false,pre_roll_fb_vid_enabled:true}");
        c = launch().setup();
        assertLive(view(c));
        // On HSPA no in-stream fragment is added.
        assertNull(c.get().getFragmentManager().findFragmentById(R.id.fbAdContainer));
    }
}

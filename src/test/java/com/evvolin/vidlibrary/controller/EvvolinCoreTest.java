/*
 * Tests the SDK core against the local backend. setUp clears the static SDK state, re-initialises
 * EvvolinSDK and records each onUpdate flag in mUpdates, which waitForUpdate polls while pumping
 * the main looper. The tests check that channels are stored in the AOP_PREFS preferences, that
 * LivePlayerView.setChannelName copies a channel's settings into EvvolinConstants, and what
 * happens when the REST endpoint is unreachable. They also cover the pure helpers in Connectivity
 * and AppUtils. tearDown clears ApiClient's static instance, because one test swaps that
 * instance's RestApi.
 */
package com.evvolin.vidlibrary.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.backend.ApiClient;
import com.evvolin.vidlibrary.backend.RestApi;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.utils.AppUtils;
import com.evvolin.vidlibrary.utils.Connectivity;
import com.evvolin.vidlibrary.views.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/** The SDK core with the stand-in backend: channel data load, per-channel settings, server down; then its rules. */
@RunWith(RobolectricTestRunner.class)
public class EvvolinCoreTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Holds every onUpdate argument in arrival order; tests read index 0 as the outcome of the
     * first load.
     */
    private final List<Boolean> mUpdates = new ArrayList<>();

    @Before
    public void setUp() {
        BackendServer.startDefault();
        // These statics outlive a test in the same JVM. Without this reset, a previous test's flag
        // or model would already be present, and serverDown's assertNull on the model would mean
        // nothing.
        EvvolinConstants.isDataAdded = false;
        EvvolinConstants.mChannelName = null;
        EvvolinSDK.mEvvolinModel = null;
        EvvolinSDK.init(mApp);
        EvvolinSDK.getThis().setListener(new EvvolinSDK.OnEvvolinSdkListener() {
            public void onUpdate(boolean isDataLoaded) { mUpdates.add(isDataLoaded); }
        });
    }

    @After
    public void tearDown() {
        // Clears the static ApiClient.mThis. The instance whose mRestApi serverDown replaces is
        // then no longer reachable through that field in later tests.
        ReflectionHelpers.setStaticField(ApiClient.class, "mThis", null);
    }

    private void waitForUpdate() throws InterruptedException {
        // This polls up to 200 times at 25 ms, about 5 s. The sleep lets the HTTP reply arrive and
        // idle() delivers what was posted to the main looper. The loop stops at the first recorded
        // update.
        for (int i = 0; i < 200 && mUpdates.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse("no answer from the backend", mUpdates.isEmpty());
    }

    @Test
    public void initStoresEveryChannelFromTheServer() throws Exception {
        EvvolinStatusInit.init(mApp);
        waitForUpdate();
        assertEquals(true, mUpdates.get(0));
        assertTrue(EvvolinConstants.isDataAdded);
        SharedPreferences prefs = mApp.getSharedPreferences("AOP_PREFS", Context.MODE_PRIVATE);
        // Each channel must be stored under its own name as JSON whose channel_name equals the
        // key. A missing key reads as "" and fails the contains check.
        for (String channel : new String[]{"dilliaajtak", "youtubelive", "securelive"}) {
            assertTrue(channel, prefs.getString(channel, "").contains("\"channel_name\":\"" + channel + "\""));
        }
        // no channel chosen yet: the first one is applied
        assertEquals("dilliaajtak", EvvolinSDK.mEvvolinModel.channel_name);
        assertEquals("http://127.0.0.1:8765/poll/dilliaajtak", EvvolinConstants.poll_url);
    }

    @Test
    public void setChannelNameFillsTheChannelsSettings() throws Exception {
        EvvolinStatusInit.init(mApp);
        waitForUpdate();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A view built with a null attribute set is enough here, because setChannelName is called
        // directly instead of through a layout.
        LivePlayerView view = new LivePlayerView(activity, null);

        // dilliaajtak's stored settings: ads on, Facebook bottom banner, a 10000 ms banner delay,
        // two mid-roll entries, and promos. mid_ad_interval.get(1).get(1) is the second promo's
        // second mark, 12.0.
        view.setChannelName("dilliaajtak");
        assertEquals("UA-10000001-1", EvvolinConstants.ANALYTICS_ID);
        assertTrue(EvvolinConstants.enable_ads);
        assertFalse(EvvolinConstants.mLiveTvTokenAuthEnable);
        assertEquals("fb", EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE);
        assertEquals(10000, EvvolinConstants.mCustomTvBannerDelay);
        assertEquals(2, EvvolinConstants.live_tv_mid_roll.length);
        assertEquals(12.0, EvvolinConstants.mid_ad_interval.get(1).get(1), 0);
        assertTrue(EvvolinConstants.isPromoAvailable);
        assertEquals("http://127.0.0.1:8765/live/dilliaajtak/master.m3u8", Connectivity.getStreamUrl(activity, "Live"));
        assertEquals("http://127.0.0.1:8765/fm/dilliaajtak/audio.m3u8", Connectivity.getStreamUrl(activity, "Fm"));

        // Switching channels must overwrite every value dilliaajtak set. The mid-roll array drops
        // to length 0 and promos turn off, so any leftover setting fails an assertion.
        view.setChannelName("securelive");
        assertEquals("securelive", EvvolinConstants.mChannelName);
        assertEquals("UA-10000003-1", EvvolinConstants.ANALYTICS_ID);
        assertFalse(EvvolinConstants.enable_ads);
        assertTrue(EvvolinConstants.mLiveTvTokenAuthEnable);
        assertEquals("http://127.0.0.1:8765/token/securelive", EvvolinConstants.mLiveTvTokenApi);
        assertEquals("admob", EvvolinConstants.LIVE_TV_BOTTOM_BANNER_PREFERENCE);
        assertEquals(0, EvvolinConstants.live_tv_mid_roll.length);
        assertFalse(EvvolinConstants.isPromoAvailable);
        assertEquals("ytLive0002", EvvolinConstants.mYoutubeUrl);
        // the channel's analytics tracker was started and takes events
        assertNotNull(ReflectionHelpers.getField(AppApplication.getThis(), "mTracker"));
        // This only checks that an event sent through the tracker does not throw.
        AppApplication.getThis().sendGAEvent("Live", "start", EvvolinConstants.mChannelName, 0L);
    }

    @Test
    public void serverDownLeavesTheSdkWithoutDataAndTheAppRunning() throws Exception {
        // the backend's address answers nothing: a port no server listens on
        final Handler main = new Handler(getMainLooper());
        // Calls to port 1 on localhost fail with a connection error. The callback executor posts
        // the results to the main looper, so waitForUpdate's idle() delivers them.
        RestApi deadApi = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
                .callbackExecutor(new Executor() {
                    public void execute(Runnable r) { main.post(r); }
                }).build().create(RestApi.class);
        // Swaps the RestApi inside the existing ApiClient instance, so the load started by
        // TestActivity's setup uses the dead address.
        ReflectionHelpers.setField(ApiClient.getApiClient(), "mRestApi", deadApi);

        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        waitForUpdate();
        // A failed load reports false, sets no flag and leaves the model null. The launcher stays
        // open with its live TV button shown.
        assertEquals(false, mUpdates.get(0));
        assertFalse(EvvolinConstants.isDataAdded);
        assertNull(EvvolinSDK.mEvvolinModel);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(com.evvolin.vidlibrary.R.id.amBtnLiveTv).isShown());
    }

    @Test
    public void rules() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        String[] expected = {"2G", "3G", "4G"};
        int[] types = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE};
        // Each mobile subtype maps to a class and an index: EDGE gives 2G and 0, HSPA gives 3G and
        // 1, LTE gives 4G and 2. Only indices above 0 count as fast, and none of them is Wi-Fi.
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, types[i], true, NetworkInfo.State.CONNECTED));
            assertEquals(expected[i], Connectivity.getNetworkClass(mApp));
            assertEquals(i, Connectivity.getNetworkIndex(mApp));
            assertEquals(i > 0, Connectivity.isConnectedFast(mApp));
            assertFalse(Connectivity.isConnectedWifi(mApp));
        }
        // Wi-Fi counts as fast and shares index 2 with 4G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Connectivity.isConnectedWifi(mApp) && Connectivity.isConnectedFast(mApp));
        assertEquals(2, Connectivity.getNetworkIndex(mApp));
        // With no active network at all, isConnected is false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Connectivity.isConnected(mApp));

        // Null and empty inputs come back unchanged.
        assertNull(AppUtils.uniqueAdsUrl(null));
        assertEquals("", AppUtils.uniqueAdsUrl(""));
        // An empty or existing correlator value is replaced with a 13-digit number, and the rest
        // of the query keeps its place. A URL with no query gets "?correlator=" plus the number.
        assertTrue(AppUtils.uniqueAdsUrl("http://ads/t?sz=1&correlator=&x=2").matches("http://ads/t\\?sz=1&correlator=\\d{13}&x=2"));
        assertTrue(AppUtils.uniqueAdsUrl("http://ads/t?correlator=123").matches("http://ads/t\\?correlator=\\d{13}"));
        assertTrue(AppUtils.uniqueAdsUrl("http://ads/t").matches("http://ads/t\\?correlator=\\d{13}"));

        // Colon-separated parts are hours, minutes and seconds; a lone number is seconds.
        assertEquals(60000, AppUtils.getDurationLong("00:01:00"));
        assertEquals(30000, AppUtils.getDurationLong("30"));
        // 1:02:03 gives 3600 + 120 + 3 = 3723 s, which is 3723000 ms. Null and non-numeric text
        // such as "soon" give 0.
        assertEquals(3723000, AppUtils.getDurationLong("1:02:03"));
        assertEquals(0, AppUtils.getDurationLong(null));
        assertEquals(0, AppUtils.getDurationLong("soon"));
    }
}

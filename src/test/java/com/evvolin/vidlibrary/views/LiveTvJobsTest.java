package com.evvolin.vidlibrary.views;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiveTvJobsTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer.startDefault();
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EvvolinConstants.isDataAdded = false;
        EvvolinConstants.mChannelName = "dilliaajtak";
        EvvolinStatusInit.init(mApp);
        for (int i = 0; i < 100 && !EvvolinConstants.isDataAdded; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(EvvolinConstants.isDataAdded);
    }

    @Test
    public void explore() throws Exception {
        Intent intent = new Intent(mApp, LiveTvFullScreenActivity.class)
                .putExtra("isLiveEventEnabled", false).putExtra("isHidePause", false)
                .putExtra("isHideFullScreen", false).putExtra("ChannelName", "dilliaajtak");
        System.out.println("=== setup");
        LiveTvFullScreenActivity a = Robolectric.buildActivity(LiveTvFullScreenActivity.class, intent).setup().get();
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            System.out.println("=== tick " + i);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("=== 10s");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
    }
}

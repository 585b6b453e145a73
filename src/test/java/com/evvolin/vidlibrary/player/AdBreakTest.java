package com.evvolin.vidlibrary.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinSDK;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdBreakTest {

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer.startDefault();
        operator("dilliaajtak", "ad_e");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EvvolinConstants.isDataAdded = false;
        EvvolinStatusInit.init(app);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return EvvolinConstants.isDataAdded;
            }
        });
    }

    static void operator(String channel, String state) throws Exception {
        InputStream in = new URL("http://127.0.0.1:8765/operator/" + channel + "/" + state).openStream();
        in.close();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    @Test
    public void adBreak() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTvFullScreenActivity.class)
                .putExtra("ChannelName", "dilliaajtak");
        final LiveTvFullScreenActivity activity = Robolectric.buildActivity(LiveTvFullScreenActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return LivePlayerView.getThis().isLiveTvRunning();
            }
        });
        System.out.println("=== LIVE RUNNING");
        operator("dilliaajtak", "ad_s");
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        System.out.println("=== BREAK " + activity.findViewById(R.id.lspRlBreakHolder).getVisibility());
    }
}

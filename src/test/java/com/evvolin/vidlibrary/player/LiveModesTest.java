/*
 * Checks which source the live view plays for a channel and network. Cases: the YouTube player
 * instead of the stream, a YouTube fallback after a stream error, a token-auth URL from the
 * channel's token API, and a live event's own URL, pre-roll and title. AdBreakTest's static
 * helpers set up the network, load the channels, derive stored channels with changed keys and step
 * the looper. Results come from views, EvvolinConstants, private fields and the log lines of
 * LivePlayerView and StreamPlayer. The absence of a StreamPlayer "load: " line is taken to mean no
 * stream was opened.
 */
package com.evvolin.vidlibrary.player;

import static com.evvolin.vidlibrary.player.AdBreakTest.channel;
import static com.evvolin.vidlibrary.player.AdBreakTest.field;
import static com.evvolin.vidlibrary.player.AdBreakTest.forgetView;
import static com.evvolin.vidlibrary.player.AdBreakTest.live;
import static com.evvolin.vidlibrary.player.AdBreakTest.setUpNetworkAndChannels;
import static com.evvolin.vidlibrary.player.AdBreakTest.until;
import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.spotview.SpotView;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

/** The live view's stream choices: YouTube modes, the token-auth URL and the live event. */
@RunWith(RobolectricTestRunner.class)
public class LiveModesTest {

    /**
     * This is the local BackendServer's address; expected stream, token and auth URLs are built
     * from it.
     */
    private static final String BASE = "http://127.0.0.1:8765/";

    @After
    public void tearDown() {
        forgetView();
    }

    /**
     * Matches the text anywhere in a message, unlike AdBreakTest.logs, which counts prefixes.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A channel like securelive but without token auth. */
    private static void secureliveWithoutToken(String liveUrl) {
        // The copy is stored as lowband, so securelive's own stored settings stay unchanged.
        channel("lowband", "securelive", "{token_auth_enabled: false, live_stream_url: '" + liveUrl + "'}");
    }

    private static LiveTvFullScreenActivity open(String channel) throws Exception {
        return live(new Intent().putExtra("ChannelName", channel)).get();
    }

    /**
     * Shown means the holder is visible on screen and holds exactly one child, a
     * YouTubePlayerView.
     */
    private static boolean youTubeShown(LiveTvFullScreenActivity activity) {
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.lspYoutubeHolder);
        return holder.isShown() && holder.getChildCount() == 1 && holder.getChildAt(0) instanceof YouTubePlayerView;
    }

    @Test
    public void youTubeModePlaysTheChannelsVideoInsteadOfTheStream() throws Exception {
        setUpNetworkAndChannels(ConnectivityManager.TYPE_WIFI, 0);
        LiveTvFullScreenActivity activity = open("youtubelive");
        // youtubelive shows the YouTube player with its own id and logs no stream load. A non-null
        // mAdsManager shows onLiveTvStarted ran.
        until(() -> youTubeShown(activity) && logged("LivePlayerView", " Loaded ====>"));
        assertEquals("ytLive0001", EvvolinConstants.mYoutubeUrl);
        assertNotNull(field(activity, "mAdsManager")); // onLiveTvStarted
        assertFalse(logged("StreamPlayer", "load: "));
    }

    @Test
    public void youTubeOn3GWhenTheChannelAsksForIt() throws Exception {
        // UMTS is a 3G network type. On it, the lowband copy goes to YouTube even though its
        // stream URL is served.
        EvvolinConstants.mChannelName = "securelive"; // the SDK's loaded channel: no pre-roll interstitial
        setUpNetworkAndChannels(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        secureliveWithoutToken(BASE + "live/securelive/master.m3u8");
        LiveTvFullScreenActivity activity = open("lowband");
        until(() -> youTubeShown(activity) && field(activity, "mAdsManager") != null);
        assertEquals("ytLive0002", EvvolinConstants.mYoutubeUrl);
        assertFalse(logged("StreamPlayer", "load: "));
    }

    @Test
    public void youTubeFallbackWhenTheStreamFailsAfterItsStart() throws Exception {
        setUpNetworkAndChannels(ConnectivityManager.TYPE_WIFI, 0);
        // The socket is bound to loopback with a backlog of 5. Connections are accepted but
        // nothing is sent, so the stream load hangs.
        ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1")); // never answers
        String url = "http://127.0.0.1:" + silent.getLocalPort() + "/live/master.m3u8";
        secureliveWithoutToken(url);
        LiveTvFullScreenActivity activity = open("lowband");
        until(() -> logged("StreamPlayer", "load: " + url));
        // mScreenEnteredTime is wall-clock time, so the wait compares it with
        // System.currentTimeMillis, not the virtual clock that until advances.
        long start = field(LivePlayerView.getThis(), "mScreenEnteredTime"); // wall-clock time
        until(() -> System.currentTimeMillis() > start + 5500);
        silent.close(); // the connection is reset: a stream error 6 s after the start
        until(() -> youTubeShown(activity));
        // After the fallback the live StreamPlayer is released, so its field reads null, and
        // YouTube plays securelive's id.
        assertNull(field(LivePlayerView.getThis(), "mLiveTvPlayer"));
        assertEquals("ytLive0002", EvvolinConstants.mYoutubeUrl);
    }

    @Test
    public void tokenAuthStreamPlaysTheUrlTheTokenApiReturns() throws Exception {
        setUpNetworkAndChannels(ConnectivityManager.TYPE_WIFI, 0);
        open("securelive");
        until(() -> LivePlayerView.getThis().isLiveTvRunning());
        String url = EvvolinConstants.mLiveTvAuthUrl;
        // The token API answers with a URL under /auth carrying a token query. The same path
        // without the query gets 403 from the backend.
        assertTrue(url, url.startsWith(BASE + "auth/securelive/master.m3u8?token="));
        assertTrue(logged("StreamPlayer", "load: " + url + " ads: null"));
        HttpURLConnection withoutToken = (HttpURLConnection) new URL(url.substring(0, url.indexOf('?'))).openConnection();
        assertEquals(403, withoutToken.getResponseCode());

        // the token request fails: the spinner stops and the network error shows
        forgetView();
        // The port is taken and closed again before use, so the token request to it fails to
        // connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        channel("deadtoken", "securelive", "{token_api: 'http://127.0.0.1:" + closed.getLocalPort() + "/token/securelive'}");
        TextView banner = (TextView) open("deadtoken").findViewById(R.id.TextView_Errorbanner);
        until(banner::isShown);
        assertEquals(EvvolinConstants.mLiveNetworkErrorMsg, banner.getText().toString());
        // SpotView's progress bar is hidden after the failure.
        assertEquals(View.GONE, ((View) field(SpotView.getThis(), "mProgressBar")).getVisibility());
    }

    @Test
    public void liveEventPlaysItsUrlWithItsOwnPreRollAndTitle() throws Exception {
        setUpNetworkAndChannels(ConnectivityManager.TYPE_WIFI, 0);
        // The event extras make the view load the event's own stream with the event's pre-roll ad
        // tag. The event title replaces both the channel name and the event title constant.
        live(new Intent().putExtra("ChannelName", "dilliaajtak").putExtra("isLiveEventEnabled", true)
                .putExtra("mIsLiveEventTittle", "Election night"));
        until(() -> LivePlayerView.getThis().isLiveTvRunning());
        assertTrue(logged("StreamPlayer", "load: " + BASE + "live/dilliaajtak_event/master.m3u8 ads: "
                + "https://pubads.g.doubleclick.net/gampad/ads?iu=/1001/dilliaajtak_event_preroll&"));
        assertEquals("Election night", EvvolinConstants.mChannelName);
        assertEquals("Election night", EvvolinConstants.mLiveEventTitle);
    }
}

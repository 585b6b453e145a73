/*
 * Tests DownloadPromoVideos, a singleton taken from getThis, against BackendServer on its default
 * port. The URLs go in through the static EvvolinConstants.mPromoUrlList. init and
 * downloadPromoVideos start a run, and the test polls isRunning before reading getPromoVideoList.
 * setUp clears the singleton's list first, since its state carries over between tests.
 */
package com.evvolin.vidlibrary.utils;

import static org.junit.Assert.*;

import android.content.Context;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.constants.EvvolinConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The promo rules an ad break rests on: the channel's promo files land in app storage off the main
 * thread, in list order, with "" for one that can't be fetched; clearing deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPromoVideosTest {

    /**
     * Loopback base on the backend's default port; the tests expect paths under promo/ to deliver
     * playlists and those under missing/ to fail.
     */
    private static final String BASE = "http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/";
    private DownloadPromoVideos mDownloader;

    @Before
    public void setUp() {
        BackendServer.startDefault();
        mDownloader = DownloadPromoVideos.getThis();
        mDownloader.clearPromoVideos();
    }

    private ArrayList<String> download(String... urls) throws Exception {
        // The global URL list is replaced, not appended to, so only these URLs are fetched.
        EvvolinConstants.mPromoUrlList = new ArrayList<>(Arrays.asList(urls));
        mDownloader.init(RuntimeEnvironment.getApplication());
        mDownloader.downloadPromoVideos();
        // Still running right after the call shows the work happens off the calling thread; the
        // loop then polls up to 200 times 25 ms, about 5 s.
        assertTrue(mDownloader.isRunning());
        for (int i = 0; i < 200 && mDownloader.isRunning(); i++) {
            Thread.sleep(25);
        }
        assertFalse(mDownloader.isRunning());
        return mDownloader.getPromoVideoList();
    }

    @Test
    public void fetchesPromosInOrderWithEmptyPathForFailedOneAndClearDeletesThem() throws Exception {
        assertTrue(mDownloader.getPromoVideoList().isEmpty());
        // The middle URL fails, so slot 1 holds "" while the other two keep their list positions.
        ArrayList<String> list = download(BASE + "promo/dilliaajtak/1.mp4", BASE + "missing/2.mp4",
                BASE + "promo/dilliaajtak/2.mp4");

        assertEquals(3, list.size());
        assertEquals("", list.get(1));
        Context app = RuntimeEnvironment.getApplication();
        for (int i : new int[]{0, 2}) {
            File file = new File(list.get(i));
            // Fetched files live under the app's files directory and hold a complete playlist,
            // from #EXTM3U through #EXT-X-ENDLIST.
            assertTrue(file.getPath().startsWith(app.getFilesDir().getPath()));
            String body = new String(Files.readAllBytes(file.toPath()), "UTF-8");
            assertTrue(body, body.startsWith("#EXTM3U") && body.contains("#EXT-X-ENDLIST"));
        }
        // Two different sources are stored at two different paths.
        assertNotEquals(list.get(0), list.get(2));
        assertFalse(mDownloader.isAllPromoEmpty());

        // Clearing empties the list and deletes the stored files.
        mDownloader.clearPromoVideos();
        assertTrue(mDownloader.getPromoVideoList().isEmpty());
        assertFalse(new File(list.get(0)).exists());
        assertFalse(new File(list.get(2)).exists());
    }

    @Test
    public void allFailedIsAllPromoEmpty() throws Exception {
        // A path the server does not serve and a loopback port with no server both fail, giving
        // two empty slots.
        ArrayList<String> list = download(BASE + "missing/1.mp4", "http://127.0.0.1:1/promo/2.mp4");

        assertEquals(Arrays.asList("", ""), list);
        assertTrue(mDownloader.isAllPromoEmpty());
    }
}

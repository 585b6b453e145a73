/*
 * Starts the local backend, launches TestActivity and lets its data load finish. It then checks
 * that each of five buttons starts its own screen with the channel name "dilliaajtak", and that
 * back finishes the launcher. The button and screen arrays are paired by index, so they must keep
 * the same order and length.
 */
package com.evvolin.vidlibrary.views;

import android.content.Intent;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void loadsDataOpensEachScreenAndFinishesOnBack() throws Exception {
        BackendServer.startDefault();
        // The flag is static, so a value left over from an earlier test would end the wait below
        // at once; resetting it makes the wait track this activity's load.
        EvvolinConstants.isDataAdded = false;
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        // Waits up to 100 rounds of 50 ms real sleep, about 5 s, running whatever the load posts
        // to the main looper.
        for (int i = 0; i < 100 && !EvvolinConstants.isDataAdded; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(EvvolinConstants.isDataAdded);

        int[] buttons = {R.id.amBtnLiveTv, R.id.amBtnVod, R.id.amBtnFm, R.id.amBtnCustomLiveTv, R.id.amBtnCustomVod};
        Class<?>[] screens = {LiveTvFullScreenActivity.class, VODActivity.class, FmAudioActivity.class,
                TestingCustomLiveTv.class, TestCustomVodActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals("dilliaajtak", started.getStringExtra("ChannelName"));
        }
        // Each click started exactly one activity, so no intent is left queued.
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

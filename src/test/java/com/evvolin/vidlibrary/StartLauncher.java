/*
 * Starts the local BackendServer and builds TestActivity through its full Robolectric lifecycle.
 * It then pumps the main looper until the SDK reports channel data as added, and prints the title
 * and every visible TextView on screen.
 */
package com.evvolin.vidlibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.views.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the program: the stand-in backend, then the launcher TestActivity under Robolectric as
 * Android launches it, and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        BackendServer.startDefault();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // This allows up to 100 rounds of 50 ms, about 5 s. The sleep gives the backend time to
        // answer on its own threads, and idle() runs what was posted to the main looper. If
        // isDataAdded stays false, the output still prints and reports false.
        for (int i = 0; i < 100 && !EvvolinConstants.isDataAdded; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getTitle() + " (channel data loaded: " + EvvolinConstants.isDataAdded + ")");
        print(activity.getWindow().getDecorView());
    }

    /**
     * This is a depth-first walk in child-index order. A visible TextView prints its text;
     * visibility is checked on the view itself, not on its ancestors. A hidden TextView, or any
     * view that is neither a TextView nor a group, prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

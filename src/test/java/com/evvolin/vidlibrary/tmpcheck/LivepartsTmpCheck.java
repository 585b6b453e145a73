package com.evvolin.vidlibrary.tmpcheck;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.evvolin.backend.BackendServer;
import com.evvolin.vidlibrary.R;
import com.evvolin.vidlibrary.constants.EvvolinConstants;
import com.evvolin.vidlibrary.controller.EvvolinStatusInit;
import com.evvolin.vidlibrary.player.LivePlayerView;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class LivepartsTmpCheck {
    @Test
    public void run() throws Exception {
        BackendServer.startDefault();
        EvvolinStatusInit.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && !EvvolinConstants.isDataAdded; i++) { Thread.sleep(50); shadowOf(getMainLooper()).idle(); }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveTvFullScreenActivity.class);
        in.putExtra("ChannelName", "dilliaajtak");
        LiveTvFullScreenActivity a = Robolectric.buildActivity(LiveTvFullScreenActivity.class, in).setup().get();
        View footer = a.findViewById(R.id.footer_ad);
        LivePlayerView lpv = (LivePlayerView) a.findViewById(R.id.altfpvLivePlayerView);
        System.out.println("footer parent root? " + (footer.getParent() == lpv.getParent()));
        ProgressBar pb = null;
        for (int i = 0; i < lpv.getChildCount(); i++) if (lpv.getChildAt(i) instanceof ProgressBar) pb = (ProgressBar) lpv.getChildAt(i);
        System.out.println("spinner " + (pb == null ? "none" : pb.getVisibility()));
        for (int i = 0; i < 60; i++) { Thread.sleep(100); shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); }
        System.out.println("spinner after " + (pb == null ? "none" : pb.getVisibility()) + " running " + lpv.isLiveTvRunning());
        System.out.println("lpv size " + lpv.getWidth() + "x" + lpv.getHeight());
    }
}

/*
 * Posts notification 7 through NotificationUtil and follows it through. The title, text and small
 * icon are checked, and its tap intent must open HomeActivity. HomeActivity created from that
 * intent must start LiveTvFullScreenActivity carrying the notification flag, a fixed title and the
 * channel name from AppConfigStatus. A HomeActivity created without that intent starts nothing.
 */
package com.dortavik.tamilcalendar.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravavo.tv9liveapp.R;
import com.bravavo.tv9liveapp.model.AppConfigStatus;
import com.bravavo.tv9liveapp.view.activity.HomeActivity;
import com.evvolin.vidlibrary.views.LiveTvFullScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    @Test
    public void notificationOpensHomeWhichOpensLiveVideo() {
        Application app = RuntimeEnvironment.getApplication();
        new NotificationUtil(app).callNotification(7, "Breaking", "Watch live now");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(7);
        assertEquals("Breaking", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Watch live now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(R.mipmap.app_icon_tv9_telugu, notification.getSmallIcon().getResId());
        // Checks that the icon resource also resolves to a drawable, not just that its id matches.
        assertNotNull(app.getDrawable(R.mipmap.app_icon_tv9_telugu));

        // The saved intent is the one the PendingIntent would deliver on tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        // Set before creating HomeActivity, since the channel extra is expected to come from this
        // singleton.
        AppConfigStatus.getInstance().setChannelName("dilliaajtak");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).create().get();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveTvFullScreenActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("test name", live.getStringExtra("mIsVideoTittle"));
        assertTrue(live.getBooleanExtra("is_from_notification", false));
        assertEquals("dilliaajtak", live.getStringExtra("ChannelName"));

        // Without the notification intent, no activity is started.
        HomeActivity plain = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}

/*
 * Robolectric tests of VersionController.checkVersion(status, version, 3). A version of 4 shows a
 * dialog, while 3 or 2 shows none. Status 1 gives a non-cancelable dialog whose Cancel button is
 * hidden and whose back key finishes the activity. Status 0 gives a working Cancel button. Update
 * opens the store URI when something resolves it, otherwise the web page.
 */
package com.bravavo.tv9liveapp.controller.api.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the newest dialog Robolectric has seen, or null when none was shown in the test.
     */
    private AlertDialog check(int status, int version) {
        new VersionController(mActivity).checkVersion(status, version, 3);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void forcedDialogHasNoCancelAndBackFinishes() {
        AlertDialog dialog = check(1, 4);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // keys other than back reach the focused Update button
        View update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Made focusable in touch mode so that requestFocus can succeed.
        update.setFocusableInTouchMode(true);
        assertTrue(update.requestFocus());
        // Running queued main-thread work lets the dialog lay out before any keys are sent.
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        // Enter on the focused Update button starts an activity, so only the back key is
        // intercepted.
        assertNotNull(shadowOf(mActivity).getNextStartedActivity());
        // A back key down alone is enough to finish the activity and close the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(mActivity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherStatusHasCancel() {
        AlertDialog dialog = check(0, 4);
        assertTrue(dialog.isShowing());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog but leaves the activity running.
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void olderOrEqualVersionShowsNothing() {
        assertNull(check(1, 3));
        assertNull(check(0, 2));
    }

    @Test
    public void updateOpensMarketElseWebPage() {
        String pkg = mActivity.getPackageName();
        Uri market = Uri.parse("market://details?id=" + pkg);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + pkg);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // resolvers added below decide which URI works.
        shadowOf(mActivity.getApplication()).checkActivities(true);
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, web), handler("browser"));

        // Only the web page resolves so far, so the store attempt falls back to it.
        click(check(1, 4), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web, shadowOf(mActivity).getNextStartedActivity().getData());

        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, market), handler("store"));
        click(check(0, 4), AlertDialog.BUTTON_POSITIVE);
        assertEquals(market, shadowOf(mActivity).getNextStartedActivity().getData());
        // One start per click: opening the store link did not also open the web page.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ResolveInfo handler(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }
}

package com.evvolin.vidlibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Build;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class AppUtils {

    private static AlertDialog mAlertDialog;

    /**
     * Shows msg in an alert with an OK button. CancelAlert dismisses it.
     */
    public static void ErrorAlert(String msg, Activity activity) {
        CancelAlert();
        mAlertDialog = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    public static void CancelAlert() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = null;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isBelowKitkat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * The ad tag with its correlator set to the current time, so every request is a new one. An
     * existing correlator is replaced, otherwise one is appended. Null and empty stay as they are.
     */
    public static String uniqueAdsUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        String correlator = "correlator=" + System.currentTimeMillis();
        if (url.contains("correlator=")) {
            return url.replaceAll("correlator=[^&]*", correlator);
        }
        return url + (url.contains("?") ? "&" : "?") + correlator;
    }

    public static String buildTrackName(Format format) {
        String trackName = format.width + "x" + format.height;
        if (format.bitrate > 0) {
            trackName += ", " + String.format(Locale.US, "%.2fMbit", format.bitrate / 1000000f);
        }
        return trackName;
    }

    /**
     * The configured duration, "ss", "mm:ss" or "hh:mm:ss", in milliseconds; 0 when it is missing
     * or not a number.
     */
    public static long getDurationLong(String duration) {
        long seconds = 0;
        if (duration == null || duration.trim().isEmpty()) {
            return 0;
        }
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }

    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}

/*
 * Decides whether to prompt the user to update the app, and shows the prompt. A caller passes
 * checkVersion a status, the newest version number and the installed version code, and
 * checkLatestVersion compares them. When the newest number is higher and the activity is not
 * finishing, it opens one of two alert dialogs built by getAlertBuilder. Both dialogs share
 * dialogClickListener, whose Update button opens the app's store page. Status 1 selects the dialog
 * that cannot be cancelled, and any other status allows Cancel.
 */
package com.bravavo.tv9liveapp.controller.api.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.bravavo.tv9liveapp.R;

public class VersionController {

    private final String TAG = VersionController.class.getSimpleName();

    /**
     * Host activity set once in the constructor; it supplies the package lookup, the dialog
     * context and the launcher for store intents.
     */
    private Activity mActivity;
    private VersionControllerInfo mVersionInfo;


    public VersionController(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Stores the values in mVersionInfo, replacing any earlier ones, and runs the comparison at
     * once, so each call can show a new dialog.
     */
    public void checkVersion(int aStatus, int aVersion, int actualVersionCode) {
        mVersionInfo = new VersionControllerInfo(aStatus, aVersion);

        checkLatestVersion(mVersionInfo, actualVersionCode);
    }

    private void checkLatestVersion(VersionControllerInfo aVersionInfo, int aActualVersionCode) {
        if (aVersionInfo != null) {
            // Stays 1 when the package lookup fails, so any newest version above 1 still triggers
            // a prompt.
            int versionCode = 1;
            PackageInfo pInfo = null;
            try {
                pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Exception :", e);
            }
            // The PackageInfo serves only as a success check; the value compared is the caller's
            // aActualVersionCode.
            if (pInfo != null) {
                versionCode = aActualVersionCode;
            }
            Log.d(TAG, "versionName  : " + versionCode + " || " + aVersionInfo.getVersionCode() + " || " + aVersionInfo.getStatus());
            // Example: newest 12 and installed 10 gives 12 > 10, so a dialog appears; equal values
            // show nothing.
            if (aVersionInfo.getVersionCode() > versionCode) {
                // Skips the dialog while the activity is finishing, since a dialog needs a live
                // window to attach to.
                if (!mActivity.isFinishing()) {
                    if (aVersionInfo.getStatus() == 1) {
                        showDialogWithoutCancel();
                    } else {
                        showDialogWithCancelButton();
                    }
                }
            }
        }
    }

    /**
     * Holds the status and the newest version from one checkVersion call.
     */
    private class VersionControllerInfo {
        private int status, versionCode;

        public VersionControllerInfo(int aStatus, int aVersionCode) {
            status = aStatus;
            versionCode = aVersionCode;
        }

        public int getStatus() {
            return status;

        }

        public int getVersionCode() {
            return versionCode;
        }

    }

    /**
     * Forced prompt: setCancelable(false) ignores outside taps, and the back key closes the
     * activity as well as the dialog, so the user either updates or leaves.
     */
    private void showDialogWithoutCancel() {
        AlertDialog.Builder builder = getAlertBuilder(mActivity);
        builder.setTitle("New update available ").setMessage("Please update from Play Store")
                .setCancelable(false).setPositiveButton("Update", dialogClickListener).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                            dialog.dismiss();
                        }
                        // Only back is consumed, so the keys still reach the buttons.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).setIcon(R.mipmap.app_icon_tv9_telugu)
                .show();
    }

    /**
     * Uses the Material alert theme on API 21 and later, where that theme exists, and the default
     * theme below that.
     */
    private AlertDialog.Builder getAlertBuilder(Context aContext) {
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(aContext, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(aContext);
        }
        return builder;
    }

    /**
     * Optional prompt: the back key and Cancel both just close the dialog and leave the activity
     * running.
     */
    private void showDialogWithCancelButton() {


        AlertDialog.Builder builder = getAlertBuilder(mActivity);


        builder.setTitle("New update available").setMessage("Please update from Play Store")
                .setPositiveButton("Update", dialogClickListener).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(R.mipmap.app_icon_tv9_telugu)
                .show();
    }

    /**
     * Shared by the Update buttons of both dialogs. It tries the market scheme first, and if no
     * app handles it, it opens the web store page for the same package name.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mActivity.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException", e);
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" +  mActivity.getPackageName())));
            }
        }
    };

}

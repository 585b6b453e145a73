/*
 * Static wrappers that pass debug and error messages straight to android.util.Log.
 */
package com.evvolin.vidlibrary.utils;

import android.util.Log;

public class MyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

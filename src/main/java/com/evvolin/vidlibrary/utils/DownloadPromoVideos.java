/*
 * Fetches each URL of EvvolinConstants.mPromoUrlList into the promo folder of the app's files dir
 * and keeps the local paths. getThis hands out one shared instance. init must run before
 * downloadPromoVideos, because that method reads the files dir through the stored context. The
 * instance lock guards mIsRunning and mPromoVideoList, so the getters, isAllPromoEmpty and
 * clearPromoVideos see either the previous list or the finished new one.
 */
package com.evvolin.vidlibrary.utils;

import android.content.Context;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shared downloader of the channel's promo videos (EvvolinConstants.mPromoUrlList) into the app's
 * files dir. The download runs on its own thread; the list of local paths is replaced only when
 * all files are done, with "" in place of a file that failed.
 */
public class DownloadPromoVideos {

    private static final String TAG = "DownloadPromoVideos";
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    private static DownloadPromoVideos mThis;
    private Context mContext = null;
    private boolean mIsRunning = false;
    /**
     * Entry i is the local path for URL i, or an empty string when that download failed.
     */
    private ArrayList<String> mPromoVideoList = new ArrayList<>();

    public static DownloadPromoVideos getThis() {
        if (mThis == null) {
            mThis = new DownloadPromoVideos();
        }
        return mThis;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized boolean isRunning() {
        return mIsRunning;
    }

    public void downloadPromoVideos() {
        // A copy taken on the calling thread, so the run uses the URLs as they were at the call. A
        // null list gives an empty run, which still replaces the stored list with an empty one.
        final ArrayList<String> urls = new ArrayList<>();
        if (EvvolinConstants.mPromoUrlList != null) {
            urls.addAll(EvvolinConstants.mPromoUrlList);
        }
        final File dir = new File(mContext.getFilesDir(), "promo");
        // Set before the thread starts, so isRunning is already true when this method returns.
        synchronized (this) {
            mIsRunning = true;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                dir.mkdirs();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    // Names follow the index, so the third URL goes to promo_2.mp4 and a later run
                    // overwrites the same files.
                    list.add(download(urls.get(i), new File(dir, "promo_" + i + ".mp4")));
                }
                MyLog.d(TAG, "downloaded " + list);
                // The list swap and the flag reset happen together, under the same lock the
                // getters use.
                synchronized (DownloadPromoVideos.this) {
                    mPromoVideoList = list;
                    mIsRunning = false;
                }
            }
        }).start();
    }

    /**
     * Returns the local path, or "" when the file could not be fetched.
     */
    private String download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200 is thrown and handled by the catch below like any other
            // failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            MyLog.e(TAG, "promo download failed: " + url, e);
            // Removes a partly written file, so a failure leaves only the empty marker.
            file.delete();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public synchronized ArrayList<String> getPromoVideoList() {
        return new ArrayList<>(mPromoVideoList);
    }

    /**
     * Also true for an empty list, which is the case before the first run finishes or when there
     * were no URLs.
     */
    public synchronized boolean isAllPromoEmpty() {
        for (String path : mPromoVideoList) {
            if (!path.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public synchronized void clearPromoVideos() {
        for (String path : mPromoVideoList) {
            if (!path.isEmpty()) {
                new File(path).delete();
            }
        }
        mPromoVideoList.clear();
    }
}

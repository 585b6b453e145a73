package com.evvolin.vidlibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evvolin.vidlibrary.constants.EvvolinConstants;

/**
 * Network state, network class and the loaded channel's stream URLs.
 */
public class Connectivity {

    private static final String TAG = Connectivity.class.getSimpleName();
    private static String mLiveEventConnectivity;

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi, or a mobile network better than 2G.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || !getNetworkClass(info.getSubtype()).equals("2G"));
    }

    /**
     * "2G", "3G" or "4G" from the mobile network type of the active network. Anything newer or
     * unknown, and Wi-Fi, counts as "4G".
     */
    public static String getNetworkClass(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "4G";
        }
        return getNetworkClass(info.getSubtype());
    }

    private static String getNetworkClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            default:
                return "4G";
        }
    }

    /**
     * Index of the live stream variant the network warrants, the variants ordered from the lowest
     * bandwidth: 0 on 2G, 1 on 3G, 2 on 4G and Wi-Fi.
     */
    public static int getNetworkIndex(Context context) {
        String networkClass = getNetworkClass(context);
        if (networkClass.equals("2G")) {
            return 0;
        } else if (networkClass.equals("3G")) {
            return 1;
        }
        return 2;
    }

    /**
     * The loaded channel's stream URL: "Fm" for the FM audio stream, otherwise the live stream.
     */
    public static String getStreamUrl(Context context, String type) {
        if ("Fm".equalsIgnoreCase(type)) {
            return EvvolinConstants.mFmStreamUrl;
        }
        return EvvolinConstants.mLiveStreamUrl;
    }

    /**
     * Records the connection a live event stream of the given type starts on.
     */
    public static void setLiveEventConnectivity(Context context, String type) {
        mLiveEventConnectivity = type + ":" + (isConnectedWifi(context) ? "WIFI" : getNetworkClass(context));
        MyLog.d(TAG, "setLiveEventConnectivity " + mLiveEventConnectivity);
    }
}

/*
 * Static helpers for debug logging and for reading device identifiers. logD prints only after
 * isLog(true) has been called, because the flag starts false. getDeviceId reads the Android ID
 * secure setting, and getLocalMac asks the Wi-Fi service for the current connection's hardware
 * address.
 */
package com.norteno.wsdyx.legend.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

public class BaseSDKUtils {
    public static final String TAG = "legend";
    private static boolean log;

    public static void isLog(boolean isLog) {
        log = isLog;
    }

    public static void logD(String tag, String msg) {
        if (log) {
            Log.d(tag, msg);
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}

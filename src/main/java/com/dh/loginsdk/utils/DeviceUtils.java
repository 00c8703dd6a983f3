/*
 * Reads facts about the device and its connection from Android system services and Build fields:
 * whether a network is up, a numeric network class, the SIM subscriber id, the screen size and the
 * device and OS names. Each method is static and asks the system again on every call, so results
 * follow the current connection and SIM state. The telephony and display queries are wrapped so
 * that failures give a fixed value (0, "UNKNOWN" or zero metrics) instead of an exception.
 */
package com.dh.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

public final class DeviceUtils {
    
    /**
     * True only when the active network is Wi-Fi; with no active network the result is false.
     */
    private static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
    
    /**
     * 判断当前网络是否可用
     *
     * @param context
     *
     * @return boolean
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as connected, so this can be true before
        // traffic can flow.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * 当前使用的网络类型
     * <p>
     * 0:无网络 1:WIFI 2:2G 3:3G 4:4G
     *
     * @param context
     *
     * @return int
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // Without an active network the radio type is not asked: 0, no network.
        if (activeNetwork == null) {
            return 0;
        }
        boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        if (isWiFi) {
            // Returns ConnectivityManager.TYPE_WIFI, whose value 1 is the Wi-Fi code documented
            // above.
            return ConnectivityManager.TYPE_WIFI;
        }
        // If getNetworkType throws, networkType stays 0, which is NETWORK_TYPE_UNKNOWN, and the
        // switch gives 0.
        int networkType = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            networkType = telephonyManager.getNetworkType();
        } catch (Exception e) {
            
        }
        int netType = 0;
        // CDMA, EDGE, GPRS, 1xRTT and IDEN map to 2. The EVDO, HSPA-family, UMTS and EHRPD types
        // map to 3, and LTE maps to 4. Any type not listed here returns 0, the same code as no
        // network.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netType = 2;// 2G
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netType = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netType = 2;// 2G
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = 4;// 4G
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netType = 3;// 3G
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netType = 2;// 2G
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                netType = 0;
                break;
        }
        return netType;
    }
    
    /**
     * 当前SIM卡的IMSI（唯一标识用户）
     *
     * @param context
     *
     * @return String
     */
    public static String getSimSubscriberId(Context context) {
        String imsi;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            int simState = telephonyManager.getSimState();
            // The IMSI is read only when the SIM is READY; an absent, locked or not-ready SIM
            // gives "UNKNOWN".
            if (simState != TelephonyManager.SIM_STATE_READY) {
                imsi = "UNKNOWN";
            } else {
                imsi = telephonyManager.getSubscriberId();
                if (TextUtils.isEmpty(imsi)) {
                    imsi = "UNKNOWN";
                }
            }
        } catch (Exception e) {
            // Any failure, for example a SecurityException when phone-state permission is missing,
            // also gives "UNKNOWN", so callers never get null.
            imsi = "UNKNOWN";
        }
        
        return imsi;
    }
    
    /**
     * 获取当前屏幕的分辨率 样式：1024*1920
     *
     * @param activity
     *
     * @return String
     */
    public static String getScreenSize(Activity activity) {
        
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        try {
            // If getMetrics throws, the new DisplayMetrics keeps its zero sizes and the result is
            // "0*0".
            display.getMetrics(dm);
        } catch (Exception e) {
        
        }
        int screen_w = dm.widthPixels;
        int screen_h = dm.heightPixels;
        // Height comes first, so a portrait 1080x1920 screen gives "1920*1080".
        return screen_h + "*" + screen_w;
    }
    
    /**
     * 获取手机设备型号 样式：Lenovo~YOGA_Tablet_A3000~Lenovo YT3-X50M
     *
     * @return String
     */
    public static String getDeviceName() {
        String manufacture = Build.MANUFACTURER;// 厂商名称
        String device = Build.DEVICE;// 设备名称
        String model = Build.MODEL;// 手机型号
        return manufacture + "~" + device + "~" + model;
    }
    
    /**
     * 获得手机版本号
     *
     * @return String 样式：2.3.6
     */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获得SDK版本
     *
     * @return String 样式：10
     */
    @SuppressWarnings("deprecation")
    private static String getSdkVersion() {
        // Build.VERSION.SDK is the API level as a string, for example "10"; SDK_INT holds the same
        // number as an int.
        return Build.VERSION.SDK;
    }
    
}

/*
 * Produces a device id (dhid) that is computed once and cached in SettingsStore under
 * "dh_mobileunique", so later calls return the stored value without touching hardware. The first
 * call reads the Wi-Fi MAC through getMacAddress, which may switch Wi-Fi on for a short time and
 * poll. When no MAC is readable, it builds text from Build fields and the IMEI instead. The chosen
 * text is hashed with Md5Utils.md5 before it is stored. Because the result is cached, later
 * changes to these inputs do not change the id while the stored entry exists.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dh.common.SettingsStore;
import com.dh.logsdk.log.Log;

import java.util.Locale;

/**
 * 获取设备的唯一ID(dhid)
 */
public final class DeviceIdUtils {
    
    /**
     * 获取设备的唯一ID dhid
     *
     * @param context
     *
     * @return String
     */
    public static String getUniqueId(Context context) {
        final SettingsStore config = SettingsStore.getInstance(context);
        String dhid = config.getString("dh_mobileunique", "");
        // An empty stored value counts as missing, so the id is built again.
        if (TextUtils.isEmpty(dhid)) {
            // Allows up to 10 reads with 200 ms between them after the first, which is at most
            // about 1.8 s of waiting.
            String proIdMac = getMacAddress(context, 10);
            // Newer systems give apps the fixed placeholder 02:00:00:00:00:00 instead of the MAC,
            // which tells devices apart no more than all zeros does.
            if ("00:00:00:00:00:00".equals(proIdMac) || "02:00:00:00:00:00".equals(proIdMac)) {
                proIdMac = buildFallbackId(context);
            } else {
                // A fallback id returned by getMacAddress is no placeholder, so the IMEI is
                // appended here as well; if getImei returns null, the text "null" is appended.
                proIdMac += getImei(context);
            }
            // Only the hash is stored, so the raw MAC, IMEI or build text is never written to
            // SettingsStore.
            String dhidstr = Md5Utils.md5(proIdMac);
            config.putString("dh_mobileunique", dhidstr);
            dhid = dhidstr;
        }
        
        return dhid;
    }
    
    /**
     * Returns true only when this call switched Wi-Fi on itself, so the caller knows whether to
     * turn it off again; the ENABLING state counts as already on.
     */
    private static boolean enableWifiIfNeeded(WifiManager wifiManager) {
        boolean softOpenWifi = false;
        int wifiState = wifiManager.getWifiState();
        if (wifiState != WifiManager.WIFI_STATE_ENABLED
                && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            softOpenWifi = true;
            wifiManager.setWifiEnabled(true);
        }
        return softOpenWifi;
    }
    
    private static void disableWifi(WifiManager wifiManager) {
        wifiManager.setWifiEnabled(false);
    }
    
    /**
     * Trims and upper-cases the address, so " aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF".
     * Returns null when there is no connection info or the address is empty.
     */
    private static String getWifiMac(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())
                ? wifiInfo.getMacAddress().trim().toUpperCase(Locale.ENGLISH)
                : null;
    }
    
    private static String getBuildDisplay() {
        return Build.DISPLAY;
    }
    
    private static String getAndroidVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
    
    private static String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }
    
    private static String getBuildModel() {
        return Build.MODEL;
    }
    
    private static String getSdkIntString() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    private static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
    
    /**
     * Joins the display id, fingerprint, "Android " plus release, model, SDK level and IMEI with
     * no separators, so the result depends on all six values.
     */
    private static String buildFallbackId(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBuildDisplay())
                .append(getBuildFingerprint())
                .append(getAndroidVersion())
                .append(getBuildModel())
                .append(getSdkIntString())
                .append(getImei(context));
        String id = sb.toString();
        
        if (id != null) {
            id = id.trim();
        }
        
        // If the trimmed text is empty, the id becomes the current time in milliseconds, so it
        // differs on every call.
        if (TextUtils.isEmpty(id)) {
            id = id + System.currentTimeMillis();
        }
        
        return id;
    }

    /**
     * Tries the MAC right away, then switches Wi-Fi on if needed and polls up to maxTry times. If
     * no address appears, it returns the build-based fallback id, so the result is never empty.
     */
    private static String getMacAddress(Context context, int maxTry) {
        String macAddress = null;
        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            Log.e("dh_get_mac", e.getMessage());
        }
        // Without a WifiManager, polling is skipped and the fallback id is used.
        if (wifiManager != null) {
            macAddress = getWifiMac(wifiManager);
            if (!TextUtils.isEmpty(macAddress)) {
                Log.d("dh_get_mac", "mac - 1 -->> " + macAddress);
                return macAddress;
            }

            // 临时打开wifi以读取mac，读取后再关闭
            int wifiState = wifiManager.getWifiState();
            boolean openIfDisable = false;
            if (wifiState != WifiManager.WIFI_STATE_ENABLED
                    && wifiState != WifiManager.WIFI_STATE_ENABLING) {
                openIfDisable = true;
                wifiManager.setWifiEnabled(true);
            }

            // The first read happens at once; each later read waits 200 ms so the radio has time
            // to report an address after being switched on.
            for (int i=0;i<maxTry;i++) {
                if (i != 0) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                macAddress = getWifiMac(wifiManager);
                if (!TextUtils.isEmpty(macAddress)) {
                    break;
                }
            }

            // Wi-Fi is switched off only when this method switched it on, so a user's own Wi-Fi
            // setting is left as it was.
            if (openIfDisable) {
                wifiManager.setWifiEnabled(false);
            }
        }

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = buildFallbackId(context);
        }
        Log.d("dh_get_mac", "mac - 2 -->> " + macAddress);
        return macAddress;
    }
}

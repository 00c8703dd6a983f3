/*
 * Small static helpers: an empty-string test, the device's local IPv4 address, a character check
 * for form input, and reading an application meta-data value from the manifest. None of them keep
 * state. The address and meta-data lookups log or print failures and return "" or null instead of
 * throwing.
 */
package com.dh.loginsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;

public final class MiscUtils {
    
    /**
     * 字符串是否为空
     *
     * @param str
     *
     * @return boolean
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
    
    private static InputStream toInputStream(String xml) throws UnsupportedEncodingException {
        // The string is encoded as UTF-8 before wrapping, so a reader of the stream sees UTF-8
        // bytes whatever the platform's default charset is.
        byte[] bytes = xml.getBytes("UTF-8");
        return new ByteArrayInputStream(bytes);
    }
    
    /**
     * 获取当前本机的Ip地址
     *
     * @return String
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists interfaces
            // and their addresses; IPv6 addresses are skipped.
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> inet = networkInterface
                        .getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("get local ip fail");
            e.printStackTrace();
        }
        
        // An empty string means no such address was found or the interface list could not be read.
        return "";
    }
    
    /**
     * 表单内容输入校验
     *
     * @param value
     *
     * @return boolean
     */
    private static boolean isValidFormat(String value) {
        Boolean isValid = false;
        // The whole string must be letters, digits, "@", "." or "_" with at least one character,
        // so "a.b@c_d" passes while "a-b" and "" fail.
        String REGEX = "^[0-9a-zA-Z@._]+$";
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(value);
        if (m.matches()) {
            isValid = true;
        }
        return isValid;
    }
    
    /**
     * 获取metadata中属性
     *
     * @param ctx
     * @param metaKey
     *
     * @return String
     */
    public static String getMetaData(Context ctx, String metaKey) {
        try {
            if (ctx != null && !TextUtils.isEmpty(metaKey)) {
                // GET_META_DATA is needed for metaData to be filled in; without it the bundle is
                // null.
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);
                
                // If the app declares no meta-data, metaData is null and the exception is caught,
                // giving null. A meta-data value stored as a number also gives null from
                // Bundle.getString.
                return info.metaData.getString(metaKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
}

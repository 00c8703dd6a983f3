/*
 * Splits a URL into path and query, parses the query into a key-value map, and fetches a URL body
 * with HTTP GET. The parsing works on plain strings: getUrlPath and getUrlQuery cut at "?", and
 * parseUrlParams builds on getUrlQuery, so both read the same query text. get opens its own
 * HttpURLConnection on each call and disconnects it afterwards, holding no shared state.
 */
package com.dh.loginsdk.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class UrlUtils {
    
    /**
     * 获取url地址中的 path
     *
     * @param url
     *
     * @return String
     */
    public static String getUrlPath(String url) {
        String strPage = null;
        if (!TextUtils.isEmpty(url)) {
            String[] arrSplit = null;
            url = url.trim();
            // Keeps the text before the first "?", so "a/b?x=1" gives "a/b". With no "?", the
            // whole trimmed url is returned.
            arrSplit = url.split("[?]");
            if (url.length() > 0) {
                if ((arrSplit.length > 0) && (arrSplit[0] != null)) {
                    strPage = arrSplit[0];
                }
            }
        }
        
        return strPage;
    }
    
    /**
     * 获取出url请求的参数
     *
     * @param url
     *
     * @return String
     */
    private static String getUrlQuery(String url) {
        String strAllParam = null;
        if (!TextUtils.isEmpty(url)) {
            String[] arrSplit = null;
            url = url.trim();
            // Only the piece between the first and second "?" is kept, so "p?a=1?b=2" gives "a=1".
            // A trailing "?" with nothing after it gives null, because split drops trailing empty
            // pieces.
            arrSplit = url.split("[?]");
            if (url.length() > 1) {
                if ((arrSplit.length > 1) && (arrSplit[1] != null)) {
                    strAllParam = arrSplit[1];
                }
            }
        }
        
        return strAllParam;
    }
    
    /**
     * 解析url参数
     *
     * @param url
     *
     * @return Map
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        
        String[] arrSplit = null;
        
        String strUrlParam = getUrlQuery(url);
        // A URL without a query gives an empty map, never null.
        if (strUrlParam == null) {
            return mapRequest;
        }
        // 每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // Split at the first "=" only: "a=1=2" keeps "1=2", and "a=" becomes "". Values are not
            // URL-decoded; callers such as the pay page decode their own.
            arrSplitEqual = strSplit.split("[=]", 2);
            
            // 解析出键值
            if (arrSplitEqual.length > 1) {
                // 正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    // 只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * GET url 的应答正文（UTF-8）；状态不是 200 时抛出 IOException。调用方须在 UI 线程之外调用
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both the connect and read limits are 10 s; a slow server raises
            // SocketTimeoutException, which is an IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                // The body is read in 4 KB chunks and held in memory in full, then decoded as
                // UTF-8 whatever charset the server declares.
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1;) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } finally {
            // Runs whether the request succeeded or threw, so the connection is always released.
            conn.disconnect();
        }
    }
}

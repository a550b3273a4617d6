/*
 * Splits addresses into a lowercased path, query string and parameter map, checks an address
 * against an http/https pattern, and routes links opened in a WebView. parseQueryParams builds on
 * getQueryString, and getGoodsIdFromUrl reads the map it returns. followLink relies on isAppPage,
 * which compares each address with the base URL that AppConfig holds at the time of the call.
 */
package com.selnovia.jiupifapt.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.config.AppConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 地址工具类
 *
 */

public class UrlUtils {
    /**
     * Returns the lowercased text before the first "?", or null when there is none: "A/b?x=1"
     * gives "a/b", and "a/b" or "a/b?" give null because split drops a trailing empty piece.
     */
    public static String getUrlPath(String url) {
        url = url.trim().toLowerCase();
        String[] str = url.split("[?]");
        if (url.length() > 0 && str.length > 1 && str[0] != null) {
        } else {
            return null;
        }
        return str[0];


    }

    /**
     * Lowercasing here is why parseQueryParams sees lowercase keys and values: "a?Goods_ID=7"
     * gives "goods_id=7". Only the text up to a second "?" is returned.
     */
    private static String getQueryString(String url) {
        url = url.trim().toLowerCase();
        String[] str = url.split("[?]");
        if (url.length() > 1 && str.length > 1 && str[1] != null) {
        } else {
            return null;
        }
        return str[1];
    }

    /**
     * Each "&" piece is split on "=": a repeated key keeps its last value, "a=b=c" keeps only "b",
     * and "x" or "x=" store "x" with an empty value. With no query the map is empty, not null.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String str = getQueryString(url);
        if (str != null) {
            String[] array_params = str.split("[&]");
            for (int j = 0; j < array_params.length; j++) {
                String param = array_params[j];

                String[] keyValues = param.split("[=]");
                if (keyValues.length > 1) {

                    map.put(keyValues[0], keyValues[1]);
                } else {
                    if (keyValues[0] != "") {
                        // 只有key没有value的
                        map.put(keyValues[0], "");

                    }
                }
            }
        }
        return map;
    }

    /**
     * 获取商品ID
     * @param url,key
     * @return
     */
    public static String getGoodsIdFromUrl(String url,String str) {
        // Yields "" unless the query has a "goods_id" key, matched whatever its case in the
        // address, so "...?Goods_Id=42&x=1" gives "42".
        String id="";
        Map<String, String> params = UrlUtils.parseQueryParams(url);
        Iterator<String> iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key =  iter.next();
           if(key.equals("goods_id")){
               id=params.get(key);
            }

        }
        return id;
    }


    //网络地址验证
    public static boolean isValidUrl(String url) {
        String pattern = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)[A-Za-z0-9-~]+\\..*[A-Za-z0-9-~\\/]$";
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(url);
        return matcher.matches();
    }

    /**
     * Whether the address is a page of the app's own server: the base URL's scheme, host and port.
     */
    public static boolean isAppPage(String url) {
        String base = AppConfig.getInstance().getBaseUrl();
        if (url == null || base == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri home = Uri.parse(base);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(home.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(home.getHost())
                && target.getPort() == home.getPort();
    }

    /**
     * Loads a page of the app's own server in the web view and hands any other address to the system; a link
     * that no app opens is only logged. Always true: the web view never follows a link by itself.
     */
    public static boolean followLink(WebView view, String url) {
        if (isAppPage(url)) {
            view.loadUrl(url);
        } else {
            try {
                // Any address that is not an app page goes to whatever activity handles
                // ACTION_VIEW for it.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                MyApplication.getInstance().getLogger().log("open url failed: " + url);
            }
        }
        return true;
    }
}

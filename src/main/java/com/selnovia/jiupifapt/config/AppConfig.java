/*
 * Keeps process-wide client settings in a lazily created singleton: the session sid, client
 * source, version, channel, a user agent, a device id, the server base URL and the screen size.
 * getInstance builds the object once and fills it from the application's resources, package info
 * and display metrics; until then, or without an application, the field initialisers serve as
 * defaults. Only sid and baseUrl can change afterwards.
 */
package com.selnovia.jiupifapt.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;

/**
 * 客户端配置：会话sid、客户端来源、版本、渠道、屏幕尺寸及服务器地址
 */
public class AppConfig {

    private static AppConfig instance;

    private String sid = "";
    private String clientSource = "2";
    private String clientVersion = "1.0";
    private String channelId = "0";
    private String userAgent = "";
    private String imei = "";
    private String baseUrl = "http://127.0.0.1:18765/";
    private int screenWidth = 480;
    private int screenHeight = 800;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            // The instance is stored before init runs, so if init finds no context the defaults
            // stay for the rest of the process; later calls see a non-null instance and never
            // retry.
            instance = new AppConfig();
            instance.init(MyApplication.getInstance());
        }
        return instance;
    }

    /**
     * Reads the settings from the application's resources. Without an application (a plain unit
     * test) the defaults above stay.
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        baseUrl = context.getString(R.string.base_url);
        clientSource = context.getString(R.string.client_source);
        channelId = context.getString(R.string.channel_id);
        // A failed package lookup is printed and ignored, leaving clientVersion at its default; a
        // null versionName is likewise skipped.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                clientVersion = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built as "Android <release>; <model>" from the platform Build fields.
        userAgent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null, in which case imei becomes the empty string.
        imei = androidId == null ? "" : androidId;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        // Null is stored as "", so getSid never returns null.
        this.sid = sid == null ? "" : sid;
    }

    public String getClientSource() {
        return clientSource;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getImei() {
        return imei;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Tests and the start may point the app at a server on another port.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}

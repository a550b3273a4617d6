/*
 * Sets up the shared image loader and the client config when the app starts, and hands out objects
 * tied to the current session. The getters read values held by the parent class's get store, keyed
 * by "USR" or by a class name. When a value is missing they fall back to a newly built default
 * object, so callers never receive null from them.
 */
package com.selnovia.jiupifapt;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.ImagePathInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

/**
 * 应用入口：初始化图片加载与客户端配置，提供登录用户、城市、店铺联系信息等
 */
public class MyApplication extends org.cj.MyApplication {

    @Override
    public void onCreate() {
        // The parent's startup runs before the loader and config are touched.
        super.onCreate();
        // Because of the isInited check, a second pass through here keeps the existing ImageLoader
        // configuration instead of initialising it again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // Called only for its side effect; the returned AppConfig is discarded.
        AppConfig.getInstance();
    }

    /**
     * A user counts as logged in while the client holds a session id; both logouts clear it.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppConfig.getInstance().getSid());
    }

    /**
     * The stored user, or an empty one (no session) when nobody has logged in.
     */
    public UserInfo getUserInfo() {
        // Null, or a value of any other type, fails the instanceof test and yields a fresh
        // UserInfo.
        Object user = get("USR");
        return user instanceof UserInfo ? (UserInfo) user : new UserInfo();
    }

    /**
     * The city picked in SelCity; until one is picked, the logged-in user's city.
     */
    public City getCity() {
        Object city = get(City.class.getName());
        if (city instanceof City) {
            return (City) city;
        }
        // The fallback City is built anew on every call and kept only in a local, so changing it
        // does not affect later results.
        City userCity = new City();
        userCity.setId(getUserInfo().getCityId());
        userCity.setName(getUserInfo().getCityName());
        return userCity;
    }

    public ContactInfo getContactInfo() {
        Object contact = get(ContactInfo.class.getName());
        return contact instanceof ContactInfo ? (ContactInfo) contact : new ContactInfo();
    }

    public ImagePathInfo getImagePathInfo() {
        Object info = get(ImagePathInfo.class.getName());
        // Same fallback pattern as above; the default ImagePathInfo is constructed with an empty
        // string argument.
        return info instanceof ImagePathInfo ? (ImagePathInfo) info : new ImagePathInfo("");
    }
}

/*
 * Stores the province tree in the CACHE_REGION table of the cache database and reads it back in
 * the same order.
 */
package com.selnovia.jiupifapt.data;

import android.content.Context;

import com.selnovia.jiupifapt.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据：启动时保存，选择地区时读取
 */
public class AreaRepository {

    public static void saveRegions(Context context, ArrayList<DataBean> provinces) {
        // The context argument is not used here; CacheDatabase reaches the database through its
        // own static helper.
        CacheDatabase.saveList("CACHE_REGION", provinces);
    }

    public static List<DataBean> getProvinces(Context context) {
        // Returns an empty list when nothing has been saved yet.
        return CacheDatabase.loadList("CACHE_REGION");
    }
}

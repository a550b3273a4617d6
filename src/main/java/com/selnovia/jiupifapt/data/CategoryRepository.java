/*
 * Saves and reads the product categories as one ordered list in the CACHE_CATEGORY table.
 */
package com.selnovia.jiupifapt.data;

import android.content.Context;

import com.selnovia.jiupifapt.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类缓存：首页加载后保存，分类页与筛选页读取
 */
public class CategoryRepository {

    public static void save(Context context, List<Category> categories) {
        CacheDatabase.saveList("CACHE_CATEGORY", categories);
    }

    public static List<Category> getCategories(Context context) {
        // Returns an empty list if nothing has been saved or after clear.
        return CacheDatabase.loadList("CACHE_CATEGORY");
    }

    public static void clear(Context context) {
        // Saving an empty list deletes every row, which is how the cache is cleared.
        CacheDatabase.saveList("CACHE_CATEGORY", new ArrayList<Category>());
    }
}

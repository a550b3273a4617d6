// Stands in for the author's org.cj base library (not served by any registry): a persistent cache.
package org.cj.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.cj.MyApplication;
import org.cj.util.SerializeUtils;

import java.io.IOException;

/**
 * Strings and Serializable values kept in their own SharedPreferences, so they survive restarts.
 */
public class CacheStore {

    private static CacheStore instance;

    public static synchronized CacheStore getInstance() {
        if (instance == null)
            instance = new CacheStore();
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("org.cj.cache", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        String text = prefs().getString(key, null);
        if (text == null)
            return null;
        try {
            return (T) SerializeUtils.deserialize(text);
        } catch (Exception e) {
            return null;
        }
    }

    public <T> T get(String key, T def) {
        T value = get(key);
        return value == null ? def : value;
    }

    public void put(String key, Object value) throws IOException {
        if (value == null) {
            remove(key);
            return;
        }
        if (!prefs().edit().putString(key, SerializeUtils.serialize(value)).commit())
            throw new IOException("cache write failed: " + key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}

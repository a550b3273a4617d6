// Stands in for the author's org.cj base library (not served by any registry): the Application singleton.
package org.cj;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.cj.log.Logger;
import org.cj.net.xml.BaseParser;
import org.cj.util.SerializeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Application singleton: a key-value store that survives restarts (values are Strings or
 * Serializable beans), the logger, and the list of open activities for exitApp.
 */
public class MyApplication extends Application {

    private static final String STORE = "org.cj.store";

    private static MyApplication instance;

    private final Map<String, Object> values = new HashMap<String, Object>();
    private final List<Activity> activities = new ArrayList<Activity>();
    private int startedCount;
    private final ExceptionHandler exceptionHandler = new ExceptionHandler();
    private final ResponseHandler responseHandler = new ResponseHandler();
    private final ResponseCache responseCache = new ResponseCache();
    private final SignCache signCache = new SignCache();
    private final Session session = new Session();
    private final Settings settings = new Settings();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    private SharedPreferences store() {
        return getSharedPreferences(STORE, MODE_PRIVATE);
    }

    /**
     * Stores a String or Serializable value under key; null removes it.
     */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            store().edit().putString(key, SerializeUtils.serialize(value)).apply();
        } catch (IOException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        if (values.containsKey(key))
            return (T) values.get(key);
        String text = store().getString(key, null);
        if (text == null)
            return null;
        try {
            Object value = SerializeUtils.deserialize(text);
            values.put(key, value);
            return (T) value;
        } catch (Exception e) {
            getLogger().error(e);
            return null;
        }
    }

    public <T> T get(String key, T def) {
        T value = get(key);
        return value == null ? def : value;
    }

    public synchronized void remove(String key) {
        values.remove(key);
        store().edit().remove(key).apply();
    }

    public Logger getLogger() {
        return Logger.getInstance();
    }

    /**
     * Finishes every open activity.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }

    /**
     * true while one of the app's activities is visible.
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * true when an activity of this class is open (created and not yet destroyed).
     */
    public boolean isActivityRunning(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className) && !activity.isFinishing())
                return true;
        }
        return false;
    }

    public ExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public ResponseCache getResponseCache() {
        return responseCache;
    }

    public SignCache getSignCache() {
        return signCache;
    }

    public Session getSession() {
        return session;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Logs errors that callers cannot report otherwise.
     */
    public class ExceptionHandler {
        public void handle(Throwable e) {
            getLogger().error(e);
        }
    }

    /**
     * Checks a reply's envelope; throws when the result is not success.
     */
    public class ResponseHandler {
        public void handle(String response) throws Exception {
            new BaseParser().parse(response);
        }
    }

    /**
     * Keeps the last reply.
     */
    public class ResponseCache {
        private String last;

        public synchronized void save(String response) {
            last = response;
        }
    }

    /**
     * Keeps the source strings of the signatures sent.
     */
    public class SignCache {
        private final List<String> signs = new ArrayList<String>();

        public synchronized void put(String sign) {
            signs.add(sign);
        }
    }

    /**
     * Values of the logged-in session, kept in the store.
     */
    public class Session {
        public void setSmallImage(String url) {
            put("SESSION_S_IMG", url);
        }
    }

    /**
     * User settings, kept in the store.
     */
    public class Settings {
        public void setSex(int sex) {
            put("SETTINGS_SEX", sex);
        }
    }
}

/*
 * Wraps the app's default SharedPreferences in one shared instance. Typed reads go straight
 * through, while writeValue stores a value according to its runtime type under a lock and saves it
 * with apply. The instance is built when the class loads, so AppContextHolder must already return
 * a context by then.
 */
package com.zalrotro.korea.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrotro.korea.AppContextHolder;

public class PrefsStore {
    private static PrefsStore instance = new PrefsStore();
    private static final Object lock = new Object();
    private SharedPreferences prefs;


    private PrefsStore() {
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public int readInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long readLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Picks the put method from the boxed type; e.g. an int argument arrives as an Integer and
     * goes to putInt. A value of any other type, or null, matches no branch, yet apply still runs
     * and true is returned, so the result never signals failure.
     */
    public boolean writeValue(String key, Object obj) {
        synchronized (lock) {
            SharedPreferences.Editor edit = prefs.edit();
            if (obj instanceof Boolean) {
                edit.putBoolean(key, (boolean)obj);
            }
            else if (obj instanceof Float) {
                edit.putFloat(key, (float)obj);
            }
            else if (obj instanceof Integer) {
                edit.putInt(key, (int)obj);
            }
            else if (obj instanceof Long) {
                edit.putLong(key, (long)obj);
            }
            else if (obj instanceof String) {
                edit.putString(key, (String)obj);
            }
            edit.apply();
            return true;
        }
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}

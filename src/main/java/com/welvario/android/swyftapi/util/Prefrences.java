package com.welvario.android.swyftapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store. PreferenceUtil reads and writes the same file.
 */
public class Prefrences {

    static final String PREFS_NAME = "app_prefs";

    /** Id of the pack the user last chose; HomeScreen opens on its first page. */
    public static final String KEY_clickedPackId = "KEY_clickedPackId";

    /**
     * Returns the stored value, or the key itself when nothing is stored under it.
     */
    public static String get(Context context, String key) {
        return store(context).getString(key, key);
    }

    /**
     * Returns whether the value was written.
     */
    public static boolean set(Context context, String key, String value) {
        return store(context).edit().putString(key, value).commit();
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

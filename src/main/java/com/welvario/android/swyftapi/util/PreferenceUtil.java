package com.welvario.android.swyftapi.util;

import android.content.Context;

/**
 * Second entry to the same store as Prefrences: a value set through one is read by the other.
 */
public class PreferenceUtil {

    /**
     * Returns the stored value, or the key itself when nothing is stored under it.
     */
    public static String get(Context context, String key) {
        return Prefrences.get(context, key);
    }

    public static void set(Context context, String key, String value) {
        Prefrences.set(context, key, value);
    }
}

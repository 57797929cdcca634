/*
 * Static read and write pairs for int, String and boolean values in one private preferences file.
 * Each call looks the file up by name, and Android caches that instance, so repeated calls stay
 * cheap.
 */
package com.brabevan.jzc.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings (Edition, Phone, Password, ResumeId, StoreOK) in one
 * preferences file.
 */
public class SharedPreferencesUtil {
    /**
     * Under a different name existing settings would no longer be read and the app would start
     * from an empty file.
     */
    private static final String NAME = "jzc";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int readInt(Context context, String key, int defValue) {
        // Returns defValue when the key is absent; a key stored as another type throws
        // ClassCastException.
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeInt(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value, though a process killed before the write finishes can lose it.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // Same missing-key and type rules as readInt.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}

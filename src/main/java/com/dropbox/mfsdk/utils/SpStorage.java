package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (the login token), in its own preferences file.
 */
public class SpStorage {
    private final SharedPreferences preferences;

    private SpStorage(Context context) {
        preferences = context.getSharedPreferences("mfsdk", Context.MODE_PRIVATE);
    }

    public static SpStorage getInstance(Context context) {
        return new SpStorage(context);
    }

    /**
     * Null when nothing is stored under key.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

package com.pelmeMex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmeMex.HuabaoApplication;

/**
 * Reads and writes the app's settings, all kept in one SharedPreferences file.
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "huabao_preference";
    private static final String KEY_VERSION = "version";

    private static PreferenceUtil instance;

    private PreferenceUtil() {
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The version code whose guide was last shown; 0 when never shown.
     */
    public int getVersion() {
        return getPreferences(HuabaoApplication.applicationContext).getInt(KEY_VERSION, 0);
    }

    public void setVersion(int version) {
        getPreferences(HuabaoApplication.applicationContext).edit().putInt(KEY_VERSION, version).apply();
    }

    /**
     * Returns "" when the key is not set.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }
}

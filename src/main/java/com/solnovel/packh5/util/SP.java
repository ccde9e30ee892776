package com.solnovel.packh5.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences: the game URL and the values the H5 game saves.
 */
public class SP {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("h5app", Context.MODE_PRIVATE);
    }

    /**
     * @return the value, or "" when the key was never saved
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * @return the editor holding the value; the caller commits it
     */
    public static SharedPreferences.Editor putString(String key, String value) {
        return preferences.edit().putString(key, value);
    }
}

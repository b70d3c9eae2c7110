/*
 * Stores the anti-addiction module's flags in one private SharedPreferences file.
 */
package com.talnenix.antiaddictionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static final String SP_NAME = "antiaddiction_sp";

    public static boolean getBooleanValueFromSP(Context context, String key, boolean defaultValue) {
        return getSp(context).getBoolean(key, defaultValue);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        // Booleans stay booleans; anything else, e.g. Integer 5, is stored as the text "5", so
        // getBooleanValueFromSP can read back only keys set with a Boolean.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply saves in the background without blocking the caller.
        editor.apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

/*
 * Reads and writes integer settings in one private SharedPreferences file whose name Utilities
 * also uses.
 */
package com.selrelia.foramobil.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    static final String PREFERENCES_NAME = "foraPref";

    /** An unset value reads as 1, the normal map type. */
    public static int getPreferencesValueInteger(Context context, String key) {
        return getPreferences(context).getInt(key, 1);
    }

    public static void writePreferenceValue(Context context, String key, int value) {
        // apply writes to disk in the background, but later reads in the same process already see
        // the new value.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}

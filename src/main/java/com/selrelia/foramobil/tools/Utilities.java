/*
 * Holds small static helpers: the refresh period read from the shared preferences file, short
 * toasts, and a text default for null.
 */
package com.selrelia.foramobil.tools;

import android.content.Context;
import android.widget.Toast;

public class Utilities {
    private static final int DEFAULT_REFRESH_TIME_INTERVAL = 30000;

    /** The auto-refresh period of the vehicles in milliseconds: the REFRESH_TIME_INTERVAL setting, or 30 s. */
    public static int refreshTimeInterval(Context context) {
        // Reads the file named by PreferenceUtils.PREFERENCES_NAME, so a value written there under
        // this key changes the period.
        return context.getSharedPreferences(PreferenceUtils.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt("REFRESH_TIME_INTERVAL", DEFAULT_REFRESH_TIME_INTERVAL);
    }

    public static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getSafeText(String text) {
        // Only null becomes the empty string; any other text is returned as it is.
        return text == null ? "" : text;
    }
}

package com.selrelia.foramobil.tools;

import android.content.Context;
import android.widget.Toast;

public class Utilities {
    private static final int REFRESH_TIME_INTERVAL = 30000;

    /** The auto-refresh period of the vehicles, in milliseconds. */
    public static int refreshTimeInterval(Context context) {
        return REFRESH_TIME_INTERVAL;
    }

    public static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getSafeText(String text) {
        return text == null ? "" : text;
    }
}

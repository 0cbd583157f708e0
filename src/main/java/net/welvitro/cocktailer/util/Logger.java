package net.welvitro.cocktailer.util;

import android.util.Log;

/**
 * Writes to the log under the tag "Cocktailer/" and the class's name.
 */
public final class Logger {

    private Logger() {
    }

    public static void e(Class<?> clazz, String message) {
        Log.e("Cocktailer/" + clazz.getName(), message);
    }
}

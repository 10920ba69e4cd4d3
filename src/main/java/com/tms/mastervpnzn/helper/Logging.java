/*
 * Forwards debug and error messages to android.util.Log.
 */
package com.tms.mastervpnzn.helper;

import android.util.Log;

/**
 * Writes to the Android log under the calling class's simple name.
 */
public final class Logging {

    public static void debug(Class<?> source, Object message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(source.getSimpleName(), String.valueOf(message));
    }

    public static void error(Class<?> source, String message) {
        Log.e(source.getSimpleName(), message);
    }
}

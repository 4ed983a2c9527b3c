/*
 * Sends an error message and throwable to Android's error log.
 */
package com.pro.anime2.lock.screen;

import android.util.Log;

public final class LogUtil {

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}

/*
 * Writes debug lines under one fixed tag; the "" + turns a null text into "null".
 */
package cn.galvelor.app.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "KYZZ";

    public static void log(String text) {
        Log.d(TAG, "" + text);
    }
}

/*
 * Wraps Log.d so calls read L.log(tag, msg).
 */
package com.sylenor.Util;

import android.util.Log;

/**
 * Short logging calls.
 */
public class L {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}

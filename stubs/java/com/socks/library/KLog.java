package com.socks.library;

import android.util.Log;

/**
 * Stand-in for the KLog logging library, which no registry serves: only the call the app makes,
 * written to android.util.Log.
 */
public class KLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

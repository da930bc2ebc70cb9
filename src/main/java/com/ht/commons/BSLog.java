package com.ht.commons;

import android.util.Log;

public class BSLog {

    private static boolean sDebug = false;
    private static String sTag = "BSLog";

    public static void init(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }

    public static void d(String message) {
        d(sTag, message);
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        i(sTag, message);
    }

    public static void i(String tag, String message) {
        if (sDebug) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

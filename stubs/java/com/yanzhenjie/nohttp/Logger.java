/*
 * Stand-in for NoHttp's Logger (see NoHttp.java): prints each request when debug is on.
 */
package com.yanzhenjie.nohttp;

public class Logger {

    private static boolean debug = false;
    private static String tag = "NoHttp";

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    public static void d(String msg) {
        if (debug) {
            System.out.println(tag + ": " + msg);
        }
    }
}

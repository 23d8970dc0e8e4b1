/*
 * Log tag strings; LOG_TAG is the tag BridgeEntry and UnityMessage log under.
 */
package com.xf.bridge.define;

public class LogDefine {
    public static final String LOG_TAG = "BridgeEntry";
    public static final String LOG_ZBCQ = "zbcq";
}

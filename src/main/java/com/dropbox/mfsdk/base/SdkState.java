/*
 * Holds the SDK's shared state. The instance fields carry the partner's listeners and app
 * credentials. The static fields carry the session and the switches that other classes read, such
 * as the userId and roleId that ApiClient sends.
 */
package com.dropbox.mfsdk.base;

import com.dropbox.mfsdk.myinterface.IMFListenter;
import com.dropbox.mfsdk.utils.SpStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's state: the partner's listener and settings, and the session.
 */
public class SdkState {
    public IMFListenter callback;
    public IMFListenter listener;
    public String appId;
    public String appSecret;
    public String deviceId;

    public static boolean loggedIn = false;
    public static String username;
    public static String userId;
    /**
     * These keep their defaults until the session sets them. Until a role is known, ApiClient
     * sends the text "unknown" as role_id.
     */
    public static String serverName = "unknown";
    public static String roleId = "unknown";
    public static boolean statisticsEnabled = true;
    public static String fbAppId;
    public static String sdkVersion = "2.1.0";
    /**
     * May be null, in which case ApiClient.fetchMessageCount sends a null token.
     */
    public static SpStorage spStorage;
    public static String paywayConfig;
    public static boolean singleActivity = false;
    public static boolean forceUpdate = false;
    public static String productInfo;
    public static boolean hideFloatButton = false;
    public static boolean hideNavEnabled = false;
    public static int logoResId = 0;
    public static String advertisingId;
    /**
     * In-memory cache of the init reply ("init") and its server list ("HOST_CACHE").
     */
    public static Map<String, Object> cache = new ConcurrentHashMap<>();
}

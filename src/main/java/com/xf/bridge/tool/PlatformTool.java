/*
 * Answers device queries through Android system services and serves settings read from one bundled
 * XML file. The common and payment sections are parsed lazily on first use and cached in static
 * fields, so later calls reuse the same maps, while tag-name lookups reparse the file each time.
 * Every helper that needs a Context takes it from ActivityTool.getContext(), so that must be ready
 * before they are called. Results go back as plain strings or JSON text, and several methods log
 * failures and return a fallback instead of throwing.
 */
package com.xf.bridge.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.xf.bridge.parser.DomXmlParser;
import com.xf.bridge.tool.update.UpdateHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import static com.xf.bridge.define.LogDefine.LOG_TAG;
import static com.xf.bridge.define.LogDefine.LOG_ZBCQ;

/**
 * Device queries and the PluginConfig.xml settings (payments, common) that Unity asks for.
 */
public class PlatformTool {
    /**
     * Passed to every DomXmlParser here, so the common, payment and tag-name lookups all read the
     * same file.
     */
    private static final String CONFIG_FILE = "PluginConfig.xml";
    /**
     * Keyed by item id, each value holding at least the "id", "third" and "value" fields read
     * below; null until getPayments first runs.
     */
    private static ArrayMap<String, ArrayMap<String, String>> payments;
    /**
     * Null until GetCommonDataByKey first runs, then reused for the life of the process.
     */
    private static ArrayMap<String, String> common;

    /**
     * Set up with the common settings ss_appid and ss_server_url.
     */
    public static ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        // Both arguments come from the cached common map, so the first call here also triggers
        // parsing of that section.
        return ThinkingAnalyticsSDK.sharedInstance(ActivityTool.getContext(),
                GetCommonDataByKey("ss_appid"), GetCommonDataByKey("ss_server_url"));
    }

    public static String GetCommonDataByKey(String key) {
        // Parsed once; edits to the file after the first call are not seen, and an absent key
        // gives null from get.
        if (common == null) {
            common = new DomXmlParser(CONFIG_FILE).parseCommon();
        }
        return common.get(key);
    }

    public static String GetCommonDataByTagName(String name) {
        // No cache here: a new parser reads the file on each call.
        return new DomXmlParser(CONFIG_FILE).getTextByTagName(name);
    }

    public static String GetDeviceUniqueSymbol() {
        return Settings.Secure.getString(ActivityTool.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * json: {"url": address}
     */
    public static void OpenUrl(String json) {
        try {
            // optString gives "" when "url" is missing; malformed JSON throws and lands in the
            // catch below.
            String url = new JSONObject(json).optString("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTool.getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures, including no app able to open the link, are only logged, so the caller
            // gets no signal.
            Log.e(LOG_TAG, "OpenUrl " + json, e);
        }
    }

    /**
     * The first IPv4 address that is not a loopback one, or "".
     */
    public static String GetDeviceIp() {
        try {
            // The first match in enumeration order wins, so with several active interfaces the
            // result depends on that order; IPv6 addresses are skipped by the instanceof test.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // An exception from the enumeration, or no IPv4 match at all, both lead to the ""
            // below.
            Log.e(LOG_TAG, "GetDeviceIp", e);
        }
        return "";
    }

    public static boolean GetIsEmulator() {
        // Any one match marks an emulator; for example a fingerprint beginning "generic/" is
        // enough on its own.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    /**
     * "WIFI", "MOBILE", another name Android gives the active network, or "NONE".
     */
    public static String GetNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) ActivityTool.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network and one still connecting both map to "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return info.getTypeName();
        }
    }

    public static String GetSdCardPath() {
        // Absolute path of the primary external storage directory, returned without checking
        // whether it is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The battery level in percent.
     */
    public static String GetElectricity() {
        BatteryManager manager = (BatteryManager) ActivityTool.getContext().getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a percentage, so a level of 57 comes back as "57".
        return String.valueOf(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static String GetMetaDataString(String key) {
        Object value = metaData().get(key);
        // Any stored type becomes text via String.valueOf, so an int 42 gives "42"; an absent key
        // gives "".
        return value == null ? "" : String.valueOf(value);
    }

    public static int GetMetaDataInt(String key) {
        // Bundle.getInt gives 0 when the key is absent or holds another type.
        return metaData().getInt(key);
    }

    public static void UpdateApk(String url) {
        UpdateHandler.updateAPK(url);
    }

    /**
     * The price of the payment item with that id, or "".
     */
    public static String GetProValue(String productID) {
        ArrayMap<String, String> item = getPayments().get(productID);
        // An unknown id gives "", but a known item without a "value" field gives null.
        return item == null ? "" : item.get("value");
    }

    /**
     * {item id: {"id", "third": the store SKU, "value": the price}}
     */
    public static String GetPaymentItems() {
        // The nested maps become nested JSON objects; the first call also triggers parsing of the
        // payments section.
        return new JSONObject(getPayments()).toString();
    }

    public static String GetMobileInfo() {
        // The release goes in as a string and the SDK level as a number.
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static String GetMacAddress() {
        WifiManager manager = (WifiManager) ActivityTool.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getMacAddress();
    }

    public static void LuaLog(String str) {
        // Info level under LOG_ZBCQ, apart from the LOG_TAG used for errors in this class.
        Log.i(LOG_ZBCQ, str);
    }

    /**
     * Starts the install of the APK saved at that path. False when there is no such file or
     * nothing could take the install.
     */
    public static boolean installApk(String path) {
        File file = new File(path);
        // Checked first so a missing file returns false without trying to start an activity.
        if (!file.exists()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type is what lets an installer take the file Uri; any
            // exception from starting it is caught below.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTool.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "installApk " + path, e);
            return false;
        }
    }

    /**
     * The game's item id of a store SKU, or null.
     */
    public static String GetItemidByThird(String third) {
        // A linear scan; an item with no "third" simply fails to match, and when two items share a
        // SKU the first one met wins.
        for (ArrayMap<String, String> item : getPayments().values()) {
            if (third.equals(item.get("third"))) {
                // The item's own "id" field is returned, not the outer map key.
                return item.get("id");
            }
        }
        return null;
    }

    private static ArrayMap<String, ArrayMap<String, String>> getPayments() {
        if (payments == null) {
            payments = new DomXmlParser(CONFIG_FILE).parsePayments();
        }
        return payments;
    }

    private static Bundle metaData() {
        Context context = ActivityTool.getContext();
        try {
            // GET_META_DATA is needed for metaData to be filled; it is null when the manifest
            // declares none, so an empty Bundle spares callers a null check.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}

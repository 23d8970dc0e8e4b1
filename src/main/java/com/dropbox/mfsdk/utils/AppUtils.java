/*
 * Reads device and package facts from a Context.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class AppUtils {
    /**
     * The Android id, or without one an id made once and stored.
     */
    public static String getDeviceId(Context context) {
        String deviceId = DeviceUtils.getAndroidId(context);
        // If the Android id is null or empty, a random UUID is made on the first such call,
        // stored, and reused afterwards. The id therefore stays the same across runs for as long
        // as the storage survives.
        if (TextUtils.isEmpty(deviceId)) {
            SpStorage storage = SpStorage.getInstance(context);
            deviceId = storage.getString("device_id");
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                storage.putString("device_id", deviceId);
            }
        }
        return deviceId;
    }

    public static String getAppName(Context context) {
        // Returns the application label as shown by the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        // Any failed lookup gives an empty string rather than null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

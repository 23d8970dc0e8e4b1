/*
 * Reads the device's Android ID from the system's secure settings through the given context.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

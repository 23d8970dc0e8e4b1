package com.dropbox.mfsdk.fcm;

import android.content.Context;

import com.dropbox.mfsdk.utils.LogUtils;

/**
 * Push messages. This build carries no Firebase Cloud Messaging, so nothing is registered.
 */
public class FcmPush {
    public static void init(Context context) {
        LogUtils.log("FcmPush", "no push service in this build");
    }
}

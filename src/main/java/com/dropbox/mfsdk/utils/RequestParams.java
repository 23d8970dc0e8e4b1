/*
 * Builds the common login request fields from MF's shared context, SdkState and the app's version
 * name; device_type is always "0", and callers add their own fields to the returned mutable map,
 * as facebookLogin does.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * The app and device that a login comes from.
     */
    public static Map<String, Object> build(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MF.mfContext.appId);
        params.put("device_id", MF.mfContext.deviceId);
        params.put("device_type", "0");
        params.put("version", AppUtils.getVersionName(context));
        params.put("sdk_version", SdkState.sdkVersion);
        params.put("advertising_id", SdkState.advertisingId);
        return params;
    }
}

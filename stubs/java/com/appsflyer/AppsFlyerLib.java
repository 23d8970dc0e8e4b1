/*
 * Stand-in for the AppsFlyer SDK: keeps what it is given (the tracking start and each event)
 * and logs it; nothing is sent anywhere.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<String> events = new CopyOnWriteArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void startTracking(Application application, String devKey) {
        record("startTracking " + devKey);
    }

    public void setCustomerUserId(String userId) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName + (eventValues == null ? "" : " " + eventValues));
    }

    private void record(String event) {
        events.add(event);
        Log.i("AppsFlyer", event);
    }
}

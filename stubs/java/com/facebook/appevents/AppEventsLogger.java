/*
 * Stand-in for the Facebook SDK's AppEventsLogger: keeps each event, with the user id set,
 * and logs it; nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static String userId;

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public void logEvent(String eventName) {
        String event = applicationId + " " + eventName + " user=" + userId;
        events.add(event);
        Log.i("AppEventsLogger", event);
    }
}

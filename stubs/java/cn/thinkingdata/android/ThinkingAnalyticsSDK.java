/*
 * Stand-in for the ThinkingData analytics SDK: keeps each tracked event and logs it; nothing is
 * sent anywhere. The distinct id is one id made for this install and kept in its preferences.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

    private static ThinkingAnalyticsSDK instance;

    public final List<String> events = new CopyOnWriteArrayList<>();

    private final String distinctId;

    private ThinkingAnalyticsSDK(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("thinking_data", Context.MODE_PRIVATE);
        String id = preferences.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("distinct_id", id).apply();
        }
        distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context);
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        String event = eventName + " " + properties;
        events.add(event);
        Log.i("ThinkingAnalytics", event);
    }

    public String getDistinctId() {
        return distinctId;
    }
}

/*
 * Reports the SDK's named events to MF.LogEvent and, while SdkState.statisticsEnabled is on, to
 * Firebase Analytics. Activation instead goes to AppsFlyer, Firebase and the server's event log
 * through ApiClient.logEvent, all behind the same switch. One lazily created instance is shared
 * through getInstance.
 */
package com.dropbox.mfsdk.event;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.base.ApiClient;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;

/**
 * The SDK's own events: to the trackers and the server's event log, while statistics are on.
 */
public class EventTracker {
    /**
     * Set from outside this class; while it is null, Firebase logging is skipped.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Uses MF.mContext rather than a context passed in by the caller.
     */
    public void trackLoginStart() {
        track(MF.mContext, "login_start");
    }

    public void trackLoginSuccess() {
        track(MF.mContext, "login_success");
    }

    public void trackRegistration(Context context) {
        track(context, "registration");
    }

    public void trackTutorialCompletion(Context context) {
        track(context, "tutorial_completion");
    }

    /**
     * The app's activation, with the invite code it came with.
     */
    public void activate(Context context, String inviteCode) {
        if (SdkState.statisticsEnabled) {
            // Activation is the only event that sends the invite code as a value.
            AppsFlyerLib.getInstance().trackEvent(context, "activate", Collections.<String, Object>singletonMap("invite_code", inviteCode));
            logFirebase("activate");
            ApiClient.logEvent(inviteCode, "activate", SdkState.userId, null, null);
        }
    }

    private void track(Context context, String eventName) {
        // MF.LogEvent runs whether or not statistics are on; only the Firebase call is switched
        // off.
        MF.getInstance().LogEvent(context, eventName);
        if (SdkState.statisticsEnabled) {
            logFirebase(eventName);
        }
    }

    private void logFirebase(String eventName) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, null);
        }
    }
}

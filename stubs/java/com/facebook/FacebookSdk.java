/*
 * Stand-in for the Facebook SDK's settings: keeps the debug flag and logging behaviours.
 */
package com.facebook;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FacebookSdk {

    private static boolean debugEnabled = false;
    private static final Set<LoggingBehavior> loggingBehaviors = new CopyOnWriteArraySet<>();

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}

package com.xf.bridge.tool;

import android.util.Log;

import static com.xf.bridge.define.LogDefine.LOG_TAG;

public class ReflectTool {
    /**
     * Creates className through its constructor that takes one String. Returns null when the class
     * is missing or cannot be created.
     */
    public static Object regInstance(String className, String arg) {
        try {
            return Class.forName(className).getConstructor(String.class).newInstance(arg);
        } catch (Exception e) {
            Log.e(LOG_TAG, "cannot create " + className, e);
            return null;
        }
    }
}

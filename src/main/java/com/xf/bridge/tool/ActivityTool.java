/*
 * Static holder for one Context; getAssetManager needs init to have run first.
 */
package com.xf.bridge.tool;

import android.content.Context;
import android.content.res.AssetManager;

import com.xf.guaji.MainActivity;

/**
 * Keeps the launcher Activity that BridgeEntry is started with.
 */
public class ActivityTool {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Casts the stored Context, so init must have been given a MainActivity.
     */
    public static MainActivity getActivity() {
        return (MainActivity) mContext;
    }

    public static Context getContext() {
        return mContext;
    }

    public static AssetManager getAssetManager() {
        return mContext.getAssets();
    }
}

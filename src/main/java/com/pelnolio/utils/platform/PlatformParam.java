package com.pelnolio.utils.platform;

import com.xf.bridge.tool.PlatformTool;

import plugin.xfailuoke;

public class PlatformParam {

    public static int getMetaDataInt(String key) {
        return PlatformTool.GetMetaDataInt(key);
    }

    /**
     * The advertising id that xfailuoke looks up at start, or "" before it arrives.
     */
    public static String getGoogleAdId() {
        return xfailuoke.GoogleAdId;
    }
}

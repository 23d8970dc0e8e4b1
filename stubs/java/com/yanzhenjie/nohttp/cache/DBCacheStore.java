/*
 * Stand-in for NoHttp's DBCacheStore (see NoHttp.java). This replacement caches nothing.
 */
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}

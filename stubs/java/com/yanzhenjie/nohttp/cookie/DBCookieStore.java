/*
 * Stand-in for NoHttp's DBCookieStore (see NoHttp.java). This replacement keeps no cookies.
 */
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

public class DBCookieStore {

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        return this;
    }
}

/*
 * Logs msg at info level under GlobalDefine.TAG; a null msg logs "null".
 */
package com.pelnolio.utils.tools;

import android.util.Log;

import com.pelnolio.define.GlobalDefine;

public class Print {
    public static void log(String msg) {
        Log.i(GlobalDefine.TAG, String.valueOf(msg));
    }
}

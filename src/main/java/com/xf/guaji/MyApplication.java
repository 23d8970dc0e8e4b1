/*
 * Application subclass whose onCreate only calls the superclass, plus a helper that reads a
 * process's name from /proc.
 */
package com.xf.guaji;

import android.app.Application;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private static String getProcessName(int pid) {
        BufferedReader bufferedReader = null;
        try {
            // Arguments in cmdline end with NUL bytes; trim removes them because it drops every
            // leading and trailing char up to U+0020.
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String nametext = bufferedReader.readLine();
            if (!TextUtils.isEmpty(nametext)) {
                nametext = nametext.trim();
            }
            return nametext;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reads a whole asset file as UTF-8 text.
 */
package com.dropbox.mfsdk.config;

import android.content.Context;

import com.dropbox.mfsdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ConfigReader {
    /**
     * The text of an asset file, or null when it cannot be read.
     */
    public static String read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1, so a file of any size is read
            // whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The text is trimmed, so surrounding whitespace and trailing newlines never reach the
            // caller. A missing or unreadable file gives null after being logged.
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            LogUtils.d("ConfigReader", fileName + ": " + e);
            return null;
        }
    }
}

/*
 * Extracts every entry of a zip archive beneath a target folder and returns a status code instead
 * of throwing. One shared, lazily created instance is handed out.
 */
package com.xf.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip files for Unity.
 */
public class ZLibUtils {
    public static final int UNZIP_OK = 0;
    public static final int UNZIP_FAILED = -1;

    private static ZLibUtils instance;

    public static synchronized ZLibUtils GetInstance() {
        if (instance == null) {
            instance = new ZLibUtils();
        }
        return instance;
    }

    /**
     * Unpacks zipFile into folder, making the folders it needs. Returns UNZIP_OK, or UNZIP_FAILED
     * when the zip cannot be read or a file cannot be written.
     */
    public int unZipFile(String zipFile, String folder) {
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Entry names are resolved against folder, so "a/b.txt" extracted into "/x" lands
                // at "/x/a/b.txt".
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive need not list its directory entries, so each file's parent folder is
                // created before the file is written.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return UNZIP_OK;
        } catch (Exception e) {
            Log.e("ZLibUtils", "unZipFile " + zipFile, e);
            return UNZIP_FAILED;
        }
    }
}

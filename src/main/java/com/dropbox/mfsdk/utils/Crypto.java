/*
 * Makes the request signature from a parameter map and SdkConfig.appKey.
 */
package com.dropbox.mfsdk.utils;

import com.dropbox.mfsdk.model.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class Crypto {
    /**
     * MD5, in lower-case hex, of the params sorted by key as "k1=v1&k2=v2…" followed by the app
     * key.
     */
    public static String sign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        // A TreeMap sorts the keys in natural String order, so the signature does not depend on
        // the map's own order. A null key throws.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Example: {b=2, a=1} with app key k hashes the text "a=1&b=2k". A null value is
            // written as the text null.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(SdkConfig.appKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // "%02x" keeps leading zeros, giving 32 hex characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

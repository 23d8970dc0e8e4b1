/*
 * Stand-in for NoHttp's InitializationConfig (see NoHttp.java): timeouts, retries and headers
 * that every request takes.
 */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitializationConfig {

    private final int connectionTimeout;
    private final int readTimeout;
    private final int retry;
    private final Map<String, String> headers;

    private InitializationConfig(Builder builder) {
        connectionTimeout = builder.connectionTimeout;
        readTimeout = builder.readTimeout;
        retry = builder.retry;
        headers = builder.headers;
    }

    public int getConnectTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The context is dropped here, while NoHttp's builder keeps it for its defaults and stores.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private int retry = 0;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder connectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        /**
         * This replacement keeps no cache and no cookies, so the stores are taken and left aside.
         */
        public Builder cacheStore(DBCacheStore cacheStore) {
            return this;
        }

        public Builder cookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder retry(int count) {
            retry = count;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}

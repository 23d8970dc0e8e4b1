/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: a small working
 * replacement with the members this project calls. Requests go out over HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    private static InitializationConfig config;

    public static void initialize(InitializationConfig initializationConfig) {
        config = initializationConfig;
    }

    /**
     * The settings of the last initialize, or the defaults before it.
     */
    public static InitializationConfig getConfig() {
        if (config == null) {
            config = InitializationConfig.newBuilder(null).build();
        }
        return config;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new Request<>(url, requestMethod);
    }
}

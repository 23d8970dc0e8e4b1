/*
 * Stand-in for NoHttp's RequestQueue (see NoHttp.java): runs requests on its own threads as form
 * POSTs, with the configured headers, timeouts and retries, and calls the listener on the main
 * thread.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> requests = new CopyOnWriteArrayList<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    /**
     * Only string requests are made here, so T is String.
     */
    @SuppressWarnings("unchecked")
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = (Response<T>) execute(request);
                deliver(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
                requests.remove(request);
            }
        });
    }

    public void cancelAll() {
        for (Request<?> request : requests) {
            request.cancel();
        }
    }

    /**
     * Lets the requests under way end, and then ends the queue's threads.
     */
    public void stop() {
        executor.shutdown();
    }

    private void deliver(final Request<?> request, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }

    private static Response<String> execute(Request<?> request) {
        InitializationConfig config = NoHttp.getConfig();
        Exception failure = null;
        for (int attempt = 0; attempt <= config.getRetry() && !request.isCanceled(); attempt++) {
            HttpURLConnection connection = null;
            try {
                Logger.d(request.method + " " + request.url);
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(config.getConnectTimeout());
                connection.setReadTimeout(config.getReadTimeout());
                connection.setRequestMethod(request.method.name());
                for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.encodedParams().getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                }
                // The HTTP status code is not kept, so an error reply's body reaches onSucceed
                // like any other body; NoHttp's Response also hands that code to the caller
                // through responseCode().
                return new Response<>(bytes.toString("UTF-8"), null);
            } catch (Exception e) {
                failure = e;
                Logger.d("failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return new Response<>(null, failure);
    }
}

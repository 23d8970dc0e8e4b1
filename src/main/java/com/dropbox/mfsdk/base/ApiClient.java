/*
 * Sends form POST requests to the platform server through one shared NoHttp queue and turns the
 * replies into callbacks. Most public methods start from appParams, which holds the app id, device
 * id and SDK version, then add their own fields. They pass the map either to post, which parses
 * the reply as an ApiResult of the requested type, or to request directly when the raw string is
 * wanted. Every call goes through request, which creates the queue on first use if init has not
 * run. Failures are logged and, when a callback is given, reported as NETWORK_ERROR when no
 * response came, or as SERVER_ERROR when a reply came but could not be parsed, was empty or was
 * not "success".
 */
package com.dropbox.mfsdk.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dropbox.mfsdk.callback.ResponseCallback;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.entity.ApiResult;
import com.dropbox.mfsdk.model.AuthResult;
import com.dropbox.mfsdk.model.LoginResult;
import com.dropbox.mfsdk.model.OrderResult;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.LogUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform server's API, over NoHttp. A reply is an ApiResult: status "success" hands its data
 * on, any other status fails with SERVER_ERROR and the reply's message.
 */
public class ApiClient {
    /**
     * Passed to onFaild when the request got no response, that is, when NoHttp calls onFailed.
     */
    public static final int NETWORK_ERROR = 100;
    public static final int SERVER_ERROR = 101;

    /**
     * Shared by all requests, and null until init or the first request creates it.
     */
    private static RequestQueue queue;

    public static void init() {
        // A pool of three threads, so up to three requests run at once.
        queue = NoHttp.newRequestQueue(3);
    }

    public static void tryLogin(Map<String, Object> params, ResponseCallback<LoginResult> callback) {
        post(RemoteRequestUrl.TryLogin(), params, LoginResult.class, callback);
    }

    /**
     * params: the device's (RequestParams) with the Facebook access token and user id.
     */
    public static void fbLogin(Map<String, Object> params, ResponseCallback<LoginResult> callback) {
        post(RemoteRequestUrl.FBLogin(), params, LoginResult.class, callback);
    }

    public static void autoLogin(String token, ResponseCallback<AuthResult> callback) {
        Map<String, Object> params = appParams();
        params.put("token", token);
        // The path "passport/auth" is joined straight onto whatever AutoLogin returns, so that
        // value must end where the path can follow.
        post(RemoteRequestUrl.AutoLogin() + "passport/auth", params, AuthResult.class, callback);
    }

    public static void createOrder(String uuid, String sku, String token, String extraData, ResponseCallback<OrderResult> callback) {
        Map<String, Object> params = appParams();
        params.put("uuid", uuid);
        params.put("sku", sku);
        params.put("token", token);
        params.put("extra_data", extraData);
        // The reply's data is parsed into OrderResult, so only order_id is read from it.
        post(RemoteRequestUrl.GetGPOrder(), params, OrderResult.class, callback);
    }

    /**
     * Tells the server that the store took payment for an order.
     */
    public static void notifyGooglePlay(String orderId, String sku, String purchaseToken, ResponseCallback<Object> callback) {
        Map<String, Object> params = appParams();
        params.put("order_id", orderId);
        params.put("sku", sku);
        params.put("purchase_token", purchaseToken);
        // Only success or failure matters here; BillingManager consumes the purchase only on
        // success.
        post(RemoteRequestUrl.GPGPNotify(), params, Object.class, callback);
    }

    /**
     * The reply's data holds total, msg_cs and msg_hub: the unread messages of the user.
     */
    public static void fetchMessageCount(final StringCallback callback) {
        Map<String, Object> params = appParams();
        params.put("uuid", SdkState.userId);
        // Without storage the token is sent as null instead of failing.
        params.put("token", SdkState.spStorage == null ? null : SdkState.spStorage.getString("token"));
        // This goes through request rather than post, so the raw JSON reaches the callback with
        // its status unchecked. A failed request is only logged by the default Listener.onFailed,
        // and the callback is never told.
        request(RemoteRequestUrl.CsMsgNew(), params, new Listener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                callback.onSuccess(response.get());
            }
        });
    }

    public static void updateRoleInfo(String username, String gameChar, String region, String roleCreated) {
        Map<String, Object> params = appParams();
        params.put("uuid", SdkState.userId);
        params.put("username", username);
        params.put("role_name", gameChar);
        params.put("server", region);
        params.put("role_id", SdkState.roleId);
        params.put("role_created", roleCreated);
        // No callback is given, so the result is dropped and a failure only reaches the log
        // through fail.
        post(RemoteRequestUrl.Log(), params, Object.class, null);
    }

    public static void logEvent(String inviteCode, String eventName, String userId, String roleId, String serverName) {
        Map<String, Object> params = appParams();
        params.put("event", eventName);
        params.put("uuid", userId);
        params.put("invite_code", inviteCode);
        params.put("role_id", roleId);
        params.put("server", serverName);
        post(RemoteRequestUrl.EventLog(), params, Object.class, null);
    }

    /**
     * Builds a fresh map on each call, so callers can add keys without affecting other requests.
     * It dereferences MF.mfContext, which must already be set before any request.
     */
    private static Map<String, Object> appParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", MF.mfContext.appId);
        params.put("device_id", MF.mfContext.deviceId);
        params.put("sdk_version", SdkState.sdkVersion);
        return params;
    }

    /**
     * Example: the reply {"status":"success","data":{"token":"t","new":1}} with type LoginResult
     * calls onSuccess with token "t" and new_ 1. The reply {"status":"error","message":"m"} calls
     * onFaild(101, "m").
     */
    private static <T> void post(final String url, Map<String, Object> params, final Class<T> type, final ResponseCallback<T> callback) {
        request(url, params, new Listener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                ApiResult<T> result;
                try {
                    // Passing type binds the T in ApiResult<T> to the requested class, so data is
                    // built as that class.
                    result = JSON.parseObject(response.get(), new TypeReference<ApiResult<T>>(type) {
                    });
                } catch (Exception e) {
                    // A body that does not parse is reported as a server error, with the body put
                    // in the message.
                    fail(url, callback, SERVER_ERROR, "bad reply: " + response.get());
                    return;
                }
                // Both a null parse result and any status other than exactly "success" are
                // failures. A success with no callback is simply dropped.
                if (result == null || !"success".equals(result.status)) {
                    fail(url, callback, SERVER_ERROR, result == null ? "empty reply" : result.message);
                } else if (callback != null) {
                    callback.onSuccess(result.data);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Overrides the Listener default so that transport failures reach the callback
                // with the exception text.
                fail(url, callback, NETWORK_ERROR, String.valueOf(response.getException()));
            }
        });
    }

    /**
     * Logs every failure, even when callback is null, so calls with no callback still leave a
     * trace.
     */
    private static void fail(String url, ResponseCallback<?> callback, int code, String message) {
        LogUtils.d("ApiClient", url + " failed " + code + ": " + message);
        if (callback != null) {
            callback.onFaild(code, message);
        }
    }

    /**
     * Synchronized so that two first requests on different threads cannot both create the queue.
     * Each request is added with what 0, so listeners cannot tell requests apart by what.
     */
    private static synchronized void request(String url, Map<String, Object> params, Listener listener) {
        if (queue == null) {
            init();
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The parameters are sent as the POST's form fields.
        request.add(params);
        queue.add(0, request, listener);
    }

    /**
     * Replies are handled in onSucceed; a request that reached no server fails quietly unless
     * onFailed is overridden.
     */
    private abstract static class Listener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            LogUtils.d("ApiClient", "request failed: " + response.getException());
        }

        @Override
        public void onFinish(int what) {
        }
    }
}

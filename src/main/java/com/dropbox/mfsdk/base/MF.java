/*
 * Central entry point of an Android game SDK. It sets up networking and analytics, drives login,
 * logout, payments, runtime permissions and the floating button, and reports outcomes to the
 * game's IMFListenter. Results produced inside the SDK go to mfContext.callback, which wraps each
 * one in a Message for mHandler. mHandler updates the static session fields in SdkState (logged-in
 * flag, user id, server, role) and then forwards the result to imfListenter; some permission,
 * payment and billing paths call imfListenter directly instead. Login, Logout, payment, evaluation
 * and hub calls refuse to run until MFInit has stored mContext, and TaskHandler polls the
 * unread-message count for the float UI while it is shown.
 */
package com.dropbox.mfsdk.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.callback.ResponseCallback;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.config.ConfigReader;
import com.dropbox.mfsdk.enums.MFHostType;
import com.dropbox.mfsdk.event.EventTracker;
import com.dropbox.mfsdk.fcm.FcmPush;
import com.dropbox.mfsdk.floatview.FloatManager;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.google.BillingManager;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.model.AuthResult;
import com.dropbox.mfsdk.model.LoginResult;
import com.dropbox.mfsdk.model.OrderResult;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.myinterface.IAutoLoginListener;
import com.dropbox.mfsdk.myinterface.IMFListenter;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.request.HostSelector;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.AdvertisingIdClient2;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.dropbox.mfsdk.utils.I18nUtils;
import com.dropbox.mfsdk.utils.LogUtils;
import com.dropbox.mfsdk.utils.MetaDataUtils;
import com.dropbox.mfsdk.utils.ParamsBuilder;
import com.dropbox.mfsdk.utils.PermissionUtils;
import com.dropbox.mfsdk.utils.RequestParams;
import com.dropbox.mfsdk.utils.SpStorage;
import com.dropbox.mfsdk.view.EvaluationDialog;
import com.dropbox.mfsdk.view.LoadingDialog;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.UpdateDialog;
import com.dropbox.mfsdk.view.UpdateDialogListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * MF for Android
 */
public class MF {

    private static final String logTag = MF.class.getSimpleName();

    /**
     * Android Context
     */
    public static Context mContext;
    /**
     * MFSdk State
     */
    public static SdkState mfContext = new SdkState();
    /**
     * MF
     */
    public static MF instance;

    /**
     * Listener supplied by the game in MFInit. It is reached through mHandler and also directly
     * from the permission-denied, order-creation and purchase-consumption callbacks.
     */
    public static IMFListenter imfListenter;

    /**
     * Created at the end of MFInit. showFloat, hideFloat and the LOGIN branch of mHandler use it
     * to start or cancel the unread-count poll; while it is null they skip the poll.
     */
    public static TaskHandler mTaskHandler;

    /**
     * Message what code for the unread-count poll. Only TaskHandler acts on it, and each handled
     * message queues the next one.
     */
    public static final int RED_POINT_HANDLE_WHAT = 1516;

    /**
     * Package name from the most recent showEvaluationDialog or evaluateByStore call.
     */
    public String pkgName = "";

    /**
     * Float manager used in place of FloatViewService when singleActivity was set at MFInit time;
     * it stays null in service mode.
     */
    public FloatManager mFM;

    /**
     * Receives a map from sku to the store's formatted price string. On a non-OK billing response
     * it receives that response's debug message wrapped in a Throwable.
     */
    public interface OnSkuPriceInfoCallback {
        void onSuccess(Map<String, String> skuPriceMap);
        void onField(Throwable throwable);
    }
    /**
     * Outcome of the permission flows below. Exactly one method is called per flow, unless the
     * user is sent to the settings screen.
     */
    public interface OnPermissionListener {
        /**
         * 同意权限
         */
        void onPermissionGranted();
        /**
         * 拒绝权限
         */
        void onPermissionDenied();
    }

    /**
     * Loading Dialog
     */
    public static LoadingDialog mProgressDialog;

    /**
     * UI handler
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg2 is 0 for messages built by the constructor's onSuccess. onFaild stores its
            // error code in arg2, so a failure reported with code 0 is routed into this branch as
            // well.
            if (0 == msg.arg2) {
                int state = msg.arg1;
                String responseStr = (String) msg.obj;

                // Any loading dialog created by Login or OpenPayCenter is closed before the game
                // is notified, whatever the result.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The LOGIN state is a completed login. Its payload is JSON holding at least "username"
                // and "uuid", which become the session identity used by payments, events and the
                // game hub.
                if (state == IMFListenter.LOGIN) {
                    // loggedIn must be set before showFloat, because showFloat shows the button
                    // only for a logged-in session.
                    SdkState.loggedIn = true;
                    showFloat();

                    // fastjson's JSONObject is a Map, so the fields are read by key and cast to
                    // String. Other keys in the payload, such as token and signature from
                    // AutoLogin, are ignored here.
                    Map params = JSONObject.parseObject(responseStr);
                    SdkState.username = (String) params.get("username");
                    SdkState.userId = (String) params.get("uuid");

                    // Starts the unread-message poll one second after login, in place of the one
                    // showFloat queued. TaskHandler then reschedules itself every 300000 ms (five
                    // minutes).
                    mTaskHandler.removeMessages(RED_POINT_HANDLE_WHAT);
                    mTaskHandler.sendEmptyMessageDelayed(RED_POINT_HANDLE_WHAT, 1000);

                    // Links later AppsFlyer and Facebook events to the server-side user id.
                    AppsFlyerLib.getInstance().setCustomerUserId(SdkState.userId);
                    AppEventsLogger.setUserID(SdkState.userId);

                    EventTracker.getInstance().trackLoginSuccess();
                }
                // The LOGOUT state, sent by Logout(), resets the session.
                if (state == IMFListenter.LOGOUT) {
                    // Clearing userId makes OpenPayCenter, showEvaluationDialog and openGameHub
                    // treat the user as logged out. serverName and roleId return to "unknown"
                    // until the next updateUserInfo.
                    SdkState.loggedIn = false;
                    SdkState.userId = null;
                    SdkState.serverName = "unknown";
                    SdkState.roleId = "unknown";
                    hideFloat();
                }

                // The game hears the result only after the session fields above are updated.
                // hideNav then re-applies the immersive flags, which dialogs and activities may
                // have cleared.
                imfListenter.onSuccess(state, responseStr);
                hideNav(mContext);
            } else {
                // For failures, arg1 carries the state (LOGIN, PAY and so on), arg2 the error code
                // and obj the message.
                int errType = msg.arg1;
                int errCode = msg.arg2;
                String errMsg = (String) msg.obj;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                imfListenter.onFaild(errType, errCode, errMsg);
                hideNav(mContext);
            }
        }
    };

    /**
     * One wrapper serves as both mfContext.listener and mfContext.callback. It turns each result
     * into a Message for mHandler, so results that arrive on network or billing threads are
     * delivered on the thread that built this instance.
     */
    @SuppressLint("HandlerLeak")
    public MF() {
        mfContext.listener = mfContext.callback = new IMFListenter() {
            @Override
            public void onSuccess(int state, String result) {
                Message msg = new Message();
                msg.arg1 = state;
                msg.arg2 = 0;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFaild(int state, int errCode, String errMsg) {
                Message msg = new Message();
                msg.arg1 = state;
                msg.arg2 = errCode;
                msg.obj = errMsg;
                mHandler.sendMessage(msg);
            }
        };
    }

    /**
     * Lazy singleton: the first call builds the instance and its mHandler, so that call should
     * come from the main thread for mHandler to bind to its looper.
     */
    public static synchronized MF getInstance() {
        if (instance == null) {
            instance = new MF();
        }
        return instance;
    }

    /**
     * 初始化App
     *
     * @param context : 上下文
     * @param appKey  : APPkey
     */
    public void AppInit(Context context, String appKey) {
        // Delegates to the three-argument form with a built-in AppsFlyer key string.
        AppInit(context, appKey, "YOUR_APPSFLYER_DEV_KEY");
    }

    public void AppInit(Context context, String appKey, String appsFlyerKey) {
        // Both start background work immediately and do not depend on the statistics flag.
        AdvertisingIdClient2.fetchAdvertisingIdAsync(context);
        FcmPush.init(context);

        // Call setStatistics(false) or setTwCkeck(true) before AppInit to skip AppsFlyer tracking;
        // EventTracker.firebaseAnalytics is then not set here.
        if (SdkState.statisticsEnabled) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId(context));
            AppsFlyerLib.getInstance().startTracking((Application)context.getApplicationContext(), appsFlyerKey);
            
            EventTracker.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        // Reads the Facebook app id from the manifest meta-data. LogEvent uses it to create its
        // Facebook logger.
        SdkState.fbAppId = MetaDataUtils.getMetaData(context, "com.facebook.sdk.ApplicationId");
        LogUtils.d("fb_id:", SdkState.fbAppId);

        SdkConfig.appKey = appKey;

        // Every NoHttp request uses 10000 ms connect and read timeouts and up to 3 retries. DB
        // caching and cookie persistence are disabled, and each request carries an SDKVersion
        // header.
        InitializationConfig config = InitializationConfig.newBuilder(context)
                .connectionTimeout(10000)
                .readTimeout(10000)
                .cacheStore(
                        // 不缓存活动内容请求的数据到DB。
                        new DBCacheStore(context).setEnable(false)
                )
                .cookieStore(
                        // 不保持cookie，比如传递cookie去服务器，或者服务器返回了新的cookie。
                        new DBCookieStore(context).setEnable(false)
                )
                .addHeader("SDKVersion", SdkState.sdkVersion)
                .retry(3)
                .build();
        NoHttp.initialize(config);

        // Debug logging is switched off and then back on through setDebugLog(true), so it ends up
        // enabled after AppInit. A later setDebugLog(false) turns it off for NoHttp, LogUtils and
        // Facebook.
        Logger.setDebug(false);
        Logger.setTag("MFSDK");
        setDebugLog(true);
    }

    /**
     * 初始化游戏
     *
     * @param context  : 上下文
     * @param appId    : APPId
     * @param clientId : clientId
     */
    public void MFInit(final Context context, String appId, String clientId, IMFListenter listener) {
        // context must be an Activity. BillingManager.getInstance casts it here, and hideNav and
        // requestPermissions cast it later. Setting mContext is what the "Please init first!"
        // checks elsewhere test for.
        mContext = context;
        mfContext.appId = appId;
        // The clientId argument is stored as appSecret on the shared state.
        mfContext.appSecret = clientId;
        mfContext.deviceId = AppUtils.getDeviceId(context);
        imfListenter = listener;
        mProgressDialog = LoadingDialog.create(context);
        // Later SdkState code reads storage through this instance. Methods in this class call
        // SpStorage.getInstance with their own context instead.
        SdkState.spStorage = SpStorage.getInstance(context);

        SdkState.paywayConfig = ConfigReader.read(mContext, "payway.txt");

        // setSingleActivity must be called before MFInit. This branch chooses between the bound
        // FloatViewService and the in-activity FloatManager, and that choice decides which one
        // showFloat, openFeedback and the poll use.
        if (!SdkState.singleActivity) {
            Intent floatButtonService = new Intent(mContext, FloatViewService.class);
            mContext.startService(floatButtonService);
            // Binding delivers the service object to floatServiceConnection asynchronously, so
            // mFloatViewService stays null for a short time after MFInit returns.
            mContext.bindService(floatButtonService, floatServiceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.log(logTag, "start float button service");
        } else {
            mFM = FloatManager.getInstance();
            LogUtils.log(logTag, "build float button manager");
        }

        // Purchase consumption and billing errors reach the game through billingListener.
        BillingManager.getInstance((Activity) context).setBillingListener(billingListener);

        ApiClient.init();

        // Host selection waits for storage permission to be granted. A denial reports PERMISSION
        // with code 504.
        requestStoragePermissions(mContext);

        // TaskHandler is created last, so a showFloat call during init does not start the poll.
        mTaskHandler = new TaskHandler(this);
    }

    /**
     * Asks for external storage read and write permission with the explanatory dialog. Only a
     * grant leads to HostSelector.selectHost(true).
     */
    private void requestStoragePermissions(final Context context) {
        requestPermissionsWithDialog(context, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                HostSelector.selectHost(true);
            }

            @Override
            public void onPermissionDenied() {
                imfListenter.onFaild(IMFListenter.PERMISSION, 504, "PermissionDenied");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 设置是否是debug环境
     *
     * @param isdebug
     */
    @Deprecated
    public void setDebug(boolean isdebug) {
        // Deprecated; setEnv is the replacement for choosing the request environment.
        RemoteRequestUrl.setDebug(isdebug);
    }

    /**
     * 设置请求环境
     *
     * @param type
     */
    public void setEnv(MFHostType type) {
        RemoteRequestUrl.setHostType(type);
    }

    /**
     * 设置日志输出
     *
     * @param isDebug
     */
    public void setDebugLog(boolean isDebug) {
        // Logger, LogUtils and the Facebook SDK are switched together. The three Facebook logging
        // behaviours are added whatever the flag value.
        Logger.setDebug(isDebug);
        Logger.setTag("MFSDK");
        LogUtils.setDebug(isDebug);

        FacebookSdk.setIsDebugEnabled(isDebug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
    }

    /**
     * 设置台湾渠道码，开启true 关闭false
     * 台湾渠道无统计事件上报
     * @param flag
     */
    @Deprecated
    public void setTwCkeck(boolean flag) {
        // Turning the flag on also turns statistics off. Turning it off leaves statisticsEnabled
        // unchanged.
        RemoteRequestUrl.setTwCheck(flag);
        if(flag) {
            SdkState.statisticsEnabled = false;
        }
    }

    /**
     * 是否是韩国本地化
     * @param flag
     */
    @Deprecated
    public void setKoLocal(boolean flag){
        RemoteRequestUrl.setKoLocal(flag);
    }

    /**
     * 更新用户信息
     *
     * @param gameChar : 角色名称
     * @param region   : 游戏区服
     * @param roleId   : 游戏职业名称
     */
    public void updateUserInfo(final String gameChar, final String region, String roleId, boolean isNewRole) {
        // serverName and roleId are kept for the game hub URL. isNewRole is sent to the server as
        // "1" or "0" together with the stored username.
        SdkState.serverName = region;
        SdkState.roleId = roleId;
        String role_created = "0";
        if (isNewRole) {
            role_created = "1";
        }
        ApiClient.updateRoleInfo(SdkState.username, gameChar, region, role_created);
    }

    /**
     * 开启关闭推广
     *
     * @param state
     */
    public void setStatistics(boolean state) {
        // Gates AppsFlyer and Firebase setup in AppInit and every LogEvent report.
        SdkState.statisticsEnabled = state;
    }

    /**
     * 是否隐藏虚拟按键
     *
     * @param flag
     */
    public void setIsNeedHideNav(boolean flag) {
        SdkState.hideNavEnabled = flag;
    }

    /**
     * 应用恢复
     * @param context
     */
    public void onResume(Context context) {
        // Shows the float UI again and restarts the unread-count poll. It also re-attaches
        // billingListener to an existing BillingManager; no new manager is created here.
        showFloat();

        if (BillingManager.getInstance() != null) {
            BillingManager.getInstance().setBillingListener(billingListener);
        }
    }

    /**
     * 应用暂停
     * @param context
     */
    public void onPause(Context context) {
        // hideFloat also cancels the pending poll message, so no polling happens while the app is
        // paused.
        hideFloat();
    }

    /**
     * Drops the loading dialog, then stops and unbinds the float service, then ends billing.
     */
    public void onDestory(Context context) {
        mProgressDialog = null;
        try {
            Intent floatButtonService = new Intent(context, FloatViewService.class);
            context.stopService(floatButtonService);
            // unbindService throws when nothing was bound, as in single-activity mode. The
            // surrounding catch absorbs that, and billing is ended after it.
            context.unbindService(floatServiceConnection);
        } catch (Exception e) {

        }
        if (BillingManager.getInstance() != null) {
            BillingManager.getInstance().destroy();
        }
    }

    /**
     * 尝试自动登录
     *
     * @param context : 上下文
     */
    public void AutoLogin(final Context context, final IAutoLoginListener listener) {
        // The stored token comes from tryLogin. On success the server's AuthResult is turned into
        // a map, its signature is replaced with one computed by Crypto.sign over the fields plus
        // the token, and the result is sent as LOGIN through mfContext.callback. A missing token
        // calls only listener.onError, with no failure reported to the game.
        SpStorage storage = SpStorage.getInstance(context);
        final String token = storage.getString("token");
        if (token != null) {
            ApiClient.autoLogin(token, new ResponseCallback<AuthResult>() {

                @Override
                public void onSuccess(AuthResult result) {
                    try {
                        Map<String, Object> params = ParamsBuilder.toMap(result);
                        params.remove("signature");
                        params.put("token", token);
                        String signature = Crypto.sign(params);
                        params.put("signature", signature);

                        String jsonStr = JSON.toJSONString(params);
                        mfContext.callback.onSuccess(IMFListenter.LOGIN, jsonStr);
                    } catch (Exception e) {
                        // Routes a signing exception through this callback's own failure path, so
                        // it is reported as a login failure with code -12 logged.
                        onFaild(-12, "signature fail" + e);
                    }
                }

                @Override
                public void onFaild(int code, String message) {
                    LogUtils.d("AUTO_LOGIN_FAILED", code + ":" + message);
                    // The game is told about the failure first; listener.onError then lets Login
                    // fall back to the login screen.
                    LoginFail(code, message);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        } else if (listener != null) {
            listener.onError();
        }
    }

    /**
     * 登录
     *
     * @param context : 上下文
     */
    public void Login(final Context context) {
        // The login-start event is tracked even when init has not run yet.
        EventTracker.getInstance().trackLoginStart();

        if (MF.mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-empty update URL combined with the forceUpdate flag blocks login and shows the
        // update dialog instead.
        if (!SdkConfig.updateUrl.equals("")
                && SdkState.forceUpdate) {
            ForceUpdate(context);
        } else {
            // A new dialog bound to the calling context; mHandler closes it when the login result
            // arrives.
            mProgressDialog = LoadingDialog.create(context);
            requestPermissionsWithDialog(context, new OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // Tries the stored token first and opens the login screen on any auto-login
                    // failure. For example, after Logout removed the token, AutoLogin calls
                    // onError at once and MFActivity opens with VIEW_LOGIN.
                    AutoLogin(context, new IAutoLoginListener() {
                        @Override
                        public void onError() {
                            openLoginActivity(context);
                        }
                    });
                }

                @Override
                public void onPermissionDenied() {
                    imfListenter.onFaild(IMFListenter.PERMISSION, 504, "PermissionDenied");
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Hands the invite code to EventTracker for activation tracking.
     */
    public void ActiveApp(Context context, String inviteCode) {
        EventTracker.getInstance().activate(context, inviteCode);
    }

    /**
     * @param context
     * @param eventName
     */
    public void LogEvent(Context context, String eventName) {
        // The event is sent to Facebook, AppsFlyer and the SDK server only when statistics are on.
        // The server call carries the current userId, which is null before login.
        if (SdkState.statisticsEnabled) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context, SdkState.fbAppId);
            logger.logEvent(eventName);

            AppsFlyerLib.getInstance().trackEvent(context, eventName, null);

            ApiClient.logEvent(null, eventName, SdkState.userId, null, null);
        }
    }

    public void tutorialCompletionEvent(Context context) {
        EventTracker.getInstance().trackTutorialCompletion(context);
    }

    /**
     * The "V" extra selects which view MFActivity shows. SINGLE_TOP reuses an instance already on
     * top of the stack.
     */
    private void openLoginActivity(Context context) {
        Intent mIntent = new Intent(context, MFActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("V", MFActivity.VIEW_LOGIN);
        context.startActivity(mIntent);
    }

    /**
     * Permissions are granted at install time below Android M, so missing permissions there count
     * as granted. Otherwise an explanatory dialog comes first: confirm starts the request with
     * retries, cancel reports denial.
     */
    public void requestPermissionsWithDialog(final Context context, final OnPermissionListener listener, final String... permissions) {
        if (PermissionUtils.getDeniedPermissions(context, permissions).length > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener.onPermissionGranted();
                return;
            }
            PermissionUtils.showDialog(context, "auth_notice_msg", "auth_ok", null, new PermissionUtils.DialogCallback() {
                @Override
                public void onConfirm() {
                    requestPermissionsWithRetry(context, listener, permissions);
                }

                @Override
                public void onCancel() {
                    listener.onPermissionDenied();
                }
            });
        } else {
            listener.onPermissionGranted();
        }
    }

    /**
     * Each system denial shows a retry-or-quit dialog. Retry calls this method again, so the loop
     * ends only on a grant or when the user quits.
     */
    private void requestPermissionsWithRetry(final Context context, final OnPermissionListener listener, final String[] permissions) {
        requestPermissions(context, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.showDialog(context, "auth_notice_msg1", "auth_re", "auth_quit", new PermissionUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        requestPermissionsWithRetry(context, listener, permissions);
                    }

                    @Override
                    public void onCancel() {
                        listener.onPermissionDenied();
                    }
                });
            }
        }, permissions);
    }

    /**
     * The game forwards its Activity's permission results here so that PermissionUtils receives
     * them.
     */
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, int[] grantResults) {
        PermissionUtils.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 请求权限
     * @param context
     * @param listener
     * @param permissions
     */
    public void requestPermissions(final Context context, final OnPermissionListener listener, final String... permissions) {
        // Uses request code 1002. When the user chose never-ask, confirming the dialog opens this
        // app's system settings page and calls neither listener method; quitting reports denial.
        final Activity activity = (Activity) context;
        PermissionUtils.requestPermissions(context, 1002, permissions, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                listener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions, boolean neverAsk) {
                if (neverAsk) {
                    PermissionUtils.showDialog(context, "auth_notice_setting_msg", "auth_re", "auth_quit", new PermissionUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, 1002);
                        }

                        @Override
                        public void onCancel() {
                            listener.onPermissionDenied();
                        }
                    });
                } else {
                    listener.onPermissionDenied();
                }
            }
        }
        );
    }

    /**
     * Same as tryLogin.
     */
    public void Login3(Context context) {
        tryLogin(context);
    }

    /**
     * 尝试登录
     */
    public void tryLogin(final Context context) {
        try {
            ResponseCallback<LoginResult> callback = new ResponseCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult info) {
                    // 保存登录token
                    SpStorage storage = SpStorage.getInstance(context);
                    storage.putString("token", "" + info.token);

                    // A new_ value of 1 marks a new account, so a registration event is tracked
                    // before the user data is fetched.
                    if (info.new_ == 1) {
                        EventTracker.getInstance().trackRegistration(context);
                    }

                    // 调用自动登录，获取用户信息返回给合作方
                    AutoLogin(context, new IAutoLoginListener() {
                        @Override
                        public void onError() {
                        }
                    });
                }

                // 发生错误时回调
                @Override
                public void onFaild(int code, String message) {
                    LogUtils.d("TRY_LOGIN_FAILED", code + ":" + message);
                    LoginFail(code, message);
                }
            };

            ApiClient.tryLogin(RequestParams.build(context), callback);
        } catch (Exception e) {
            LogUtils.d("TryLoginException", e.getMessage());
        }
    }

    /**
     * 注销
     *
     * @param context : 上下文
     */
    public void Logout(Context context) {
        // The init check runs before any state changes. Removing the token below makes the next
        // Login skip auto-login and open the login screen.
        if (MF.mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }
        SpStorage storage = SpStorage.getInstance(context);
        storage.remove("token");
        hideFloat();
        Log.e("TAG", "remove cookie");
        // The sync manager is created before the cookie manager is used, so that WebView cookies
        // from the login pages are also cleared on older Android versions.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        // Sent through mHandler, whose state 4 branch ends the session before imfListenter hears it.
        mfContext.callback.onSuccess(IMFListenter.LOGOUT, "success");
    }

    /**
     * 订阅商品信息查询
     *
     * @param context  : 上下文
     * @param skuList  : 商品sku列表
     * @param callback : 回调接口
     */
    public void getSubscripSkuPriceInfo(@NonNull Context context, @NonNull ArrayList<String> skuList, @NonNull final OnSkuPriceInfoCallback callback) {
        // Queries subscription (SUBS) skus. Each returned sku maps to its formatted price; for
        // example, the list [a, b] might give {a=$0.99, b=$4.99}. Skus the store does not return
        // are absent from the map.
        BillingManager.getInstance((Activity) context).querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Map<String, String> map = new HashMap<>();
                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            map.put(skuDetails.getSku(), skuDetails.getPrice());
                        }
                        callback.onSuccess(map);
                    }
                } else {
                    callback.onField(new Throwable(billingResult.getDebugMessage()));
                }
            }
        });
    }

    /**
     * 商品信息查询
     *
     * @param context
     * @param skuList
     */
    public void getManageSkuPriceInfo(@NonNull Context context, @NonNull ArrayList<String> skuList, @NonNull final OnSkuPriceInfoCallback callback) {
        // Same as the subscription query, but for one-time in-app (INAPP) products.
        BillingManager.getInstance((Activity) context).querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList, new SkuDetailsResponseListener() {

            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Map<String, String> map = new HashMap<>();
                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            map.put(skuDetails.getSku(), skuDetails.getPrice());
                        }
                        callback.onSuccess(map);
                    }
                } else {
                    callback.onField(new Throwable(billingResult.getDebugMessage()));
                }
            }
        });
    }

    /**
     * 购买商品
     *
     * @param context : 上下文
     * @param sku     : 游戏遍号
     * @param price   : 商品价格
     * @param orderId : 游戏订单号
     */
    public void OpenPayCenter(final Context context, String sku, String price, int productType, String orderId) {
        // Forwards with payChannel 0.
        OpenPayCenter(context, sku, price, productType, orderId, 0);
    }
    /**
     * 购买商品
     *
     * @param context : 上下文
     * @param sku     : 游戏遍号
     * @param extraData : 游戏订单号
     */
    public void OpenPayCenterToGoogleBilling(final Context context, String sku, String price, int productType, String extraData) {
        // Forwards with payChannel 1.
        OpenPayCenter(context, sku, price, productType, extraData, 1);
    }

    /**
     * 购买商品
     *
     * @param context : 上下文
     * @param sku     : 游戏遍号
     * @param productInfo : 商品价格
     * @param extraData : 游戏订单号
     * @param payChannel : 支付渠道（0：默认，1：谷歌内购）
     */
    public void OpenPayCenter(final Context context, final String sku, final String productInfo, int productType, final String extraData, final int payChannel) {

        // 检测是否初始化
        if (MF.mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检测用户是否登录
        if (TextUtils.isEmpty(SdkState.userId)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Requires init and a logged-in userId. productInfo is kept on SdkState for later payment
        // steps, and a fresh loading dialog is created before the order request.
        SdkState.productInfo = productInfo;
        mProgressDialog = LoadingDialog.create(context);
        GooglePay(context, SdkState.userId, sku, extraData);
    }

    /**
     * Creates a server order with the stored login token. On success, GPBridgeActivity receives
     * the sku and the server's order_id under "extraData", in place of the caller's extraData.
     * NEW_TASK allows a non-Activity context to start it.
     */
    public void GooglePay(final Context context, String uuid, final String sku, String extraData) {
        ApiClient.createOrder(uuid, sku,
                SpStorage.getInstance(context).getString("token"), extraData, new ResponseCallback<OrderResult>() {

                    @Override
                    public void onSuccess(OrderResult info) {
                        Intent intent = new Intent(context, GPBridgeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("sku", sku);
                        intent.putExtra("extraData", info.order_id);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFaild(int code, String message) {
                        LogUtils.d("PAY_GET_ORDER", code + ":" + message);
                        // Failures to create the order are reported as PAY, the payment state.
                        imfListenter.onFaild(IMFListenter.PAY,code, message);
                    }
                });
    }

    // 登录失败时调用该方法并传入登录失败原因
    public void LoginFail(int code, String msg) {
        // Each call reports a LOGIN failure with error code 204 and the given message, through
        // mHandler; the code argument is not sent to the game.
        mfContext.callback.onFaild(IMFListenter.LOGIN, 204, msg);

    }

    /**
     * The listener is built with the stored mContext rather than the context passed in. The window
     * is set to fullscreen, given 10-pixel horizontal padding and centred.
     */
    public void ForceUpdate(final Context context) {
        UpdateDialog dialog = UpdateDialog.create(context);
        dialog.setListener(new UpdateDialogListener(mContext, dialog));
        Window window = dialog.getWindow();
        assert window != null;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(10, 0, 10, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    // float view service connection
    private final ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
            LogUtils.d("FloatViewService", "--------------disconnect");
        }
    };

    // float view service instance
    public FloatViewService mFloatViewService;

    /**
     * Only consumption results and errors are acted on. The purchase-update and setup callbacks
     * are empty.
     */
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

        }

        @Override
        public void onConsumeFinished(String token, int result) {
            // A result of 0 sends PAY success straight to imfListenter, bypassing mHandler. Any
            // other result is reported as a PAY failure, with the purchase token in the message.
            if (result == 0) {
                imfListenter.onSuccess(IMFListenter.PAY, "success");
            } else {
                imfListenter.onFaild(IMFListenter.PAY, result,"PurchaseToken:"+token);
            }
        }

        @Override
        public void onBillingClientSetupFinished() {

        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Billing errors go through mHandler, so any open loading dialog is closed before the
            // game hears them.
            mfContext.callback.onFaild(IMFListenter.PAY, errCode, errMsg);
        }
    };

    // open feedback
    public void openFeedback(Context context) {
        // Does nothing unless the user is logged in. The bound service takes precedence, and
        // FloatManager is used only when no service is connected; openUserCenter and openFs follow
        // the same order.
        if (mFloatViewService != null && SdkState.loggedIn) {
            mFloatViewService.openFeedback();
        } else if (mFM != null && SdkState.loggedIn) {
            mFM.openFeedback();
        }
    }

    public void openUserCenter() {
        if (mFloatViewService != null && SdkState.loggedIn) {
            mFloatViewService.openUserCenter();
        } else if (mFM != null && SdkState.loggedIn) {
            mFM.openUserCenter();
        }
    }

    public void openFs(Context context) {
        if (mFloatViewService != null && SdkState.loggedIn) {
            mFloatViewService.openFs();
        } else if (mFM != null && SdkState.loggedIn) {
            mFM.openFs();
        }
    }

    public interface OnOpenGameHubListener{
        void onSuccess();
        void onFailed(int code, String msg);
    }

    /**
     * Reports NOT_INIT when MFInit has not run and NOT_LOGGED when there is no stored token or no
     * userId. When the hub is enabled, MFActivity opens view 105 with the hub URL in extra "R".
     */
    public void openGameHub(@NonNull Activity activity, OnOpenGameHubListener listener){

        if (mContext == null) {
            listener.onFailed(NOT_INIT, "Please init first!");
            return;
        }
        
        // 检测用户是否登录
        String token = SpStorage.getInstance(activity).getString("token");
        if(token == null || TextUtils.isEmpty(SdkState.userId)){
            listener.onFailed(NOT_LOGGED, "Please login first!");
            return;
        }
        // The server-side switch SdkConfig.gameHubEnabled must equal "1"; any other value reports
        // UNOPENED with a localized notice.
        if(SdkConfig.gameHubEnabled.equals("1")) {
            Intent intent = new Intent(activity, MFActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("V", 105);
            {
                String url = RemoteRequestUrl.gameHub();
                // The hub receives the server and role from the last updateUserInfo call, or
                // "unknown" after logout.
                url += "?app_id="+MF.mfContext.appId;
                // Example: app id A1, server S1, role R9, uid U5 and username bob give
                // ...?app_id=A1&app_name=<app name>&sname=S1&role=R9&uid=U5&username=bob.
                url += "&app_name="+ AppUtils.getAppName(activity);
                url += "&sname=";
                url += SdkState.serverName;
                url += "&role=";
                url += SdkState.roleId;
                url += "&uid=";
                url += SdkState.userId;
                url += "&username=";
                url += SdkState.username;

                intent.putExtra("R", url);
            }
            activity.startActivity(intent);

            listener.onSuccess();
        } else {
            listener.onFailed(UNOPENED, I18nUtils.getString(activity, "warn_notice"));
        }
    }

    /**
     * Icon resource ids set by the game through setResId. They stay 0 until set, and other views
     * read them through the getters below.
     */
    private int fbIconResId = 0;

    private int visiterIconResId = 0;

    public void setResId(int fbIconResId, int visiterIconResId) {
        this.fbIconResId = fbIconResId;
        this.visiterIconResId = visiterIconResId;
    }

    /**
     * Stores the logo resource on the shared state for other SDK views.
     */
    public void setLogo(int resId) {
        SdkState.logoResId = resId;
    }

    /**
     * Takes effect only if called before MFInit, which reads the flag once to choose the float
     * implementation.
     */
    public void setSingleActivity(boolean enabled) {
        SdkState.singleActivity = enabled;
    }

    /**
     * 设置国服棋牌/国际服
     * @param flag
     */
    @Deprecated
    public void setChessClass(boolean flag){
        RemoteRequestUrl.setChessClass(flag);
    }

    /**
     * Returns 0 when setResId was never called.
     */
    public int getFbIconResId() {
        return this.fbIconResId;
    }

    public int getVisiterIconResId() {
        return this.visiterIconResId;
    }

    public void showFloat() {
        // A hidden float button is neither shown nor given a red-dot poll here; only the poll that
        // login starts runs for it.
        if(SdkState.hideFloatButton){
            return;
        }
        // The two float implementations are checked separately; normally only one is non-null.
        if (mFloatViewService != null && SdkState.loggedIn) {
            LogUtils.d("float", "show");
            mFloatViewService.showFloat();
        }
        if (mFM != null && SdkState.loggedIn) {
            mFM.show();
        }
        // The poll restarts one second later whenever mTaskHandler exists, even when no user is
        // logged in.
        if (mTaskHandler != null) {
            mTaskHandler.removeMessages(RED_POINT_HANDLE_WHAT);
            mTaskHandler.sendEmptyMessageDelayed(RED_POINT_HANDLE_WHAT, 1000);
        }
    }

    public void hideFloat() {
        // Hides whichever float UI exists and cancels a queued poll message. A fetch already in
        // flight still completes and updates the dots.
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat();
        }
        if (mFM != null) {
            mFM.hide();
        }
        if (mTaskHandler != null) {
            mTaskHandler.removeMessages(RED_POINT_HANDLE_WHAT);
        }
    }

    /**
     * 是否隐藏浮标
     *
     * @param flag
     */
    public void setIsNeedHideFloatButton(boolean flag) {
        // When set, showFloat neither shows the button nor restarts the poll.
        SdkState.hideFloatButton = flag;
    }

    /**
     * Runs only when hideNavEnabled is set, and the context must be an Activity. Any exception,
     * such as a failed cast, is swallowed.
     */
    public void hideNav(Context context) {
        if (SdkState.hideNavEnabled) {
            try {
                int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // IMMERSIVE_STICKY exists from KitKat on. Older versions get the low-profile flag
                // set instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag);
            } catch (Exception e) { }
        }
    }

    public String getSdkVersionName() {
        return SdkState.sdkVersion;
    }

    /**
     * Requires init and login. When SdkConfig.evaluationEnabled is "0" the listener's onUnopened
     * runs and no dialog is shown.
     */
    @UiThread
    public void showEvaluationDialog(@NonNull Context context, String pkgName, String dialogTitle, String content, OnEvaluationDialogClickListener listener) {
        // 检测是否初始化
        if (MF.mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 检测用户是否登录
        if (TextUtils.isEmpty(SdkState.userId)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }

        if(SdkConfig.evaluationEnabled.equals("0")){
            listener.onUnopened();
        } else {
            this.pkgName = pkgName;
            EvaluationDialog evaluationDialog = new EvaluationDialog(context, pkgName, dialogTitle, content, listener);
            evaluationDialog.show();
        }
    }

    /**
     * Does nothing when evaluation is disabled. An empty package name falls back to the app's own,
     * and the market URI is restricted to the Play Store package; any launch failure, such as a
     * device without that store, is only printed.
     */
    @UiThread
    public void evaluateByStore(@NonNull Context context, @NonNull String pkgName) {
        if (!SdkConfig.evaluationEnabled.equals("0")) {
            try {
                if (pkgName == null || pkgName.isEmpty()) {
                    pkgName = context.getPackageName();
                }
                this.pkgName = pkgName;
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A static nested class keeps no implicit reference to MF. The MF instance is held through a
     * WeakReference that is dereferenced only in service mode.
     */
    private static final class TaskHandler extends Handler {
        WeakReference<MF> mfRef;
        TaskHandler(MF mf) {
            mfRef = new WeakReference<>(mf);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each poll message starts one unread-count fetch and queues the next poll 300000 ms
            // later, whether or not the fetch succeeds. removeMessages in showFloat and hideFloat
            // keeps at most one poll pending.
            if (msg.what == RED_POINT_HANDLE_WHAT) {
                ApiClient.fetchMessageCount(new StringCallback() {
                    @Override
                    public void onSuccess(String responseStr) {
                        try {
                            JSONObject responseJO = JSONObject.parseObject(responseStr);
                            JSONObject dataJO = responseJO.getJSONObject("data");
                            // getInteger returns a boxed Integer. A missing field fails when it is
                            // unboxed into an int, and the catch below logs that like any other
                            // parse error.
                            int total = dataJO.getInteger("total");
                            int csCount = dataJO.getInteger("msg_cs");
                            int hubCount = dataJO.getInteger("msg_hub");

                            // Single-activity mode shows separate dots for the total,
                            // customer-service and hub counts. Service mode shows one dot for the
                            // total only.
                            if (SdkState.singleActivity) {
                                FloatManager.getInstance().showDots(total != 0, csCount != 0, hubCount != 0);
                            } else {
                                mfRef.get().mFloatViewService.showDot(total != 0);
                            }
                        } catch (Exception e) {
                            LogUtils.d("CsMsgException", e.getMessage());
                        }
                    }
                });
                // The next poll is queued on the static MF.mTaskHandler, which is the handler
                // MFInit created.
                MF.mTaskHandler.sendEmptyMessageDelayed(RED_POINT_HANDLE_WHAT, 300000);
            }
        }
    }

    /**
     * Codes passed to OnOpenGameHubListener.onFailed: 300 before init, 301 without a login, 302
     * when the hub is switched off.
     */
    public static final int NOT_INIT = 300;
    public static final int NOT_LOGGED = 301;
    public static final int UNOPENED = 302;
    public static final int GROUP_SIZE = 12;
}

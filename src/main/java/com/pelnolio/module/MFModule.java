/*
 * Adapts the channel SDK MF to the IModule contract. onCreate must run first: it stores the
 * activity that every later MF call uses and starts MF. MF's results arrive in mfListener, where
 * init triggers a store price query, login fills onlineUser and reports success, and pay and
 * logout are passed on. pay first creates an order at the gateway over HTTP, then opens MF's pay
 * center on the UI thread.
 */
package com.pelnolio.module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.myinterface.IMFListenter;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.utils.MetaDataUtils;
import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.UserData;
import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFCustomEventInterface;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.xf.bridge.define.CustomEventDefine;
import com.xf.bridge.tool.PlatformTool;
import com.xf.bridge.tool.http.HttpReq;
import com.xf.bridge.tool.http.RespCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The channel module of this build: drives the channel SDK MF, set up from the manifest's
 * meta-data MF_APP_ID, MF_CLIENT_ID, MF_APP_KEY and MF_STATISTICS, and hands MF's results back
 * through IModule.
 */
public class MFModule extends IModule {
    /**
     * Set in onCreate; MF calls made before that get a null activity.
     */
    private Activity activity;
    /**
     * Raw JSON text of MF's last parsed login reply, returned by getSdkLoginCallbackData; empty
     * until the first login.
     */
    private String sdkLoginData = "";

    private final IMFListenter mfListener = new IMFListenter() {
        @Override
        public void onSuccess(int type, String response) {
            Print.log("MF onSuccess type=" + type + " " + response);
            // type says which MF operation the response belongs to; unknown types are ignored.
            switch (type) {
                case IMFListenter.INIT:
                    // Prices are asked for only after MF reports init success.
                    queryPriceInfo();
                    break;
                case IMFListenter.LOGIN:
                    try {
                        JSONObject json = new JSONObject(response);
                        // Saved only after the text parses, so bad JSON leaves the previous login
                        // data in place.
                        sdkLoginData = response;
                        // optString gives "" for a missing key, so a reply without uuid still logs
                        // in with an empty user id.
                        onlineUser.setUserId(json.optString("uuid"));
                        onlineUser.setToken(json.optString("token"));
                        // sdkId comes from the manifest's SDKID, not from MF's reply.
                        onlineUser.setSdkId(PlatformParam.getMetaDataInt("SDKID"));
                        loginSuccess(onlineUser);
                    } catch (JSONException e) {
                        loginFailed(e.getMessage());
                    }
                    break;
                case IMFListenter.PAY:
                    paySuccess(onlineUser);
                    break;
                case IMFListenter.LOGOUT:
                    sdkLogout();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFaild(int type, int code, String msg) {
            Print.log("MF onFaild type=" + type + " code=" + code + " " + msg);
            // Failures of other types, such as init or logout, are only logged.
            if (type == IMFListenter.LOGIN) {
                loginFailed(msg);
            } else if (type == IMFListenter.PAY) {
                payFailed(msg);
            }
        }
    };

    public MFModule() {
        super("mf");
        // onlineUser belongs to IModule and is created once here, so every login overwrites the
        // same object.
        onlineUser = new OnlineUser();
    }

    @Override
    protected String getSdkLoginCallbackData() {
        return sdkLoginData;
    }

    @Override
    protected void accountSwitch() {
        // Switching account is handled as a plain MF logout.
        MF.getInstance().Logout(activity);
    }

    /**
     * Keys set by the game are ignored by this channel.
     */
    @Override
    public void setData(String key, JSONObject jsonData) {
    }

    @Override
    public void onCreate(Activity activity, int nResCfgID) {
        this.activity = activity;
        MF mf = MF.getInstance();
        // parseBoolean gives false for null, so a missing MF_STATISTICS turns statistics off,
        // while a boolean true reads as "true" and turns them on.
        mf.setStatistics(Boolean.parseBoolean(MetaDataUtils.getMetaData(activity, "MF_STATISTICS")));
        // AppInit with the app key runs before MFInit, which registers mfListener.
        mf.AppInit(activity, MetaDataUtils.getMetaData(activity, "MF_APP_KEY"));
        mf.MFInit(activity, MetaDataUtils.getMetaData(activity, "MF_APP_ID"),
                MetaDataUtils.getMetaData(activity, "MF_CLIENT_ID"), mfListener);
    }

    /**
     * The store prices of the SKUs in PluginConfig's payments reach onGetPriceInfo.
     */
    private void queryPriceInfo() {
        ArrayList<String> skuList = new ArrayList<>();
        try {
            // Payment items are JSON keyed by item id, each item's "third" field holding its store
            // SKU; e.g. {"1":{"third":"gem_100"}} adds gem_100.
            JSONObject items = new JSONObject(PlatformTool.GetPaymentItems());
            for (Iterator<String> it = items.keys(); it.hasNext(); ) {
                skuList.add(items.getJSONObject(it.next()).optString("third"));
            }
        } catch (JSONException e) {
            // A parse error is only logged; SKUs added before it are still queried, and an empty
            // list is sent when nothing parsed.
            Print.log(e.getMessage());
        }
        MF.getInstance().getManageSkuPriceInfo(activity, skuList, new MF.OnSkuPriceInfoCallback() {
            @Override
            public void onSuccess(Map<String, String> skuPriceMap) {
                onGetPriceInfo(skuPriceMap);
            }

            @Override
            public void onField(Throwable throwable) {
                // A failed price query is only logged.
                Print.log("price info: " + throwable.getMessage());
            }
        });
    }

    @Override
    public void login() {
        MF.getInstance().Login(activity);
    }

    @Override
    public void logout() {
        MF.getInstance().Logout(activity);
    }

    /**
     * The order is made at the gateway first; its reply gives UserData.orderId and money, and MF
     * then pays the store SKU of the item under that order id.
     */
    @Override
    public void pay(final PaymentBean payment) {
        try {
            // The SKU is looked up before any request, so an unknown item id throws JSONException
            // and fails the payment at once.
            final String sku = new JSONObject(PlatformTool.GetPaymentItems()).getJSONObject(payment.getItemid()).optString("third");
            JSONObject data = new JSONObject();
            // Uses the gateway's uid and token from UserData, not MF's login reply held in
            // onlineUser.
            data.put("uid", UserData.uid);
            data.put("token", UserData.token);
            data.put("itemid", payment.getItemid());
            data.put("money", payment.getAmount());
            data.put("orderId", payment.getOrderId());
            data.put("extn", payment.getExtn());
            data.put("serverId", payment.getServerId());
            data.put("roleId", payment.getRoleId());
            // The order goes as one URL-encoded JSON value beside the app, package and SDK ids;
            // e.g. data {"uid":7} becomes data=%7B%22uid%22%3A7%7D.
            String param = "appId=" + PlatformParam.getMetaDataInt("APPID") + "&packageId=" + PlatformParam.getMetaDataInt("PACKAGEID")
                    + "&sdkId=" + PlatformParam.getMetaDataInt("SDKID") + "&data=" + URLEncoder.encode(data.toString(), "UTF-8");
            HttpReq.sendPost(GlobalDefine.PAY, param, new RespCallBack() {
                @Override
                public void execute(String result) {
                    Print.log("pay resp:" + result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing errorcode reads as 0 and counts as success.
                        if (json.optInt("errorcode") != 0) {
                            payFailed(json.optString("msg"));
                            return;
                        }
                        // The gateway's order id, not payment.getOrderId(), is what MF receives.
                        UserData.orderId = json.optString("orderId");
                        UserData.money = json.optString("money");
                        // runOnUiThread makes the pay center open on the UI thread, whichever
                        // thread the reply arrives on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The amount goes to MF as getAmountYuan, while the gateway got
                                // getAmount.
                                MF.getInstance().OpenPayCenter(activity, sku, payment.getAmountYuan(), 0, UserData.orderId);
                            }
                        });
                    } catch (JSONException e) {
                        payFailed(e.getMessage());
                    }
                }
            });
        } catch (JSONException | UnsupportedEncodingException e) {
            // Covers a failed item lookup and an encoding failure; no request is sent then.
            payFailed(e.getMessage());
        }
    }

    /**
     * Each role report goes to MF's event log under its type.
     */
    @Override
    public void reportUserInfo(UserInfoBean userInfo) {
        Print.log(userInfo.toString());
        // Only the type's text reaches MF; the other role fields are just logged.
        MF.getInstance().LogEvent(activity, String.valueOf(userInfo.getType()));
    }

    @Override
    public void onEnterGame(JSONObject jsonObject, boolean isFirstEnter) {
        // Passes pname, sname and pid, each "" when missing, plus the first-entry flag.
        MF.getInstance().updateUserInfo(jsonObject.optString("pname"), jsonObject.optString("sname"),
                jsonObject.optString("pid"), isFirstEnter);
    }

    /**
     * SHOW_EVALUATE opens MF's evaluation dialog; the user's choice comes back as "evaluate",
     * "close", or "unopened" when evaluation is off.
     */
    @Override
    public void customEvent(final JSONObject data, final XFCustomEventInterface xfCustomEventInterface) {
        // Every event other than SHOW_EVALUATE is dropped without answering the callback.
        if (!CustomEventDefine.SHOW_EVALUATE.equals(data.optString("event"))) {
            return;
        }
        // Dialogs need the UI thread, so it is shown through runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MF.getInstance().showEvaluationDialog(activity, activity.getPackageName(), data.optString("title"),
                        data.optString("content"), new OnEvaluationDialogClickListener() {
                            @Override
                            public void onEvaluate() {
                                xfCustomEventInterface.onEvaluateSuccess("evaluate");
                            }

                            @Override
                            public void onClose() {
                                xfCustomEventInterface.onEvaluateSuccess("close");
                            }

                            @Override
                            public void onUnopened() {
                                xfCustomEventInterface.onEvaluateSuccess("unopened");
                            }
                        });
            }
        });
    }

    /**
     * Nothing is done and the listener is not called.
     */
    @Override
    public void exit(XFExitListener xfExitListener) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to MF together with the stored activity.
        MF.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
        // Only resume, pause and destroy reach MF; the other lifecycle calls do nothing here.
        MF.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        MF.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        MF.getInstance().onDestory(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Results are not passed to MF here; MFActivity feeds Facebook's result to its own
     * callbackManager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}

/*
 * Base for platform SDK modules: it holds a module's name and config map, drives the gateway
 * login, and passes every login, logout, switch, info and payment outcome to a single XFListener.
 * loginSuccess first tries a stored token against TOKEN_LOGIN. When no usable token exists or the
 * server asks for it, it falls back to loginCallbackBySdk, which posts the subclass's
 * getSdkLoginCallbackData to LOGIN. Both paths end in getLoginUser, which fills the static
 * UserData fields, saves the token and username for the next launch, and updates onlineUser.
 * setLoginListener and onlineUser must be set before any login or relay method runs, because they
 * are used without null checks.
 */
package com.pelnolio.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.define.OppoData;
import com.pelnolio.define.UserData;
import com.pelnolio.interfaces.XFDataInterface;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.pelnolio.utils.platform.PlatformParam;
import com.pelnolio.utils.tools.Print;
import com.pelnolio.utils.tools.StringUtils;
import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.tool.http.HttpReq;
import com.xf.bridge.tool.http.RespCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IModule implements XFInterface, XFDataInterface {
    private String moduleName;
    /**
     * Expected to hold ArrayMap values under the keys "events" and "arguments"; the getters below
     * cast them without checking and fail if setModuleData was never called.
     */
    private ArrayMap moduleData;
    public OnlineUser onlineUser;
    public OppoData mOppoData;
    private XFListener loginListener = null;

    protected IModule(String name) {
        moduleName = name;
    }

    public String getModuleName() {
        return moduleName;
    }

    public ArrayMap getModuleData() {
        return moduleData;
    }

    public void setModuleData(ArrayMap m) {
        moduleData = m;
    }

    public ArrayMap getEventsMap() {
        return (ArrayMap) moduleData.get("events");
    }

    public ArrayMap getArgumentMap() {
        return (ArrayMap) moduleData.get("arguments");
    }

    /**
     * Matches against the map's values, not its keys.
     */
    public boolean hasEventType(String st) {
        return getEventsMap().containsValue(st);
    }

    /**
     * JSON text that is URL-encoded and posted as the data parameter to LOGIN.
     */
    protected abstract String getSdkLoginCallbackData();

    protected abstract void accountSwitch();

    public void setLoginListener(XFListener l) {
        loginListener = l;
    }

    /**
     * The stored-token check compares against onlineUser, not the user argument; user is only
     * passed on to the fallback path.
     */
    public void loginSuccess(final OnlineUser user) {

        int appid = PlatformParam.getMetaDataInt("APPID");
        int pkgid = PlatformParam.getMetaDataInt("PACKAGEID");
        int sdkid = PlatformParam.getMetaDataInt("SDKID");

        // This is the same preferences file that getLoginUser writes, so one successful login here
        // enables the token path on the next call.
        SharedPreferences spf = ActivityTool.getActivity().getSharedPreferences("XF_MIX_SDK_TOKEN", Context.MODE_PRIVATE);
        String lastUsername = spf.getString("username", "");
        final String token = spf.getString("token", "");
        try {
            // For example, a stored username "u1" with an onlineUser id of "u2" skips the token
            // request and logs in through the SDK data instead.
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(lastUsername) || !lastUsername.equals(onlineUser.getUserId()))
            {
                loginCallbackBySdk(spf, user, appid, pkgid, sdkid);
                return;
            }

            // Built by string concatenation, so the token is inserted inside the quotes as it is.
            String jsonData = "{\"token\":\"" + token +"\"}";

            // Form-encoded body in which only the JSON data value is URL-encoded; the ids and the
            // device id are appended raw.
            String param = "appId=" + appid + "&packageId=" + pkgid + "&sdkId=" + sdkid + "&deviceId=" + PlatformParam.getGoogleAdId() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
            Print.log("loginSuccess");

            HttpReq.sendPost(GlobalDefine.TOKEN_LOGIN, param, new RespCallBack() {
                @Override
                public void execute(String result) {
                    Print.log("resp:" + result);
                    try {
                        final JSONObject json = new JSONObject(result);

                        // A missing errorcode reads as 0 and is treated as success. An errorcode
                        // of 1 falls back to the SDK login. Any other value is a failed login.
                        int errorcode = json.optInt("errorcode");
                        if (errorcode == 0) {
                            getLoginUser(json, spf, onlineUser);
                            loginListener.onLoginSuccess(onlineUser);
                            PelnoLio.getInstance().getXFOperate().onLoginSuccess();
                            return;
                        }

                        if (errorcode != 1) {
                            loginFailed(json.optString("msg"));
                            return;
                        }

                        loginCallbackBySdk(spf, user, appid, pkgid, sdkid);

                    } catch (JSONException e) {
                        Print.log(e.getMessage());
                        loginFailed("");
                    } catch (UnsupportedEncodingException e) {
                        Print.log(e.getMessage());
                    }
                }
            });
        }
        catch (UnsupportedEncodingException ex){

        }

    }

    /**
     * Posts the subclass's login data to LOGIN. A nonzero errorcode fails the login with the reply's
     * msg, and a response that fails to parse with an empty message.
     */
    private void loginCallbackBySdk(final SharedPreferences spf, final OnlineUser user, final int appid, final int pkgid, final int sdkid) throws UnsupportedEncodingException {

        String jsonData = getSdkLoginCallbackData();

        Print.log("data:" + jsonData);

        String param = "appId=" + appid + "&packageId=" + pkgid + "&sdkId=" + sdkid + "&deviceId=" + PlatformParam.getGoogleAdId() + "&data=" + URLEncoder.encode(jsonData, "UTF-8");
        Print.log("request:" + GlobalDefine.LOGIN + param);

        HttpReq.sendPost(GlobalDefine.LOGIN, param, new RespCallBack() {
            @Override
            public void execute(String result) {
                Print.log("resp:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("errorcode") != 0) {
                        loginFailed(json.optString("msg"));
                        return;
                    }

                    getLoginUser(json, spf, onlineUser);
                    loginListener.onLoginSuccess(onlineUser);
                    PelnoLio.getInstance().getXFOperate().onLoginSuccess();

                } catch (JSONException e) {
                    loginFailed("");
                }
            }
        });
    }

    /**
     * Writes the response's uid, uin, sdkId, token and extn into the static UserData fields, which
     * later calls such as paySuccess and sdkLogout also use.
     */
    private void getLoginUser(JSONObject json, SharedPreferences spf, OnlineUser user) {

        UserData.uid = json.optInt("uid");
        UserData.uin = json.optString("uin");
        UserData.sdkId = json.optInt("sdkId");
        UserData.token = json.optString("token");
        UserData.extn = json.optString("extn");

        SharedPreferences.Editor editor = spf.edit();
        editor.putString("token", UserData.token);
        editor.putString("username", UserData.uin);
        // apply() writes to disk asynchronously, but the in-memory preferences see the new token
        // at once.
        editor.apply();

        user.setSdkId(UserData.sdkId);
        user.setUserId(UserData.uin);
        user.setToken(UserData.token);
    }

    public void loginFailed(String msg) {
        loginListener.onLoginFailed(msg);
    }

    public void sdkLogout() {
        // Clearing uin leaves the saved token and username in preferences, so the next
        // loginSuccess can still try the token login.
        UserData.uin = null;
        loginListener.onSdkLogout();
    }

    public void sdkSwitch() {
        // The subclass resets its state before the listener hears of the switch.
        accountSwitch();
        loginListener.onSdkSwitch();
    }

    public void GetUserInfo(OnlineUser user) {
        loginListener.onGetUserInfo(user);
    }

    public void onGetPriceInfo(Map<String, String> map) {
        loginListener.onGetPriceInfo(map);
    }

    public void paySuccess(OnlineUser user) {

        // Copies the order id and money from UserData onto onlineUser and reports that object; the
        // user argument is not read.
        onlineUser.setOrderId(UserData.orderId);
        onlineUser.setMoney(UserData.money);

        loginListener.onPaySuccess(onlineUser);

        PelnoLio.getInstance().getXFOperate().onPaySuccess();
    }

    public void payFailed(String msg) {
        loginListener.onPayFailed(msg);
    }
}

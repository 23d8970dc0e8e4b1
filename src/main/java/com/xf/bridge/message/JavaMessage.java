/*
 * Sends calls from Java into the Unity scene, each one through UnityPlayer.UnitySendMessage to the
 * object named "Main Camera". CallUnity invokes the named method directly with an optional string
 * argument. Each CallLua overload instead packs the target name under "func", plus any payload,
 * into JSON and always invokes CallLuaFunc with that text.
 */
package com.xf.bridge.message;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaMessage {
    public static final String HIDE_LOADING_VIEW = "HideLoadingView";
    /**
     * SDK登陆成功回调
     */
    public static final String ON_LOGIN_SUCCESS = "OnLoginSuccess";
    /**
     * sdk 注册回调
     */
    public static final String ON_RIGISTER_SUCCESS = "OnRigisterSuccess";
    /**
     * sdk 支付回调
     */
    public static final String ON_PAY_SUCCESS = "OnPaySuccess";
    /**
     * 登出回调
     */
    public static final String ON_LOGIN_OUT = "SdkLoginOut";

    /**
     * CallUnity
     *
     * @param luaMethodName : 方法名称
     */
    public static void CallUnity(final String luaMethodName) {
        // UnitySendMessage takes a string argument, so an empty string is sent when there is none.
        UnityPlayer.UnitySendMessage("Main Camera", luaMethodName, "");
    }

    /**
     * CallUnity
     *
     * @param luaMethodName : 方法名称
     * @param params        : 参数
     */
    public static void CallUnity(final String luaMethodName, final String params) {
        UnityPlayer.UnitySendMessage("Main Camera", luaMethodName, params);
    }

    /**
     * CallLua
     *
     * @param luaMethodName : lua 方法名称
     * @param params        : json 格式函数参数
     */
    public static void CallLua(final String luaMethodName, final JSONObject params) {
        try {
            // Writes into the caller's object and replaces any existing "func" key; a null params
            // throws NullPointerException before anything is sent.
            params.put("func", luaMethodName);
        } catch (JSONException e) {
            // A failed put is only logged; the message is still sent below.
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Main Camera", "CallLuaFunc", params.toString());
    }

    /**
     * CallLua
     *
     * @param luaMethodName : lua 方法名称
     * @param params        : json 格式函数参数
     */
    public static void CallLua(final String luaMethodName, final String params) {
        final JSONObject p = new JSONObject();
        try {
            // The string payload is stored under "data" as is, e.g. CallLua("OnPaySuccess", "ok")
            // sends an object with data "ok" and func "OnPaySuccess" to CallLuaFunc.
            p.put("data", params);
            p.put("func", luaMethodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Main Camera", "CallLuaFunc", p.toString());
    }

    /**
     * CallLua
     *
     * @param luaMethodName : lua 方法名称
     */
    public static void CallLua(final String luaMethodName) {
        // With no payload the JSON holds only the func key.
        final JSONObject params = new JSONObject();
        try {
            params.put("func", luaMethodName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Main Camera", "CallLuaFunc", params.toString());
    }
}

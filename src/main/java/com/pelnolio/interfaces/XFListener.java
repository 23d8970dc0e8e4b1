/*
 * Receives the outcomes of a module; IModule forwards login, logout, account switch, user info,
 * price map and payment results to the one listener set on it.
 */
package com.pelnolio.interfaces;

import com.pelnolio.define.OnlineUser;

import java.util.Map;

public interface XFListener {
    void onLoginSuccess(OnlineUser user);
    void onLoginFailed(String msg);
    void onSdkLogout();
    void onSdkSwitch();
    void onGetUserInfo(OnlineUser user);
    void onGetPriceInfo(Map<String, String> map);
    void onPaySuccess(OnlineUser user);
    void onPayFailed(String msg);
}

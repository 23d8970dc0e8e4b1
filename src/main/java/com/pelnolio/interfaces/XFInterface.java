/*
 * Defines what a platform module exposes: Activity lifecycle, result and new-intent forwarding,
 * permission results, login, logout, payment, exit, user-info reporting and keyed JSON data.
 * IModule implements it abstractly, so each concrete module supplies these bodies. Login and
 * payment outcomes come back through XFListener, while customEvent and exit report through their
 * own callback arguments instead of return values.
 */
package com.pelnolio.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * SDK接口定义
 */

public interface XFInterface {

    public void setData(String key, JSONObject jsonData);

    public void login();

    public void logout();

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onCreate(Activity activity, int nResCfgID);

    public void customEvent(JSONObject data, XFCustomEventInterface xfCustomEventInterface);

    public void onStart();

    public void onRestart();

    public void onPause();

    public void onResume();

    public void onStop();

    public void onDestroy();

    public void onEnterGame(JSONObject jsonObject, boolean isFirstEnter);

    public void reportUserInfo(UserInfoBean userInfo);

    public void pay(PaymentBean payment);

    public void exit(XFExitListener xfExitListener);

    public void onConfigurationChanged(Configuration newConfig);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onNewIntent(Intent intent);

}

/*
 * A lazily created singleton implements XFInterface by forwarding each call unchanged to one
 * MFModule, created together with the instance. It adds no logic of its own, so lifecycle and
 * permission results reach MF only if the game's activity calls the matching methods here.
 * onCreate must come first, since the module keeps that activity for later calls. setLoginListener
 * and getXFOperate sit outside the interface.
 */
package com.pelnolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pelnolio.define.bean.PaymentBean;
import com.pelnolio.define.bean.UserInfoBean;
import com.pelnolio.interfaces.XFCustomEventInterface;
import com.pelnolio.interfaces.XFExitListener;
import com.pelnolio.interfaces.XFInterface;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.module.IModule;
import com.pelnolio.module.MFModule;

import org.json.JSONObject;

/**
 * The mix SDK: every call goes to the channel module of this build.
 */
public class PelnoLio implements XFInterface {
    private static PelnoLio instance;
    /**
     * final, so the channel module is fixed for the instance's lifetime.
     */
    private final IModule module = new MFModule();
    /**
     * Created with the instance and handed out as is by getXFOperate.
     */
    private final XFOperate xfOperate = new XFOperate();

    /**
     * synchronized stops two threads from each creating an instance with its own module.
     */
    public static synchronized PelnoLio getInstance() {
        if (instance == null) {
            instance = new PelnoLio();
        }
        return instance;
    }

    public XFOperate getXFOperate() {
        return xfOperate;
    }

    public void setLoginListener(XFListener listener) {
        module.setLoginListener(listener);
    }

    @Override
    public void setData(String key, JSONObject jsonData) {
        module.setData(key, jsonData);
    }

    @Override
    public void login() {
        module.login();
    }

    @Override
    public void logout() {
        module.logout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The activity's permission results reach MF only through this call.
        module.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Activity activity, int nResCfgID) {
        // Must come first: MFModule keeps this activity for its later calls and starts MF here.
        module.onCreate(activity, nResCfgID);
    }

    @Override
    public void customEvent(JSONObject data, XFCustomEventInterface xfCustomEventInterface) {
        module.customEvent(data, xfCustomEventInterface);
    }

    @Override
    public void onStart() {
        module.onStart();
    }

    @Override
    public void onRestart() {
        module.onRestart();
    }

    @Override
    public void onPause() {
        module.onPause();
    }

    @Override
    public void onResume() {
        module.onResume();
    }

    @Override
    public void onStop() {
        module.onStop();
    }

    @Override
    public void onDestroy() {
        module.onDestroy();
    }

    @Override
    public void onEnterGame(JSONObject jsonObject, boolean isFirstEnter) {
        module.onEnterGame(jsonObject, isFirstEnter);
    }

    @Override
    public void reportUserInfo(UserInfoBean userInfo) {
        module.reportUserInfo(userInfo);
    }

    @Override
    public void pay(PaymentBean payment) {
        module.pay(payment);
    }

    @Override
    public void exit(XFExitListener xfExitListener) {
        // MFModule's exit does nothing, so the listener gets no answer.
        module.exit(xfExitListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        module.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded, though MFModule ignores activity results.
        module.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        module.onNewIntent(intent);
    }
}

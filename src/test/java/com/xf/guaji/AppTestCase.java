/*
 * Base of the Robolectric tests. Before each test, freshProcess resets StubServer's switches and
 * request log and sets the listed singletons and SDK statics back to their starting values.
 * startGame grants the manifest permissions, binds FloatViewService and brings MainActivity up.
 * Tests then send Lua events through pop, read what Unity received through lua(), and call settle
 * after any asynchronous step. settle pumps the main looper and waits while an HTTP connection is
 * in progress. It runs once more after each test.
 */
package com.xf.guaji;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.dropbox.mfsdk.floatview.FloatManager;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.google.BillingManager;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.myinterface.IMFListenter;
import com.dropbox.mfsdk.request.HostSelector;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.facebook.appevents.AppEventsLogger;
import com.pelnolio.define.UserData;
import com.pelnolio.sdk.PelnoLio;
import com.unity3d.player.UnityPlayer;
import com.xf.bridge.message.UnityMessage;
import com.xf.bridge.module.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as the device does, with the server stand-in up, after setting the process's
 * singletons and statics back to a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    /**
     * MF's results, once recordResults takes them in place of the mix SDK.
     */
    protected final List<String> results = new ArrayList<>();
    /**
     * Controller of the game Activity built by the last startGame; it stays null in a test that
     * never starts the game.
     */
    protected ActivityController<MainActivity> gameController;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // Each test starts from these switch values, and tests such as the login-failure and
        // evaluation ones change gatewayReply and assessCtrl.
        StubServer.latestVersion = null;
        StubServer.gameHubShow = "1";
        StubServer.assessCtrl = "1";
        StubServer.gatewayReply = null;
        StubServer.clearRequests();
        // Nulls each class's private static field named instance. A class without such a field
        // throws NoSuchFieldException and fails every test.
        for (Class<?> singleton : new Class<?>[]{ModuleManager.class, PelnoLio.class, MF.class, BillingManager.class, FloatManager.class}) {
            setStatic(singleton, "instance", null);
        }
        // The host list goes back to the two example hosts, and the first one is also set as
        // RemoteRequestUrl's host below.
        setStatic(HostSelector.class, "hostList", new ArrayList<>(Arrays.asList("https://main.example", "https://node.main.example")));
        MF.mContext = null;
        MF.mfContext = new SdkState();
        MF.mTaskHandler = null;
        SdkState.loggedIn = false;
        SdkState.username = null;
        SdkState.userId = null;
        SdkState.statisticsEnabled = true;
        SdkState.singleActivity = false;
        SdkState.forceUpdate = false;
        SdkState.hideNavEnabled = false;
        SdkState.cache.clear();
        SdkConfig.updateUrl = "";
        // Chained assignment: all four flags become false.
        RemoteRequestUrl.IsDebug = RemoteRequestUrl.IsTwCheck = RemoteRequestUrl.IsKoLocal = RemoteRequestUrl.IsChessClass = false;
        RemoteRequestUrl.setHOST("https://main.example");
        UserData.uid = 0;
        UserData.uin = UserData.token = UserData.orderId = UserData.money = null;
        UnityPlayer.messages.clear();
        AppsFlyerLib.getInstance().events.clear();
        AppEventsLogger.events.clear();
        // Purchases default to unpaid; only a test that calls setPurchasesPaid(true) gets paid
        // ones.
        BillingClient.setPurchasesPaid(false);
    }

    @After
    public void letRequestsEnd() throws Exception {
        // Lets requests started late in a test finish before the next test's resets run.
        settle();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared by that class, not inherited ones.
        // setAccessible allows writing a private field, and the null target selects the static
        // one.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void grantManifestPermissions() throws Exception {
        // Grants every permission the manifest requests, so startup sees them as granted.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * The launcher Activity started with the permissions granted, as the README's start does.
     */
    protected MainActivity startGame() throws Exception {
        grantManifestPermissions();
        return startGameAsIs();
    }

    protected MainActivity startGameAsIs() throws Exception {
        // The service is created and its binder registered for its component name, so a
        // bindService for FloatViewService gets this instance's binder. This happens before the
        // Activity is built.
        FloatViewService service = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));
        // setup runs create, start and resume and makes the Activity visible. settle then lets the
        // tasks and requests that startup posted finish.
        gameController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return gameController.get();
    }

    /**
     * Runs the main looper until, for 300 ms, it has had nothing to do and no HTTP request has been
     * under way (at most 20 s), so that the requests of a call and their answers are through.
     */
    protected static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass sleeps 20 ms, and quiet counts consecutive passes with an idle looper and no
        // request, so 15 of them make the 300 ms. i stops the loop after 1000 passes, and then it
        // returns without error even if work remains.
        for (int i = 0, quiet = 0; i < 1000 && quiet < 15; i++) {
            if (!looper.isIdle()) {
                // idle runs the tasks due on the main looper, which may post more, so quiet starts
                // over.
                looper.idle();
                quiet = 0;
            } else if (requestUnderWay()) {
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(20);
        }
    }

    private static boolean requestUnderWay() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("sun.net.www.protocol.http")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String pop(String eventName, String params) throws Exception {
        // The name is pasted between quotes unescaped and params as raw text, so params must be
        // valid JSON and the name must contain no quote.
        String result = UnityMessage.PopLuaEvent("{\"LuaEventName\":\"" + eventName + "\",\"Params\":" + params + "}");
        settle();
        return result;
    }

    /**
     * The CallLuaFunc messages Unity received for that Lua function.
     */
    protected static List<JSONObject> lua(String func) {
        List<JSONObject> calls = new ArrayList<>();
        for (String message : UnityPlayer.messages) {
            // Each message is split on " | " into at most three parts, and the third is the JSON
            // payload; the limit keeps any " | " inside the payload intact. A message with fewer
            // than three parts throws.
            JSONObject json = JSON.parseObject(message.split(" \\| ", 3)[2]);
            if (func.equals(json.getString("func"))) {
                calls.add(json);
            }
        }
        return calls;
    }

    protected void recordResults() {
        // Replaces MF's static listener. Each success is recorded as "type response" and each
        // failure as "type code tag".
        MF.imfListenter = new IMFListenter() {
            @Override
            public void onSuccess(int type, String response) {
                results.add(type + " " + response);
            }

            @Override
            public void onFaild(int type, int code, String tag) {
                results.add(type + " " + code + " " + tag);
            }
        };
    }

    /**
     * ACCOUNT_LOGIN from Lua, then the user taps the guest button of the SDK's login screen.
     */
    protected void loginAsGuest(MainActivity game) throws Exception {
        pop("ACCOUNT_LOGIN", "{}");
        // The login screen's intent is the next Activity the SDK started, and it has to be built
        // here for its button to be clicked.
        Intent intent = shadowOf(game).getNextStartedActivity();
        MFActivity login = Robolectric.buildActivity(MFActivity.class, intent).setup().get();
        login.findViewById(R.id.mf_guest_login).performClick();
        settle();
    }
}

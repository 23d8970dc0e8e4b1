/*
 * Drives the mix SDK end to end the way Lua does: each test starts the game, usually logs in as a
 * guest, and sends events through pop. It then checks the CallLuaFunc messages Unity received,
 * read through lua(), and the requests StubServer recorded. Store flows go through payInStore,
 * which opens the bridge Activity the SDK started and settles until BillingClient's posted answer
 * and the follow-up requests are through. Server and store behaviour are steered with StubServer's
 * static switches and BillingClient.setPurchasesPaid, and AppTestCase resets both before each
 * test.
 */
package com.pelnolio;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.request.HostSelector;
import com.pelnolio.define.OnlineUser;
import com.pelnolio.interfaces.XFListener;
import com.pelnolio.sdk.PelnoLio;
import com.xf.guaji.AppTestCase;
import com.xf.guaji.MainActivity;
import com.xf.bridge.module.ModuleManager;
import com.xf.guaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plugin.xfailuoke;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MixSdkTest extends AppTestCase {
    /**
     * Order for item 1 priced "6.00". The paid test expects it to reach the store as SKU
     * com.xf.mf.lhltgt.pay6 and to come back to Lua with money "600", the amount in hundredths.
     */
    private static final String PAY = "{\"itemid\":\"1\",\"money\":\"6.00\",\"extern\":\"e1\",\"pid\":\"9001\",\"sid\":\"1\",\"GoodsName\":\"60 Gems\"}";

    @Test
    public void startFillsTheStorePricesByItemId() throws Exception {
        startGame();
        // The cast assumes the first registered module is the xfailuoke plugin; any other module
        // at index 0 fails with ClassCastException before a price is checked.
        xfailuoke module = (xfailuoke) ModuleManager.getInstance().getModules().get(0);
        // Prices are keyed by the game's item id rather than the store SKU, and both strings must
        // agree with the products that the SKU query answers with.
        assertEquals("$0.99", module.priceInfo.getString("1"));
        assertEquals("$99.99", module.priceInfo.getString("6"));
    }

    @Test
    public void aLaterLoginOfTheSameUserTakesTheStoredTokenPath() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        JSONObject first = lua("OnLoginSuccess").get(0);
        // Exactly one plain login request mentions the new uid, so the guest login reached the
        // account login endpoint once.
        assertEquals(1, StubServer.requests("/fire-3sdk/api/account/login").stream()
                .filter(p -> p.get("data").contains(first.getString("uid"))).count());
        // The first 13 characters, {"1":"$0.99", are the opening of the price map passed to Lua
        // after login, so item 1 must be its first key.
        assertEquals("{\"1\":\"$0.99\",", lua("setManageSkuPriceInfo").get(0).getString("data").substring(0, 13));

        // Counted before and after, because earlier steps may already have called tokenLogin; the
        // second ACCOUNT_LOGIN must add exactly one such request.
        int tokenLogins = StubServer.requests("/fire-3sdk/api/account/tokenLogin").size();
        pop("ACCOUNT_LOGIN", "{}");
        assertEquals(tokenLogins + 1, StubServer.requests("/fire-3sdk/api/account/tokenLogin").size());
        // get(1) is the second login success, and it must carry the same uid as the guest login.
        assertEquals(first.getString("uid"), lua("OnLoginSuccess").get(1).getString("uid"));
    }

    @Test
    public void aFailedChannelOrGatewayLoginReachesLoginFailed() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        final List<String> failures = new ArrayList<>();
        // The listener is replaced after the first login, so only the failures that follow are
        // recorded.
        PelnoLio.getInstance().setLoginListener(new RecordingListener() {
            @Override
            public void onLoginFailed(String msg) {
                failures.add(msg);
            }
        });
        // An errorcode reply fails with its msg. The HTML reply that follows is not JSON and fails
        // with an empty message, the second entry of the expected list.
        StubServer.gatewayReply = "{\"errorcode\":5,\"msg\":\"maintenance\"}";
        pop("ACCOUNT_LOGIN", "{}");
        StubServer.gatewayReply = "<html>Bad Gateway</html>";
        pop("ACCOUNT_LOGIN", "{}");
        StubServer.gatewayReply = "{\"errorcode\":5,\"msg\":\"maintenance\"}";
        // Clearing the stored token preferences makes the third attempt start without a saved
        // token, and the gateway still answers maintenance, giving the third entry.
        game.getSharedPreferences("XF_MIX_SDK_TOKEN", 0).edit().clear().commit();
        pop("ACCOUNT_LOGIN", "{}");
        // With no device id, tryLogin fails with "no device". It is called directly instead of
        // through pop, so settle has to be called by hand.
        MF.mfContext.deviceId = null;
        MF.getInstance().tryLogin(MF.mContext);
        settle();
        assertEquals("[maintenance, , maintenance, no device]", failures.toString());
        // Only the guest login succeeded; none of the four failing attempts sent another
        // OnLoginSuccess.
        assertEquals(1, lua("OnLoginSuccess").size());
    }

    @Test
    public void logoutReachesLua() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        // One ACCOUNT_LOGOUT after a guest login must produce exactly one onSdkLogout in Lua.
        pop("ACCOUNT_LOGOUT", "{}");
        assertEquals(1, lua("onSdkLogout").size());
    }

    @Test
    public void unpaidPurchaseEndsInPayFailed() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        pop("IAP_PAY", PAY);
        // HideLoadingView has already been sent once after IAP_PAY alone, before the store flow
        // runs in payInStore.
        assertEquals(1, lua("HideLoadingView").size());
        payInStore(game);
        // Purchases stay unpaid, as AppTestCase leaves them, so BillingClient answers
        // USER_CANCELED with "The purchase was not paid", and that text reaches Lua unchanged as
        // onPayFailed's data.
        assertEquals("The purchase was not paid", lua("onPayFailed").get(0).getString("data"));
    }

    @Test
    public void paidPurchaseEndsInPaySuccess() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        // BillingClient reads this flag when the flow is launched inside payInStore, so the
        // purchase launched there is paid and gets a token.
        BillingClient.setPurchasesPaid(true);
        pop("IAP_PAY", PAY);
        Map<String, String> order = StubServer.requests("/rest/v2/order/create").get(0);
        assertEquals("com.xf.mf.lhltgt.pay6", order.get("sku"));
        payInStore(game);
        JSONObject paid = lua("onPaySuccess").get(0);
        assertEquals("600", paid.getString("money"));
        // The order id Lua receives is the extra_data sent with order/create and starts with "XF".
        // One GooglePlay notify and an xf_pay_success event must follow the paid purchase.
        assertEquals(order.get("extra_data"), paid.getString("orderid"));
        assertTrue(paid.getString("orderid").startsWith("XF"));
        assertEquals(1, StubServer.requests("/rest/v2/pay/notify/GooglePlay").size());
        assertTrue(StubServer.requests("/api/platform/event").stream().anyMatch(p -> "xf_pay_success".equals(p.get("event"))));
    }

    @Test
    public void roleReportsReachTheEventLogAndEnterGameTheRole() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        // The request log is cleared after login, so the event list below holds only what these
        // seven pops sent, in order.
        StubServer.clearRequests();
        String role = "{\"sid\":\"3\",\"sname\":\"S3\",\"pid\":\"9001\",\"pname\":\"Hero\",\"lv\":\"1\"}";
        for (String event : new String[]{"GAME_DATA_ON_ROLE_CREATE", "GAME_DATA_ON_ENTER_GAME", "GAME_DATA_ON_LEVEL_UP",
                "GAME_DATA_ON_REBORN_UP", "GAME_DATA_ON_VIP_LV_UP", "GAME_DATA_ON_BUY_MONTH_CARD", "GAME_DATA_ON_LOG"}) {
            pop(event, role);
        }
        List<String> logged = new ArrayList<>();
        for (Map<String, String> p : StubServer.requests("/api/platform/event")) {
            logged.add(p.get("event"));
        }
        // Each game event maps to its own event name. GAME_DATA_ON_LOG sends an event request
        // without an event field, which reads as null.
        assertEquals("[CREATE_ROLE, ENTER_GAME, LEVEL_UP, REBORN, VIP_UP, GETMONTHCARD, null]", logged.toString());
        Map<String, String> roleInfo = StubServer.requests("/rest/v2/log/android").get(0);
        // The first Android log request carries the role: pname as role_name, sname as server and
        // pid as role_id.
        assertEquals("Hero S3 9001 1", roleInfo.get("role_name") + " " + roleInfo.get("server") + " " + roleInfo.get("role_id") + " " + roleInfo.get("role_created"));
    }

    @Test
    public void showEvaluateAnswersThroughReviewsRet() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        String evaluate = "{\"event\":\"SHOW_EVALUATE\",\"title\":\"Like it?\",\"content\":\"Rate us\"}";
        pop("GAME_SDK_EVENT_CUSTOM", evaluate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the content text from the event's params.
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.mf_evaluation_content)).getText().toString());
        dialog.findViewById(R.id.mf_evaluation_rate).performClick();
        // Rating opens the store page for com.yoyo.sqdl and answers "evaluate". Closing the second
        // dialog answers "close".
        assertEquals("market://details?id=com.yoyo.sqdl", shadowOf(game).getNextStartedActivity().getDataString());
        pop("GAME_SDK_EVENT_CUSTOM", evaluate);
        ShadowDialog.getLatestDialog().findViewById(R.id.mf_evaluation_close).performClick();
        // The assessment switch is turned off on the server before selectHost(true). settle lets
        // those requests finish, and the third SHOW_EVALUATE is then answered "unopened".
        StubServer.assessCtrl = "0";
        HostSelector.selectHost(true);
        settle();
        pop("GAME_SDK_EVENT_CUSTOM", evaluate);
        List<String> types = new ArrayList<>();
        for (JSONObject answer : lua("reviewsRet")) {
            types.add(answer.getString("data"));
        }
        assertEquals("[{\"type\":\"evaluate\"}, {\"type\":\"close\"}, {\"type\":\"unopened\"}]", types.toString());
    }

    /**
     * Android starts the bridge Activity that MF asked for.
     */
    private void payInStore(MainActivity game) throws Exception {
        Intent bridge = shadowOf(game).getNextStartedActivity();
        // The store flow must start the Google Play bridge Activity next; any other Activity fails
        // here before it is built.
        assertEquals(GPBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        Robolectric.buildActivity(GPBridgeActivity.class, bridge).setup();
        // Building the Activity runs its setup. settle then delivers onPurchasesUpdated, which
        // BillingClient posts to the main looper, together with the requests that follow.
        settle();
    }

    /**
     * All callbacks are empty, so a test overrides only the one it records.
     */
    private static class RecordingListener implements XFListener {
        public void onLoginSuccess(OnlineUser user) {
        }

        public void onLoginFailed(String msg) {
        }

        public void onSdkLogout() {
        }

        public void onSdkSwitch() {
        }

        public void onGetUserInfo(OnlineUser user) {
        }

        public void onGetPriceInfo(Map<String, String> map) {
        }

        public void onPaySuccess(OnlineUser user) {
        }

        public void onPayFailed(String msg) {
        }
    }
}

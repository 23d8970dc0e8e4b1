/*
 * Robolectric tests of the SDK's visible screens and the checks that guard them. They cover the
 * startup loading dialog, the login screen, the float button and the pages it opens, the game hub
 * checks, the forced update notice, billing shutdown, and store prices and payment checks. Screens
 * the game starts are built from the intents MainActivity recorded, driven by clicks, and checked
 * against stub server requests and the calls recorded by lua.
 */
package com.dropbox.mfsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.dropbox.mfsdk.google.BillingManager;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.request.HostSelector;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.UpdateDialog;
import com.xf.guaji.AppTestCase;
import com.xf.guaji.MainActivity;
import com.xf.guaji.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {

    @Test
    public void theLoadingDialogShowsWhileHostSelectionRuns() throws Exception {
        startGame();
        // The loading dialog should have been shown during startup and be closed again by the time
        // startGame returns.
        assertTrue(ShadowDialog.getShownDialogs().contains(MF.mProgressDialog));
        assertFalse(MF.mProgressDialog.isShowing());
    }

    @Test
    public void facebookLoginOnTheLoginScreen() throws Exception {
        MainActivity game = startGame();
        // The logo and button icon are set before the login screen opens, so that screen should
        // show exactly these drawables.
        MF.getInstance().setLogo(R.drawable.mf_dot);
        MF.getInstance().setResId(R.drawable.mf_logo, 0);
        pop("ACCOUNT_LOGIN", "{}");
        // The login screen is built from the intent the game started, since Robolectric does not
        // launch started activities by itself.
        MFActivity login = Robolectric.buildActivity(MFActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals(R.drawable.mf_dot, shadowOf(((ImageView) login.findViewById(R.id.mf_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.mf_logo, shadowOf(((Button) login.findViewById(R.id.mf_facebook_login)).getCompoundDrawables()[0]).getCreatedFromResId());
        login.findViewById(R.id.mf_facebook_login).performClick();
        settle();
        // A Facebook login should close the screen, hit the passport endpoint once and call
        // OnLoginSuccess once.
        assertTrue(login.isFinishing());
        assertEquals(1, StubServer.requests("/rest/v2/passport/facebook").size());
        assertEquals(1, lua("OnLoginSuccess").size());
    }

    @Test
    public void theFloatButtonFollowsTheSessionAndOpensItsPages() throws Exception {
        MainActivity game = startGame();
        View ball = game.findViewById(R.id.mf_float_ball);
        // The float button should not exist until a user has logged in.
        assertNull(ball);
        loginAsGuest(game);
        ball = game.findViewById(R.id.mf_float_ball);
        assertTrue(ball.isShown());
        ball.performClick();
        game.findViewById(R.id.mf_float_feedback).performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        // Pages opened from the ball carry their URL in the "R" extra, and the web page screen
        // should load exactly that URL.
        assertEquals(RemoteRequestUrl.Customer, page.getStringExtra("R"));
        MFActivity web = Robolectric.buildActivity(MFActivity.class, page).setup().get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(RemoteRequestUrl.Customer, shadowOf(webView).getLastLoadedUrl());
        game.findViewById(R.id.mf_float_user_center).performClick();
        assertEquals(RemoteRequestUrl.User_Center, shadowOf(game).getNextStartedActivity().getStringExtra("R"));
        game.findViewById(R.id.mf_float_fan_page).performClick();
        assertEquals(RemoteRequestUrl.FB_Page, shadowOf(game).getNextStartedActivity().getStringExtra("R"));

        // Pausing hides the ball and resuming shows it again, but after logout a pause and resume
        // should keep it hidden.
        gameController.pause();
        assertFalse(ball.isShown());
        gameController.resume();
        assertTrue(ball.isShown());
        pop("ACCOUNT_LOGOUT", "{}");
        assertFalse(ball.isShown());
        gameController.pause().resume();
        assertFalse(ball.isShown());
        gameController.pause().stop().destroy();
        // Tearing the game down should leave exactly one unbound service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void theGameHubOpensOnlyWhenInitialisedLoggedInAndOpen() throws Exception {
        final List<String> answers = new ArrayList<>();
        MF.OnOpenGameHubListener listener = new MF.OnOpenGameHubListener() {
            @Override
            public void onSuccess() {
                answers.add("opened");
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
        // The three failures are expected in order: before any init with a plain Activity, then
        // before login, then with the hub switched off on the server.
        MF.getInstance().openGameHub(Robolectric.buildActivity(Activity.class).get(), listener);
        StubServer.gameHubShow = "0";
        MainActivity game = startGame();
        MF.getInstance().openGameHub(game, listener);
        loginAsGuest(game);
        MF.getInstance().openGameHub(game, listener);
        assertEquals("[300 Please init first!, 301 Please login first!, 302 " + app.getString(R.string.warn_notice) + "]", answers.toString());

        StubServer.gameHubShow = "1";
        // After switching the server flag on, the test resumes and selects the host again before
        // opening the hub.
        MF.getInstance().onResume(game);
        HostSelector.selectHost(true);
        settle();
        // The entered server and role are expected back in the hub URL as its sname and role query
        // values.
        pop("GAME_DATA_ON_ENTER_GAME", "{\"sname\":\"S3\",\"pid\":\"9001\",\"pname\":\"Hero\"}");
        game.findViewById(R.id.mf_float_ball).performClick();
        game.findViewById(R.id.mf_float_game_hub).performClick();
        Intent hub = shadowOf(game).getNextStartedActivity();
        assertEquals(105, hub.getIntExtra("V", 0));
        assertTrue(hub.getStringExtra("R").startsWith("https://hub.platform.example?app_id=10086&app_name=Guaji&sname=S3&role=9001&uid="));
    }

    @Test
    public void aForcedUpdateShowsTheNoticeInsteadOfTheLogin() throws Exception {
        // Making 2.0.0 the latest version should put up the update notice in place of the login
        // screen.
        StubServer.latestVersion = "2.0.0";
        MainActivity game = startGame();
        pop("ACCOUNT_LOGIN", "{}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
        assertEquals("Version 2.0.0 is out: please update.", ((TextView) dialog.findViewById(R.id.mf_update_content)).getText().toString());
        dialog.findViewById(R.id.mf_update_button).performClick();
        assertEquals(RemoteRequestUrl.getHOST() + "/download/10086/2.0.0", shadowOf(game).getNextStartedActivity().getDataString());
        // Only the download page was started; the login screen never was.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void closingASingleActivityGameEndsBilling() throws Exception {
        SdkState.singleActivity = true;
        startGame();
        // unbindService is made to throw, so the test checks that destroying the game still leaves
        // the billing client not ready.
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        gameController.pause().stop().destroy();
        // The billing client is private, so it is read through reflection.
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        assertFalse(((BillingClient) client.get(BillingManager.getInstance())).isReady());
    }

    @Test
    public void storePricesAndPaymentChecks() throws Exception {
        final List<String> prices = new ArrayList<>();
        // Before startGame, the pay center should refuse with the init toast.
        MF.getInstance().OpenPayCenter(app, "com.xf.mf.lhltgt.pay6", "0.99", 0, "o1");
        assertEquals("Please init first!", ShadowToast.getTextOfLatestToast());
        MainActivity game = startGame();
        MF.getInstance().getSubscripSkuPriceInfo(game, new ArrayList<>(Collections.singletonList("com.xf.mf.lhltgt.monthcard")), new MF.OnSkuPriceInfoCallback() {
            @Override
            public void onSuccess(Map<String, String> skuPriceMap) {
                prices.add(skuPriceMap.toString());
            }

            @Override
            public void onField(Throwable throwable) {
                prices.add(throwable.getMessage());
            }
        });
        settle();
        // The stub store's subscription price should come back keyed by its SKU.
        assertEquals("[{com.xf.mf.lhltgt.monthcard=$4.99}]", prices.toString());
        MF.getInstance().OpenPayCenter(game, "com.xf.mf.lhltgt.pay6", "0.99", 0, "o1");
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());

        loginAsGuest(game);
        recordResults();
        // The unknown SKU is only reported once the bridge screen built from the started intent
        // has run.
        MF.getInstance().OpenPayCenter(game, "com.xf.mf.lhltgt.unknown", "0.99", 0, "o1");
        settle();
        Robolectric.buildActivity(GPBridgeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        settle();
        assertEquals("[3 4 The store does not sell com.xf.mf.lhltgt.unknown]", results.toString());
    }
}

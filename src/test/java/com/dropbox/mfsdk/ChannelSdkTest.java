/*
 * Robolectric tests that drive the channel SDK through the game's MainActivity and check what it
 * reports back. They cover host selection and init replies, the storage permission flow, automatic
 * login and logout, event tracking, unread badges and host settings. Each test starts the game
 * through the AppTestCase helpers and runs one flow, calling settle between steps. It then
 * compares recorded results, stub server requests, dialogs or started intents against fixed
 * values.
 */
package com.dropbox.mfsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.base.SdkState;
import com.dropbox.mfsdk.enums.MFHostType;
import com.dropbox.mfsdk.model.InitData;
import com.dropbox.mfsdk.request.HostSelector;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.SpStorage;
import com.dropbox.mfsdk.view.MFActivity;
import com.facebook.appevents.AppEventsLogger;
import com.xf.guaji.AppTestCase;
import com.xf.guaji.MainActivity;
import com.xf.guaji.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelSdkTest extends AppTestCase {
    /**
     * Both storage permissions, matching the two grant results passed with request code 1002
     * below.
     */
    private static final String[] STORAGE = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void initStartsTrackersAndStoresTheInitReply() throws Exception {
        startGame();
        // Startup alone should already have started the tracker and stored the init reply's app
        // settings and both page URLs, each built from the current host.
        assertTrue(AppsFlyerLib.getInstance().events.contains("startTracking YOUR_APPSFLYER_DEV_KEY"));
        assertEquals("fb1000000001", SdkState.fbAppId);
        assertEquals(RemoteRequestUrl.getHOST() + "/cs/10086", RemoteRequestUrl.Customer);
        assertEquals(RemoteRequestUrl.getHOST() + "/account/10086", RemoteRequestUrl.User_Center);
        recordResults();
        // A second selection made after recordResults should yield a single success entry.
        HostSelector.selectHost(true);
        settle();
        assertEquals("[1 success]", results.toString());
    }

    @Test
    public void unreachableHostsAreRetriedThenFail201() throws Exception {
        startGame();
        recordResults();
        // Both cached hosts point at unreachable local ports, so every candidate fails, and the
        // test expects one 201 entry rather than one per host.
        SdkState.cache.put("HOST_CACHE", new ArrayList<>(Arrays.asList("https://localhost:1", "https://localhost:2")));
        HostSelector.selectHost(true);
        settle();
        assertEquals("[1 201 network exception!]", results.toString());
        results.clear();
        // With a reachable host listed after an unreachable one, the selection should move past
        // the failure and succeed.
        SdkState.cache.put("HOST_CACHE", new ArrayList<>(Arrays.asList("https://localhost:1", "https://main.example")));
        HostSelector.selectHost(true);
        settle();
        assertEquals("[1 success]", results.toString());
    }

    @Test
    public void aRefusedInitFails203() throws Exception {
        startGame();
        recordResults();
        // Clearing appId should turn the init reply into a single 203 entry.
        MF.mfContext.appId = null;
        HostSelector.selectHost(true);
        settle();
        assertEquals("[1 203 unknown app]", results.toString());
    }

    @Test
    public void storagePermissionIsAskedBeforeHostSelection() throws Exception {
        MainActivity game = startGameAsIs();
        // Without a prior grant, the auth notice is the first thing shown; its positive button
        // should lead to a permission request with code 1002.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_notice_msg), shadowOf(notice).getMessage());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1002, shadowOf(game).getLastRequestedPermission().requestCode);
        // The grant is delivered through MainActivity, which forwards it to every module; only
        // after that should host selection run and set the Customer URL.
        game.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(RemoteRequestUrl.getHOST() + "/cs/10086", RemoteRequestUrl.Customer);
    }

    @Test
    public void aDeniedPermissionOffersRetryThenQuits() throws Exception {
        MainActivity game = startGameAsIs();
        recordResults();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        for (String permission : STORAGE) {
            // Flagging both permissions as needing a rationale makes the denial retriable, so the
            // retry notice appears; declining it should end with a 504 entry.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        game.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_notice_msg1), shadowOf(retry).getMessage());
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("[5 504 PermissionDenied]", results.toString());
    }

    @Test
    public void aPermissionDeniedForGoodLeadsToTheSettings() throws Exception {
        MainActivity game = startGameAsIs();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no rationale flagged, the denial counts as permanent: the settings notice appears,
        // and its positive button opens this app's details page in the system settings.
        game.onRequestPermissionsResult(1002, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.auth_notice_setting_msg), shadowOf(settings).getMessage());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.yoyo.sqdl", intent.getDataString());
    }

    @Test
    public void autoLoginHandsOnTheUserResignedWithTheToken() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        recordResults();
        MF.getInstance().Login(game);
        settle();
        // substring(2) drops the two characters that precede the JSON in the recorded entry.
        JSONObject user = JSON.parseObject(results.get(0).substring(2));
        String token = SpStorage.getInstance(game).getString("token");
        assertEquals(token, user.getString("token"));
        assertEquals(SdkState.userId, user.getString("uuid"));
        // The expected signature is the MD5 of the four fields as key=value pairs in alphabetical
        // key order, joined by &, with the app key appended without a separator.
        String signed = "timestamp=" + user.get("timestamp") + "&token=" + token + "&username=" + user.get("username")
                + "&uuid=" + user.get("uuid") + "guaji-app-key";
        // BigInteger with signum 1 keeps the digest non-negative, and %032x restores leading zero
        // digits, so the hex string is always 32 characters long.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, user.getString("signature"));
    }

    @Test
    public void aStaleTokenFails204AndOpensTheLoginScreen() throws Exception {
        MainActivity game = startGame();
        recordResults();
        // Overwriting the stored token should make automatic login fail with 204 and start the
        // login screen, identified by the "V" extra.
        SpStorage.getInstance(game).putString("token", "expired");
        MF.getInstance().Login(game);
        settle();
        assertEquals("[2 204 invalid token]", results.toString());
        assertEquals(MFActivity.VIEW_LOGIN, shadowOf(game).getNextStartedActivity().getIntExtra("V", 0));
    }

    @Test
    public void logoutForgetsTokenAndCookies() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        recordResults();
        // The cookie is set just before logout so the test can see logout remove it along with the
        // stored token.
        CookieManager.getInstance().setCookie("https://main.example", "session=1");
        MF.getInstance().Logout(game);
        settle();
        assertNull(SpStorage.getInstance(game).getString("token"));
        assertNull(CookieManager.getInstance().getCookie("https://main.example"));
        assertEquals("[4 success]", results.toString());
        // Paying right after logout should be refused with the login toast.
        MF.getInstance().OpenPayCenter(game, "com.xf.mf.lhltgt.pay6", "0.99", 0, "o1");
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventsReachTrackersAndServerOnlyWithStatisticsOn() throws Exception {
        MainActivity game = startGame();
        loginAsGuest(game);
        List<String> events = serverEvents();
        // A guest login alone should already have sent these three events to the server.
        assertTrue(events.containsAll(List.of("login_start", "registration", "login_success")));
        MF.getInstance().ActiveApp(game, "INVITE7");
        MF.getInstance().tutorialCompletionEvent(game);
        settle();
        assertTrue(StubServer.requests("/api/platform/event").stream()
                .anyMatch(p -> "activate".equals(p.get("event")) && "INVITE7".equals(p.get("invite_code"))));
        assertTrue(serverEvents().contains("tutorial_completion"));
        assertTrue(AppEventsLogger.events.get(AppEventsLogger.events.size() - 1).contains("tutorial_completion"));

        // Once statistics are off, a logged event should reach neither the server nor the logger;
        // the logger's size is compared with the count taken beforehand.
        MF.getInstance().setStatistics(false);
        int logged = AppEventsLogger.events.size();
        MF.getInstance().LogEvent(game, "quiet");
        settle();
        assertFalse(serverEvents().contains("quiet"));
        assertEquals(logged, AppEventsLogger.events.size());
    }

    /**
     * Event names of all recorded requests to the event endpoint, in request order, with
     * duplicates kept.
     */
    private static List<String> serverEvents() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> p : StubServer.requests("/api/platform/event")) {
            events.add(p.get("event"));
        }
        return events;
    }

    @Test
    public void unreadCountsReachTheFloatButtonDots() throws Exception {
        // Set before startGame so the setting is already in effect when the game starts.
        SdkState.singleActivity = true;
        MainActivity game = startGame();
        loginAsGuest(game);
        StubServer.addUnread(SdkState.userId, 0, 3);
        // Advancing the main looper by one second runs any tasks posted with delays up to that
        // second, and settle then finishes the work they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // With these unread counts the general and hub dots are expected to show, while the cs dot
        // stays hidden.
        assertEquals(View.VISIBLE, game.findViewById(R.id.mf_float_dot).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mf_float_cs_dot).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.mf_float_hub_dot).getVisibility());
    }

    @Test
    public void hostSettingsChooseTheOnlyHostProbed() throws Exception {
        MainActivity game = startGame();
        // Switching the environment and selecting again should leave that host as both the current
        // host and the only server in the cached init data.
        MF.getInstance().setEnv(MFHostType.pro_ko);
        HostSelector.selectHost(true);
        settle();
        assertEquals("https://sdk.ko.platform.example", RemoteRequestUrl.getHOST());
        assertEquals("[https://sdk.ko.platform.example]", ((InitData) SdkState.cache.get("init")).servers.toString());
        assertTrue(RemoteRequestUrl.XTJ_Init().contains(".ko."));
        // Each later setter overrides the host set before it, and after all of them statistics are
        // expected to be off.
        MF.getInstance().setChessClass(true);
        assertEquals("https://chess.example", RemoteRequestUrl.getHOST());
        MF.getInstance().setDebug(true);
        assertEquals("https://dev.platform.example", RemoteRequestUrl.getHOST());
        MF.getInstance().setTwCkeck(true);
        assertEquals("https://tw.platform.example", RemoteRequestUrl.getHOST());
        assertFalse(SdkState.statisticsEnabled);

        // The flag is set before hideNav, which is then expected to leave this exact system UI
        // visibility value.
        MF.getInstance().setIsNeedHideNav(true);
        MF.getInstance().hideNav(game);
        assertEquals(5894, game.getWindow().getDecorView().getSystemUiVisibility());
    }
}

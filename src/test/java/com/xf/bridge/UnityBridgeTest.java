/*
 * Checks the static entry points that the Unity side calls, mostly on UnityMessage and a few on
 * JavaInterface and HttpReq. These cover Lua event routing to modules, analytics tracking, values
 * read from PluginConfig and manifest meta-data, device queries answered from Robolectric's
 * shadows, and file, URL, download and splash actions. Every test except the HTTP one starts the
 * game first. Asynchronous work is awaited with settle. Results are read from shadows,
 * StubServer's request log, ThinkingAnalyticsSDK's events list or UnityPlayer.messages.
 */
package com.xf.bridge;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.unity3d.player.UnityPlayer;
import com.xf.bridge.message.UnityMessage;
import com.xf.bridge.tool.PlatformTool;
import com.xf.bridge.tool.http.HttpReq;
import com.xf.guaji.AppTestCase;
import com.xf.guaji.MainActivity;
import com.xf.guaji.R;
import com.xf.util.JavaInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnityBridgeTest extends AppTestCase {

    @Test
    public void popLuaEventReachesOnlyTheModulesTakingItsType() throws Exception {
        startGame();
        // Taken before the pop, so get(events) below is the event request that this LEVEL_UP sent.
        int events = StubServer.requests("/api/platform/event").size();
        assertEquals("success", pop("GAME_DATA_ON_LEVEL_UP", "{\"pid\":\"7\",\"lv\":\"30\"}"));
        assertEquals("LEVEL_UP", StubServer.requests("/api/platform/event").get(events).get("event"));
        // xfailuoke does not take ET_IAP_DATA, so the event is not cast to its wrapper
        assertEquals("success", pop("IAP_DATA_ON_PAY_SUCCESS", "{}"));
        // An unregistered event name and a message with no LuaEventName both answer "error".
        assertEquals("error", pop("NO_SUCH_EVENT", "{}"));
        assertEquals("error", UnityMessage.PopLuaEvent("{\"Params\":{}}"));
    }

    @Test
    public void gameTrackFollowsTheShushuSwitch() throws Exception {
        startGame();
        ThinkingAnalyticsSDK sdk = PlatformTool.getThinkingAnalyticsSDK();
        // Counted first, so the checks below look only at entries this test adds.
        int tracked = sdk.events.size();
        UnityMessage.GameTrack("{\"#event_name\":\"level_enter\",\"properties\":{\"level\":3}}");
        // The ThinkingData stub records each event as its name, a space and the properties JSON.
        assertEquals("level_enter {\"level\":3}", sdk.events.get(tracked));
        // An event without properties still answers "success" but tracks nothing: the count grows
        // by one, for level_enter only.
        assertEquals("success", UnityMessage.GameTrack("{\"#event_name\":\"broken\"}"));
        assertEquals(tracked + 1, sdk.events.size());
        // The id Unity gets is the distinct id held by the same SDK instance.
        assertEquals(sdk.getDistinctId(), UnityMessage.GetSsDistinctId());
    }

    @Test
    public void configAndPaymentsComeFromPluginConfig() throws Exception {
        startGame();
        // Ints and strings come from PluginConfig by tag. GetCommonDataByTagName reads the same
        // tags and returns the events list as one comma-separated string.
        assertEquals(1, UnityMessage.getConfigInt("shushu"));
        assertEquals("guaji-ta-app", UnityMessage.getConfigStr("ss_appid"));
        assertEquals("https://ta.platform.example", UnityMessage.GetCommonDataByTagName("ss_server_url"));
        assertEquals("ET_ACCOUNT,ET_IAP,ET_GAME_DATA", UnityMessage.GetCommonDataByTagName("events"));
        // GetProValue looks up an item's price by id, "30.00" for item 2, and gives an empty
        // string, not null, for an unknown id.
        assertEquals("30.00", UnityMessage.GetProValue("2"));
        assertEquals("", UnityMessage.GetProValue("99"));
        // Payment items map each item id to a store SKU under "third". GetItemidByThird does the
        // reverse lookup and gives null for a SKU that no item uses, such as the month card.
        assertEquals("com.xf.mf.lhltgt.pay648", JSON.parseObject(UnityMessage.GetPaymentItems()).getJSONObject("6").getString("third"));
        assertEquals("3", PlatformTool.GetItemidByThird("com.xf.mf.lhltgt.pay68"));
        assertNull(PlatformTool.GetItemidByThird("com.xf.mf.lhltgt.monthcard"));
        assertEquals("guaji-app-key", UnityMessage.GetMetaDataString("MF_APP_KEY"));
        // Manifest meta-data: APPID is read as the int 1001, and a missing key gives an empty
        // string.
        assertEquals(1001, UnityMessage.GetMetaDataInt("APPID"));
        assertEquals("", UnityMessage.GetMetaDataString("NO_SUCH_KEY"));
    }

    @Test
    public void deviceQueriesReadAndroid() throws Exception {
        startGame();
        // The id is set after startup and GetDeviceUniqueSymbol still returns it, so it is read at
        // call time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", UnityMessage.GetDeviceUniqueSymbol());
        shadowOf((BatteryManager) app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        // Battery capacity 57 comes back as the string "57".
        assertEquals("57", UnityMessage.GetElectricity());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", UnityMessage.GetNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the type is "NONE", not null.
        assertEquals("NONE", UnityMessage.GetNetworkType());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), UnityMessage.GetSdCardPath());
        assertFalse(UnityMessage.GetIsEmulator());
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:11/RSR1/1:userdebug/test-keys");
        // Changing the fingerprint flips the answer, so GetIsEmulator reads Build on each call
        // instead of keeping a value from startup.
        assertTrue(UnityMessage.GetIsEmulator());
        ShadowBuild.setModel("Pixel 8");
        // The model in GetMobileInfo's JSON likewise follows the shadowed Build.
        assertEquals("Pixel 8", JSON.parseObject(UnityMessage.GetMobileInfo()).getString("model"));
        // Only the format is checked here, six colon-separated hex pairs, and below only that the
        // IP is not a loopback address.
        assertTrue(UnityMessage.GetMacAddress().matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}"));
        assertFalse(UnityMessage.GetDeviceIp().startsWith("127."));
    }

    @Test
    public void openUrlViewsItsAddress() throws Exception {
        MainActivity game = startGame();
        // OpenUrl takes JSON with a url field and starts an ACTION_VIEW intent for exactly that
        // address.
        UnityMessage.OpenUrl("{\"url\":\"https://hub.platform.example/news\"}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://hub.platform.example/news", intent.getDataString());
    }

    @Test
    public void unZipFileTellsSuccessFromFailure() throws Exception {
        startGame();
        File zip = new File(app.getCacheDir(), "res.zip");
        // One-entry archive: lua/main.lua holding print(1).
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("lua/main.lua"));
            out.write("print(1)".getBytes(StandardCharsets.UTF_8));
        }
        File folder = new File(app.getFilesDir(), "unpacked");
        // 0 means success, and the entry's folder lua/ is created under the target. A file that is
        // not a zip gives -1 from JavaInterface.unZipFile.
        assertEquals(0, UnityMessage.unZipFile(zip.getPath(), folder.getPath()));
        assertEquals("print(1)", new String(Files.readAllBytes(new File(folder, "lua/main.lua").toPath()), StandardCharsets.UTF_8));
        File notZip = new File(app.getCacheDir(), "bad.zip");
        Files.write(notZip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertEquals(-1, JavaInterface.unZipFile(notZip.getPath(), folder.getPath()));
    }

    @Test
    public void aFailedGetStillAnswersItsCallback() throws Exception {
        List<String> answers = new CopyOnWriteArrayList<>();
        // No startGame here, so HttpReq is used without the game. The page does not exist, yet
        // after settle has waited for the request thread, exactly one empty answer must have
        // arrived.
        HttpReq.request("https://main.example/no/such/page", answers::add);
        settle();
        assertEquals(List.of(""), answers);
    }

    @Test
    public void assetsAndLuaLog() throws Exception {
        startGame();
        // checkAssetFile tests for a file among the app's assets: PluginConfig.xml exists,
        // missing.xml does not.
        assertTrue(UnityMessage.checkAssetFile("PluginConfig.xml"));
        assertFalse(UnityMessage.checkAssetFile("missing.xml"));
        UnityMessage.LuaLog("hello from lua");
        // LuaLog writes the text unchanged under the log tag zbcq.
        assertEquals("hello from lua", ShadowLog.getLogsForTag("zbcq").get(0).msg);
    }

    @Test
    public void updateApkDownloadsThenInstalls() throws Exception {
        MainActivity game = startGame();
        // External storage is marked mounted before UpdateApk, which answers "0" at once. The
        // download finishes only during settle, and then the install intent is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals("0", UnityMessage.UpdateApk("https://main.example/download/10086/2.0.0"));
        settle();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved file must hold exactly the body StubServer answered for that path, "APK of
        // /download/10086/2.0.0", at the path the install intent points to.
        assertEquals("APK of /download/10086/2.0.0", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void installApkStartsOnlyASavedApk() throws Exception {
        MainActivity game = startGame();
        File apk = new File(app.getFilesDir(), "saved.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // installApk returns true and starts an intent on the file's path when the file exists,
        // and false for a path with no file.
        assertTrue(UnityMessage.installApk(apk.getPath()));
        assertEquals(apk.getPath(), shadowOf(game).getNextStartedActivity().getData().getPath());
        assertFalse(UnityMessage.installApk(new File(app.getFilesDir(), "none.apk").getPath()));
    }

    @Test
    public void hideSplashRemovesItAndJavaMessageReachesUnity() throws Exception {
        MainActivity game = startGame();
        assertTrue(game.findViewById(R.id.splash) != null);
        // HideSplash answers "0" and removes the splash view later on the main looper, so settle
        // must run before the check.
        assertEquals("0", UnityMessage.HideSplash());
        settle();
        assertNull(game.findViewById(R.id.splash));
        // The return value is ignored. The call must also send Unity a message: object Main
        // Camera, method TestFunc and the tag as argument, joined by " | " in the form that lua()
        // splits.
        JavaInterface.getConfigStr("tag");
        assertEquals("Main Camera | TestFunc | tag", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}

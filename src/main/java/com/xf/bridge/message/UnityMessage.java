/*
 * Static entry points that take and return strings or primitives. PopLuaEvent turns a JSON event
 * from the game into the matching IEvent subclass and hands it to ModuleManager. GameTrack
 * forwards analytics events to the ThinkingAnalytics SDK from PlatformTool only when the shushu
 * config value is 1. Most other methods delegate to PlatformTool, ZLibUtils or ActivityTool and
 * report results as strings such as "success", "error" or "0".
 */
package com.xf.bridge.message;

import android.content.res.AssetManager;
import android.util.Log;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.event.account.EventAccount;
import com.xf.bridge.event.account.EventAccountData;
import com.xf.bridge.event.game.EventGameData;
import com.xf.bridge.event.pay.EventIAP;
import com.xf.bridge.event.pay.EventIAPData;
import com.xf.bridge.module.ModuleManager;
import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.tool.PlatformTool;
import com.xf.util.ZLibUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import static com.xf.bridge.define.LogDefine.LOG_TAG;

public class UnityMessage {

    /**
     * 输出Lua事件（这个事件会被分发给自定义的Module）
     *
     * @param jsData json格式数据
     */
    public static String PopLuaEvent(String jsData) {
        // Expected input looks like {"LuaEventName":"IAP_PAY","Params":{...}}; text that is not
        // valid JSON throws JSONException and yields "error".
        try {
            JSONObject jData = new JSONObject(jsData);
            // optString returns "" rather than null when the key is missing, so the switch cannot
            // throw NullPointerException and the event falls into default.
            String LuaEventName = jData.optString("LuaEventName");
            // optJSONObject gives null when Params is missing or not an object, and that null is
            // passed on as the event params.
            JSONObject jParams = jData.optJSONObject("Params");
            IEvent iEvent = null;
            switch (LuaEventName) {
                case EventDefine.ACCOUNT_LOGIN:
                    iEvent = new EventAccount(LuaEventName);
                    break;
                case EventDefine.ACCOUNT_LOGOUT:
                    iEvent = new EventAccount(LuaEventName);
                    break;
                case EventDefine.GAME_SDK_EVENT_CUSTOM:
                    iEvent = new EventAccount(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_ROLE_CREATE:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_ENTER_GAME:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_LEVEL_UP:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.IAP_PAY:
                    iEvent = new EventIAP(LuaEventName);
                    break;
                case EventDefine.IAP_DATA_ON_PAY_SUCCESS:
                    iEvent = new EventIAPData(LuaEventName);
                    break;
                case EventDefine.IAP_DATA_ON_PAY_START:
                    iEvent = new EventIAPData(LuaEventName);
                    break;
                case EventDefine.ACCOUNT_DATA_ON_LOGIN:
                    iEvent = new EventAccountData(LuaEventName);
                    break;
                case EventDefine.ACCOUNT_DATA_ON_REGISTER:
                    iEvent = new EventAccountData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_EXTRA:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_LOG:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_REBORN_UP:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_VIP_LV_UP:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                case EventDefine.GAME_DATA_ON_BUY_MONTH_CARD:
                    iEvent = new EventGameData(LuaEventName);
                    break;
                default:
                    Log.i(LOG_TAG, "not defined event name " + LuaEventName);
                    break;
            }
            // Reached only when the name matched no case above, so unknown names return "error"
            // and dispatch nothing.
            if (iEvent == null) {
                Log.e(LOG_TAG, "event might have been initialized...");
                return "error";
            }
            // Params must be set before dispatch, because each AttachModule reads eventParams when
            // the module is attached.
            iEvent.setEventParams(jParams);
            ModuleManager.getInstance().dispatchEventToModule(iEvent);
        } catch (JSONException e) {
            e.printStackTrace();
            return "error";
        }
        // "success" means the event was built and dispatched, not that any module handled it.
        return "success";
    }

    /**
     * 数数的统计
     *
     * @param jsData 数数的数据
     */
    public static String GameTrack(String jsData) {
        Log.i("GameTrack", jsData);
        // getConfigInt parses the value with Integer.parseInt, so a missing or non-numeric shushu
        // value throws NumberFormatException here, outside the try. When tracking is off, this
        // still returns "success".
        if (UnityMessage.getConfigInt("shushu") != 1) {
            return "success";
        }
        try {
            JSONObject jData = new JSONObject(jsData);
            String key = jData.optString("#event_name");
            // optString also returns a nested object as its JSON text, so properties given as an
            // object or as a JSON string both parse on the next line. A missing key gives "",
            // which fails parsing and is only logged.
            String value = jData.optString("properties");
            Log.i("GameTrack", "key=" + key + ",value=" + value);
            JSONObject properties = new JSONObject(value);
            // E.g. {"#event_name":"level","properties":{"lv":3}} tracks event "level" with
            // {"lv":3}.
            PlatformTool.getThinkingAnalyticsSDK().track(key, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "success";
    }

    public static String GetSsDistinctId() {
        return PlatformTool.getThinkingAnalyticsSDK().getDistinctId();
    }

    /**
     * Unity解压
     *
     * @param zipfile   ：zip文件
     * @param outfolder ：输出路径
     */
    public static int unZipFile(String zipfile, String outfolder) {
        // Returns the int status from ZLibUtils unchanged.
        return ZLibUtils.GetInstance().unZipFile(zipfile, outfolder);
    }

    public static int unityLog(String condition, String type) {
        // Ignores both arguments and always returns 0.
        return 0;
    }

    /**
     * 获取 SDK的配置参数
     */
    public static int getConfigInt(String tag) {
        // E.g. a stored value of "1" gives 1; see GameTrack for how a non-numeric value fails.
        return Integer.parseInt(PlatformTool.GetCommonDataByKey(tag));
    }

    public static String getConfigStr(String tag) {
        // Same lookup as getConfigInt but without parsing; GetCommonDataByTagName below calls a
        // different PlatformTool method.
        return PlatformTool.GetCommonDataByKey(tag);
    }

    public static String GetDeviceUniqueSymbol() {
        // Most methods from here on pass their arguments to the PlatformTool method of the same
        // name and return its result.
        return PlatformTool.GetDeviceUniqueSymbol();
    }

    public static void OpenUrl(String json) {
        PlatformTool.OpenUrl(json);
    }

    public static String GetDeviceIp() {
        return PlatformTool.GetDeviceIp();
    }

    public static boolean GetIsEmulator() {
        return PlatformTool.GetIsEmulator();
    }

    public static String GetNetworkType() {
        return PlatformTool.GetNetworkType();
    }

    public static String GetSdCardPath() {
        return PlatformTool.GetSdCardPath();
    }

    public static String GetElectricity() {
        return PlatformTool.GetElectricity();
    }

    public static String GetCommonDataByTagName(String name) {
        return PlatformTool.GetCommonDataByTagName(name);
    }

    public static String GetMetaDataString(String key) {
        return PlatformTool.GetMetaDataString(key);
    }

    public static int GetMetaDataInt(String key) {
        return PlatformTool.GetMetaDataInt(key);
    }

    public static String UpdateApk(String savefileName) {
        // The update result is not passed back; callers always get "0".
        PlatformTool.UpdateApk(savefileName);
        return "0";
    }

    public static String GetProValue(String productID) {
        return PlatformTool.GetProValue(productID);
    }

    public static String GetPaymentItems() {
        return PlatformTool.GetPaymentItems();
    }

    public static String GetMobileInfo() {
        return PlatformTool.GetMobileInfo();
    }

    public static String GetMacAddress() {
        return PlatformTool.GetMacAddress();
    }

    public static void LuaLog(String str) {
        PlatformTool.LuaLog(str);
    }

    /**
     * 检查 assets 中是否存在该文件
     */
    public static boolean checkAssetFile(final String file_path) {
        AssetManager asset = ActivityTool.getAssetManager();

        InputStream fd = null;
        try {
            // Opening the asset is the existence test; any IOException, including a missing file,
            // returns false.
            fd = asset.open(file_path);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs even after return true, so the stream opened only for the check is always
            // closed.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean installApk(String sZipPathFile) {
        return PlatformTool.installApk(sZipPathFile);
    }

    public static String HideSplash() {
        // The splash view is removed on the UI thread because Android views may only be changed
        // from it.
        ActivityTool.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ActivityTool.getActivity().rmvSplashView();

            }
        });
        // Returns at once, before the posted removal has necessarily run.
        return "0";
    }
}

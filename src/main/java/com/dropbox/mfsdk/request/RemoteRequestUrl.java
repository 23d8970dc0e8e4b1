/*
 * Holds the current API base host as static state and builds each endpoint URL from it at call
 * time, so a host change applies to every later lookup. The host is changed by the deprecated mode
 * setters, by setHostType, or by HostSelector through setHOST. The mode flags also decide whether
 * HostSelector probes only this host instead of its candidate list. The stats, XTJ and GameHub
 * URLs do not depend on the host; XTJ picks its ko variant from IsKoLocal. FB_Page, Customer and
 * User_Center start empty and are filled from the init reply.
 */
package com.dropbox.mfsdk.request;

import com.dropbox.mfsdk.enums.MFHostType;

/**
 * 远程请求对象
 */

public class RemoteRequestUrl {

    /**
     * The default matches the first built-in candidate in HostSelector.
     */
    private static String host = "https://main.example";

    //是否是测试服
    public static boolean IsDebug = false;
    /**
     * Passing false only clears the flag; the host keeps whatever value it had. The other three
     * deprecated setters behave the same way.
     */
    @Deprecated
    public static void setDebug(boolean isDebug) {
        IsDebug = isDebug;
        if (IsDebug)
            host = "https://dev.platform.example";
    }

    //是否是审核服
    public static boolean IsTwCheck = false;
    @Deprecated
    public static void setTwCheck(boolean isTwCheck){
        IsTwCheck = isTwCheck;
        if (IsTwCheck){
            host = "https://tw.platform.example";
        }
    }

    //是否是韩国发行
    public static boolean IsKoLocal = false;
    @Deprecated
    public static void setKoLocal(boolean isKoLocal){
        IsKoLocal = isKoLocal;
        if (IsKoLocal){
            host = "https://sdk.ko.platform.example";
        }
    }

    //棋牌
    public static boolean IsChessClass = false;
    @Deprecated
    public static void setChessClass(boolean chessClass) {
        IsChessClass = chessClass;
        if(IsChessClass)
            host="https://chess.example";
    }

    /**
     * Changes only the host and leaves every mode flag as it is.
     */
    public static void setHOST(String mHost) {
        host=mHost;
    }
    public static String getHOST() {
        return host;
    }

    //---------------------------------------服务器地址-------------------------------------------

    public static String FB_Page = "", User_Center = "", Customer = "";

    /**
     * The same path that HostSelector appends to each candidate when it probes.
     */
    public static final String Init() {
        return host + "/rest/v2/init";
    }

    public static final String Register() {
        return host + "/rest/v2/passport/signup";
    }

    public static final String Login() {
        return host + "/rest/v2/passport/signin";
    }

    public static final String ForgotPassword() {
        return host + "/rest/v2/passport/reset";
    }

    /**
     * Returns only the versioned base path ending in a slash.
     */
    public static final String AutoLogin() {
        return host + "/rest/v2/";
    }

    public static final String TryLogin() {
        return host + "/rest/v2/passport/try";
    }

    //---------------------------------Facebook-------------------------------------
    public static final String JSFB() {
        return host + "/mobile/v1/passport/facebook";
    }

    public static final String FBLogin() {
        return host + "/rest/v2/passport/facebook";
    }

    public static final String CsMsg() {
        return host + "/rest/v2/cs_messages";
    }

    public static final String CsMsgNew() {
        return host + "/rest/v2/messages";
    }

    //---------------------------------Google---------------------------------------
    public static final String GoogleLogin() {
        return host + "/rest/v2/passport/login_google";
    }

    public static final String JSGG() {
        return host + "/rest/v2/passport/google";
    }

    //---------------------------------Payment---------------------------------------
    public static final String GetOrder() {
        return host + "/rest/v2/order/id";
    }

    public static final String PayCenter() {
        return host + "/rest/v2/pay";
    }

    public static final String Mol() {
        return host + "/rest/v2/pay/mol";
    }

    public static final String GPGPNotify() {
        return host + "/rest/v2/pay/notify/GooglePlay";
    }

    public static final String OneStoreNotify() {
        return host + "/rest/v2/pay/notify/OneStore";
    }

    public static final String AmazonNotify() {
        return host + "/rest/v2/pay/notify/Amazon";
    }

    public static final String GetGPOrder() { return host + "/rest/v2/order/create"; }

    //---------------------------------Other---------------------------------------
    public static final String Log() {
        return host + "/rest/v2/log/android";
    }

    public static final String FbLogin2() {
        return host + "/rest/v2/passport/login_facebook";
    }

    public static final String Agreement() {
        return host + "/mobile/v1/faq/agreement";
    }

    //---------------------------------DataLog---------------------------------------
    public static final String EventLog() {
        // A fixed address that ignores the current host and every mode flag.
        return "https://stats.platform.example/api/platform/event";
    }

    public static final String XTJ_Init() {
        // Chosen per call, so the ko address applies once IsKoLocal is true, for example after
        // setHostType(pro_ko).
        return IsKoLocal ? "https://xtj.ko.platform.example/api/v1/service/init"
                : "https://xtj.platform.example/api/v1/service/init";
    }

    //Game Event Log
    public static final String XTJ_Event() {
        return IsKoLocal ? "https://xtj.ko.platform.example/api/v1/service/event"
                : "https://xtj.platform.example/api/v1/service/event";
    }

    //---------------------------------GameHub---------------------------------------
    public static final String gameHub() {
        return "https://hub.platform.example";
    }


    /**
     * Each case except pro_hk also raises its flag, which makes HostSelector probe only this host.
     * The flags of an earlier type are cleared first.
     */
    public static void setHostType(MFHostType hostType) {
        // IsDebug is not cleared here. For example, switching from pro_ko to pro_chess leaves only
        // IsChessClass true, but an earlier setDebug(true) still forces single-host probing.
        IsKoLocal = IsChessClass = IsTwCheck = false;
        switch (hostType) {
            // With all three flags false, HostSelector goes back to probing its candidate or
            // cached list.
            case pro_hk:
                host = "https://main.example";
                break;

            case pro_ko:
                host = "https://sdk.ko.platform.example";
                IsKoLocal = true;
                break;

            case pro_chess:
                host = "https://chess.example";
                IsChessClass = true;
                break;

            case verify_tw:
                host = "https://tw.platform.example";
                IsTwCheck = true;
                break;
            // Other types leave the host unchanged, although the flags above have already been
            // cleared.
            default:
                break;
        }
    }

}

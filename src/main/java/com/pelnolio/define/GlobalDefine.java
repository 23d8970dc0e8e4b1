/*
 * Holds the SDK log tag and the gateway URLs that the login, token-login and payment requests post
 * to.
 */
package com.pelnolio.define;

/**
 * 全局静态变量
 */
public class GlobalDefine {

    public static final String TAG = "XF_SDK";

    /**
     * The endpoint strings below copy this value once when the class loads, so reassigning it
     * later does not change them.
     */
    public static String ADDRESS = "https://sdk-gateway.example/fire-3sdk";

    //业务接口
    //登陆
    public static final String LOGIN = String.format("%s/api/account/login?", ADDRESS);
    //自动登陆
    public static final String TOKEN_LOGIN = String.format("%s/api/account/tokenLogin?", ADDRESS);
    //支付
    public static final String PAY = String.format("%s/payment/create", ADDRESS);

}

package com.pelnolio.define;

/**
 * The gateway's answers for the current login and the last payment order.
 */
public class UserData {
    public static int uid;
    public static String uin;
    public static int sdkId;
    public static String token;
    public static String extn;
    public static String orderId;
    public static String money;
}

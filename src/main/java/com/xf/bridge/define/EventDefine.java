/*
 * String keys for events, each equal to its own constant name. The ET_ values are the eventType
 * that each IEvent subclass sets in its constructor. The notify names are the LuaEventName values
 * that UnityMessage.PopLuaEvent maps to an event class, and that class's AttachModule switches on
 * them to pick the wrapper method to call.
 */
package com.xf.bridge.define;

/**
 * Names map to classes as follows: ACCOUNT_LOGIN, ACCOUNT_LOGOUT and GAME_SDK_EVENT_CUSTOM go to
 * EventAccount, IAP_PAY to EventIAP, the IAP_DATA_ names to EventIAPData, the ACCOUNT_DATA_ names
 * to EventAccountData and every GAME_DATA_ name to EventGameData. A new name needs a case in
 * PopLuaEvent and in the matching AttachModule, or it is dropped.
 */
public class EventDefine {
    //////////////////////////////////////////////////////////////////////////////////
    //// type define
    //////////////////////////////////////////////////////////////////////////////////
    /**
     * 账号
     */
    public static final String ET_ACCOUNT = "ET_ACCOUNT";
    /**
     * 支付
     */
    public static final String ET_IAP = "ET_IAP";
    /**
     * 账号数据
     */
    public static final String ET_ACCOUNT_DATA = "ET_ACCOUNT_DATA";
    /**
     * 支付数据
     */
    public static final String ET_IAP_DATA = "ET_IAP_DATA";
    /**
     * 游戏数据
     */
    public static final String ET_GAME_DATA = "ET_GAME_DATA";
    //////////////////////////////////////////////////////////////////////////////////
    //// notify define
    //////////////////////////////////////////////////////////////////////////////////
    /**
     * 登录
     */
    public static final String ACCOUNT_LOGIN = "ACCOUNT_LOGIN";
    /**
     * 登出
     */
    public static final String ACCOUNT_LOGOUT = "ACCOUNT_LOGOUT";
    /**
     * 充值
     */
    public static final String IAP_PAY = "IAP_PAY";
    /**
     * 角色创建
     */
    public static final String GAME_DATA_ON_ROLE_CREATE = "GAME_DATA_ON_ROLE_CREATE";
    /**
     * 进入游戏
     */
    public static final String GAME_DATA_ON_ENTER_GAME = "GAME_DATA_ON_ENTER_GAME";
    /**
     * 角色升级
     */
    public static final String GAME_DATA_ON_LEVEL_UP = "GAME_DATA_ON_LEVEL_UP";
    /**
     * 支付成功
     */
    public static final String IAP_DATA_ON_PAY_SUCCESS = "IAP_DATA_ON_PAY_SUCCESS";
    /**
     * 支付开始
     */
    public static final String IAP_DATA_ON_PAY_START = "IAP_DATA_ON_PAY_START";
    /**
     * 账号登录
     */
    public static final String ACCOUNT_DATA_ON_LOGIN = "ACCOUNT_DATA_ON_LOGIN";
    /**
     * 账号注册
     */
    public static final String ACCOUNT_DATA_ON_REGISTER = "ACCOUNT_DATA_ON_REGISTER";
    /**
     * 扩展数据
     */
    public static final String GAME_DATA_ON_EXTRA = "GAME_DATA_ON_EXTRA";
    /**
     * 日志数据
     */
    public static final String GAME_DATA_ON_LOG = "GAME_DATA_ON_LOG";
    /**
     * 重生升级
     */
    public static final String GAME_DATA_ON_REBORN_UP = "GAME_DATA_ON_REBORN_UP";
    /**
     * 角色VIP升级
     */
    public static final String GAME_DATA_ON_VIP_LV_UP = "GAME_DATA_ON_VIP_LV_UP";
    /**
     * 购买月卡
     */
    public static final String GAME_DATA_ON_BUY_MONTH_CARD = "GAME_DATA_ON_BUY_MONTH_CARD";
    /**
     * 游戏自定义事件
     */
    public static final String GAME_SDK_EVENT_CUSTOM = "GAME_SDK_EVENT_CUSTOM";
}

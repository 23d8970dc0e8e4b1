package com.pelnolio.define.bean;

/**
 * 上报类型
 */

public enum ReportType {
    // 创建角色
    CREATE_ROLE,
    // 进入游戏
    ENTER_GAME,
    // 角色升级
    LEVEL_UP,
    // VIP等级提升
    VIP_UP,
    REBORN,
    // 登出
    LOGOUT,
    /**
     * Adding or reordering constants changes the ordinal() of every later constant.
     */
    EXTRA,
    // 领取月卡
    GETMONTHCARD;
}

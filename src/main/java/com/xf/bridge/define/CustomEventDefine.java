/*
 * String keys for two custom events: showing the evaluation prompt and exiting the game.
 */
package com.xf.bridge.define;

public class CustomEventDefine {
    /**
     * 展示评论
     */
    public static final String SHOW_EVALUATE = "SHOW_EVALUATE";
    /**
     * 游戏退出
     */
    public static final String GAME_EXIT = "GAME_EXIT";
}

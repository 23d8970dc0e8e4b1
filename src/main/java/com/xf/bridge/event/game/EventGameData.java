/*
 * Game-data event: AttachModule treats the module as an IWrapperGameData and maps each GAME_DATA_
 * name to one callback, passing the stored params. Role creation, entering the game, level, reborn
 * and VIP changes, month-card purchases, extra data and log data each have their own method.
 */
package com.xf.bridge.event.game;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.module.IModule;
import com.xf.bridge.wrapper.IWrapperGameData;

public class EventGameData extends IEvent {

    /**
     * 构造函数 设置方法名称 和 所属方法类
     *
     * @param eventName  : 方法名称
     */
    public EventGameData(String eventName) {
        super(eventName);
        // Tags the event as ET_GAME_DATA after the base constructor stores the name.
        this.eventType = EventDefine.ET_GAME_DATA;
    }

    /**
     * Method Name : AttachModule
     * Params : IModule
     * type : params
     * Description : 将方法和module 绑定
     */
    @Override
    public void AttachModule(IModule module) {
        // Throws ClassCastException if the module does not implement IWrapperGameData.
        IWrapperGameData wrapper = (IWrapperGameData) module;
        switch (eventName) {
            case EventDefine.GAME_DATA_ON_ROLE_CREATE:
                wrapper.onRoleCreate(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_ENTER_GAME:
                wrapper.onEnterGame(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_LEVEL_UP:
                wrapper.onLevelUp(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_EXTRA:
                wrapper.onExtra(eventParams);
                break;
            // Log events go to onLogData and month-card purchases to onGetMonthCard, so the
            // callback names do not simply mirror the constants.
            case EventDefine.GAME_DATA_ON_LOG:
                wrapper.onLogData(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_REBORN_UP:
                wrapper.onRebornUp(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_VIP_LV_UP:
                wrapper.onVipUp(eventParams);
                break;
            case EventDefine.GAME_DATA_ON_BUY_MONTH_CARD:
                wrapper.onGetMonthCard(eventParams);
                break;
            // Unlisted names are ignored.
            default:
                break;
        }
    }
}

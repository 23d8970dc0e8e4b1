/*
 * Account event: it keeps the event name given by PopLuaEvent, and AttachModule treats the module
 * as an IWrapperAccount, calling login, logout or customEvent with the stored params.
 */
package com.xf.bridge.event.account;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.module.IModule;
import com.xf.bridge.wrapper.IWrapperAccount;

public class EventAccount extends IEvent {
    /**
     * 构造函数 设置方法名称 和 所属方法类
     *
     * @param eventName  : 方法名称
     */
    public EventAccount(String eventName) {
        super(eventName);
        // Set after super so the event is tagged ET_ACCOUNT; the name itself is stored by the base
        // constructor.
        this.eventType = EventDefine.ET_ACCOUNT;
    }

    /**
     * Method Name : AttachModule
     * Params : IModule
     * type : params
     * Description : 将方法和module 绑定
     */
    @Override
    public void AttachModule(IModule module) {
        // Throws ClassCastException if the module does not implement IWrapperAccount, so only
        // account modules should receive this event.
        IWrapperAccount wrapper = (IWrapperAccount) module;
        switch (eventName) {
            case EventDefine.ACCOUNT_LOGIN:
                wrapper.login(eventParams);
                break;
            case EventDefine.ACCOUNT_LOGOUT:
                wrapper.logout(eventParams);
                break;
            case EventDefine.GAME_SDK_EVENT_CUSTOM:
                wrapper.customEvent(eventParams);
                break;
            // Names without a case here are ignored without any error.
            default:
                break;
        }
    }
}

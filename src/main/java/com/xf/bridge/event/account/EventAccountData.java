/*
 * Account-data event: AttachModule treats the module as an IWrapperAccountData and reports a login
 * or a registration with the stored params.
 */
package com.xf.bridge.event.account;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.module.IModule;
import com.xf.bridge.wrapper.IWrapperAccountData;

public class EventAccountData extends IEvent {
    /**
     * 构造函数 设置方法名称 和 所属方法类
     *
     * @param eventName  : 方法名称
     */
    public EventAccountData(String eventName) {
        super(eventName);
        // Tags the event as ET_ACCOUNT_DATA after the base constructor stores the name.
        this.eventType = EventDefine.ET_ACCOUNT_DATA;
    }
    /**
     * Method Name : AttachModule
     * Params : IModule
     * type : params
     * Description : 将方法和module 绑定
     */
    @Override
    public void AttachModule(IModule module) {
        // Throws ClassCastException if the module does not implement IWrapperAccountData.
        IWrapperAccountData wrapper = (IWrapperAccountData) module;
        switch (eventName) {
            case EventDefine.ACCOUNT_DATA_ON_LOGIN:
                wrapper.onLogin(eventParams);
                break;
            case EventDefine.ACCOUNT_DATA_ON_REGISTER:
                wrapper.onRegister(eventParams);
                break;
            // Any other name does nothing.
            default:
                break;
        }
    }
}

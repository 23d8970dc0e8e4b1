package com.xf.bridge.event.pay;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.module.IModule;
import com.xf.bridge.wrapper.IWrapperIAP;

public class EventIAP extends IEvent {
    /**
     * 构造函数 设置方法名称 和 所属方法类
     *
     * @param eventName  : 方法名称
     */
    public EventIAP(String eventName) {
        super(eventName);
        // Marks this as a payment event, set after the base constructor has run.
        this.eventType = EventDefine.ET_IAP;
    }
    /**
     * Method Name : AttachModule
     * Params : IModule
     * type : params
     * Description : 将方法和module 绑定
     */
    @Override
    public void AttachModule(IModule module) {
        // Throws ClassCastException if the module does not implement IWrapperIAP.
        IWrapperIAP wrapper = (IWrapperIAP) module;
        switch (eventName) {
            case EventDefine.IAP_PAY:
                wrapper.pay(eventParams);
                break;
            // Only IAP_PAY reaches the wrapper. Other names do nothing.
            default:
                break;
        }
    }
}

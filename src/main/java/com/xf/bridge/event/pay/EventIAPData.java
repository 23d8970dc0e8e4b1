/*
 * Payment-data event: AttachModule treats the module as an IWrapperIAPData and reports the start
 * or the success of a payment with the stored params.
 */
package com.xf.bridge.event.pay;

import com.xf.bridge.define.EventDefine;
import com.xf.bridge.event.IEvent;
import com.xf.bridge.module.IModule;
import com.xf.bridge.wrapper.IWrapperIAPData;

public class EventIAPData extends IEvent {
    /**
     * 构造函数 设置方法名称 和 所属方法类
     *
     * @param eventName  : 方法名称
     */
    public EventIAPData(String eventName) {
        super(eventName);
        // Tags the event as ET_IAP_DATA after the base constructor stores the name.
        this.eventType = EventDefine.ET_IAP_DATA;
    }
    /**
     * Method Name : AttachModule
     * Params : IModule
     * type : params
     * Description : 将方法和module 绑定
     */
    @Override
    public void AttachModule(IModule module) {
        // Throws ClassCastException if the module does not implement IWrapperIAPData.
        IWrapperIAPData wrapper = (IWrapperIAPData) module;
        switch (eventName) {
            case EventDefine.IAP_DATA_ON_PAY_START:
                wrapper.onPayStart(eventParams);
                break;
            case EventDefine.IAP_DATA_ON_PAY_SUCCESS:
                wrapper.onPaySuccess(eventParams);
                break;
            // Any other name does nothing.
            default:
                break;
        }
    }
}

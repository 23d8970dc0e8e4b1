package com.xf.bridge.event;

import com.xf.bridge.module.IModule;

import org.json.JSONObject;

/**
 * An event from Lua: its name, the type its subclass sets, and its params.
 */
public abstract class IEvent {
    public String eventName;
    public String eventType;
    public JSONObject eventParams;

    public IEvent(String eventName) {
        this.eventName = eventName;
    }

    public void setEventParams(JSONObject params) {
        eventParams = params;
    }

    /**
     * Calls the module's method for this event.
     */
    public abstract void AttachModule(IModule module);
}

/*
 * A lazily created single registry that keeps modules in load order and hands each event to every
 * module whose hasEventType matches, in that order.
 */
package com.xf.bridge.module;

import android.util.Log;

import com.xf.bridge.event.IEvent;

import java.util.ArrayList;
import java.util.List;

import static com.xf.bridge.define.LogDefine.LOG_TAG;

/**
 * Holds the loaded modules and hands each event to those whose events include its type.
 */
public class ModuleManager {
    private static ModuleManager instance;
    private final List<IModule> modules = new ArrayList<>();

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public void loadModule(IModule module) {
        modules.add(module);
        Log.i(LOG_TAG, "load module " + module.getModuleName());
    }

    /**
     * Returns the live list, which MainActivity walks for each lifecycle callback.
     */
    public List<IModule> getModules() {
        return modules;
    }

    /**
     * With no matching module the event is dropped silently; with two matches AttachModule runs
     * twice.
     */
    public void dispatchEventToModule(IEvent event) {
        for (IModule module : modules) {
            if (module.hasEventType(event.eventType)) {
                Log.i(LOG_TAG, event.eventName + " -> " + module.getModuleName());
                event.AttachModule(module);
            }
        }
    }
}

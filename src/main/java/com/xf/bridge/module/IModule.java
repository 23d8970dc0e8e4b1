/*
 * Base for plugin modules: setModuleData turns the config's comma-separated events entry into a
 * lookup set, which ModuleManager queries through hasEventType. The lifecycle hooks do nothing
 * unless a subclass overrides them.
 */
package com.xf.bridge.module;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.util.ArrayMap;

import com.xf.bridge.define.XmlConfigDefine;

/**
 * A module named in PluginConfig.xml. Its "events" entry lists, comma separated, the event types
 * it takes; the lifecycle hooks are called by the launcher Activity.
 */
public abstract class IModule {
    private String moduleName;
    private ArrayMap<String, String> eventsMap = new ArrayMap<>();

    public IModule(String name) {
        moduleName = name;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Rebuilds the set from scratch on each call. Each type is trimmed, so "login, pay" yields the
     * keys "login" and "pay". Repeated types collapse into one key, and a missing events entry
     * leaves the module matching no type.
     */
    public void setModuleData(ArrayMap<String, String> m) {
        eventsMap.clear();
        String events = m.get(XmlConfigDefine.MODULE_ELEMENT_EVENTS);
        if (events != null) {
            for (String eventType : events.split(",")) {
                eventsMap.put(eventType.trim(), moduleName);
            }
        }
    }

    public boolean hasEventType(String eventType) {
        return eventsMap.containsKey(eventType);
    }

    /**
     * Empty defaults, so a subclass overrides only the hooks it needs.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

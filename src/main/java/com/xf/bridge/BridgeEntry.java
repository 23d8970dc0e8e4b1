/*
 * Startup for the bridge: init hands the context to ActivityTool, then reads module entries from
 * PluginConfig.xml through DomXmlParser, creates each module by reflection and registers it with
 * ModuleManager. Modules are handled in the map's iteration order, and each gets its own argument
 * map before it is registered.
 */
package com.xf.bridge;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.xf.bridge.module.IModule;
import com.xf.bridge.module.ModuleManager;
import com.xf.bridge.parser.DomXmlParser;
import com.xf.bridge.tool.ActivityTool;
import com.xf.bridge.tool.ReflectTool;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import static com.xf.bridge.define.LogDefine.LOG_TAG;

public class BridgeEntry {
    public static void init(Context context) {
        ActivityTool.init(context);
        initModules();
        Log.i(LOG_TAG, "BridgeEntry init end!");
    }

    /**
     * 初始化Module
     */
    private static void initModules() {
        final DomXmlParser domXmlParser = new DomXmlParser("PluginConfig.xml");
        ArrayMap<String, ArrayMap<String, String>> modules = domXmlParser.parseModules();
        Set<Map.Entry<String, ArrayMap<String, String>>> entrySet = modules.entrySet();
        for (Iterator<Map.Entry<String, ArrayMap<String, String>>> it = entrySet.iterator(); it.hasNext(); ) {
            Map.Entry<String, ArrayMap<String, String>> module = it.next();
            String moduleName = module.getKey();
            ArrayMap<String, String> moduleData = module.getValue();
            // Each module name is looked up as a class in the plugin package, e.g. name "Foo"
            // becomes "plugin.Foo", so config names must match class names exactly.
            String classPackage = "plugin." + moduleName;
            // The cast throws ClassCastException if the class exists but does not implement
            // IModule.
            IModule instance = (IModule) ReflectTool.regInstance(classPackage, moduleName);
            // A module that could not be created is skipped and the rest still load.
            if (instance == null) {
                continue;
            }
            instance.setModuleData(moduleData);
            ModuleManager.getInstance().loadModule(instance);
        }
    }
}

/*
 * Game launcher that forwards every Activity lifecycle and result callback to the modules
 * ModuleManager holds. Each override calls the framework's super first and then each module in
 * load order. The splash view stays on screen until rmvSplashView removes it.
 */
package com.xf.guaji;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.xf.bridge.BridgeEntry;
import com.xf.bridge.module.IModule;
import com.xf.bridge.module.ModuleManager;

/**
 * The launcher Activity: shows the splash, starts the bridge and hands its lifecycle to every
 * loaded module.
 */
public class MainActivity extends Activity {
    private View splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the splash view can be found in it.
        setContentView(R.layout.activity_main);
        splashView = findViewById(R.id.splash);
        // The module list is read after BridgeEntry.init, so modules loaded during that call also
        // receive onCreate.
        BridgeEntry.init(this);
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onCreate();
        }
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void rmvSplashView() {
        if (splashView != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            splashView = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is read anew on each callback, so a module loaded after onCreate still receives
        // this and later callbacks.
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Every module sees every result, whatever its request code, so each module must ignore codes
     * it did not issue.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onNewIntent(intent);
        }
    }

    /**
     * Permission results reach the modules only through this override; the tests call it directly
     * with request code 1002 to play out a grant or a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IModule module : ModuleManager.getInstance().getModules()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

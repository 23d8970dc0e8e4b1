package com.dropbox.mfsdk.manager;

/**
 * Whether the SDK closes its own loading dialog when a request ends.
 */
public class DialogManager {
    private static DialogManager instance;
    private boolean enabled = true;

    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

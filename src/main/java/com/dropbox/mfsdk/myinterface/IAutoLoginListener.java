package com.dropbox.mfsdk.myinterface;

/**
 * Told when no stored token could log in.
 */
public interface IAutoLoginListener {
    void onError();
}

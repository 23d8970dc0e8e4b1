package com.dropbox.mfsdk.callback;

/**
 * The raw reply of a platform server request.
 */
public interface StringCallback {
    void onSuccess(String response);
}

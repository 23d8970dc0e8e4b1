package com.dropbox.mfsdk.callback;

/**
 * Result of a platform server request: the reply's data, or a failure code and message.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFaild(int code, String message);
}

/*
 * Callback that customEvent uses to hand a success message back to the caller.
 */
package com.pelnolio.interfaces;

public interface XFCustomEventInterface {
    public void onEvaluateSuccess(String msg);
}

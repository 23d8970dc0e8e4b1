package com.dropbox.mfsdk.myinterface;

/**
 * The user's choice in the evaluation dialog, or that evaluation is off.
 */
public interface OnEvaluationDialogClickListener {
    void onEvaluate();

    void onClose();

    void onUnopened();
}

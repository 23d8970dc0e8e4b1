/*
 * A title-less dialog from the mf_evaluation_dialog layout shows the given title and content with
 * two buttons. The rate button dismisses it, has MF open the store page for pkgName, then calls
 * the listener's onEvaluate. The close button dismisses it and calls onClose. The listener must
 * not be null, since both handlers call it.
 */
package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dropbox.mfsdk.base.MF;
import com.dropbox.mfsdk.myinterface.OnEvaluationDialogClickListener;
import com.dropbox.mfsdk.R;

/**
 * Asks the user to rate the app in the store, or to close.
 */
public class EvaluationDialog extends Dialog {

    public EvaluationDialog(final Context context, final String pkgName, String title, String content, final OnEvaluationDialogClickListener listener) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mf_evaluation_dialog);
        ((TextView) findViewById(R.id.mf_evaluation_title)).setText(title);
        ((TextView) findViewById(R.id.mf_evaluation_content)).setText(content);
        findViewById(R.id.mf_evaluation_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MF.getInstance().evaluateByStore(context, pkgName);
                listener.onEvaluate();
            }
        });
        findViewById(R.id.mf_evaluation_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClose();
            }
        });
    }
}

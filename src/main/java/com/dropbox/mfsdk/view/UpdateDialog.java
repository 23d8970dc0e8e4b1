package com.dropbox.mfsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.R;

/**
 * The forced update: the init reply's notice and a button to the update.
 */
public class UpdateDialog extends Dialog {

    private UpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mf_update_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.mf_update_content)).setText(SdkConfig.noticeContent);
    }

    /**
     * The dialog shows itself: nothing else is left to do once an update is forced.
     */
    public static UpdateDialog create(Context context) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.show();
        return dialog;
    }

    public void setListener(UpdateDialogListener listener) {
        findViewById(R.id.mf_update_button).setOnClickListener(listener);
    }
}

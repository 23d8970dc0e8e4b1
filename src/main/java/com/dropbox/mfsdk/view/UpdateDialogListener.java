/*
 * Click handler for the forced-update button: opens SdkConfig.updateUrl with a VIEW intent and
 * leaves the dialog showing; the dialog argument is not kept.
 */
package com.dropbox.mfsdk.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dropbox.mfsdk.model.SdkConfig;

/**
 * Opens the update's address. The dialog stays, as the update is forced.
 */
public class UpdateDialogListener implements View.OnClickListener {
    private final Context context;

    public UpdateDialogListener(Context context, UpdateDialog dialog) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SdkConfig.updateUrl));
        // NEW_TASK lets the start succeed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

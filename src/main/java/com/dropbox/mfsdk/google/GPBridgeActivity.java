package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.os.Bundle;

/**
 * Holds the store's purchase screen: buys extra "sku" for the server's order in extra
 * "extraData", and is closed by BillingManager when the purchase ends.
 */
public class GPBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BillingManager.getInstance(this).initiatePurchaseFlow(this, getIntent().getStringExtra("sku"),
                getIntent().getStringExtra("extraData"));
    }
}

package com.dropbox.mfsdk.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dropbox.mfsdk.base.ApiClient;
import com.dropbox.mfsdk.callback.ResponseCallback;

import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing: SKU details, and a purchase that carries the server's order id; a paid
 * purchase is reported to the server (Google Play notify) and then consumed.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Created by the first call to getInstance(Activity); Activities passed to later calls are
     * ignored.
     */
    private static BillingManager instance;
    /**
     * Built with the first Activity, and sends purchase updates back to this object.
     */
    private final BillingClient billingClient;
    private BillingListener billingListener;
    /**
     * The Activity to finish when the flow ends; null while no flow is open.
     */
    private Activity bridgeActivity;

    public interface BillingListener {
        void onPurchasesUpdated(List<Purchase> purchases);

        /**
         * result is the BillingResponseCode of the consume call.
         */
        void onConsumeFinished(String token, int result);

        void onBillingClientSetupFinished();

        void onError(int errCode, String errMsg);
    }

    private BillingManager(Activity activity) {
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public static synchronized BillingManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BillingManager(activity);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Activity) has run once.
     */
    public static synchronized BillingManager getInstance() {
        return instance;
    }

    public void setBillingListener(BillingListener listener) {
        billingListener = listener;
    }

    /**
     * Waits for a connection if the client is not ready. If setup fails, listener is never called;
     * only billingListener.onError is.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
            }
        });
    }

    /**
     * The result arrives in onPurchasesUpdated, which closes activity.
     */
    public void initiatePurchaseFlow(final Activity activity, final String sku, final String orderId) {
        // Stored before the async lookup, so every way out, including a failed lookup, can finish
        // it.
        bridgeActivity = activity;
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList(sku), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A SKU the store does not return ends the flow with ITEM_UNAVAILABLE.
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    endFlow();
                    billingListener.onError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "The store does not sell " + sku);
                    return;
                }
                BillingResult launch = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(orderId).build());
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // A launch that fails at once is routed through onPurchasesUpdated, so the
                    // Activity is closed and the error reported just as for a later failure.
                    onPurchasesUpdated(launch, null);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Finished first, on success and failure alike.
        endFlow();
        // A non-OK code, such as a user cancel, and an OK code with null purchases both go to
        // onError with the debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            billingListener.onPurchasesUpdated(purchases);
            for (Purchase purchase : purchases) {
                notifyAndConsume(purchase);
            }
        } else {
            billingListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    private void endFlow() {
        if (bridgeActivity != null) {
            bridgeActivity.finish();
            bridgeActivity = null;
        }
    }

    /**
     * The purchase is consumed only after a successful notify. If notify fails, the purchase stays
     * unconsumed and onError gets NETWORK_ERROR or SERVER_ERROR from ApiClient.
     */
    private void notifyAndConsume(final Purchase purchase) {
        ApiClient.notifyGooglePlay(purchase.getAccountIdentifiers().getObfuscatedAccountId(), purchase.getSku(),
                purchase.getPurchaseToken(), new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                                new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                        billingListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
                                    }
                                });
                    }

                    @Override
                    public void onFaild(int code, String message) {
                        billingListener.onError(code, message);
                    }
                });
    }

    /**
     * Runs the request once the client is connected.
     */
    private void executeServiceRequest(final Runnable request) {
        // A ready client runs the request at once. onBillingClientSetupFinished fires only after a
        // new connection is made.
        if (billingClient.isReady()) {
            request.run();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingListener.onBillingClientSetupFinished();
                    request.run();
                } else {
                    billingListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Ends the connection; the singleton instance is kept.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}

/*
 * Stand-in for Google Play Billing, a store that is not rebuilt here. Its products come from the
 * catalogue file billing/catalogue.txt (stubs/resources). It answers SKU detail queries from that
 * catalogue and answers every purchase unpaid: only a test's own call to setPurchasesPaid makes
 * the purchases that follow paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static volatile boolean purchasesPaid = false;
    private static final Map<String, Purchase> owned = new ConcurrentHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: whether the purchases that follow are paid.
     */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            listener = purchasesUpdatedListener;
            return this;
        }

        /**
         * Does nothing in this stub; in Play Billing it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Marks the client connected at once and always reports OK. Play Billing connects to the
        // Play Store service asynchronously, and that connection can fail or drop.
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails product : catalogue()) {
            if (product.getType().equals(params.getSkuType()) && params.getSkusList().contains(product.getSku())) {
                details.add(product);
            }
        }
        final BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, connected ? details : null);
            }
        });
    }

    /**
     * Shows no purchase screen: the outcome comes only from setPurchasesPaid, and an unpaid
     * purchase is reported as USER_CANCELED. The real flow reports what the user did in the Google
     * Play dialog.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final BillingResult result;
        final List<Purchase> purchases;
        if (purchasesPaid) {
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(params.getSkuDetails().getSku(), token, params.getObfuscatedAccountId());
            owned.put(token, purchase);
            result = new BillingResult(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final BillingResult result = owned.remove(params.getPurchaseToken()) != null
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private static List<SkuDetails> catalogue() {
        List<SkuDetails> products = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingClient.class.getClassLoader().getResourceAsStream("billing/catalogue.txt"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 3 && !line.startsWith("#")) {
                    products.add(new SkuDetails(fields[0], fields[1], fields[2]));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("billing/catalogue.txt unreadable", e);
        }
        return products;
    }
}

// Stand-in for the Google Play Billing client (stubs/; a billing service is not rebuilt here).
// It answers as the store does for a user who hasn't paid: setup succeeds and the client is ready,
// each asked SKU has details, no purchase is owned and a billing flow ends in USER_CANCELED.
// Only a test's own call to one of the ...ForTest methods changes that; nothing else can.
// Listeners are called later on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static int setupResponseCode;
    private static boolean readyAfterSetup;
    private static List<Purchase> ownedPurchases;
    private static int flowResponseCode;
    private static List<Purchase> flowPurchases;

    static {
        resetForTest();
    }

    /** For tests only: the answers of a user who hasn't paid. */
    public static void resetForTest() {
        setupResponseCode = BillingResponseCode.OK;
        readyAfterSetup = true;
        ownedPurchases = Collections.emptyList();
        flowResponseCode = BillingResponseCode.USER_CANCELED;
        flowPurchases = null;
    }

    /** For tests only: how setup ends, and whether the client is ready after it. */
    public static void setUpForTest(int responseCode, boolean ready) {
        setupResponseCode = responseCode;
        readyAfterSetup = ready;
    }

    /** For tests only: the purchases that queryPurchases finds. */
    public static void ownForTest(List<Purchase> purchases) {
        ownedPurchases = purchases;
    }

    /** For tests only: what a billing flow ends in. */
    public static void answerFlowForTest(int responseCode, List<Purchase> purchases) {
        flowResponseCode = responseCode;
        flowPurchases = purchases;
    }

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final int responseCode = setupResponseCode;
        later(() -> {
            connected = responseCode == BillingResponseCode.OK;
            stateListener.onBillingSetupFinished(new BillingResult(responseCode));
        });
    }

    public void endConnection() {
        connected = false;
    }

    public boolean isReady() {
        return connected && readyAfterSetup;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        later(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result = new BillingResult(flowResponseCode);
        final List<Purchase> purchases = flowPurchases;
        later(() -> listener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        later(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
    }
}

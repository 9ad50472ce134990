// Stand-in for Google Play Billing (stubs/; a billing service is not rebuilt here): see BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

/*
 * Callback that receives a single BillingResult when a purchase operation finishes.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public interface PurchaseListener {
    void onResult(BillingResult purchase);
}

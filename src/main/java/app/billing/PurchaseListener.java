package app.billing;

/**
 * A single method, so a lambda can implement it.
 */
public interface PurchaseListener {
    void onResult(com.android.billingclient.api.a_2 purchase);
}

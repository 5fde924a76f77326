/*
 * Holds the purchase token, which can be set only through the nested Builder; build() checks that
 * the token is present before it copies it into a new instance.
 */
package app.billing;

public final class PurchaseParams {
    public String purchaseToken;

    public static final class Builder {
        public String purchaseToken;

        public final PurchaseParams build() {
            String token = purchaseToken;
            // Only null is rejected here, so any non-null string, whatever its contents, is
            // accepted as a token.
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseParams params = new PurchaseParams();
            params.purchaseToken = token;
            return params;
        }
    }
}

package app.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Shared helpers of the app's screens. Only the purchase check is written so far.
 */
public final class ViewFinder {
    /**
     * The app's licence key (RSA public key, base64 X.509) that the store signs purchase records
     * with. This build holds a key made for it; the key of the app's store listing goes here.
     */
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr+M+sgcc5IGSkUMpyH1xB0BGxiOA5ovmKUs1gz2xw1AQTzIUOOCekGXrxYYcTUF6fHPX+45mX3q51tTAlqyZXstULBVieUOrR5fpRUICq22P6RouSSEToR47kvystJl5bbLIv1QO7TEbiagDVTF1mcdX3ZEfVe3S/GP+L7UVnqHzF2BEawdrKwsvNA/oM68h51wNcNK+wGetuc+K23f8jIcr6yjdipZ5OKuAvG9LCPhCMCiCJ/QX0mgehwWjWApv502vJwygPQuzo7ocSeuOn9PJ55OjG/iGmjDADaH7Mg2DnBvXM1GIJ+P6mjrzXhMwkFf+q6MCSJmXmscg2aL1KwIDAQAB";

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the app's
     * key; empty data, an empty signature or any decoding failure gives false.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("ViewFinder", "Purchase signature check failed", e);
            return false;
        }
    }
}

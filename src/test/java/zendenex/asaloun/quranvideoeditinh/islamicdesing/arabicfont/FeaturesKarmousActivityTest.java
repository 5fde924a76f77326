package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Scanner;

import app.colorpick.BillingPreferences;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class FeaturesKarmousActivityTest {

    @After
    public void clearPurchases() {
        BillingClient.setTestPurchases(null);
    }

    private static FeaturesKarmousActivity openFromHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FeaturesKarmousActivity.class);
        intent.putExtra("slashscreen", "slashscreen");
        FeaturesKarmousActivity activity = Robolectric.buildActivity(FeaturesKarmousActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A purchase record as the store would send it, signed with the test half of the app's key. */
    private static Purchase signedPurchase(String token, boolean acknowledged) throws Exception {
        String json = "{\"productId\":\"sku.studio.pro.year\",\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"acknowledged\":" + acknowledged + "}";
        String keyText;
        try (InputStream in = FeaturesKarmousActivityTest.class.getResourceAsStream("/billing/test-purchase-key.txt");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            scanner.nextLine();
            keyText = scanner.nextLine().trim();
        }
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keyText, Base64.DEFAULT)));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    @Test
    public void opensFromHomeScreenShowsPlansAndStaysLockedWhenBuying() throws Exception {
        FeaturesKarmousActivity activity = openFromHomeScreen();
        Context context = activity.getApplicationContext();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_en).getVisibility());
        assertEquals("Yearly plan", ((TextView) activity.findViewById(R.id.price_year_en)).getText().toString());
        assertEquals("Monthly plan", ((TextView) activity.findViewById(R.id.price_month_en)).getText().toString());
        assertEquals("Subscribe and get all features", activity.title.getText().toString());
        assertFalse(BillingPreferences.isProUnlocked(context));

        // The stand-in finds no product, so the purchase ends without granting and the button
        // comes back.
        activity.nextButton.performClick();
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        for (int tries = 0; activity.progress.getVisibility() == View.VISIBLE && tries < 300; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.nextButton.isEnabled());
        assertEquals(View.GONE, activity.progress.getVisibility());
        assertFalse(BillingPreferences.isProUnlocked(context));

        // Leaving goes back to the home screen the intent came from.
        activity.findViewById(R.id.btn_onBack).performClick();
        assertEquals(GetMediaActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedPurchaseFromStoreIsAcknowledgedAndUnlocksPro() throws Exception {
        BillingClient.setTestPurchases(Collections.singletonList(signedPurchase("token-1", false)));

        FeaturesKarmousActivity activity = openFromHomeScreen();

        assertTrue(BillingPreferences.isProUnlocked(activity.getApplicationContext()));
        assertEquals("All features unlocked", activity.title.getText().toString());
        assertEquals("Done", activity.nextButton.getText().toString());
    }

    @Test
    public void purchaseWithForgedSignatureKeepsProLocked() throws Exception {
        Purchase signed = signedPurchase("token-2", true);
        Purchase forged = new Purchase(signed.getOriginalJson().replace("token-2", "token-3"), signed.getSignature());
        BillingClient.setTestPurchases(Collections.singletonList(forged));

        FeaturesKarmousActivity activity = openFromHomeScreen();

        assertFalse(BillingPreferences.isProUnlocked(activity.getApplicationContext()));
        assertEquals("Subscribe and get all features", activity.title.getText().toString());
    }
}

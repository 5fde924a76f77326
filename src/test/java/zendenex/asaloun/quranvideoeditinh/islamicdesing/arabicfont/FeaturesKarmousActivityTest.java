/*
 * Exercises the subscription screen opened from the home screen with the slashscreen extra. It
 * checks the plan texts shown in English and in Arabic, a buy tap that ends without unlocking pro,
 * and a restore with nothing bought. It also checks a purchase whose signature fails the check and
 * the back button returning to GetMediaActivity. BillingClient.setTestPurchases supplies purchases
 * for a test, and waitWhileProgressShows sleeps and idles the main looper until billing work hides
 * the progress view.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class FeaturesKarmousActivityTest {

    @After
    public void clearPurchases() {
        // The purchases and SKU_YEAR are static and the plan rows overwrite SKU_YEAR, so both are
        // put back; otherwise a later test would start with the monthly id or another test's
        // purchase.
        BillingClient.setTestPurchases(null);
        FeaturesKarmousActivity.SKU_YEAR = "sku.studio.pro.year";
    }

    private static void waitWhileProgressShows(FeaturesKarmousActivity activity) throws InterruptedException {
        // Gives up after 300 rounds of 10 ms, about 3 s, so a progress view that never hides makes
        // the checks fail instead of hanging.
        for (int tries = 0; activity.progress.getVisibility() == View.VISIBLE && tries < 300; tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FeaturesKarmousActivity openFromHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, FeaturesKarmousActivity.class);
        // The extra marks the screen as opened from the home screen, which decides where the back
        // button leads.
        intent.putExtra("slashscreen", "slashscreen");
        FeaturesKarmousActivity activity = Robolectric.buildActivity(FeaturesKarmousActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main thread before the checks begin.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A purchase record as the store sends it, with a signature the app cannot verify. */
    private static Purchase storePurchase(String token) throws Exception {
        // Raw purchase JSON for the yearly product with the given token; the signature is plain
        // text encoded in Base64, so verification must reject it.
        String json = "{\"productId\":\"sku.studio.pro.year\",\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"acknowledged\":false}";
        return new Purchase(json, Base64.encodeToString("not a signature".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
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
        // The progress view shows right after the click, before any billing reply has been
        // handled.
        assertEquals(View.VISIBLE, activity.progress.getVisibility());
        waitWhileProgressShows(activity);
        // When the flow ends without a product, the button is enabled again, the progress view
        // hides and pro stays locked.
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
    public void purchaseThatFailsTheSignatureCheckKeepsProLocked() throws Exception {
        // The purchase is in place before the screen opens, so it is checked while the screen
        // starts.
        BillingClient.setTestPurchases(Collections.singletonList(storePurchase("token-1")));

        FeaturesKarmousActivity activity = openFromHomeScreen();

        assertFalse(BillingPreferences.isProUnlocked(activity.getApplicationContext()));
        // The title still offers a subscription, so the rejected purchase was not taken as bought.
        assertEquals("Subscribe and get all features", activity.title.getText().toString());
    }

    @Test
    public void restoreWithNothingBoughtTellsToSubscribe() throws Exception {
        FeaturesKarmousActivity activity = openFromHomeScreen();

        activity.restore.performClick();
        waitWhileProgressShows(activity);

        assertEquals(View.GONE, activity.progress.getVisibility());
        // An empty restore reports through a toast and unlocks nothing.
        assertEquals("No purchase was found. Subscribe to unlock all features.", ShadowToast.getTextOfLatestToast());
        assertFalse(BillingPreferences.isProUnlocked(activity.getApplicationContext()));
    }

    @Test
    public void arabicPlanRowsChooseTheSkuTheNextButtonBuys() {
        // Saving "ar" before the screen is built gives it the Arabic layout and right-to-left
        // direction; commit writes the value at once, so it is in place when setup runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppHolder.PREFERENCES, 0).edit()
                .putString(AppHolder.LANGUAGE_KEY, "ar").commit();
        FeaturesKarmousActivity activity = openFromHomeScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_ar).getVisibility());
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());

        // SKU_YEAR holds the chosen plan's id: the oneMonthlyLayout row sets the monthly id and
        // checks radioMonth.
        activity.oneMonthlyLayout.performClick();
        assertEquals("sku.studio.pro.monthly", FeaturesKarmousActivity.SKU_YEAR);
        assertTrue(activity.radioMonth.isChecked());

        // The monthlyLayout row sets the yearly id, checks radioYear and clears radioMonth.
        activity.monthlyLayout.performClick();
        assertEquals("sku.studio.pro.year", FeaturesKarmousActivity.SKU_YEAR);
        assertTrue(activity.radioYear.isChecked());
        assertFalse(activity.radioMonth.isChecked());
    }
}

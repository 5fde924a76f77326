/*
 * Shows the pro upgrade screen and runs its Google Play Billing purchase flow. onCreate picks one
 * of two layouts. If BillingPreferences already holds the pro flag, it lists the unlocked features
 * in a RecyclerView. Otherwise it shows the plan rows (Arabic or English variant), connects a
 * BillingClient and wires the restore and next buttons. The next button queries product details
 * through launchPurchase and starts the billing flow; results return through purchaseListener into
 * handlePurchases, which verifies, acknowledges and stores the pro flag. Failures re-enable the
 * next button via enableNextButton, every exit goes through finishWithNavigation, and onDestroy
 * closes the billing connection and clears Glide's memory cache.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.BillingCustumFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import app.colorpick.BitmapLoader;
import app.colorpick.StudioUtils;

import app.ui.events.FeaturesBillingListener;
import app.ui.events.InsetsPaddingListener;
import app.ui.events.HalfInsetPaddingTask;
import app.ui.events.GlideCacheClearTask;
import app.ui.events.EnableViewTask;
import app.ui.events.SubscribeRequiredTask;
import app.ui.events.YearlySubscriptionClick;
import app.ui.events.MonthlySubscriptionClick;
import events.YearlySubscriptionEnClick;
import app.ui.events.ProOneClickListener;
import app.ui.events.ImageBitmapCallback;
import app.ui.events.PurchaseCheckListener;

import app.adapter.FeatureAdapter;
import app.model.effect.FlagEntry;
import app.util.ViewFinder;

import app.fonts.FontUtils;

import base.BaseActivity;

public class FeaturesKarmousActivity extends BaseActivity {
    /**
     * Set once in onCreate from the presence of the "studio" and "slashscreen" intent extras;
     * openGetMedia is only looked at when openStudio is false, so onCreate never sets both.
     */
    public boolean openStudio, openGetMedia;
    /**
     * Taken from AppHolder.getLocalizedContext and used for every string this screen sets; it
     * stays null when onCreate skips the screen-on branch.
     */
    public Resources resources;
    public TextView title;
    public AppCompatButton nextButton;
    public TextView restore, price;
    public FrameLayout progress;
    public FeatureAdapter featureAdapter;
    /**
     * Replaced by a new client whenever a button finds it null or not ready; onDestroy ends its
     * connection and nulls it.
     */
    public BillingClient billingClient;

    /**
     * Static and not final; the next button reads it again on every press.
     */
    public static String SKU_YEAR = "sku.studio.pro.year";
    public boolean destroyed;
    public RadioButton radioYear, radioMonth, radioYearEn, radioMonthEn;
    public BillingCustumFont priceMonth, priceYear, priceMonthEn, priceYearEn;
    public RelativeLayout monthlyLayout, oneMonthlyLayout, monthlyLayoutEn, oneMonthlyLayoutEn;

    /**
     * Registered in onCreate with this activity as lifecycle owner, so system back takes the same
     * exit path as the on-screen back button.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finishWithNavigation(FeaturesKarmousActivity.this);
        }
    };

    /**
     * Receives the outcome of launchBillingFlow. Response code 0 is the library's OK; any other
     * code, or OK with a null list, re-enables the next button so the user can try again.
     */
    public PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                handlePurchases(FeaturesKarmousActivity.this, purchases);
            } else {
                enableNextButton(FeaturesKarmousActivity.this);
            }
        }
    };

    /**
     * Walks every purchase. State 1 (purchased) is checked by signature, then acknowledged or
     * unlocked at once; states 2 (pending) and 0 (unspecified) clear the stored pro flag. One
     * verified purchased entry is enough for the save after the loop to override any clear: for
     * [purchased and verified, pending], the second step clears the flag and the end saves it
     * again. An empty list changes nothing.
     */
    public static void handlePurchases(FeaturesKarmousActivity activity, List purchases) {
        boolean purchaseAcknowledged = false;

        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();

            if (purchase.getPurchaseState() == 1) {
                // Purchases whose signature does not verify are skipped entirely, so they neither
                // unlock pro nor clear it.
                if (!ViewFinder.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    continue;
                }

                // For a purchase not yet acknowledged, the screen update is left to
                // FeaturesBillingListener; an already acknowledged one unlocks and updates the
                // screen right away.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();

                    activity.billingClient.acknowledgePurchase(acknowledgeParams, new FeaturesBillingListener(activity));
                } else {
                    BillingPreferences.saveProUnlocked(activity.getApplicationContext());
                    activity.showProUnlocked();
                }
                // Set in both branches above, so the flag is saved after the loop even before the
                // acknowledgement call has answered.
                purchaseAcknowledged = true;
            } else if (purchase.getPurchaseState() == 2 || purchase.getPurchaseState() == 0) {
                BillingPreferences.clearProUnlocked(activity.getApplicationContext());
            }
        }

        if (purchaseAcknowledged) {
            BillingPreferences.saveProUnlocked(activity.getApplicationContext());
        }
    }

    /**
     * With the flags as onCreate sets them, at most one screen starts: StudioActivity or
     * GetMediaActivity. The activity finishes in every case, including when neither flag is set.
     */
    public static void finishWithNavigation(FeaturesKarmousActivity activity) {
        // Handle navigation based on activity flags
        if (activity.openStudio) {
            Intent studioIntent = new Intent(activity.getApplicationContext(), StudioActivity.class);
            // Passes on the incoming id_workspace extra unchanged; it is null if the opening
            // intent had none.
            studioIntent.putExtra("id_workspace", activity.getIntent().getStringExtra("id_workspace"));
            activity.startActivity(studioIntent);
        }

        if (activity.openGetMedia) {
            Intent getMediaIntent = new Intent(activity.getApplicationContext(), GetMediaActivity.class);
            activity.startActivity(getMediaIntent);
        }

        // Finish the activity
        activity.finish();
    }

    /**
     * Only "sku.studio.pro.one.price" is queried as a one-time in-app product; every other sku,
     * SKU_YEAR included, is queried as "subs". The query is asynchronous and the flow launches
     * from its listener; every path that does not launch re-enables the next button.
     */
    public final void launchPurchase(String sku) {
        boolean isSubscription = !sku.equals("sku.studio.pro.one.price");

        // Build query product details
        String productType;
        if (isSubscription) {
            productType = "subs";
        } else {
            productType = "inapp";
        }
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(productType)
                .build();
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product))
                .build();

        // Query product details
        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            @Override
            public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // Code 0 is OK; a failed query or an empty list skips both launch branches.
                if (billingResult.getResponseCode() == 0 && list.size() > 0) {
                    ProductDetails productDetails = list.get(0);

                    // Subscriptions use the token of the first offer in the list.
                    if (isSubscription && productDetails.getSubscriptionOfferDetails() != null
                            && productDetails.getSubscriptionOfferDetails().size() > 0) {
                        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build();

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .build();

                        // The outcome of the flow arrives later in purchaseListener.
                        billingClient.launchBillingFlow(FeaturesKarmousActivity.this, billingFlowParams);
                        return;
                    }
                    // This branch handles in-app products, and also subscriptions whose offer list
                    // is null or empty. A subscription with a non-null but empty offer list has no
                    // offer token, and building its params throws.
                    if (productDetails != null) {
                        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build();

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(productDetailsParams))
                                .build();

                        billingClient.launchBillingFlow(FeaturesKarmousActivity.this, billingFlowParams);
                        return;
                    }
                }
                // Reached on an error code, an empty result, or a null first entry.
                enableNextButton(FeaturesKarmousActivity.this);
            }
        };
        // A client that is not connected answers with an error result and an empty list, which
        // the listener treats as failure.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Called once a purchase has unlocked pro. featureAdapter exists only when the screen opened
     * with pro already unlocked; on the plans screen only the texts change.
     */
    public final void showProUnlocked() {
        price.setVisibility(View.GONE);
        restore.setVisibility(View.GONE);
        // In handlePurchases the pro flag is saved just before this call, so the next press of
        // this button takes its pro branch and leaves the screen.
        nextButton.setText(resources.getString(R.string.done));
        title.setText(resources.getString(R.string.unlock_all_features));
        if (featureAdapter != null) {
            featureAdapter.allChecked = true;
            featureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 29 the content draws behind the system bars; insets are then applied as padding
        // further down.
        if (Build.VERSION.SDK_INT >= 29)
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_features_karmous);
        // Registered before the screen-on check, so back works even when the rest of the setup is
        // skipped.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        int i = 1;

        // All remaining setup, the billing client included, happens only when
        // StudioUtils.isScreenOn returns true.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                RelativeLayout studioroot = (RelativeLayout) findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(studioroot, new InsetsPaddingListener(studioroot, i));
                RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
                // Posted to the root's message queue, so it runs after the current setup finishes
                // rather than during onCreate.
                studioroot.post(new HalfInsetPaddingTask(this, toolbar));
            }
            setupWindow();

            ImageView imagePro = (ImageView) findViewById(R.id.image_pro);
            imagePro.setVisibility(View.VISIBLE);

            int screenHeight = StudioUtils.getScreenHeightFraction(this, 0.39f);
            // The same value serves as width and height, so the image is requested square.
            int width = screenHeight;
            BitmapLoader.loadSizedAsync(this, width, screenHeight, R.drawable.muslim_for_pro_asaloun, new ImageBitmapCallback(imagePro));

            resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();

            if (getIntent() != null) {
                // Only the presence of the extra counts, not its value; "studio" takes priority
                // over "slashscreen".
                openStudio = getIntent().getStringExtra("studio") != null;
                if (!openStudio) openGetMedia = getIntent().getStringExtra("slashscreen") != null;
            }

            progress = (FrameLayout) findViewById(R.id.mprogress);
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    finishWithNavigation(FeaturesKarmousActivity.this);
                }
            });

            nextButton = findViewById(R.id.btn_next);
            nextButton.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
            title = findViewById(R.id.tittle);
            price = findViewById(R.id.price);
            restore = findViewById(R.id.restore);
            // Pro already stored: the plan and price views are hidden and a feature list is shown
            // instead. No billing client is created in this branch.
            if (BillingPreferences.isProUnlocked(getApplicationContext())) {
                price.setVisibility(View.GONE);
                restore.setVisibility(View.GONE);
                nextButton.setText(resources.getString(R.string.done));
                findViewById(R.id.m_image).setVisibility(View.GONE);
                findViewById(R.id.radio_group).setVisibility(View.GONE);

                title.setText(resources.getString(R.string.unlock_all_features));
                findViewById(R.id.sub_tittle).setVisibility(View.GONE);
                findViewById(R.id.layout_monthly).setVisibility(View.GONE);
                findViewById(R.id.one_monthly).setVisibility(View.GONE);

                RecyclerView rv_features = findViewById(R.id.rv_features);
                rv_features.setVisibility(View.VISIBLE);
                rv_features.setHasFixedSize(true);
                rv_features.setLayoutManager(new LinearLayoutManager(this));

                // Re-reads the flag this branch has just checked, so the last four rows get the
                // same value.
                boolean comparison = BillingPreferences.isProUnlocked(getApplicationContext());
                List<FlagEntry> entryList = new ArrayList();
                entryList.add(new FlagEntry(resources.getString(R.string.no_wattermark), true));
                entryList.add(new FlagEntry(resources.getString(R.string.no_ads),true));
                entryList.add(new FlagEntry(resources.getString(R.string.feauture_1), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.color_tachkil), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.gradient_and_bg_text_part), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.upload_font_and_aya_icon), comparison));

                // The adapter's flag is true for every language code other than "ar".
                boolean notRtl = !AppHolder.getLanguage(getApplicationContext()).equals("ar");
                featureAdapter = new FeatureAdapter(entryList, notRtl);
                rv_features.setAdapter(featureAdapter);
            } else {
                // Arabic and English use separate plan layouts. Only the chosen layout's views are
                // looked up, so the fields of the other set stay null.
                if (AppHolder.getLanguage(getApplicationContext()).equals("ar")){
                    findViewById(R.id.layout_ar).setVisibility(View.VISIBLE);
                    monthlyLayout = (RelativeLayout) findViewById(R.id.layout_monthly);
                    oneMonthlyLayout = (RelativeLayout) findViewById(R.id.one_monthly);
                    radioYear = (RadioButton) findViewById(R.id.radio_year);
                    radioMonth = (RadioButton) findViewById(R.id.radio_month);
                    priceMonth = (BillingCustumFont) findViewById(R.id.price_month);
                    priceYear = (BillingCustumFont) findViewById(R.id.price_year);
                    ((BillingCustumFont) findViewById(R.id.total_price_year)).setText(resources.getString(R.string.total));
                    priceYear.setText(resources.getString(R.string.billing_total_year));
                    priceMonth.setText(resources.getString(R.string.monthly_billing));
                    monthlyLayout.setOnClickListener(new YearlySubscriptionClick(this));
                    oneMonthlyLayout.setOnClickListener(new MonthlySubscriptionClick(this));
                }else{
                    findViewById(R.id.layout_en).setVisibility(View.VISIBLE);
                    monthlyLayoutEn = (RelativeLayout) findViewById(R.id.layout_monthly_en);
                    oneMonthlyLayoutEn = (RelativeLayout) findViewById(R.id.one_monthly_en);
                    radioYearEn = (RadioButton) findViewById(R.id.radio_year_en);
                    radioMonthEn = (RadioButton) findViewById(R.id.radio_month_en);
                    priceMonthEn = (BillingCustumFont) findViewById(R.id.price_month_en);
                    priceYearEn = (BillingCustumFont) findViewById(R.id.price_year_en);
                    ((BillingCustumFont) findViewById(R.id.total_price_year_en)).setText(resources.getString(R.string.total));
                    priceYearEn.setText(resources.getString(R.string.billing_total_year));
                    priceMonthEn.setText(resources.getString(R.string.monthly_billing));
                    monthlyLayoutEn.setOnClickListener(new YearlySubscriptionEnClick(this));
                    // The English one-month row uses ProOneClickListener, while the Arabic one
                    // uses MonthlySubscriptionClick.
                    oneMonthlyLayoutEn.setOnClickListener(new ProOneClickListener(this));
                }

                BillingCustumFont subtittle = (BillingCustumFont) findViewById(R.id.sub_tittle);
                subtittle.setText(resources.getString(R.string.subtitle_billilng));

                price.setText(resources.getString(R.string.no_cometment));
                title.setText(resources.getString(R.string.susbcribe_and_get_all_features));
                nextButton.setText(resources.getString(R.string.subscibe_now_try_free));
                restore.setText(resources.getString(R.string.restort_subscribe));
                restore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        progress.setVisibility(View.VISIBLE);
                        // The worker thread only posts back to the UI thread, so every billing
                        // call here still runs on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // A missing or disconnected client is rebuilt, and the
                                        // restore continues in PurchaseRestoreListener once it
                                        // connects. A ready client is asked for subscription
                                        // purchases only, which PurchaseCheckListener handles.
                                        if (billingClient == null || !billingClient.isReady()) {
                                            Context context = getApplicationContext();
                                            billingClient = BillingClient.newBuilder(context)
                                                    .setListener(purchaseListener)
                                                    .enablePendingPurchases()
                                                    .build();
                                            billingClient.startConnection(new PurchaseRestoreListener(FeaturesKarmousActivity.this));
                                        } else {
                                            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                                                    .setProductType("subs").build();
                                            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchaseCheckListener(FeaturesKarmousActivity.this));
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });

                Context context = getApplicationContext();
                billingClient = BillingClient.newBuilder(context)
                        .setListener(purchaseListener)
                        .enablePendingPurchases()
                        .build();
                // BillingSetupListener here resolves to this package's class, unlike the
                // app.ui.events one that the next button passes a sku to.
                billingClient.startConnection(new BillingSetupListener(this));
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Checked on every press, so once a purchase has saved the flag the same
                    // button just leaves the screen.
                    if (BillingPreferences.isProUnlocked(getApplicationContext())) {
                        finishWithNavigation(FeaturesKarmousActivity.this);
                    } else {
                        progress.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The next button buys the sku that the plan rows chose
                                        // last (the yearly one until a row is tapped).
                                        String sku = SKU_YEAR;
                                        // If the client is not ready, a new one is connected and
                                        // the app.ui.events listener is given the sku to buy;
                                        // otherwise the purchase launches at once.
                                        if (billingClient == null || !billingClient.isReady()) {
                                            billingClient = BillingClient.newBuilder(FeaturesKarmousActivity.this)
                                                    .setListener(purchaseListener)
                                                    .enablePendingPurchases()
                                                    .build();
                                            billingClient.startConnection(new app.ui.events.BillingSetupListener(FeaturesKarmousActivity.this, sku));
                                        } else {
                                            launchPurchase(sku);
                                        }
                                        // Disabled after the call so further taps do nothing while
                                        // a flow is pending; the failure paths turn it back on
                                        // through enableNextButton.
                                        if (nextButton != null)
                                            nextButton.setEnabled(false);
                                    }
                                });
                            }
                        }).start();
                    }
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        // Nulling the field does not unregister the callback; the dispatcher drops it because it
        // was added with this activity as lifecycle owner.
        backCallback = null;
        purchaseListener = null;
        if (billingClient != null) {
            // Ended before the reference is dropped, so the closed connection is not left to a
            // client nothing can reach.
            billingClient.endConnection();
            billingClient = null;
        }

        // Glide's memory cache must be cleared on the main thread, so it happens here, while
        // GlideCacheClearTask runs on its own thread.
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new GlideCacheClearTask(this)).start();
        super.onDestroy();
    }

    public static void enableNextButton(FeaturesKarmousActivity activity) {
        // Posting to the UI thread lets this be called from any thread, including billing
        // callbacks.
        activity.runOnUiThread(new EnableViewTask(activity));
    }

    public static void requireSubscribe(FeaturesKarmousActivity activity) {
        // Uses the same posting pattern as enableNextButton, with SubscribeRequiredTask as the
        // task.
        activity.runOnUiThread(new SubscribeRequiredTask(activity));
    }
}

package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.BillingCustumFont;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import t1.e0_2;
import t1.o_2;
import t1.p_2;
import t1.u_2;
import t1.w_2;

import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import utils.BitmapLoader;
import app.colorpick.StudioUtils;

import app.ui.events.FeaturesBillingListener;
import events.PurchaseSetupListener;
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

import fonts.FontUtils;

import x3.v_2;

import base.BaseActivity;

public class FeaturesKarmousActivity extends BaseActivity {
    public boolean openStudio, openGetMedia;
    public Resources resources;
    public TextView title;
    public AppCompatButton nextButton;
    public TextView restore, price;
    public FrameLayout progress;
    public FeatureAdapter featureAdapter;
    public t1.c_2 billingClient;

    public static String SKU_YEAR = "sku.studio.pro.year";
    public boolean destroyed;
    public RadioButton radioYear, radioMonth, radioYearEn, radioMonthEn;
    public BillingCustumFont priceMonth, priceYear, priceMonthEn, priceYearEn;
    public RelativeLayout monthlyLayout, oneMonthlyLayout, monthlyLayoutEn, oneMonthlyLayoutEn;

    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finishWithNavigation(FeaturesKarmousActivity.this);
        }
    };

    public t1.i_2 purchaseListener = new t1.i_2() {
        @Override
        public final void a(com.android.billingclient.api.a_2 billingResult, List<Purchase> purchases) {
            // A response code of 0 with a non-null list is the only case handled as success; any
            // other code, including a cancelled flow, only re-enables the next button so the user
            // can try again.
            if (billingResult.a == 0 && purchases != null) {
                handlePurchases(FeaturesKarmousActivity.this, purchases);
            } else {
                enableNextButton(FeaturesKarmousActivity.this);
            }
        }
    };

    /**
     * Walks every purchase the client reports. State 1 is handled as purchased, while states 2 and
     * 0 clear the stored pro flag. Because the list is processed in order, a later pending or
     * unknown entry can clear a flag set by an earlier one inside the loop. The final save after
     * the loop then restores it if any verified purchase was seen.
     */
    public static void handlePurchases(FeaturesKarmousActivity activity, List purchases) {
        boolean purchaseAcknowledged = false;

        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();

            if (purchase.a() == 1) {
                // Purchases that fail this check on the two purchase fields are skipped entirely,
                // so they neither unlock pro nor clear it.
                if (!t3.a_2.h0(purchase.a, purchase.b)) {
                    continue;
                }

                // A purchase that is not yet acknowledged is acknowledged through the client, and
                // FeaturesBillingListener receives the result. An already acknowledged purchase
                // unlocks pro and updates the screen at once.
                if (!purchase.c()) {
                    t1.a_2.a_3 paramsBuilder = new t1.a_2.a_3();
                    paramsBuilder.a = purchase.b();
                    t1.a_2 acknowledgeParams = paramsBuilder.a();

                    activity.billingClient.l(acknowledgeParams, new FeaturesBillingListener(activity));
                } else {
                    BillingPreferences.saveProUnlocked(activity.getApplicationContext());
                    activity.showProUnlocked();
                }
                // This is set for both acknowledged and unacknowledged verified purchases, so pro
                // is saved after the loop even while an acknowledgement is still pending.
                purchaseAcknowledged = true;
            } else if (purchase.a() == 2 || purchase.a() == 0) {
                BillingPreferences.clearProUnlocked(activity.getApplicationContext());
            }
        }

        if (purchaseAcknowledged) {
            BillingPreferences.saveProUnlocked(activity.getApplicationContext());
        }
    }

    /**
     * Both the back button and the back gesture go through this method. The studio intent is
     * forwarded the same "id_workspace" extra that this activity received, which is null if it
     * received none. In onCreate, openGetMedia is only set when openStudio is false, so at most
     * one target activity is started.
     */
    public static void finishWithNavigation(FeaturesKarmousActivity activity) {
        // Handle navigation based on activity flags
        if (activity.openStudio) {
            Intent studioIntent = new Intent(activity.getApplicationContext(), StudioActivity.class);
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
     * Only "sku.studio.pro.one.price" is treated as a one-time "inapp" product; every other sku is
     * queried as a "subs" subscription. Every path that does not reach the purchase flow ends by
     * re-enabling the next button.
     */
    public final void launchPurchase(String sku) {
        boolean isSubscription = !sku.equals("sku.studio.pro.one.price");

        // Build query product details
        t1.j_2.a_2 queryProductDetailsParamsBuilder = new t1.j_2.a_2();

        t1.j_2.b_2.a_2 productBuilder = new t1.j_2.b_2.a_2();
        productBuilder.a = sku;
        String productType;
        if (isSubscription) {
            productType = "subs";
        } else {
            productType = "inapp";
        }
        productBuilder.b = productType;
        // productType is always "subs" or "inapp" here, so this check and the null checks below
        // never throw for skus passed to this method.
        if ("first_party".equals(productType)) {
            throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
        }
        if (productBuilder.a == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (productBuilder.b == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        t1.j_2.b_2 product = new t1.j_2.b_2(productBuilder);
        l5.l_2 productList = new l5.l_2<>(product);
        if (productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Products of type "play_pass_subs" are left out of the type count. A list that mixes any
        // other types is rejected. With a single product the list can hold at most one type.
        HashSet productTypes = new HashSet<>();
        l5.m_2 productIterator = productList.h_4();
        while (true) {
            l5.i_2 iterator = (l5.i_2) productIterator;
            if (iterator.g) {
                break;
            }
            t1.j_2.b_2 listedProduct = (t1.j_2.b_2) iterator.next();
            if (!"play_pass_subs".equals(listedProduct.b)) {
                productTypes.add(listedProduct.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryProductDetailsParamsBuilder.a = x3.g_2.o(productList);
        t1.j_2 queryProductDetailsParams = new t1.j_2(queryProductDetailsParamsBuilder);

        // Query product details
        t1.c_2 client = billingClient;
        t1.g_2 productDetailsResponseListener = new t1.g_2() {
            @Override
            public final void a(com.android.billingclient.api.a_2 billingResult, ArrayList list) {
                // Only the first returned product is used. An error code or an empty list falls
                // through to enableNextButton below.
                if (billingResult.a == 0 && list.size() > 0) {
                    t1.f_2 productDetails = (t1.f_2) list.get(0);

                    // Subscriptions use the token of the first offer in the list. This overrides
                    // the default offer token assigned just before, because offerToken is written
                    // to the builder after it.
                    if (isSubscription && productDetails.h != null && productDetails.h.size() > 0) {
                        String offerToken = ((t1.f_2.c_2) productDetails.h.get(0)).a;
                        t1.e.b_2.a_2 productDetailsParamsBuilder = new t1.e.b_2.a_2();
                        productDetailsParamsBuilder.a = productDetails;
                        if (productDetails.a() != null) {
                            String defaultOfferToken = productDetails.a().a;
                            if (defaultOfferToken != null) {
                                productDetailsParamsBuilder.b = defaultOfferToken;
                            }
                        }
                        // An empty token throws on the billing callback thread instead of
                        // re-enabling the button.
                        if (TextUtils.isEmpty(offerToken)) {
                            throw new IllegalArgumentException("offerToken can not be empty");
                        }
                        productDetailsParamsBuilder.b = offerToken;
                        t1.f_2 builtDetails = productDetailsParamsBuilder.a;
                        if (builtDetails == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        if (builtDetails.h != null && offerToken == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        t1.e.b_2 productDetailsParams = new t1.e.b_2(productDetailsParamsBuilder);
                        l5.l_2 productDetailsParamsList = new l5.l_2<>(productDetailsParams);

                        t1.e.a_2 billingFlowParamsBuilder = new t1.e.a_2();
                        billingFlowParamsBuilder.a = new ArrayList(productDetailsParamsList);
                        t1.e billingFlowParams = billingFlowParamsBuilder.a();

                        billingClient.o(FeaturesKarmousActivity.this, billingFlowParams);
                        return;
                    }
                    // This branch handles in-app products, and also subscriptions whose offer list
                    // is null or empty. If a subscription has a non-null but empty offer list and
                    // no default offer token, the check below throws.
                    if (productDetails != null) {
                        t1.e.b_2.a_2 productDetailsParamsBuilder = new t1.e.b_2.a_2();
                        productDetailsParamsBuilder.a = productDetails;
                        if (productDetails.a() != null) {
                            String defaultOfferToken = productDetails.a().a;
                            if (defaultOfferToken != null) {
                                productDetailsParamsBuilder.b = defaultOfferToken;
                            }
                        }
                        t1.f_2 builtDetails = productDetailsParamsBuilder.a;
                        if (builtDetails == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        if (builtDetails.h != null && productDetailsParamsBuilder.b == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        t1.e.b_2 productDetailsParams = new t1.e.b_2(productDetailsParamsBuilder);
                        l5.l_2 productDetailsParamsList = new l5.l_2<>(productDetailsParams);

                        t1.e.a_2 billingFlowParamsBuilder = new t1.e.a_2();
                        billingFlowParamsBuilder.a = new ArrayList(productDetailsParamsList);
                        t1.e billingFlowParams = billingFlowParamsBuilder.a();

                        billingClient.o(FeaturesKarmousActivity.this, billingFlowParams);
                        return;
                    }
                }
                enableNextButton(FeaturesKarmousActivity.this);
            }
        };
        com.android.billingclient.api.a_2 queryResult;
        ArrayList detailsList;
        // When the client is not connected, the listener is called synchronously with an error
        // result and an empty list, so the button is re-enabled right away.
        if (!client.n()) {
            queryResult = com.android.billingclient.api.b_2.j;
            client.w(w_2.a(2, 7, queryResult));
            detailsList = new ArrayList<>();
        } else {
            // The asynchronous query times out after 30000 ms. If it cannot be scheduled at all,
            // that returns null, and the listener is called directly with the client's failure
            // result so the button is still re-enabled.
            if (client.v) {
                if (client.v(new o_2(client, queryProductDetailsParams, productDetailsResponseListener, 0), 30000L,
                        new p_2(client, productDetailsResponseListener), client.r()) == null) {
                    com.android.billingclient.api.a_2 failedResult = client.t();
                    client.w(w_2.a(25, 7, failedResult));
                    productDetailsResponseListener.a(failedResult, new ArrayList<>());
                }
                return;
            }
            v_2.e("BillingClient", "Querying product details is not supported.");
            queryResult = com.android.billingclient.api.b_2.o;
            client.w(w_2.a(20, 7, queryResult));
            detailsList = new ArrayList<>();
        }
        // Both failure paths end here with an empty list, which the listener treats as failure.
        productDetailsResponseListener.a(queryResult, detailsList);
    }

    /**
     * Called after an already acknowledged purchase is found. It only changes the views built in
     * the pro branch of onCreate. featureAdapter is created only in that branch, so calling this
     * before it exists throws a NullPointerException.
     */
    public final void showProUnlocked() {
        price.setVisibility(View.GONE);
        restore.setVisibility(View.GONE);
        nextButton.setText(resources.getString(R.string.done));
        title.setText(resources.getString(R.string.unlock_all_features));
        featureAdapter.allChecked = true;
        featureAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 29)
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        setContentView(R.layout.activity_features_karmous);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        int i = 1;

        // All view setup, billing setup and click wiring happen only when this returns true.
        // Otherwise the layout is shown with no listeners attached apart from the back callback.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                RelativeLayout studioroot = (RelativeLayout) findViewById(R.id.root_studio);
                ViewCompat.setOnApplyWindowInsetsListener(studioroot, new InsetsPaddingListener(studioroot, i));
                RelativeLayout toolbar = (RelativeLayout) findViewById(R.id.toolbar);
                studioroot.post(new HalfInsetPaddingTask(this, toolbar));
            }
            A();

            ImageView imagePro = (ImageView) findViewById(R.id.image_pro);
            imagePro.setVisibility(View.VISIBLE);

            // The image is square: both sides are 0.39 of the screen height. For example, a 2000
            // px tall screen gives a 780 × 780 bitmap.
            int screenHeight = StudioUtils.getScreenHeightFraction(this, 0.39f);
            int width = screenHeight;
            BitmapLoader.loadSizedAsync(this, width, screenHeight, R.drawable.muslim_for_pro_asaloun, new ImageBitmapCallback(imagePro));

            // Text comes from a localized context rather than this activity's resources, so the
            // strings follow the app's chosen language.
            resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();

            if (getIntent() != null) {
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
            // Users who already have pro see the feature list and no purchase options. No billing
            // client is created in this branch, so billingClient stays null.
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

                // This is always true at this point because it sits inside the pro check, so every
                // feature row is shown as checked.
                boolean comparison = BillingPreferences.isProUnlocked(getApplicationContext());
                List<FlagEntry> entryList = new ArrayList();
                entryList.add(new FlagEntry(resources.getString(R.string.no_wattermark), true));
                entryList.add(new FlagEntry(resources.getString(R.string.no_ads),true));
                entryList.add(new FlagEntry(resources.getString(R.string.feauture_1), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.color_tachkil), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.gradient_and_bg_text_part), comparison));
                entryList.add(new FlagEntry(resources.getString(R.string.upload_font_and_aya_icon), comparison));

                // Arabic gets its own pricing layout with separate views. Only one set of the
                // radio, price and layout fields is assigned; the other set stays null.
                boolean notRtl = !AppHolder.getLanguage(getApplicationContext()).equals("ar");
                featureAdapter = new FeatureAdapter(entryList, notRtl);
                rv_features.setAdapter(featureAdapter);
            } else {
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
                        // The worker thread immediately posts back to the UI thread, so all
                        // billing calls below run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // With no client or a disconnected one, a new client is
                                        // created and the restore runs from
                                        // PurchaseRestoreListener once setup finishes. Otherwise
                                        // subscriptions are queried directly.
                                        if (billingClient == null || !billingClient.n()) {
                                            Context context = getApplicationContext();
                                            t3.a_2 billingOptions = new t3.a_2();
                                            t1.i_2 listener = purchaseListener;
                                            if (context == null) {
                                                throw new IllegalArgumentException("Please provide a valid Context.");
                                            }
                                            if (listener == null) {
                                                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                            }
                                            billingClient = new t1.c_2(billingOptions, context, listener);
                                            billingClient.q(new PurchaseRestoreListener(FeaturesKarmousActivity.this));
                                        } else {
                                            t1.k_2.a_2 queryPurchasesParamsBuilder = new t1.k_2.a_2();
                                            queryPurchasesParamsBuilder.a = "subs";
                                            billingClient.p(queryPurchasesParamsBuilder.a(), new PurchaseCheckListener(FeaturesKarmousActivity.this));
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });

                Context context = getApplicationContext();
                t3.a_2 billingOptions = new t3.a_2();
                t1.i_2 listener = purchaseListener;
                if (context == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                if (listener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                // The billing connection starts as soon as the paywall opens, so prices and status
                // can load before any tap.
                billingClient = new t1.c_2(billingOptions, context, listener);
                billingClient.q(new BillingSetupListener(this));
            }

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The flag is read again at click time, so a purchase made while on this
                    // screen makes the button close the screen instead of buying.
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
                                        // The next button always buys the yearly sku, whatever
                                        // radio option is selected.
                                        String sku = SKU_YEAR;
                                        if (billingClient == null || !billingClient.n()) {
                                            t3.a_2 billingOptions = new t3.a_2();
                                            t1.i_2 listener = purchaseListener;
                                            if (listener == null) {
                                                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                                            }
                                            // Unlike the other creation sites, this client is
                                            // given the activity rather than the application
                                            // context.
                                            billingClient = new t1.c_2(billingOptions, FeaturesKarmousActivity.this, listener);
                                            billingClient.q(new PurchaseSetupListener(FeaturesKarmousActivity.this, sku));
                                        } else {
                                            launchPurchase(sku);
                                        }
                                        // The button is disabled right after each purchase attempt
                                        // starts. It is re-enabled only through enableNextButton,
                                        // when a query or purchase fails.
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
        // Nulling the listener fields releases the anonymous inner classes, which hold references
        // to this activity.
        destroyed = true;
        backCallback = null;
        purchaseListener = null;
        if (billingClient != null) {
            // This teardown closes the connection step by step. Each receiver is unregistered only
            // if its flag shows it is registered, which avoids an exception on a second
            // unregister.
            billingClient.x(w_2.b(12));

            try {
                if (billingClient.j != null) {
                    e0_2 broadcastManager = billingClient.j;
                    synchronized (broadcastManager.d) {
                        if (broadcastManager.d.a) {
                            broadcastManager.a.unregisterReceiver(broadcastManager.d);
                            broadcastManager.d.a = false;
                        } else {
                            v_2.e("BillingBroadcastManager", "Receiver is not registered.");
                        }
                    }
                    synchronized (broadcastManager.e) {
                        if (broadcastManager.e.a) {
                            broadcastManager.a.unregisterReceiver(broadcastManager.e);
                            broadcastManager.e.a = false;
                        } else {
                            v_2.e("BillingBroadcastManager", "Receiver is not registered.");
                        }
                    }
                }

                if (billingClient.n != null) {
                    u_2 stateListener = billingClient.n;
                    synchronized(stateListener.a) {
                        stateListener.c = null;
                        stateListener.b = true;
                    }
                }

                if (billingClient.n != null && billingClient.m != null) {
                    v_2.d("BillingClient", "Unbinding from service.");
                    billingClient.k.unbindService(billingClient.n);
                    billingClient.n = null;
                }

                billingClient.m = null;

                ExecutorService executorService = billingClient.B;
                if (executorService != null) {
                    executorService.shutdownNow();
                    billingClient.B = null;
                }
            } catch (Exception e) {
                v_2.f("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                // The client state is set to 3 even when teardown throws, so the client is never
                // reused as if it were connected.
                billingClient.g = 3;
            }

            billingClient = null;
        }

        Glide.get(getApplicationContext()).clearMemory();
        // The memory cache is cleared on the main thread, as Glide requires. The disk cache is
        // cleared on a separate thread, because clearing it on the main thread is not allowed.
        new Thread(new GlideCacheClearTask(this)).start();
        super.onDestroy();
    }

    /**
     * Billing callbacks can arrive off the main thread, so view changes are posted to the UI
     * thread.
     */
    public static void enableNextButton(FeaturesKarmousActivity activity) {
        activity.runOnUiThread(new EnableViewTask(activity));
    }

    public static void requireSubscribe(FeaturesKarmousActivity activity) {
        activity.runOnUiThread(new SubscribeRequiredTask(activity));
    }
}

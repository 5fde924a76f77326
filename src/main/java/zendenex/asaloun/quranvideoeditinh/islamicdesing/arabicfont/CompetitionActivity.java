/*
 * Shows the localized description of a design competition and links out to an Instagram page.
 * onCreate is gated by StudioUtils.isScreenOn; it sets every text from localized resources,
 * switches to an English layout variant when the language is "en", and wires the links and
 * buttons. Both a back press and the back button just finish the activity.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.ui.events.ActivityRunnable;
import app.ui.events.InstagramClickListener;

import app.fonts.FontUtils;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;

import app.colorpick.StudioUtils;
import app.colorpick.AppHolder;

import base.BaseActivity;

public class CompetitionActivity extends BaseActivity {
    public Resources resources;
    public LinearLayout winContainer;
    public OnBackPressedCallback finishOnBackCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_compition);
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            overridePendingTransition(0, 0);
            setupWindow();
            getOnBackPressedDispatcher().addCallback(this, finishOnBackCallback);
            // Texts come from these localized resources rather than the activity's own, so they
            // follow the language chosen in the app.
            resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();
            String language = AppHolder.getLanguage(getApplicationContext());
            ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.best_design));
            ((TextView) findViewById(R.id.tv_pro_features)).setText(resources.getString(R.string.share_in_comptition));
            TextView textView = (TextView) findViewById(R.id.tv_matloub);
            textView.setText(resources.getString(R.string.matloub_desc));
            TextView textView2 = (TextView) findViewById(R.id.tv_size_img);
            textView2.setText(resources.getString(R.string.dimension_compietion));
            TextView textView3 = (TextView) findViewById(R.id.tv_size);
            textView3.setText(resources.getString(R.string.size_suggestion));
            // For English, the three description texts get a different gravity, and the English
            // variant of the mata_1 view is shown in place of the default one.
            if (language.equals("en")) {
                textView.setGravity(8388611);
                findViewById(R.id.mata_1_en).setVisibility(0);
                findViewById(R.id.mata_1).setVisibility(8);
                textView2.setGravity(8388611);
                textView3.setGravity(8388611);
            }
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CompetitionActivity.this.finish();
                }
            });
            ImageView imageView = (ImageView) findViewById(R.id.image_pro);
            winContainer = (LinearLayout) findViewById(R.id.container_win);
            ((LinearLayout) findViewById(R.id.link_win)).setOnClickListener(new InstagramClickListener(this));
            // Posting queues ActivityRunnable on the container's view, so it runs after onCreate
            // returns rather than during it.
            winContainer.post(new ActivityRunnable(this));
            FButton fButton = (FButton) findViewById(R.id.btn_done);
            fButton.setText(resources.getString(R.string.page_instagram));
            fButton.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
            fButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Uri uri = Uri.parse("https://www.instagram.com/sample.studio.app");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // Naming the Instagram package sends the link to that app; if it is missing,
                    // startActivity throws and the catch below retries without a package.
                    intent.setPackage("com.instagram.android");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Instagram app not installed: open in any viewer
                        startActivity(new Intent("android.intent.action.VIEW", uri));
                    }
                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the field holding the back callback before the activity is torn down.
        finishOnBackCallback = null;
        super.onDestroy();
    }
}

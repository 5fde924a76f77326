/*
 * Builds the settings screen. Every label is read from AppHolder's localized resources, and a
 * non-Arabic language swaps in the left-to-right row variants and start alignment. Each row gets
 * its own click listener object. System back depends on how the screen was opened: with an
 * "IsShareAct" extra it simply finishes, otherwise it restarts GetMediaActivity in a cleared task.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.colorpick.AppHolder;

import app.ui.events.AboutClick;
import app.ui.events.CompetitionOpenClickListener;
import app.ui.events.FeaturesClick;
import app.ui.events.GetMediaClick;
import app.ui.events.RateAppClickListener2;
import app.ui.events.SettingsLanguageClick;
import app.ui.events.ShareAppClickListener;
import app.ui.events.TelegramClickListener;
import app.ui.events.TikTokClickListener;
import app.ui.events.TutorialClickListener;
import app.ui.events.YoutubeClickListener;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import base.BaseActivity;

public class SettingActivity extends BaseActivity {

    /**
     * This reads isShareAct, which onCreate sets after registering the callback. Back presses only
     * come once onCreate has finished, so the flag is already set.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            if (isShareAct) {
                finish();
                return;
            }
            Intent intent = new Intent(getApplicationContext(), GetMediaActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so GetMediaActivity
            // becomes the only screen left to go back to.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    };
    /**
     * This is true when the launch intent carries any non-null "IsShareAct" string extra. The
     * value of the string is never checked.
     */
    public boolean isShareAct;
    /**
     * Labels come from AppHolder's localized context rather than from this activity's own
     * resources.
     */
    public Resources resources;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setupWindow();


        // The callback is added with this activity as lifecycle owner, so the dispatcher drops it
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        isShareAct = getIntent() != null && getIntent().getStringExtra("IsShareAct") != null;
        resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();
        // This must be non-null, because lang.equals is called on it below.
        final String lang = AppHolder.getLanguage(getApplicationContext());

        ((TextCustumFont) findViewById(R.id.tv_follow)).setText(resources.getString(R.string.follow_asaloun));
        ((TextCustumFont) findViewById(R.id.title)).setText(resources.getString(R.string.setting));

        TextView about = (TextCustumFont) findViewById(R.id.tv_about);
        about.setText(resources.getString(R.string.about));

        TextView featureTut = (TextCustumFont) findViewById(R.id.tv_idea);
        featureTut.setText(resources.getString(R.string.tutorial));

        TextView cometition = (TextCustumFont) findViewById(R.id.tv_comptition);
        cometition.setText(resources.getString(R.string.comptition));

        TextView msgLangs = (TextCustumFont) findViewById(R.id.tv_lang);
        msgLangs.setText(resources.getString(R.string.lang));

        TextView billingFeatures = (TextCustumFont) findViewById(R.id.tv_billing);
        billingFeatures.setText(resources.getString(R.string.billing));

        TextView shareApp = (TextCustumFont) findViewById(R.id.tv_share);
        shareApp.setText(resources.getString(R.string.share_karmous));

        TextView rateApp = (TextCustumFont) findViewById(R.id.tv_rate);
        rateApp.setText(resources.getString(R.string.rate_karmous));

        // Non-Arabic UI: show the left-to-right variants and align text to the start
        if (!lang.equals("ar")) {
            // Only this branch changes the ar/en row pairs, so for Arabic the visibilities from
            // the layout stay as they are.
            findViewById(R.id.about_ar).setVisibility(View.GONE);
            findViewById(R.id.about_en).setVisibility(View.VISIBLE);

            findViewById(R.id.idea_ar).setVisibility(View.GONE);
            findViewById(R.id.idea_en).setVisibility(View.VISIBLE);

            findViewById(R.id.comptition_ar).setVisibility(View.GONE);
            findViewById(R.id.comptition_en).setVisibility(View.VISIBLE);

            findViewById(R.id.lang_ar).setVisibility(View.GONE);
            findViewById(R.id.lang_en).setVisibility(View.VISIBLE);

            about.setGravity(Gravity.START);
            featureTut.setGravity(Gravity.START);
            cometition.setGravity(Gravity.START);
            msgLangs.setGravity(Gravity.START);
            billingFeatures.setGravity(Gravity.START);
            shareApp.setGravity(Gravity.START);
            rateApp.setGravity(Gravity.START);
        }

        findViewById(R.id.toInstagram).setOnClickListener(new TelegramClickListener(this));

        findViewById(R.id.toYoutube).setOnClickListener(new YoutubeClickListener(this));
        findViewById(R.id.toTiktock).setOnClickListener(new TikTokClickListener(this));


        findViewById(R.id.item_lang).setOnClickListener(new SettingsLanguageClick(this));

        findViewById(R.id.item_about).setOnClickListener(new AboutClick(this));

        // The on-screen back button uses GetMediaClick, not backCallback, so the isShareAct check
        // applies only to system back.
        findViewById(R.id.btn_onBack).setOnClickListener(new GetMediaClick(this));

        findViewById(R.id.item_billing).setOnClickListener(new FeaturesClick(this));
        findViewById(R.id.item_cometition).setOnClickListener(new CompetitionOpenClickListener(this));

        findViewById(R.id.item_share).setOnClickListener(new ShareAppClickListener(this));
        findViewById(R.id.item_rate).setOnClickListener(new RateAppClickListener2(this));

        findViewById(R.id.item_idea).setOnClickListener(new TutorialClickListener(this));

    }

    @Override
    public final void onDestroy() {
        // This clears only the field. The dispatcher already drops the callback through the
        // lifecycle it was added with.
        backCallback = null;
        super.onDestroy();
    }
}

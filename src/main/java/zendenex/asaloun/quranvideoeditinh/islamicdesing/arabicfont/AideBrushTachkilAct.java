/*
 * Shows a help screen with localized titles and three animated demos, loaded by Glide into square
 * image views as wide as the screen. The layout is always set, but transition, text, image and
 * listener setup run only when StudioUtils.isScreenOn returns true. Back and the on-screen back
 * button both finish the activity.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import base.BaseActivity;

import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.R;

import app.colorpick.AppHolder;
import app.colorpick.StudioUtils;

public class AideBrushTachkilAct extends BaseActivity {
    public AideBackCallback backCallback = new AideBackCallback();
    private class AideBackCallback extends OnBackPressedCallback {
        AideBackCallback() {
            super(true);
        }
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aide_brush_tachkil);
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            // Zero for both animations turns off the transition into this screen.
            overridePendingTransition(0, 0);
            applyDefaultStatusBar();
            getOnBackPressedDispatcher().addCallback(this, backCallback);
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Strings are read from the localized context rather than the activity's own
            // resources, so the text follows whatever locale that context carries.
            Context appCont = AppHolder.getLocalizedContext(getApplicationContext());
            Resources resources = appCont.getResources();
            //text ui
            ((TextView) findViewById(R.id.title)).setText(resources.getString(R.string.help));
            ((TextView) findViewById(R.id.tv_zoom)).setText(resources.getString(R.string.zoom));
            ((TextView) findViewById(R.id.tv_tachkil)).setText(resources.getString(R.string.color_tachkil));
            ((TextView) findViewById(R.id.tv_part_text)).setText(resources.getString(R.string.color_part_text));

            //set gif  to iv
            ImageView zoomIv = findViewById(R.id.iv_zoom);
            ImageView tachkilIV = findViewById(R.id.iv_tachkil);
            ImageView partIv = findViewById(R.id.iv_part_text);
            // Full screen width in pixels. Each image is requested at this size in both dimensions
            // and center-cropped into a square.
            int screen_width = StudioUtils.getScreenWidthFraction(this, 1f);

            Glide.with(appCont)
                    .load(R.drawable.gif_zoom)
                    .override(screen_width, screen_width).centerCrop()
                    .into(zoomIv);

            // The second and third loads show a placeholder drawable until their image is ready;
            // the first load shows none.
            Glide.with(appCont)
                    .load(R.drawable.gif_tachkil)
                    .override(screen_width, screen_width).centerCrop().placeholder(R.drawable.progress)
                    .into(tachkilIV);

            Glide.with(appCont)
                    .load(R.drawable.gif_part)
                    .override(screen_width, screen_width).centerCrop().placeholder(R.drawable.idea_tuto)
                    .into(partIv);
        }
    }

    @Override
    public final void onDestroy() {
        // The callback reference is cleared before the base teardown.
        backCallback = null;
        super.onDestroy();
    }
}

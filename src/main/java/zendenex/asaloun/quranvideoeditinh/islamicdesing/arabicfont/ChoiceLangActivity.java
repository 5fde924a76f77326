/*
 * Language picker shown either at first launch or from settings; fromSettings, read from the
 * launching intent, decides where leaving goes. The Arabic and English buttons get their own
 * listeners. Back leads to openNextScreen instead of just closing.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import base.BaseActivity;

import app.ui.events.ArabicLanguageClickListener;
import app.ui.events.EnglishLanguageClickListener;
import app.ui.events.LanguageChoiceClickListener;

import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

import app.colorpick.AppHolder;

public class ChoiceLangActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * True only when the launching intent carries a non-null "setting" string extra.
     */
    public boolean fromSettings;
    public String lang = "";

    public ChoiceLangBackCallback backCallback = new ChoiceLangBackCallback();

    private class ChoiceLangBackCallback extends OnBackPressedCallback {
        ChoiceLangBackCallback() {
            super(true);
        }
        @Override
        public void handleOnBackPressed() {
            // Back does not simply close; it moves on to the next screen like a normal exit.
            openNextScreen();
        }
    }


    public final void openNextScreen(){
        Log.e("star", "start");
        AppHolder.getLocalizedContext(getApplicationContext());
        Intent intent = null;
        // The first-run flow continues to GetMediaActivity and the settings flow goes to
        // SettingActivity. Both start in a cleared task, so this picker is not left on the back
        // stack.
        if(!fromSettings){
            intent = new Intent(getApplicationContext(), GetMediaActivity.class);
        }else{
            intent = new Intent(getApplicationContext(), SettingActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_lang);
        applyDefaultStatusBar();

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        fromSettings = getIntent()!=null&&getIntent().getStringExtra("setting")!=null;


        findViewById(R.id.btn_arabic).setOnClickListener(new ArabicLanguageClickListener(this));
        findViewById(R.id.btn_english).setOnClickListener(new EnglishLanguageClickListener(this));
        // In the first-run flow the on-screen back button is hidden; from settings it gets
        // LanguageChoiceClickListener.
        if(!fromSettings)
            findViewById(R.id.btn_onBack).setVisibility(View.GONE);
        else
            findViewById(R.id.btn_onBack).setOnClickListener(new LanguageChoiceClickListener(this));
    }

    @Override
    public final void onDestroy() {
        // The callback reference is cleared before the base teardown.
        backCallback = null;
        super.onDestroy();
    }


}

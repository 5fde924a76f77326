/*
 * Shows a one-off prompt asking the user to rate the app, driven by counters kept in a private
 * SharedPreferences file. Each call to showRatePrompt counts a launch and records the first-launch
 * time. From the ninth counted launch on, it builds and shows a dialog whose button gets the same
 * editor and the one-slot view and dialog holders. That button's RateAppListener then sets the
 * flag that silences later calls.
 */
package app.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import zendenex.asaloun.quranvideoeditinh.R;

public final class AppRater {
    /**
     * Used here for preferences, inflation and fonts, and by RateAppListener to start the store
     * activity.
     */
    public Context context;
    public Resources resources;

    public AppRater(Context context, Resources resources) {
        this.context = context;
        this.resources = resources;
    }

    public void showRatePrompt() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences preferences = this.context.getSharedPreferences("appRater", 0);
        if (!preferences.getBoolean("dontShowAgain_new", false)) {
            SharedPreferences.Editor edit = preferences.edit();
            // Counts this call as a launch, e.g. a stored 8 becomes 9, which reaches the threshold
            // below.
            Long l = preferences.getLong("launchCount", 0L) + 1;
            edit.putLong("launchCount", l.longValue());
            Long l2 = preferences.getLong("dateFirstLaunch", 0L);
            if (l2.longValue() == 0) {
                l2 = Long.valueOf(System.currentTimeMillis());
                edit.putLong("dateFirstLaunch", l2.longValue());
            }
            // The time term adds zero, so once the first-launch time is set only the count
            // decides: the prompt shows on launch 9 and on every launch after it until the flag is
            // set.
            if (l.longValue() >= 9 && System.currentTimeMillis() >= l2.longValue() + ((long) 0)) {
                // One-element arrays let RateAppListener clear the dialog and view after it
                // dismisses them.
                final Dialog[] dialogArr = {new Dialog(this.context, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating)};
                // Feature 1 is Window.FEATURE_NO_TITLE; the next lines make the window full width
                // and content height, over a transparent background.
                dialogArr[0].requestWindowFeature(1);
                dialogArr[0].getWindow().setLayout(-1, -2);
                dialogArr[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialogArr[0].setCancelable(true);
                final View[] viewArr = {LayoutInflater.from(this.context).inflate(R.layout.layout_rate_app, (ViewGroup) null)};
                dialogArr[0].setContentView(viewArr[0]);
                Typeface createFromAsset = Typeface.createFromAsset(this.context.getResources().getAssets(), "fonts/arabic/المسيري.ttf");
                AppCompatButton fButton = (AppCompatButton) viewArr[0].findViewById(R.id.btn_try_pro);
                fButton.setOnClickListener(new RateAppListener(this, edit, viewArr, dialogArr));
                fButton.setText(this.resources.getString(R.string.rate_app));
                ((TextView) viewArr[0].findViewById(R.id.btn_remander)).setVisibility(View.GONE);
                viewArr[0].findViewById(R.id.rate).setVisibility(View.VISIBLE);
                TextView textView = (TextView) viewArr[0].findViewById(R.id.text_rate_app);
                textView.setText(this.resources.getString(R.string.m_rate_msj));
                if (createFromAsset != null) {
                    textView.setTypeface(createFromAsset);
                    fButton.setTypeface(createFromAsset);
                }
                dialogArr[0].show();
            }
            // Saves the count and first-launch time whether or not the dialog appeared.
            edit.apply();
        }
    }
}

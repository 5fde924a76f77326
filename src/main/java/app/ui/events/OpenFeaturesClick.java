/*
 * Click handler that starts FeaturesKarmousActivity from a TachkilBrushColorAct; the application
 * context names the target and the activity launches it.
 */
package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

public final class OpenFeaturesClick implements View.OnClickListener { private final TachkilBrushColorAct activity;
    public OpenFeaturesClick(TachkilBrushColorAct activity) { this.activity = activity; }
    @Override public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class);
        activity.startActivity(intent);
    }
}

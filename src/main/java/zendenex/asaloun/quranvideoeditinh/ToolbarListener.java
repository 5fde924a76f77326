package zendenex.asaloun.quranvideoeditinh;

import android.content.Intent;

import app.drawing.TextLayer;
import app.studio.editor.TemplatePicker;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Adds a picked text template to the canvas; a locked template opens the pro features screen.
 */
public final class ToolbarListener implements TemplatePicker.TemplateListener {
    public final StudioActivity activity;

    public ToolbarListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTemplateSelected(TextLayer template) {
        activity.motionView.post(new AddEntityTask(this, template));
    }

    @Override
    public void onLockedItemClick() {
        activity.startActivity(new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class));
    }
}

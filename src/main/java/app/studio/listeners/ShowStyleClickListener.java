package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * Switches the studio to mode 20, the style view.
 */
public final class ShowStyleClickListener implements View.OnClickListener {
    public ShowStyleClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setMode(20);
    }

    private final StudioActivity activity;
}

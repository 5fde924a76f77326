package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * Switches the studio to mode 20, the style view.
 * The tool sheet shows the selected layer's tools; closed without a pick, it puts the studio back in mode 21.
 */
public final class ShowStyleClickListener implements View.OnClickListener {
    public ShowStyleClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.setMode(20);
        activity.showToolList(activity.layerTools());
    }

    private final StudioActivity activity;
}

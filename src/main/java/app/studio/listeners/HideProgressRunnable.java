package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * Hides R.id.mprogress. GONE also frees its layout space, unlike INVISIBLE.
 */
public final class HideProgressRunnable implements Runnable {
    public final StudioActivity activity;

    public HideProgressRunnable(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }
}

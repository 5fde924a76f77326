/*
 * Hides the progress overlay with GONE, so it also gives up its layout space.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class HideProgressRunnable2 implements Runnable {
    private final StudioActivity activity;

    public HideProgressRunnable2(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // As with any view change, this must run on the UI thread; findViewById returns null if
        // mprogress is absent.
        activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }
}

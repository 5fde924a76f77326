/*
 * A Runnable that sets the studio activity's mprogress view to GONE; it has to run on the UI
 * thread, for example through a view post.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.view.View;

public final class HideProgressTask implements Runnable {
    private final StudioActivity activity;

    public HideProgressTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
    }
}

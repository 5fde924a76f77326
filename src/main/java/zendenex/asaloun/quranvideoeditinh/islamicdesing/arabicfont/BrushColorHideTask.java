/*
 * Hides the activity's progress layout when run; it reaches the activity through the holder it is
 * given, so it can be posted to a UI thread.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.view.View;

public final class BrushColorHideTask implements Runnable {
    /**
     * Holder whose activity field supplies the progress layout that run() hides.
     */
    public final TachkilBrushColorAct.BrushColorHolder holder;

    public BrushColorHideTask(TachkilBrushColorAct.BrushColorHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.progressLayout.setVisibility(View.GONE);
    }
}

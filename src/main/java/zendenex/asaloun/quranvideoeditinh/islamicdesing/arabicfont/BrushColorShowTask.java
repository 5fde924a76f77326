/*
 * Makes the activity's progress layout visible when run; it is the counterpart of
 * BrushColorHideTask and reaches the activity through the same holder.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.view.View;

public final class BrushColorShowTask implements Runnable {
    public final TachkilBrushColorAct.BrushColorHolder holder;

    public BrushColorShowTask(TachkilBrushColorAct.BrushColorHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.activity.progressLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * When the color hand view is transformed, resets its zoom with an animation and restores the
 * reset button's undo background; clicks on an untransformed view are ignored.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

public final class UndoClick implements View.OnClickListener { private final TachkilBrushColorAct activity;
    public UndoClick(TachkilBrushColorAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.colorHandView.isTransformed()) {
            activity.colorHandView.animateReset();
            activity.resetZoomButton.setBackgroundResource(R.drawable.btn_oval_undo);
        }
    }
}

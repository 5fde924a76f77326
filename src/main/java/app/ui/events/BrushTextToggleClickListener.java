/*
 * Switches whether the brush colour applies to the text, using the button's selected state as the
 * only record of the mode. Each click flips that state, informs the colour view and swaps the
 * button background to match.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

public final class BrushTextToggleClickListener implements View.OnClickListener {
    public final TachkilBrushColorAct activity;
    @Override
    public void onClick(View view) {
        // The activity's resetEraserState runs before every toggle, whichever way the toggle goes.
        TachkilBrushColorAct.resetEraserState(activity);
        if (activity.colorTextButton.isSelected()) {
            activity.colorHandView.setColorForText(false);
            activity.colorTextButton.setSelected(false);
            activity.colorTextButton.setBackgroundResource(R.drawable.round_btn_search);
        } else {
            activity.colorHandView.setColorForText(true);
            activity.colorTextButton.setSelected(true);
            activity.colorTextButton.setBackgroundResource(R.drawable.bg_font_select);
        }
    }
    public BrushTextToggleClickListener(TachkilBrushColorAct activity) {
        this.activity = activity;
    }
}

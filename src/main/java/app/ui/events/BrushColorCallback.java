/*
 * Press listener for MImageButton that holds the TachkilBrushColorAct passed to its constructor in
 * a public final field.
 */
package app.ui.events;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.MImageButton;

public final class BrushColorCallback implements MImageButton.PressListener {
    public final TachkilBrushColorAct activity;

    public BrushColorCallback(TachkilBrushColorAct tachkilBrushColorAct) {
        this.activity = tachkilBrushColorAct;
    }
}

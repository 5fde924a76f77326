/*
 * Click handler for a font-size minus button. It reads the size shown in the fragment's text field
 * and lowers it by one. It then rescales the current text layer to match while keeping the layer's
 * centre fixed, records the change as a text-size action and writes the new number back. Nothing
 * happens without a listener, and a size below zero is rejected.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import app.drawing.LayerConfig;
import sticker.Layer;
import sticker.TextBitmapRenderer;

public final class FontSizeDecrementListener implements View.OnClickListener {
    public final TextEditFragment3 owner;

    @Override
    public final void onClick(View view) {
        if (this.owner.listener != null) {
            // parseInt throws NumberFormatException if the field is not a plain integer; for
            // example, a field showing "10" gives 9.
            int parseInt = Integer
                    .parseInt(this.owner.sizeText.getText().toString()) - 1;
            // Each size step is worth 0.008 of relative size, so size 9 becomes 0.072.
            float f = parseInt * 0.008f;
            // Size 0 is still applied; pressing again from 0 gives -1, which returns without
            // touching the layer or the field.
            if (parseInt < 0) {
                return;
            }
            Layer elite = this.owner.currentTextElement;
            if (elite != null) {
                // The centre is captured before the rebuild so the resized bitmap can be
                // re-centred on the same point.
                PointF modelSize = elite.getCenter();
                TextBitmapRenderer textElement = this.owner.currentTextElement;
                textElement.getTextModel().visible2 = true;
                textElement.rewrapLines();
                this.owner.currentTextElement.setRelativeSize(f);
                this.owner.currentTextElement
                        .buildLayout(this.owner.currentTextElement.getTextModel());
                this.owner.currentTextElement.clearMeasuredFlag();
                this.owner.currentTextElement.refreshBitmap();
                this.owner.currentTextElement.centerOn(
                        this.owner.currentTextElement.getBitmapWidth(),
                        this.owner.currentTextElement.getBitmapHeight(),
                        modelSize);
                TextEditFragment3 dec = this.owner;
                ChangeType changeType = ChangeType.TEXT_SIZE;
                dec.currentAction = changeType;
                View view2 = dec.applyToAllSizeButton;
                // The apply-to-all-sizes button is revealed once a size change has been made.
                if (view2 != null && view2.getVisibility() != View.VISIBLE) {
                    dec.applyToAllSizeButton.setVisibility(View.VISIBLE);
                }
                TextEditFragment3.TextEditListener poster = this.owner.listener;
                TextBitmapRenderer elite2 = this.owner.currentTextElement;
                poster.onActionChanged(elite2, changeType);
            }
            // The field is updated even when no text layer is selected.
            this.owner.sizeText.setText(String.valueOf(parseInt));
        }
    }

    public FontSizeDecrementListener(TextEditFragment3 textEditFragment3) {
        this.owner = textEditFragment3;
    }
}

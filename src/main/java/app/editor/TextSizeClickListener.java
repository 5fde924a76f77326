/*
 * Handles the size-increase click in the text editor: it raises the number shown in sizeText by
 * one, applies it to the selected text element as a relative size, and reports a TEXT_SIZE action
 * to the owner's listener.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;

public final class TextSizeClickListener implements View.OnClickListener {
    public final TextEditFragment3 owner;

    public TextSizeClickListener(TextEditFragment3 ownerRef) {
        this.owner = ownerRef;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored entirely, and even the shown number stays
        // unchanged.
        if (this.owner.listener == null) {
            return;
        }

        // new size = parsed (size + 1)
        int targetNumber = Integer.parseInt(
                this.owner.sizeText.getText()
                        .toString()
        ) + 1;

        // For a shown 24, targetNumber is 25 and the relative size 0.2.
        float newRelativeSize = (float) targetNumber * 0.008F;

        if (this.owner.currentTextElement != null) {
            // The center is captured before resizing so that centerOn can place the rebuilt bitmap
            // around the same point.
            PointF savedCenter = this.owner.currentTextElement.getCenter();

            this.owner.currentTextElement.getTextModel().visible2 = true;
            this.owner.currentTextElement.rewrapLines();
            this.owner.currentTextElement.setRelativeSize(newRelativeSize);

            this.owner.currentTextElement.buildLayout(this.owner.currentTextElement.getTextModel());
            this.owner.currentTextElement.clearMeasuredFlag();
            this.owner.currentTextElement.refreshBitmap();

            this.owner.currentTextElement.centerOn(
                    this.owner.currentTextElement.getBitmapWidth(),
                    this.owner.currentTextElement.getBitmapHeight(),
                    savedCenter
            );

            ChangeType actionType = ChangeType.TEXT_SIZE;
            this.owner.currentAction = actionType;
            if (this.owner.applyToAllSizeButton != null
                    && this.owner.applyToAllSizeButton.getVisibility() != View.VISIBLE) {
                this.owner.applyToAllSizeButton.setVisibility(View.VISIBLE);
            }
            this.owner.listener.onActionChanged(this.owner.currentTextElement, actionType);
        }

        // Runs even when no element is selected, so the number still climbs.
        this.owner.sizeText.setText(String.valueOf(targetNumber));
    }
}

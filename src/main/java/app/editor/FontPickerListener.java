/*
 * Applies the font panel's choices to the element that its owning TextEditFragment3 holds at the
 * moment of each call. Five of the six callbacks only forward to the owner's listener under
 * another name, and only when a listener is set. onFontSelected changes the font of the current
 * text element or shape, rebuilds what depends on it and reports the change.
 */
package app.editor;

import android.text.StaticLayout;

import history.ChangeType;
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

public final class FontPickerListener implements FontFragment.FontCallback {
    /**
     * Read afresh on every callback, so the listener and elements used are whatever the owner
     * holds when the panel calls back.
     */
    public final TextEditFragment3 owner;

    @Override
    public final void onReset() {
        TextEditFragment3.TextEditListener listener = this.owner.listener;
        if (listener != null)
            listener.onTachkilSelected();
    }

    @Override
    public final void onFontDirectionChanged(String value, int type) {
        TextEditFragment3.TextEditListener listener = this.owner.listener;
        if (listener != null)
            listener.onFontStyleChanged(value, type);
    }

    /**
     * Choosing the font already in use returns at once, with nothing refreshed or reported; for a
     * text element that early return also skips the shape branch below.
     */
    @Override
    public final void onFontSelected(String _fontName, String _ttf) {
        TextBitmapRenderer textLayer = this.owner.currentTextElement;
        if (textLayer != null) {
            if (_fontName.equals(textLayer.getFontName())) {
                return;
            }
            TextBitmapRenderer renderer = this.owner.currentTextElement;
            LayerConfig config = (LayerConfig) renderer.layer;
            // visible3 makes the line re-wrapping below happen once per layer: the first font
            // change sets it, and later ones go straight to setting the font.
            if (!config.visible3) {
                config.visible3 = true;
                String t = config.text;
                if (t != null) {
                    // Counts the stored explicit lines, e.g. "ab\ncd" gives 2; split drops
                    // trailing empty strings, so "ab\n" gives 1.
                    int lineCount = t.split("\n").length;
                    StaticLayout layout = renderer.layout;
                    // re-wrap the text when the rendered line count differs from the stored lines
                    if (layout != null && layout.getLineCount() != lineCount) {
                        LayerConfig wrapped = (LayerConfig) renderer.layer;
                        // The multi-line text is kept in hint before text becomes label flattened
                        // to one line, which the loop then cuts at the layout's line offsets.
                        wrapped.hint = t;
                        wrapped.text = wrapped.label.replace("\n", " ");
                        StringBuilder n = new StringBuilder();
                        // Each layout line's slice is trimmed, and lines are joined with a newline
                        // between them but none after the last; e.g. two lines over "ab cd" at
                        // offsets 0–3 and 3–5 give "ab\ncd".
                        for (int i = 0; i < renderer.layout.getLineCount(); i++) {
                            int start = renderer.layout.getLineStart(i);
                            int end = renderer.layout.getLineEnd(i);
                            n.append(((LayerConfig) renderer.layer).text.substring(start, end).trim());
                            if (i != renderer.layout.getLineCount() - 1) {
                                n.append("\n");
                            }
                        }
                        ((LayerConfig) renderer.layer).text = n.toString();
                    }
                }
            }
            // The font is set before the label update and refresh so both show the new font, and
            // the host hears of it last, with FONT_TEXT.
            this.owner.currentTextElement.setFontFamily(_fontName, _ttf);
            this.owner.updateFontLabel();
            this.owner.currentTextElement.refresh();
            TextEditFragment3.TextEditListener listener = this.owner.listener;
            if (listener != null) {
                listener.onActionChanged(this.owner.currentTextElement, ChangeType.FONT_TEXT);
            }
        }
        TextSticker shapeLayer = this.owner.currentShapeElement;
        if (shapeLayer != null) {
            if (_fontName.equals(((ShapeLayer) shapeLayer.layer).textStyle.fontName)) {
                return;
            }
            TextSticker shape = this.owner.currentShapeElement;
            ((ShapeLayer) shape.layer).textStyle.fontName = _fontName;
            // For shapes the name is written straight into textStyle, clearBitmap is called, and
            // the change is reported with a null change type.
            shape.clearBitmap();
            TextEditFragment3.TextEditListener listener = this.owner.listener;
            if (listener != null) {
                listener.onActionChanged(this.owner.currentShapeElement, null);
            }
        }
    }

    /**
     * Sends the current text element, which is null while a shape is selected, with FONT_TEXT as
     * onActionTriggered.
     */
    @Override
    public final void onApplyToAll() {
        TextEditFragment3.TextEditListener listener = this.owner.listener;
        if (listener != null) {
            listener.onActionTriggered(this.owner.currentTextElement, ChangeType.FONT_TEXT);
        }
    }

    @Override
    public final void onBack() {
        TextEditFragment3.TextEditListener listener = this.owner.listener;
        if (listener != null) {
            listener.onPropertyChanged();
        }
    }

    @Override
    public final void onUploadFont() {
        TextEditFragment3.TextEditListener listener = this.owner.listener;
        if (listener != null) {
            listener.onStyleChanged();
        }
    }

    public FontPickerListener(TextEditFragment3 owner) {
        this.owner = owner;
    }
}

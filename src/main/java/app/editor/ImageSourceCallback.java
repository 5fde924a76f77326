package app.editor;

import app.adapter.IslamicFontAdapter;

/**
 * The studio's side of the font and picture pickers: a picked font item becomes a text layer on
 * the canvas.
 */
public interface ImageSourceCallback {
    void accept(IslamicFontAdapter.FontItem item);
}

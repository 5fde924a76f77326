/*
 * Turns a freshly loaded bitmap into a brush for a BrushManager according to a BrushPreset. It
 * tints the new brush with the manager's current color, fixes its opacity and then notifies the
 * color model's listeners. The preset's maxSize selects the brush kind. Values other than 6 and 4
 * leave the manager's existing brush in place, which is then re-tinted.
 */
package app.drawing2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import app.colorpick.BitmapLoader;
import app.model.effect.BrushPreset;

public final class BitmapLoadCallback implements BitmapLoader.BitmapCallback{
    public final BrushManager tool;
    public final BrushPreset options;
    @Override
    public final void accept(Bitmap bitmap) {
        // A maxSize of 6 wraps the bitmap in an ImageBrush.
        if (options.maxSize == 6) {
            tool.brushWrapper =
                    new BrushManager.BrushNode(
                            new app.bitmapbrush.ImageBrush(
                                    bitmap,
                                    options.size,
                                    options.spacing,
                                    options.density,
                                    options.smooth)
                    );
        }
        // A maxSize of 4 wraps it in a BitmapBrush. The checks are independent, so any other value
        // keeps the previous brushWrapper.
        if (options.maxSize == 4) {
            tool.brushWrapper =
                    new BrushManager.BrushNode(
                            new app.bitmapbrush.BitmapBrush(
                                    bitmap,
                                    options.size,
                                    options.spacing,
                                    options.density,
                                    options.smooth)
                    );
        }
        if (tool.brushWrapper != null) {
            Brush b = tool.brushWrapper.getBrush();
            boolean isColored;
            // A BitmapBrush with keepsOwnColors set stays untinted; every other brush is tinted.
            if (b instanceof app.bitmapbrush.BitmapBrush) {
                isColored = !((app.bitmapbrush.BitmapBrush) b).keepsOwnColors;
            } else
                isColored = true;
            if (isColored) {
                // A ColorBrush takes the color directly, except a PlainBrush, which is skipped.
                if (b instanceof app.penbrush.ColorBrush) {
                    if (!(b instanceof app.penbrush.PlainBrush))
                        b.setColor(tool.colorModel.getColor());
                } else {
                    // Other brushes get a SRC_ATOP filter, so the color fills only the bitmap's
                    // opaque pixels and keeps its shape; the color's alpha then becomes the paint
                    // alpha.
                    Paint p = b.getPaint();
                    p.setColorFilter(new PorterDuffColorFilter(tool.colorModel.getColor(),
                            PorterDuff.Mode.SRC_ATOP));
                    b = tool.brushWrapper.getBrush();
                    b.getPaint().setAlpha(Color.alpha(tool.colorModel.getColor()));
                }
            }
            // Opacity is set to 0.53 on every path, whether or not the brush was tinted.
            b = tool.brushWrapper.getBrush();
            b.setOpacity(0.53F);
        }
        // Listeners are notified even when no brush was built.
        if (tool.colorModel != null)
            tool.colorModel.notifyListeners();
    }

    public BitmapLoadCallback(BrushManager tool, BrushPreset options) {
        this.tool = tool;
        this.options = options;
    }
}

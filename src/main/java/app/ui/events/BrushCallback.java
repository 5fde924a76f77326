/*
 * Turns a chosen BrushPreset into the drawing view's active brush. It implements the brush
 * adapter's select listener. It records the preset on the BrushManager, then builds the new brush
 * node in one of two ways: at once for pen kinds, or through an asynchronous BitmapLoader call for
 * bitmap kinds. It then tints the brush from the manager's colour model and resets the size slider
 * of the live BrushFragment.
 */
package app.ui.events;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.BrushAdapter;
import app.colorpick.BitmapLoader;
import app.bitmapbrush.BitmapBrush;
import app.drawing2.Brush;
import app.drawing2.BitmapLoadCallback;
import app.drawing2.BrushManager;
import app.drawing2.BrushSettings;
import app.penbrush.ColorBrush;
import app.penbrush.GradientBrush;
import app.penbrush.PlainBrush;
import app.penbrush.WidthBrush;
import app.editor.BrushFragment;
import app.model.effect.BrushPreset;
import app.ui.ProgressLabels;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

public final class BrushCallback implements BrushAdapter.OnBrushSelectListener {
    public final BrushActivity owner;

    public BrushCallback(BrushActivity activity) {
        this.owner = activity;
    }

    @Override
    public void applyBrush(BrushPreset preset) {
        // The maxSize 5 preset takes the eraser path below and never replaces currentBrush, so
        // currentBrush keeps the last other preset.
        if (preset.maxSize != 5) {
            owner.currentBrush = preset;
        }

        DrawingView view = owner.drawingView;

        // Look up the brushes manager
        BrushManager manager = view.getBrushes();

        // Release the previous bitmap brush
        BrushManager.BrushNode existingNode = manager.brushWrapper;
        // The stamp of an outgoing bitmap brush is recycled before anything else happens. For
        // sizes 4 and 6, the replacement node comes later from BitmapLoadCallback.
        if (existingNode != null) {
            Brush existingBrush = existingNode.brush;
            if (existingBrush instanceof BitmapBrush) {
                ((BitmapBrush) existingBrush).recycle();
            }
        }

        // 1. Remember the preset
        manager.brushConfig = preset;

        // 2. Instantiate the right brush node
        int maxSize = preset.maxSize;

        // Sizes 4 and 6 take the asynchronous bitmap path. Sizes 1, 3 and 5 build a new node here.
        // Any other value keeps the existing node, which still goes through the colour and opacity
        // steps.
        if (maxSize != 6 && maxSize != 4) {
            // Gradient pen brush
            if (preset.maxSize == 1) {
                manager.brushWrapper = new BrushManager.BrushNode(new GradientBrush(
                        manager.resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
                        manager.resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size)));
            }

            // Eraser brush
            if (preset.maxSize == 5) {
                manager.brushWrapper = new BrushManager.BrushNode(new PlainBrush(
                        manager.resources.getDimensionPixelSize(R.dimen.eraser_min_stroke_size),
                        manager.resources.getDimensionPixelSize(R.dimen.eraser_max_stroke_size)));
            }

            // Calligraphy (width) brush
            if (preset.maxSize == 3) {
                manager.brushWrapper = new BrushManager.BrushNode(new WidthBrush(
                        manager.resources.getDimensionPixelSize(R.dimen.calligraphy_min_stroke_size),
                        manager.resources.getDimensionPixelSize(R.dimen.calligraphy_max_stroke_size),
                        20));
            }

            // 3. Apply colour and other settings
            BrushManager.BrushNode node = manager.brushWrapper;
            if (node != null) {
                Brush brush = node.brush;
                // Colour is applied unless the node is a bitmap brush whose stamp is already
                // decoded. A ColorBrush other than PlainBrush gets the colour directly, and
                // PlainBrush is left uncoloured. Any other brush gets an SRC_ATOP filter plus the
                // colour's alpha; for example, 0x80FF0000 gives alpha 128.
                boolean bitmapReady = (brush instanceof BitmapBrush) && ((BitmapBrush) brush).stamp != null;

                // If the brush is not ready (either not a bitmap or not yet decoded)
                if (!(brush instanceof BitmapBrush) || !bitmapReady) {
                    if (brush instanceof ColorBrush) {
                        // If it's not PlainBrush we set the color
                        if (!(brush instanceof PlainBrush)) {
                            brush.setColor(manager.colorModel.color);
                        }
                    } else {
                        // Generic paint-based brush
                        brush.paint.setColorFilter(
                                new PorterDuffColorFilter(
                                        manager.colorModel.color,
                                        PorterDuff.Mode.SRC_ATOP));

                        // Set paint alpha from the color alpha component
                        brush.paint.setAlpha(Color.alpha(manager.colorModel.color));
                    }
                }

                // Set opacity to 0.53
                manager.brushWrapper.brush.setOpacity(0.53f);
            }

            // Listeners are notified only on this path. The bitmap path sends no notification from
            // here.
            BrushSettings settings = manager.colorModel;
            if (settings != null) {
                settings.notifyListeners();
            }
        } else {
            // Load a bitmap brush
            BitmapLoader.loadSizedAsync(
                    owner,
                    manager.width,
                    manager.height,
                    preset.color,
                    new BitmapLoadCallback(manager, preset)
            );
        }

        // 4. Reset UI Slider
        BrushFragment fragment = BrushFragment.instance;
        // Runs after either path, so for a bitmap brush it runs before the load finishes. Nothing
        // changes when no BrushFragment instance or seek bar exists, and the label is refreshed
        // from the bar's new value.
        if (fragment != null) {
            ProgressBar progressBar = fragment.sizeSeekBar;
            if (progressBar != null) {
                // Use the same progress for all presets
                progressBar.setProgress(52);
                TextView textView = fragment.sizeLabel;
                ProgressLabels.updateLabel(progressBar, textView);
            }
        }
    }
}

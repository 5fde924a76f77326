/*
 * Applies text from the add-text dialog to the canvas. With no existing view, a ShapeLayer model
 * becomes a TextSticker that is built and shrunk here, and a LayerConfig model goes to a posted
 * PlaceStickerTask. With an existing TextBitmapRenderer, TextLayer or TextSticker, changed text is
 * stored, re-measured and redrawn around the old centre, and the editing mode is set. Unchanged
 * text makes no change to the view.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.appcompat.content.res.AppCompatResources;

import app.colorpick.StudioUtils;

import app.editor.AddTextDialogFragment;
import app.editor.TextEditFragment;

import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.drawing.TextStyle;

import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import sticker.TextSticker;

import app.studio.editor.TextStyleFragment;

public final class TextChangeListener implements AddTextDialogFragment.TextAddedListener {
    final StudioActivity activity;

    public TextChangeListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextAdded(String text, app.drawing.Layer model, Layer layerView) {
        // A null view means new text, so the label is stored on the model before any view is built
        // from it.
        if (layerView == null) {
            model.setLabel(text);
            if (model instanceof ShapeLayer) {
                ShapeLayer shapeModel = (ShapeLayer) model;
                Drawable drawable = AppCompatResources.getDrawable(
                        activity.getApplicationContext(),
                        shapeModel.shape);
                // Arabic text sets mirrored on the model before the sticker is built and measured.
                if (StudioUtils.containsArabic(shapeModel.label))
                    shapeModel.mirrored = true;
                TextSticker sticker = new TextSticker(
                        shapeModel,
                        activity.motionView.getmWidth(),
                        activity.motionView.getmHeight(),
                        activity.fontLoader,
                        drawable);
                Point point = sticker.measureLayout(shapeModel);
                int width = point.x;
                int height = point.y;
                // The sticker shrinks until it fits in 85% of the shorter canvas side or the font
                // cannot get smaller; for example, 720x1280 gives a limit of 612.
                int maxSize = (int) ((float) Math.min(
                        activity.motionView.getmWidth(), activity.motionView.getmHeight()) * 0.85f);
                while ((width > maxSize || height > maxSize) && ((ShapeLayer) sticker.layer).textStyle.decreaseFontSize()) {
                    Point updatedSize = sticker.measureLayout(shapeModel);
                    width = updatedSize.x;
                    height = updatedSize.y;
                }
                // The bitmap is cleared after shrinking. The sticker is then added without an
                // offset and the mode becomes 34.
                sticker.clearBitmap();
                activity.motionView.addEntity(sticker);
                activity.setMode(34);
            }
            // A LayerConfig model is measured and added later on the canvas queue, so the
            // markChanged at the end runs before the layer exists.
            if (model instanceof LayerConfig) {
                LayerConfig bitmapModel = (LayerConfig) model;
                activity.motionView.post(new PlaceStickerTask(this, bitmapModel));
            }
        } else {
            if (layerView instanceof TextBitmapRenderer) {
                TextBitmapRenderer sticker = (TextBitmapRenderer) layerView;
                LayerConfig config = (LayerConfig) sticker.layer;
                // Unchanged text leaves the renderer alone. Changed text updates the text, mirror
                // flag, display text and hint, and sets clipped.
                if (!text.equals(config.text)) {
                    config.mirrored = StudioUtils.containsArabic(text);
                    config.text = text;
                    sticker.syncDisplayText();
                    ((LayerConfig) sticker.layer).hint = text;
                    config.clipped = true;
                    // The centre and old bitmap width are read before redrawing, so the layer
                    // returns to the same centre and the new width can be compared.
                    PointF center = sticker.getCenter();
                    int orig_x = sticker.getBitmapWidth();
                    Point layout = sticker.measureSize(config);
                    int w = layout.x;
                    // For example, with an old width of 400 a new width of 520 resets visible2,
                    // alpha2 and both offsets, while 380 keeps them.
                    if (orig_x < w) {
                        config.visible2 = false;
                        config.offsetY = 0.0f;
                        config.alpha2 = 0.0f;
                        config.offsetX = 0.0f;
                    }
                    sticker.refreshBitmap();
                    sticker.moveCenterTo(center);
                    activity.motionView.invalidate();
                    // An open text edit fragment gets a fresh TextStyle copied from its text
                    // layer's transform, or else from its sticker's textStyle.
                    TextEditFragment lift = TextEditFragment.instance;
                    if (lift != null)
                        if (lift.textLayer != null) {
                            lift.styleState = new TextStyle(((LayerConfig) lift.textLayer.layer).transform);
                        } else if (lift.stickerLayer != null) {
                            lift.styleState = new TextStyle(((ShapeLayer) lift.stickerLayer.layer).textStyle);
                        }
                    activity.setMode(34);
                    StudioActivity.markChanged(activity);
                }
            }
            if (layerView instanceof TextLayer) {
                TextLayer textLayer = (TextLayer) layerView;
                app.drawing.TextLayer data = textLayer.getTextData();
                if (!text.equals(data.text)) {
                    data.mirrored = StudioUtils.containsArabic(text);
                    TextStyleFragment styleFragment = TextStyleFragment.instance;
                    int segmentIndex;
                    // With no style fragment open, the index is -1 and no segment title is
                    // touched; otherwise the selected segment's title takes the new text.
                    if (styleFragment != null) {
                        segmentIndex = styleFragment.selectedIndex;
                    } else {
                        segmentIndex = -1;
                    }
                    if (segmentIndex != -1) {
                        data.segments.get(segmentIndex).title = text;
                    }
                    data.text = text;
                    app.drawing.TextLayer current = textLayer.getTextData();
                    // The label copies the text read back from getTextData, and the name gets the
                    // new text.
                    current.label = current.text;
                    current.name = text;
                    textLayer.textChanged = true;
                    PointF center = textLayer.getCenter();
                    int origWidth = textLayer.getBitmapWidth();
                    TextPaint paint = textLayer.textPaint;
                    Point size;
                    // Without a paint the size is 1x1, which is wider than the old bitmap only
                    // when its width is 0 or less.
                    if (paint == null) {
                        size = new Point(1, 1);
                    } else {
                        // The paint is reset to a plain fill with no shader or shadow before
                        // measuring, so earlier effects do not affect the size.
                        paint.setColor(-16777216);
                        paint.setShader(null);
                        paint.clearShadowLayer();
                        Typeface typeface;
                        try {
                            // An unknown font name or a loader failure falls back to the default
                            // bold typeface.
                            typeface = textLayer.fontLoader.getTypefaceByName(data.textStyle.fontName);
                        } catch (Exception e) {
                            typeface = Typeface.DEFAULT_BOLD;
                            e.printStackTrace();
                        }
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(data.textStyle.fontSize * textLayer.density);
                        paint.setTypeface(typeface);
                        paint.setFakeBoldText(data.textStyle.bold);
                        paint.setUnderlineText(data.textStyle.underline);
                        // Measure the new text laid out with the width of its longest line
                        String[] lines = data.text.split("\n");
                        int longest = 0;
                        // The longest line is chosen by character count, and the first one wins
                        // ties; for example, "ab\nabcd\nxy" picks "abcd".
                        for (int i = 1; i < lines.length; i++) {
                            if (lines[longest].length() < lines[i].length()) {
                                longest = i;
                            }
                        }
                        float lineWidth = Math.round(paint.measureText(lines[longest]));
                        int layoutWidth = (int) (textLayer.getMargin() + lineWidth);
                        int minWidth = (int) paint.measureText("A");
                        // A layout width below 1 is replaced by the measured width of "A".
                        int width = layoutWidth < 1 ? minWidth : layoutWidth;
                        String label = data.text;
                        Layout layout = StaticLayout.Builder.obtain(label, 0, label.length(), paint, width)
                                .setAlignment(data.textStyle.getAlignment()).setLineSpacing(0.0F, 1.0F).setIncludePad(true).build();
                        size = new Point(layout.getWidth(), layout.getHeight());
                    }
                    // Text wider than the old bitmap turns off underline and zeroes letter spacing
                    // and both offsets.
                    if (size.x > origWidth) {
                        data.underline = false;
                        data.offsetX = 0.0f;
                        data.letterSpacing = 0.0f;
                        data.offsetY = 0.0f;
                    }
                    // The layer is redrawn first, then moved back to its old centre. The mode here
                    // is 35, unlike 34 for the other view types.
                    textLayer.refresh();
                    textLayer.moveCenterTo(center);
                    activity.motionView.invalidate();
                    activity.setMode(35);
                    StudioActivity.markChanged(activity);
                }
            }
            // Views other than TextSticker return here and skip the final markChanged.
            if (!(layerView instanceof TextSticker)) {
                return;
            }
            TextSticker sticker = (TextSticker) layerView;
            ShapeLayer shapeData = (ShapeLayer) sticker.layer;
            // An unchanged label returns without marking the project changed.
            if (text.equals(shapeData.label)) {
                return;
            }
            shapeData.mirrored = StudioUtils.containsArabic(text);
            shapeData.label = text;
            sticker.clearBitmap();
            activity.motionView.invalidate();
            activity.setMode(34);
        }
        // Reached for new text and for a changed TextSticker label.
        StudioActivity.markChanged(activity);
    }
}

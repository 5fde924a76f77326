/*
 * Places a copy of a text layer at a given point, links the copy into the editor, and then reports
 * the current selection to the activity's entity listener. StudioEditorListener.onPositionChanged
 * posts it to the motion view when neither coordinate is -1. A TextBitmapRenderer is copied and
 * given a new timeline item. The item's kind and track depend on the copy's animated and locked
 * flags. A TextSticker is rebuilt with a mutable bitmap copy and copied spans. Either copy is
 * focused in the motion view before the selection callback at the end reads the selection.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;

import java.util.ArrayList;

import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.model.effect.ElementModel;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;
import app.sticker.DarkTextItem;
import app.sticker.LightTextItem;
import app.sticker.MutedTextItem;
import app.sticker.StickerItem;

public final class ApplyEntityChangeRunnable implements Runnable {

    public final StudioEditorListener listener;
    public final Layer entity;
    public final float x;
    public final float y;

    public ApplyEntityChangeRunnable(StudioEditorListener listener, Layer entity, float x, float y) {
        this.listener = listener;
        this.entity = entity;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        if (entity instanceof TextBitmapRenderer) {
            TextBitmapRenderer src = (TextBitmapRenderer) entity;
            TextBitmapRenderer copy = src.copy();
            // Animated or locked copies keep the position they took from the source; only a copy
            // with neither flag moves to x and y.
            if (!((LayerConfig) copy.layer).animated && !((LayerConfig) copy.layer).locked) {
                ((LayerConfig) copy.layer).translationX = x;
                ((LayerConfig) copy.layer).translationY = y;
            }

            StudioActivity activity = listener.activity;
            StickerItem origItem = src.timelineItem;
            StickerItem newItem;

            if (((LayerConfig) copy.layer).animated) {
                // The new item starts at the original's right edge and spans the original's width,
                // so it sits right after the original. For example, bounds 100 to 300 give a start
                // of 300 and an end of 500. It goes onto the track one above the original's type.
                LightTextItem lightItem = new LightTextItem(
                        copy,
                        origItem.getBounds().right,
                        origItem.getBounds().height(),
                        origItem.getBounds().width() + origItem.getBounds().right);
                newItem = lightItem;
                activity.timeLineView.addQuran(lightItem, origItem.type + 1);
            } else if (((LayerConfig) copy.layer).locked) {
                MutedTextItem mutedItem = new MutedTextItem(
                        copy,
                        origItem.getBounds().right,
                        origItem.getBounds().height(),
                        origItem.getBounds().width() + origItem.getBounds().right);
                newItem = mutedItem;
                activity.timeLineView.addTranslation(mutedItem, origItem.type + 1);
            } else {
                // A plain copy reuses the original's left and right, so both items cover the same
                // span, for example 100 to 300.
                DarkTextItem darkItem = new DarkTextItem(
                        copy,
                        origItem.getBounds().left,
                        origItem.getBounds().height(),
                        origItem.getBounds().right);
                newItem = darkItem;
                activity.timeLineView.addText(darkItem);
            }
            // The copy is linked to its item only after the branch above has chosen which kind of
            // item to build.
            copy.timelineItem = newItem;
            activity.timeLineView.invalidate();
            listener.activity.motionView.focusEntity(copy);
        }

        if (entity instanceof TextSticker) {
            TextSticker src = (TextSticker) entity;
            // The ARGB_8888 copy is created mutable, so the new sticker gets its own pixel buffer
            // to draw into.
            Bitmap bitmapCopy = src.bitmap.copy(Bitmap.Config.ARGB_8888, true);
            ShapeLayer configCopy = ((ShapeLayer) src.layer).copy();
            ShapeLayer cfg = (ShapeLayer) src.layer;
            configCopy.translationX = cfg.translationX + 0.1f;
            configCopy.translationY = cfg.translationY + 0.08f;

            TextSticker newSticker = new TextSticker(
                    configCopy,
                    src.canvasWidth,
                    src.canvasHeight,
                    src.fontResolver,
                    bitmapCopy,
                    src.icon.getCurrent());

            // Each span goes through copy() into a fresh list, so the new sticker does not share
            // the source's list object.
            ArrayList<ElementModel> spansCopy = new ArrayList<ElementModel>();
            for (ElementModel span : src.spans) {
                spansCopy.add(span.copy());
            }
            newSticker.spans = spansCopy;

            ShapeLayer newCfg = (ShapeLayer) newSticker.layer;
            newCfg.translationX = x;
            newCfg.translationY = y;
            listener.activity.motionView.focusEntity(newSticker);
        }

        // This runs for every entity kind, including kinds neither branch handled. The listener
        // receives whatever the motion view reports as selected at this point.
        StudioActivity activity = listener.activity;
        activity.entityListener.onEntitySelected(activity.motionView.getSelectedEntity());
    }
}

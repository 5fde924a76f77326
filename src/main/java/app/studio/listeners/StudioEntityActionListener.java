package app.studio.listeners;

import android.view.View;

import app.resize.EditVideoAudioFragment.EditVideoAudioListener;
import app.drawing.LayerConfig;
import app.sticker.ClipThumbnailItem;
import app.sticker.DarkTextItem;
import app.sticker.LightTextItem;
import app.sticker.MutedTextItem;
import app.sticker.StickerItem;
import app.sticker.TiledBitmapItem;
import app.sticker.UriImageItem;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import sticker.BitmapLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;

/**
 * Image and clip items are not split; they go to the audio listener. Text, bitmap and shape items
 * are cut in two at the playhead.
 */
public final class StudioEntityActionListener implements View.OnClickListener {
    public final StudioActivity activity;

    public StudioEntityActionListener(StudioActivity activity) {
        this.activity = activity;
    }

    // Splits the selected timeline item at the current position into two items.
    @Override
    public final void onClick(View view) {
        // UriImageItem and ClipThumbnailItem take the else branch at the bottom. Every other item
        // type is a split candidate.
        if (!(this.activity.timeLineView.getSelectedEntity() instanceof UriImageItem) && !(this.activity.timeLineView.getSelectedEntity() instanceof ClipThumbnailItem)) {
            // With no timeline selection nothing changes and nothing is redrawn.
            if (this.activity.timeLineView.getSelectedEntity() != null) {
                StudioActivity activity = this.activity;
                Layer layer = activity.timeLineView.getSelectedEntity().getContent();
                if (layer instanceof TextBitmapRenderer) {
                    TextBitmapRenderer renderer = (TextBitmapRenderer) layer;
                    LayerConfig config = (LayerConfig) renderer.layer;
                    StickerItem item;
                    StickerItem copyItem;
                    // The config flags pick the track. Animated text must be a LightTextItem,
                    // locked text a MutedTextItem and other text a DarkTextItem. A mismatch
                    // returns without splitting.
                    if (config.animated) {
                        StickerItem current = layer.timelineItem;
                        if (!(current instanceof LightTextItem)) {
                            return;
                        }
                        LightTextItem lightItem = (LightTextItem) current;
                        item = lightItem;
                        TextBitmapRenderer copy = renderer.copy();
                        // The absolute value is used, so a negative playhead position counts by
                        // its magnitude.
                        float position = Math.abs(activity.timeLineView.getCurrentPosition());
                        // Both positions are divided by seconds-in-screen, times 1000, rounded and
                        // subtracted. Position 450, left 200 and 100 give 4500 - 2000 = 2500.
                        int offset = Math.round(Math.abs(Math.round(activity.timeLineView.getCurrentPosition()
                                / activity.timeLineView.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000.0F)));
                        // The new item runs from the playhead to the original's right edge, with
                        // the same height.
                        LightTextItem newItem = new LightTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        LayerConfig copyConfig = (LayerConfig) copy.layer;
                        float start = copyConfig.left = offset;
                        // The copy's top is read before the original's top is overwritten on the
                        // next line. Keep that order if source is the selected layer.
                        copyConfig.top = ((LayerConfig) lightItem.source.layer).top;
                        ((LayerConfig) renderer.layer).top = start;
                        // Inserted at the original's type plus one, directly after it.
                        activity.timeLineView.addQuran(newItem, item.type + 1);
                        copy.timelineItem = copyItem;
                        activity.motionView.focusEntity(copy);
                        // saveState runs before the original is trimmed to end at the playhead,
                        // and pushState runs after. Keep that bracket around setRight.
                        item.saveState();
                        lightItem.setRight(position);
                    } else if (config.locked) {
                        StickerItem current = layer.timelineItem;
                        if (!(current instanceof MutedTextItem)) {
                            return;
                        }
                        MutedTextItem mutedItem = (MutedTextItem) current;
                        item = mutedItem;
                        TextBitmapRenderer copy = renderer.copy();
                        float position = Math.abs(activity.timeLineView.getCurrentPosition());
                        MutedTextItem newItem = new MutedTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        int offset = Math.round(Math.abs(Math.round(activity.timeLineView.getCurrentPosition()
                                / activity.timeLineView.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000.0F)));
                        LayerConfig copyConfig = (LayerConfig) copy.layer;
                        float start = copyConfig.left = offset;
                        copyConfig.top = ((LayerConfig) mutedItem.source.layer).top;
                        ((LayerConfig) renderer.layer).top = start;
                        activity.timeLineView.addTranslation(newItem, item.type + 1);
                        copy.timelineItem = copyItem;
                        activity.motionView.focusEntity(copy);
                        item.saveState();
                        mutedItem.setRight(position);
                    } else {
                        StickerItem current = layer.timelineItem;
                        if (!(current instanceof DarkTextItem)) {
                            return;
                        }
                        DarkTextItem darkItem = (DarkTextItem) current;
                        item = darkItem;
                        TextBitmapRenderer copy = renderer.copy();
                        float position = Math.abs(activity.timeLineView.getCurrentPosition());
                        DarkTextItem newItem = new DarkTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        int offset = Math.round(Math.abs(Math.round(activity.timeLineView.getCurrentPosition()
                                / activity.timeLineView.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000.0F)));
                        LayerConfig copyConfig = (LayerConfig) copy.layer;
                        float start = copyConfig.left = offset;
                        copyConfig.top = ((LayerConfig) darkItem.source.layer).top;
                        ((LayerConfig) renderer.layer).top = start;
                        activity.timeLineView.addText(newItem);
                        copy.timelineItem = copyItem;
                        activity.motionView.focusEntity(copy);
                        item.saveState();
                        darkItem.setRight(position);
                    }
                    item.pushState();
                    activity.timeLineView.recordSplit(item);
                    // Both halves are recorded, the trimmed original first and then the new item.
                    activity.timeLineView.recordSplit(copyItem);
                } else {
                    Layer copyLayer;
                    TiledBitmapItem item;
                    float position;
                    TiledBitmapItem newItem;
                    // Bitmap and shape layers must sit in a TiledBitmapItem. Any other combination
                    // returns without a change or a redraw.
                    if (layer instanceof BitmapLayer) {
                        if (!(layer.timelineItem instanceof TiledBitmapItem)) {
                            return;
                        }
                        BitmapLayer bitmapLayer = ((BitmapLayer) layer).copy();
                        copyLayer = bitmapLayer;
                        item = (TiledBitmapItem) layer.timelineItem;
                        position = Math.abs(activity.timeLineView.getCurrentPosition());
                        newItem = new TiledBitmapItem(bitmapLayer.sourceBitmap, copyLayer, position, item.bounds.height(), item.bounds.right, -7950413);
                    } else {
                        if (!(layer instanceof ShapeLayer) || !(layer.timelineItem instanceof TiledBitmapItem)) {
                            return;
                        }
                        ShapeLayer shapeLayer = ((ShapeLayer) layer).copy();
                        copyLayer = shapeLayer;
                        item = (TiledBitmapItem) layer.timelineItem;
                        position = Math.abs(activity.timeLineView.getCurrentPosition());
                        // A shape copy is rendered to a bitmap for the new item, while a bitmap
                        // copy reuses its sourceBitmap.
                        newItem = new TiledBitmapItem(shapeLayer.render(), copyLayer, position, item.bounds.height(), item.bounds.right, -7950413);
                    }
                    int offset = Math.round(Math.abs(Math.round(activity.timeLineView.getCurrentPosition() / activity.timeLineView.getSecond_in_screen()
                            * 1000.0F)) - Math.abs(Math.round(item.bounds.left / activity.timeLineView.getSecond_in_screen() * 1000.0F)));
                    app.drawing.Layer copyConfig = copyLayer.layer;
                    float start = copyConfig.left = offset;
                    // Read before layer.layer.top is overwritten below, in case item.content is
                    // the selected layer.
                    copyConfig.top = item.content.layer.top;
                    layer.layer.top = start;
                    activity.timeLineView.addOverlay(newItem);
                    copyLayer.timelineItem = newItem;
                    activity.motionView.focusEntity(copyLayer);
                    item.saveState();
                    // The original now ends at the playhead, and the new item covers the rest up
                    // to the old right edge.
                    item.setRight(position);
                    item.pushState();
                    activity.timeLineView.recordSplit(item);
                    activity.timeLineView.recordSplit(newItem);
                }

                // Reached only when a split ran, because every mismatch above returns first.
                activity.timeLineView.invalidate();
            }

        } else {
            StudioActivity activity = this.activity;
            EditVideoAudioListener audioListener = activity.audioListener;
            // Without an audio listener, selecting an image or clip does nothing.
            if (audioListener != null) {
                audioListener.onEntitySelected(activity.timeLineView.getSelectedEntity());
            }

        }
    }
}

package app.studio.listeners;

import android.view.View;

import app.resize.EditVideoAudioFragment.EditVideoAudioListener;
import app.drawing.LayerConfig;
import app.drawing.TextLayerConfig;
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

public final class StudioEntityActionListener implements View.OnClickListener {
    public final StudioActivity activity;

    public StudioEntityActionListener(StudioActivity activity) {
        this.activity = activity;
    }

    // Splits the selected timeline item at the current position into two items.
    @Override
    public final void onClick(View view) {
        if (!(this.activity.timeline.getSelectedEntity() instanceof UriImageItem) && !(this.activity.timeline.getSelectedEntity() instanceof ClipThumbnailItem)) {
            if (this.activity.timeline.getSelectedEntity() != null) {
                StudioActivity activity = this.activity;
                Layer layer = activity.timeline.getSelectedEntity().getContent();
                if (layer instanceof TextBitmapRenderer) {
                    TextBitmapRenderer renderer = (TextBitmapRenderer) layer;
                    TextLayerConfig config = (TextLayerConfig) renderer.config;
                    StickerItem item;
                    StickerItem copyItem;
                    if (config.animated) {
                        StickerItem current = layer.item;
                        if (!(current instanceof LightTextItem)) {
                            return;
                        }
                        LightTextItem lightItem = (LightTextItem) current;
                        item = lightItem;
                        TextBitmapRenderer copy = renderer.copy();
                        float position = Math.abs(activity.timeline.getCurrentPosition());
                        int offset = Math.round(Math.abs(Math.round(activity.timeline.getCurrentPosition()
                                / activity.timeline.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeline.getSecond_in_screen() * 1000.0F)));
                        LightTextItem newItem = new LightTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        LayerConfig copyConfig = (TextLayerConfig) copy.config;
                        float start = copyConfig.left = offset;
                        copyConfig.top = ((TextLayerConfig) lightItem.source.config).top;
                        ((TextLayerConfig) renderer.config).top = start;
                        activity.timeline.insertAt(newItem, item.type + 1);
                        copy.item = copyItem;
                        activity.canvasView.addLayer(copy);
                        item.saveState();
                        lightItem.setRight(position);
                    } else if (config.locked) {
                        StickerItem current = layer.item;
                        if (!(current instanceof MutedTextItem)) {
                            return;
                        }
                        MutedTextItem mutedItem = (MutedTextItem) current;
                        item = mutedItem;
                        TextBitmapRenderer copy = renderer.copy();
                        float position = Math.abs(activity.timeline.getCurrentPosition());
                        MutedTextItem newItem = new MutedTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        int offset = Math.round(Math.abs(Math.round(activity.timeline.getCurrentPosition()
                                / activity.timeline.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeline.getSecond_in_screen() * 1000.0F)));
                        LayerConfig copyConfig = (TextLayerConfig) copy.config;
                        float start = copyConfig.left = offset;
                        copyConfig.top = ((TextLayerConfig) mutedItem.source.config).top;
                        ((TextLayerConfig) renderer.config).top = start;
                        activity.timeline.insertAtIndex(newItem, item.type + 1);
                        copy.item = copyItem;
                        activity.canvasView.addLayer(copy);
                        item.saveState();
                        mutedItem.setRight(position);
                    } else {
                        StickerItem current = layer.item;
                        if (!(current instanceof DarkTextItem)) {
                            return;
                        }
                        DarkTextItem darkItem = (DarkTextItem) current;
                        item = darkItem;
                        TextBitmapRenderer copy = renderer.copy();
                        float position = Math.abs(activity.timeline.getCurrentPosition());
                        DarkTextItem newItem = new DarkTextItem(copy, position, item.bounds.height(), item.bounds.right);
                        copyItem = newItem;
                        int offset = Math.round(Math.abs(Math.round(activity.timeline.getCurrentPosition()
                                / activity.timeline.getSecond_in_screen() * 1000.0F))
                                - Math.abs(Math.round(item.bounds.left / activity.timeline.getSecond_in_screen() * 1000.0F)));
                        LayerConfig copyConfig = (TextLayerConfig) copy.config;
                        float start = copyConfig.left = offset;
                        copyConfig.top = ((TextLayerConfig) darkItem.source.config).top;
                        ((TextLayerConfig) renderer.config).top = start;
                        activity.timeline.addTextItem(newItem);
                        copy.item = copyItem;
                        activity.canvasView.addLayer(copy);
                        item.saveState();
                        darkItem.setRight(position);
                    }
                    item.pushState();
                    activity.timeline.refreshItem(item);
                    activity.timeline.refreshItem(copyItem);
                } else {
                    Layer copyLayer;
                    TiledBitmapItem item;
                    float position;
                    TiledBitmapItem newItem;
                    if (layer instanceof BitmapLayer) {
                        if (!(layer.item instanceof TiledBitmapItem)) {
                            return;
                        }
                        BitmapLayer bitmapLayer = ((BitmapLayer) layer).copy();
                        copyLayer = bitmapLayer;
                        item = (TiledBitmapItem) layer.item;
                        position = Math.abs(activity.timeline.getCurrentPosition());
                        newItem = new TiledBitmapItem(bitmapLayer.sourceBitmap, copyLayer, position, item.bounds.height(), item.bounds.right, -7950413);
                    } else {
                        if (!(layer instanceof ShapeLayer) || !(layer.item instanceof TiledBitmapItem)) {
                            return;
                        }
                        ShapeLayer shapeLayer = ((ShapeLayer) layer).copy();
                        copyLayer = shapeLayer;
                        item = (TiledBitmapItem) layer.item;
                        position = Math.abs(activity.timeline.getCurrentPosition());
                        newItem = new TiledBitmapItem(shapeLayer.render(), copyLayer, position, item.bounds.height(), item.bounds.right, -7950413);
                    }
                    int offset = Math.round(Math.abs(Math.round(activity.timeline.getCurrentPosition() / activity.timeline.getSecond_in_screen()
                            * 1000.0F)) - Math.abs(Math.round(item.bounds.left / activity.timeline.getSecond_in_screen() * 1000.0F)));
                    LayerConfig copyConfig = copyLayer.config;
                    float start = copyConfig.left = offset;
                    copyConfig.top = item.source.getModel().top;
                    layer.getModel().top = start;
                    activity.timeline.addToTimeline(newItem);
                    copyLayer.item = newItem;
                    activity.canvasView.addLayer(copyLayer);
                    item.saveState();
                    item.setRight(position);
                    item.pushState();
                    activity.timeline.refreshItem(item);
                    activity.timeline.refreshItem(newItem);
                }

                activity.timeline.invalidate();
            }

        } else {
            StudioActivity activity = this.activity;
            EditVideoAudioListener audioListener = activity.audioListener;
            if (audioListener != null) {
                audioListener.onEntitySelected(activity.timeline.getSelectedEntity());
            }

        }
    }
}

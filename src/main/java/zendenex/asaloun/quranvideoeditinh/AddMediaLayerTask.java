/*
 * Builds a new text layer from a label and a media list, sizes and places it on the motion view,
 * records it in the selected template's history, selects it, and appends a matching item to the
 * timeline's Quran list. The config gets the media count and entries, a fixed font, a font size
 * lowered to fit 40% of the view height, and a color chosen from the selected template. The
 * timeline item's span comes from the config's millisecond left and top values when they differ.
 * Otherwise the item is placed after the last enabled item and given a four-second length.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.util.Pair;

import app.drawing.LayerConfig;
import app.drawing.TextStyle;

import history.ChangeType;

import java.util.List;

import sticker.Layer;
import sticker.TextBitmapRenderer;

import app.sticker.LightTextItem;

public final class AddMediaLayerTask implements Runnable {
    public final ActivityBridge bridge;
    public final TextBitmapRenderer layer;
    public final String label;
    public final List mediaList;
    public final boolean keepDuration;

    public AddMediaLayerTask(final ActivityBridge bridge, final String label, final List mediaList, final boolean keepDuration) {
        this.bridge = bridge;
        this.layer = null;
        this.label = label;
        this.mediaList = mediaList;
        this.keepDuration = keepDuration;
    }

    @Override
    public final void run() {
        if (this.layer != null) {
            if (((LayerConfig) this.layer.layer).text.equals(this.label)) {
                return;
            }
            ((LayerConfig) this.layer.layer).text = this.label;
            ((LayerConfig) this.layer.layer).count = this.mediaList.size();
            ((LayerConfig) this.layer.layer).animated = true;
            this.layer.getRuns().addAll(this.mediaList);
            final Point textSize = this.layer.measureSize((LayerConfig) this.layer.layer);
            int nx = textSize.x;
            int ny = textSize.y;
            final int n2 = (int) (Math.min(this.bridge.activity.motionView.getmWidth(), this.bridge.activity.motionView.getmHeight()) * 0.85f);
            Point textSize2;
            // shrink the font until the text fits into the view
            for (; (nx > n2 || ny > n2) && ((LayerConfig) this.layer.layer).transform.decreaseFontSize(); nx = textSize2.x, ny = textSize2.y) {
                textSize2 = this.layer.measureSize((LayerConfig) this.layer.layer);
            }
            this.layer.updateBounds();
            this.layer.setVerticalPosition(0.4f);
        }
        else {
            // The config is filled in completely before the renderer is created, since the
            // TextBitmapRenderer constructor takes it together with the font loader and the view
            // size.
            final LayerConfig layerConfig = new LayerConfig();
            layerConfig.clipped = true;
            layerConfig.count = this.mediaList.size();
            layerConfig.filters.addAll(this.mediaList);
            layerConfig.animated = true;
            layerConfig.text = this.label;
            // The keepDuration flag is stored as the config's visible field.
            layerConfig.visible = this.keepDuration;
            layerConfig.transform = new TextStyle();
            layerConfig.transform.fontName = "\u0627\u0644\u0645\u062c\u062f";
            layerConfig.transform.text = "q";
            // Text is white whenever the selected template has a sticker, either adjust value or
            // at least one text layer; only a plain template reaches the check on selectedIndex.
            if (this.bridge.activity.motionView.getSelectedTemplate().sticker != null || this.bridge.activity.motionView.getSelectedTemplate().primaryAdjust != null || this.bridge.activity.motionView.getSelectedTemplate().secondaryAdjust != null || (this.bridge.activity.motionView.getSelectedTemplate().textLayers != null && !this.bridge.activity.motionView.getSelectedTemplate().textLayers.isEmpty())) {
                layerConfig.transform.setColor("#ffffff");
            }
            else {
                // Text is black when bits 16 to 23 of selectedIndex exceed 235, or when
                // selectedIndex is exactly 0xFFFFFF. For example, 0xF0 in those bits gives 240 and
                // black, while 0x80 gives 128 and white.
                if (((this.bridge.activity.motionView.getSelectedTemplate().selectedIndex >> 16) & 0xFF) > 235 || this.bridge.activity.motionView.getSelectedTemplate().selectedIndex == 16777215) {
                    layerConfig.transform.setColor("#000000");
                }
                else {
                    layerConfig.transform.setColor("#ffffff");
                }
            }
            // This is the starting size, which the block below can only lower.
            layerConfig.transform.fontSize = 0.066f;
            layerConfig.mirrored = true;
            final TextBitmapRenderer textLayer = new TextBitmapRenderer(layerConfig, this.bridge.activity.fontLoader, this.bridge.activity.motionView.getmWidth(), this.bridge.activity.motionView.getmHeight());
            // Bounds are computed once at the starting size so the bitmap height can be checked.
            textLayer.updateBounds();
            final int n3 = (int) (this.bridge.activity.motionView.getmHeight() * 0.4f);
            // When the text bitmap reaches 40% of the view height, the size is scaled in
            // proportion. With a 1000 px view, n3 is 400, and a 500 px bitmap gives 400 × 0.066 /
            // 500 = 0.0528; bounds are then recomputed for the new size.
            if (textLayer.getBitmapHeight() >= n3) {
                layerConfig.transform.fontSize = n3 * layerConfig.transform.fontSize / textLayer.getBitmapHeight();
                textLayer.updateBounds();
            }
            textLayer.setVerticalPosition(0.4f);
            textLayer.paint = this.bridge.activity.motionView.paint2;
            // This is set before the push below, so it holds the index of the entry under the new
            // one, or -1 when the history was empty.
            textLayer.stackIndex = this.bridge.activity.motionView.getSelectedTemplate().history.size() - 1;
            textLayer.attach(this.bridge.activity.motionView);
            textLayer.active = true;
            // The action button is enabled and an ADD entry is pushed once the layer is attached
            // and active.
            this.bridge.activity.motionView.actionButton.setEnabled(true);
            this.bridge.activity.motionView.getSelectedTemplate().history.push(new Pair<Layer, ChangeType>(textLayer, ChangeType.ADD));
            // The selection is swapped: any previous entity is deselected first, so only the new
            // layer stays marked.
            if (textLayer != this.bridge.activity.motionView.selectedEntity) {
                if (this.bridge.activity.motionView.selectedEntity != null) {
                    this.bridge.activity.motionView.selectedEntity.selected = false;
                }
                textLayer.selected = true;
                this.bridge.activity.motionView.selectedEntity = textLayer;
            }
            final StudioActivity bridge = this.bridge.activity;
            LightTextItem timelineItem;
            // When left and top differ, they are read as start and end in milliseconds and
            // converted to timeline pixels. For example, with second_in_screen 100, left 2000 and
            // top 5000 give an item from 200 to 500.
            if (((LayerConfig) textLayer.layer).left != ((LayerConfig) textLayer.layer).top) {
                final float a = bridge.timeLineView.getSecond_in_screen() * (((LayerConfig) textLayer.layer).left / 1000.0f);
                final float b = ((LayerConfig) textLayer.layer).top / 1000.0f;
                timelineItem = new LightTextItem(textLayer, a, bridge.timeLineView.getWidth() * 0.09f, bridge.timeLineView.getSecond_in_screen() * b);
            }
            else {
                // Otherwise the list is scanned from its end for the first enabled item, whose
                // right edge becomes the start; an empty or all-disabled list starts the item at
                // 0.
                float n4 = 0.0f;
                int round = 0;
                // place the new item after the last enabled one
                if (!bridge.timeLineView.getListQuran().isEmpty()) {
                    for (int i = bridge.timeLineView.getListQuran().size(); --i >= 0; ) {
                        final LightTextItem light = (LightTextItem) bridge.timeLineView.getListQuran().get(i);
                        if (light.enabled) {
                            n4 = light.bounds.right;
                            round = Math.round(n4 / bridge.timeLineView.getSecond_in_screen());
                            break;
                        }
                    }
                }
                ((LayerConfig) textLayer.layer).left = round * 1000;
                ((LayerConfig) textLayer.layer).top = (round + 4.0f) * 1000.0f;
                // For example, a last enabled right edge of 250 px with second_in_screen 100
                // rounds to second 3, so left becomes 3000 and top 7000. The timeline item spans
                // 250 to 650 px, four seconds wide.
                timelineItem = new LightTextItem(textLayer, n4, bridge.timeLineView.getWidth() * 0.09f, bridge.timeLineView.getSecond_in_screen() * 4.0f + n4);
            }
            // The layer is linked to its timeline item before the item is appended to the Quran
            // list.
            textLayer.timelineItem = timelineItem;
            bridge.timeLineView.appendQuran(timelineItem);
        }
    }
}

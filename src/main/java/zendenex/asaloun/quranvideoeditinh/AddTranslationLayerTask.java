/*
 * Creates a locked, clipped text layer for a translation label, colors and sizes it the same way
 * as the media layer, registers it through recordAddition, and appends a matching item to the
 * timeline's translation list. The timeline span uses the config's millisecond left and top values
 * when they differ. Otherwise the item follows the last enabled translation item and lasts four
 * seconds.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.drawing.LayerConfig;
import app.drawing.TextStyle;

import sticker.TextBitmapRenderer;

import app.sticker.MutedTextItem;

public final class AddTranslationLayerTask implements Runnable {
    public final ActivityBridge bridge;
    public final TextBitmapRenderer layer;
    public final String label;
    public final boolean keepDuration;

    public AddTranslationLayerTask(final ActivityBridge bridge, final String label, final boolean b) {
        this.bridge = bridge;
        this.layer = null;
        this.label = label;
        this.keepDuration = b;
    }

    @Override
    public final void run() {
        if (this.layer != null) {
            if (((LayerConfig) this.layer.layer).text.equals(this.label)) {
                return;
            }
            ((LayerConfig) this.layer.layer).text = this.label;
            this.layer.updateBounds();
            this.layer.setVerticalPosition(0.55f);
        }
        else {
            final LayerConfig layerConfig = new LayerConfig();
            layerConfig.clipped = true;
            layerConfig.locked = true;
            // The constructor's flag b ends up in the config's visible field.
            layerConfig.visible = this.keepDuration;
            layerConfig.text = this.label;
            layerConfig.transform = new TextStyle();
            layerConfig.transform.fontName = "30_Sarchia_Dashti";
            layerConfig.transform.text = "e";
            // The color rule matches the media layer: any sticker, adjust value or text layer on
            // the selected template forces white.
            if (this.bridge.activity.motionView.getSelectedTemplate().sticker != null || this.bridge.activity.motionView.getSelectedTemplate().primaryAdjust != null || this.bridge.activity.motionView.getSelectedTemplate().secondaryAdjust != null || (this.bridge.activity.motionView.getSelectedTemplate().textLayers != null && !this.bridge.activity.motionView.getSelectedTemplate().textLayers.isEmpty())) {
                layerConfig.transform.setColor("#ffffff");
            }
            else {
                // Otherwise the text is black only when bits 16 to 23 of selectedIndex exceed 235,
                // or when selectedIndex equals 0xFFFFFF.
                if (((this.bridge.activity.motionView.getSelectedTemplate().selectedIndex >> 16) & 0xFF) > 235 || this.bridge.activity.motionView.getSelectedTemplate().selectedIndex == 16777215) {
                    layerConfig.transform.setColor("#000000");
                }
                else {
                    layerConfig.transform.setColor("#ffffff");
                }
            }
            layerConfig.transform.fontSize = 0.066f;
            final TextBitmapRenderer textLayer = new TextBitmapRenderer(layerConfig, this.bridge.activity.fontLoader, this.bridge.activity.motionView.getmWidth(), this.bridge.activity.motionView.getmHeight());
            textLayer.updateBounds();
            final int n = (int) (this.bridge.activity.motionView.getmHeight() * 0.4f);
            // Text height is capped at 40% of the view. An 800 px view gives n = 320, and a 400 px
            // bitmap cuts the size to 320 × 0.066 / 400 = 0.0528.
            if (textLayer.getBitmapHeight() >= n) {
                layerConfig.transform.fontSize = n * layerConfig.transform.fontSize / textLayer.getBitmapHeight();
                textLayer.updateBounds();
            }
            // The layer sits lower than the media layer, which uses 0.4.
            textLayer.setVerticalPosition(0.62f);
            // Unlike the media task, this code sets no history entry, stack index or selection
            // itself; it only calls recordAddition.
            this.bridge.activity.motionView.recordAddition(textLayer);
            final StudioActivity bridge = this.bridge.activity;
            MutedTextItem textItem;
            // Differing left and top values are taken as start and end in milliseconds. For
            // example, left 1000 and top 3000 at 120 px per second give 120 to 360 px.
            if (((LayerConfig) textLayer.layer).left != ((LayerConfig) textLayer.layer).top) {
                final float a = bridge.timeLineView.getSecond_in_screen() * (((LayerConfig) textLayer.layer).left / 1000.0f);
                final float b = ((LayerConfig) textLayer.layer).top / 1000.0f;
                textItem = new MutedTextItem(textLayer, a, bridge.timeLineView.getWidth() * 0.09f, bridge.timeLineView.getSecond_in_screen() * b);
            }
            else {
                float n2 = 0.0f;
                int round = 0;
                // place the new item after the last enabled one
                if (!bridge.timeLineView.getListTranslation().isEmpty()) {
                    for (int i = bridge.timeLineView.getListTranslation().size(); --i >= 0; ) {
                        final MutedTextItem text = (MutedTextItem) bridge.timeLineView.getListTranslation().get(i);
                        if (text.enabled) {
                            n2 = text.bounds.right;
                            round = Math.round(n2 / bridge.timeLineView.getSecond_in_screen());
                            break;
                        }
                    }
                }
                ((LayerConfig) textLayer.layer).left = round * 1000;
                ((LayerConfig) textLayer.layer).top = (round + 4.0f) * 1000.0f;
                // The item starts at the raw pixel edge n2, while left and top use the rounded
                // second. For example, n2 = 130 at 100 px per second gives left 1000 and top 5000.
                textItem = new MutedTextItem(textLayer, n2, bridge.timeLineView.getWidth() * 0.09f, bridge.timeLineView.getSecond_in_screen() * 4.0f + n2);
            }
            // The layer is linked to its item before the item is appended to the translation list.
            textLayer.timelineItem = textItem;
            bridge.timeLineView.appendTranslation(textItem);
        }
    }
}

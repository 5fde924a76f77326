package zendenex.asaloun.quranvideoeditinh;

import androidx.appcompat.content.res.AppCompatResources;

import app.adapter.PictureTemplateAdapter;
import app.drawing.Layer;
import app.drawing.ShapeLayer;
import sticker.TextSticker;

/**
 * Puts a copy of the picked button template on the canvas as a new sticker, with its item on the
 * timeline; a picked text template goes through TemplateApplyRunnable.
 */
public final class DialogListener implements PictureTemplateAdapter.OnPictureClickListener {
    public final StudioActivity owner;

    public DialogListener(StudioActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureClick(Layer layer, boolean firstClick) {
        // A text template is added by the list's first pick; a later pick restyles the top text layer.
        if (layer instanceof app.drawing.LayerConfig && owner.motionView != null) {
            owner.motionView.post(new TemplateApplyRunnable(this, firstClick, ((app.drawing.LayerConfig) layer).copy(), layer));
            return;
        }
        if (!(layer instanceof ShapeLayer) || owner.motionView == null) {
            return;
        }
        ShapeLayer model = ((ShapeLayer) layer).copy();
        TextSticker sticker = new TextSticker(model, owner.motionView.getmWidth(), owner.motionView.getmHeight(),
                owner.fontLoader, AppCompatResources.getDrawable(owner.getApplicationContext(), model.shape));
        sticker.clearBitmap();
        owner.motionView.addEntityWithOffset(sticker);
        StudioActivity.addLayer(owner, sticker);
        StudioActivity.markChanged(owner);
    }
}

/*
 * Applies the shape-mask image at a given index to the editor's motion view. The bitmap is loaded
 * at the view's width and height, and the work happens in the load callback. If the view has no
 * mask entity yet, a new GradientShadowLayer is built with a black gradient on a layer scaled to
 * 0.4. It is installed on the view and also on the ShapeMaskFragment instance, if one exists,
 * whose controls are reset to match. If an entity already exists, only its source bitmap and index
 * are swapped and the gradient is redrawn. Either way the view is invalidated so the change is
 * drawn.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.graphics.Bitmap;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;

import app.colorpick.BitmapLoader;
import app.drawing.Layer;
import app.editor.ShapeMaskFragment;
import app.model.effect.GradientSpec;
import sticker.GradientShadowLayer;

public final class ShapeMaskApplyTask implements Runnable {
    public final MaskEntityListener owner;

    /**
     * Index of the mask image to load; it is also stored on the layer so later saves know which
     * image it was.
     */
    public final int index;

    public ShapeMaskApplyTask(MaskEntityListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        BitmapLoader.loadSizedAsync(owner.activity, owner.activity.motionView.getmWidth(),
                owner.activity.motionView.getmHeight(), index, new BitmapLoader.BitmapCallback() {
                    public void accept(Bitmap loadedBitmap) {
                        if (owner.activity.motionView.getShapeMaskEntity() == null) {
                            // The layer is scaled to 0.4 on both axes, so a new mask first appears
                            // at 40% size.
                            Layer entityLayer = new Layer();
                            entityLayer.scaleX = 0.4f;
                            entityLayer.scaleY = 0.4f;

                            GradientShadowLayer gradientShadowLayer = new GradientShadowLayer(loadedBitmap,
                                    entityLayer, owner.activity.motionView.getmWidth(),
                                    owner.activity.motionView.getmHeight(), new GradientSpec("#000000"), index);
                            // The gradient is drawn before the entity is installed, so the first
                            // redraw already shows it.
                            gradientShadowLayer.drawGradient();
                            owner.activity.motionView.setShapeMaskEntity(gradientShadowLayer);
                            owner.activity.motionView.invalidate();

                            ShapeMaskFragment fragment = ShapeMaskFragment.instance;
                            if (fragment != null) {
                                fragment.shapeMaskEntity = gradientShadowLayer;
                                final View unborderButton = fragment.unborderButton;
                                // A new mask starts with no border, so a selected unborder button
                                // is switched back to its unselected look.
                                if (unborderButton != null && unborderButton.isSelected()) {
                                    unborderButton.setBackgroundResource(R.drawable.btn_round_unborder);
                                    unborderButton.setSelected(false);
                                }

                                // The color and opacity controls are shown only when both layouts
                                // exist, so they never appear alone.
                                if (fragment.opacityLayout != null) {
                                    if (fragment.colorLayout != null) {
                                        fragment.colorLayout.setVisibility(View.VISIBLE);
                                        fragment.opacityLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            GradientShadowLayer gradientShadowLayer = owner.activity.motionView.getShapeMaskEntity();
                            // Reusing the existing entity keeps its layer transform and gradient;
                            // only the image and its index change.
                            gradientShadowLayer.setSourceBitmap(loadedBitmap, index);
                            gradientShadowLayer.drawGradient();
                            owner.activity.motionView.invalidate();
                        }
                    }
                });
    }
}

/*
 * Enlarges the owner's shape layer by a 0.05 scale step per click around its center. It then
 * advances the caller's counter, shows it in sizeView and reports a LAYER change.
 */
package app.editor;

import android.graphics.PointF;
import android.view.View;

import history.ChangeType;
import sticker.ShapeLayer;

public final class ScaleUpClickListener implements View.OnClickListener {
    /**
     * One-element array from the caller, so the count survives between clicks.
     */
    public final int[] counter;
    public final GeometryEditFragment owner;
    public ScaleUpClickListener(GeometryEditFragment __owner, int[] c){
        owner = __owner;
        counter = c;
    }
            @Override
            public final void onClick(View view) {
                if (owner.listener != null && owner.element != null) {
                    ShapeLayer shapeLayer = (ShapeLayer) owner.element;
                    // The center is read before resizing so moveCenterTo can put the shape back
                    // where it was.
                    PointF pivot = shapeLayer.getCenter();
                    shapeLayer.layer.scaleY += 0.05f;
                    counter[0]++;

                    shapeLayer.layer.scaleX += 0.05f;
                    // The step is baked into the size, so a 200-pixel edge becomes about 210, the
                    // int cast dropping any fraction.
                    shapeLayer.setSize((int) (shapeLayer.width * shapeLayer.layer.scaleY),
                            (int) (shapeLayer.height * shapeLayer.layer.scaleX));
                    // reset the scale now that it is applied to the size
                    shapeLayer.layer.scaleY = 1f;
                    // With the scale back at 1, each click grows from the new size instead of
                    // compounding on a stored scale.
                    shapeLayer.layer.scaleX = 1f;
                    shapeLayer.moveCenterTo(pivot);
                    owner.sizeView.setText(String.valueOf(counter[0]));

                    owner.listener.onAnimationChanged(owner.element, ChangeType.LAYER);
                }
            }
        }

/*
 * Click handler that toggles the horizontal flip flag of the owner's element layer and reports a
 * LAYER change to the owner's listener.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class FlipHorizontalListener implements View.OnClickListener {
    public final GeometryEditFragment owner;
    public FlipHorizontalListener(GeometryEditFragment __owner){
        owner = __owner;
    }
            @Override
            public final void onClick(View view) {
                // Without a listener the flag is left untouched, so the layer never changes
                // unreported.
                if (owner.listener != null) {
                    owner.element.getLayer().flipH = !owner.element.getLayer().flipH;
                    owner.listener.onAnimationChanged(owner.element,ChangeType.LAYER);

                }
            }
        }

/*
 * Click handler that toggles the vertical flip flag of the owner's element layer and reports a
 * LAYER change to the owner's listener.
 */
package app.editor;

import android.view.View;

import history.ChangeType;

public final class FlipVerticalListener implements View.OnClickListener {
    public final GeometryEditFragment owner;
    public FlipVerticalListener(GeometryEditFragment __owner){
        owner = __owner;
    }
    @Override
    public final void onClick(View view) {
        // Without a listener the flag stays as it is.
        if (owner.listener != null) {
            owner.element.getLayer().flipV = !owner.element.getLayer().flipV;
            owner.listener.onAnimationChanged(owner.element,ChangeType.LAYER);

        }
    }
}

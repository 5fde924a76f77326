package app.editor;

import android.view.View;

/**
 * Click handler that reports the owner's current element for deletion, if a listener is set.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final GeometryEditFragment owner;
    public ActionClickListener(GeometryEditFragment __owner){
        owner = __owner;
    }
            @Override
            public final void onClick(View view) {
                if (owner.listener != null) {
                    owner.listener.onElementRotated(owner.element);
                }
            }
        }

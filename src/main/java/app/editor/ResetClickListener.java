/*
 * Click handler that sends the owner's current element to the listener's onPositionChanged with -1
 * for both coordinates; without a listener the click does nothing.
 */
package app.editor;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final TextEditFragment3 owner;
    public ResetClickListener(TextEditFragment3 __owner){
        owner = __owner;
    }
            @Override
            public final void onClick(View view) {
                if (owner.listener != null) {
                    owner.listener.onPositionChanged(owner.currentElement, -1.0f, -1.0f);
                }
            }
        }

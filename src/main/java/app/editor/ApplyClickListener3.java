/*
 * Click handler that reports the geometry fragment's element as resized to that fragment's edit
 * listener, passing -1 for both values, and does nothing when no listener is set.
 */
package app.editor;

import android.view.View;

public final class ApplyClickListener3 implements View.OnClickListener {
    public final GeometryEditFragment fragment;

    public ApplyClickListener3(GeometryEditFragment x) {
        this.fragment = x;
    }

    @Override
    public final void onClick(View view) {
        GeometryEditFragment geometryEditFragment = this.fragment;
        GeometryEditFragment.EditListener listener = geometryEditFragment.listener;
        if (listener != null) {
            listener.onElementResized(geometryEditFragment.element, -1.0f, -1.0f);
        }
    }
}

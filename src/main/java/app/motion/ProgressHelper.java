/*
 * Constraint layout helper that keeps a progress value and two boolean flags read from layout
 * attributes, and registers as a TransitionHost.Listener. setProgress stores the value, then
 * either resolves the helper's referenced views into the views array or walks the parent's
 * children, and getProgress returns the last stored value. init reads the two flags once, when the
 * helper is inflated with an attribute set.
 */
package app.motion;

import android.view.View;
import android.view.ViewGroup;

public final class ProgressHelper extends androidx.constraintlayout.widget.ConstraintHelper implements TransitionHost.Listener {
    public float progress;
    public View[] views;
    public boolean clampStart;
    public boolean clampEnd;

    protected ProgressHelper() {
        super((android.content.Context) null);
    }

    public ProgressHelper(android.content.Context context) {
        super(context);
    }

    public ProgressHelper(android.content.Context context, android.util.AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Resolves the referenced views and visits sibling helpers; no per-view progress is applied.
    public void setProgress(float f) {
        this.progress = f;
        // mCount is the number of referenced ids; when it is positive the views are looked up by
        // id in the parent layout.
        int i = this.mCount;
        int i2 = 0;
        if (i > 0) {
            // When ids are referenced, the helper must sit inside a ConstraintLayout; any other
            // parent type makes this cast throw ClassCastException.
            androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) getParent();
            // views is refilled on every call, so it holds the referenced views as they stand at
            // the latest call.
            this.views = getViews(constraintLayout);
            while (i2 < this.mCount) {
                View view = this.views[i2];
                i2++;
            }
            return;
        }
        // With no referenced ids, the parent only needs to be a ViewGroup, and the helper must be
        // attached so that getParent is not null.
        ViewGroup viewGroup = (ViewGroup) getParent();
        int childCount = viewGroup.getChildCount();
        while (i2 < childCount) {
            View childAt = viewGroup.getChildAt(i2);
            boolean isHelper = childAt instanceof ProgressHelper;
            i2++;
        }
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    protected final void init(android.util.AttributeSet attributeSet) {
        super.init(attributeSet);
        if (attributeSet != null) {
            // Index 1 sets clampStart and index 0 sets clampEnd; each flag keeps its current
            // value, false on a new helper, unless its attribute is present.
            android.content.res.TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, androidx.constraintlayout.widget.R.styleable.MotionHelper);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                if (index == 1) {
                    this.clampStart = obtainStyledAttributes.getBoolean(index, this.clampStart);
                } else if (index == 0) {
                    this.clampEnd = obtainStyledAttributes.getBoolean(index, this.clampEnd);
                }
            }
            // Called only after every index has been read, because the typed array cannot be used
            // after recycle.
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    public final void onBeginTransition() {
    }

    @Override
    public final void onEndTransition() {
    }
}

/*
 * Wraps a LinearLayout as a view binding's root; the one-argument constructor sets classId to 0,
 * the form with an extra int sets it to 1, and getLayout returns the root in both cases.
 */
package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

// viewBinding
public final class FollowEditBinding {

    public final int classId;
    @NonNull
    public final LinearLayout layout;



    public FollowEditBinding(@NonNull LinearLayout layout) {
        this.classId = 0;
        this.layout = layout;
    }

    public FollowEditBinding(@NonNull LinearLayout linearLayout, int i) {
        this.classId = 1;
        this.layout = linearLayout;
    }

    @NonNull
    public final LinearLayout getLayout() {
        switch (classId) {
            case 0:
                return layout;
            default:
                return layout;
        }
    }

}

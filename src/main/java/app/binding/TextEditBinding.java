/*
 * Wraps a FrameLayout as a view binding's root, keeping the reference passed to the constructor.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

// viewBinding
public final class TextEditBinding {

    @NonNull
    public final FrameLayout frameLayout;


    public TextEditBinding(@NonNull FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

}

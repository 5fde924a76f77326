/*
 * Holds a ViewGroup as a view binding's root, kept exactly as given to the constructor.
 */
package app.binding;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

// viewBinding
public final class IconEditBinding {

    @NonNull
    public final ViewGroup group;


    public IconEditBinding(@NonNull ViewGroup viewGroup) {
        this.group = viewGroup;
    }

}

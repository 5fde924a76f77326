/*
 * Wraps a ScrollView as the root of a view binding, storing the reference passed to the
 * constructor.
 */
package app.binding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;

// viewBinding
public final class FragmentBinding {

    @NonNull
    public final ScrollView scrollView;


    public FragmentBinding(@NonNull ScrollView scrollView) {
        this.scrollView = scrollView;
    }

}

/*
 * Inflates the font list layout and wraps its one RecyclerView, which serves as both the binding's
 * root and its rv field.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

// viewBinding of a font list: the layout is one RecyclerView (id rv).
public final class UploadBinding {
    @NonNull
    public final RecyclerView root;
    @NonNull
    public final RecyclerView rv;

    public UploadBinding(@NonNull RecyclerView root, @NonNull RecyclerView rv) {
        this.root = root;
        this.rv = rv;
    }

    @NonNull
    public static UploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout parameters, and the caller must add
        // the returned view to a container itself.
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fragment_font_english, parent, false);
        // The layout's top view is the list itself, so the same RecyclerView fills both fields.
        return new UploadBinding(root, root);
    }
}

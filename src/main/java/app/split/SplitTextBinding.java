package app.split;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// viewBinding of fragment_split_text: a done button over a grid of the words.
public final class SplitTextBinding {
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final ImageView btnDone;
    @NonNull
    public final RecyclerView rv;

    /**
     * All three views are required and kept as given; none is looked up again.
     */
    public SplitTextBinding(@NonNull RelativeLayout root, @NonNull ImageView btnDone, @NonNull RecyclerView rv) {
        this.root = root;
        this.btnDone = btnDone;
        this.rv = rv;
    }
}

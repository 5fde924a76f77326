package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// viewBinding
/**
 * Binding of a colour list panel: its add and picker buttons, the colour list and one more view
 * (a second list or a label), which depends on the layout it was found in.
 */
public final class IntensityBinding {

    /** Tells which layout the views were found in. */
    public final int variant;

    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageButton addColorButton;
    @NonNull
    public final ImageButton pickerButton;
    @NonNull
    public final RecyclerView colorList;
    @NonNull
    public final View extraView;

    /**
     * variant comes last but must name the layout that extraView was found in.
     */
    public IntensityBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addColorButton, @NonNull ImageButton pickerButton,
                            @NonNull RecyclerView colorList, @NonNull View extraView, int variant) {
        this.rootView = rootView;
        this.addColorButton = addColorButton;
        this.pickerButton = pickerButton;
        this.colorList = colorList;
        this.extraView = extraView;
        this.variant = variant;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}

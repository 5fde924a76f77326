/*
 * Shows a horizontal list of solid colors and sends each pick to a StudioListener as a parsed int
 * color through applySolidColor. When the view is built, the position saved under PREF_bg_pos_rv
 * is marked as selected if its color matches currentColor. The add button opens a color dialog,
 * guarded by isPickerOpen so only one is open at a time. The picker button asks the callback to
 * open its own picker instead. getInstance keeps one cached fragment in a static field until
 * onDestroyView clears it; the callback and click handlers are released in onDestroy.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

import app.adapter.ColorAdapter;
import app.colorpick.ColorDialogs;
import app.fonts.FontUtils;
import app.viewbinding.ColorBinding;

public class ColorFragment extends Fragment {


    public ColorAdapter colorAdapter;

    public RecyclerView colorRecycler;

    /**
     * The fields set through the three-argument constructor, colorCallback, currentColor and
     * resources, survive view rebuilds. The colors list is reloaded in each onCreateView.
     */
    public StudioListener colorCallback;
    public String currentColor;
    public Resources resources;
    public ArrayList colors;


    /**
     * Leaves resources null, so onCreateView returns only the inflated layout.
     */
    public ColorFragment() {
        super();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {

        binding = ColorBinding.inflate(inflater, container);
        layout = binding.getRoot();
        // Without resources the list is not built and the buttons get no click handlers.
        if (resources == null) {
            return layout;
        }
        colorRecycler = layout.findViewById(R.id.rv_color);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorRecycler.setItemViewCacheSize(30);
        colorRecycler.setDrawingCacheEnabled(true);
        colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        colors = FontUtils.getSolidColors();
        colorAdapter = new ColorAdapter(colors, colorSelectedListener);
        // The saved position defaults to 0 and must index into the colors list, or colors.get(pos)
        // below throws.
        int pos = getContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE).getInt("PREF_bg_pos_rv", 0);
        // The match ignores case and checks whether currentColor contains the list entry, leading
        // '#' included.
        if (currentColor != null && currentColor.toLowerCase().contains(((String) (colors.get(pos))).toLowerCase())) {
            colorAdapter.selectedPosition = pos;
        }
        if (currentColor != null)
            if (currentColor.toLowerCase().contains(((String) (colors.get(pos))).substring(1).toLowerCase())) {
                colorAdapter.selectedPosition = pos;
            } else if (currentColor.equals("#00ffffff")) {
                currentColor = "#ffffff";
                colorAdapter.selectedPosition = 0;
            }
        colorRecycler.setItemAnimator(null);
        colorRecycler.setAdapter(colorAdapter);
        // For a selected position of 10 the list scrolls to position 7, so the chosen color comes
        // into view with earlier entries near it; positions 3 and below need no scroll.
        if (colorAdapter.getSelectedPosition() > 3) {
            colorRecycler.scrollToPosition(colorAdapter.getSelectedPosition() - 3);
        }

        layout.findViewById(R.id.add_color_solid).setOnClickListener(openPickerListener);

        layout.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);

        return layout;
    }

    /**
     * Stores the color even before the view exists, so the next onCreateView can match it against
     * the saved position.
     */
    public void setColor(String lastColor) {
        currentColor = lastColor;
        if (colorAdapter != null) {
            // Passes the new color to the adapter's clearSelectionIfDifferent so the highlighted
            // entry can follow a color chosen elsewhere.
            colorAdapter.clearSelectionIfDifferent(lastColor);
        }
    }

    public final ColorAdapter.StringSelectListener colorSelectedListener = new ColorAdapter.StringSelectListener() {

        public final void onSelect(String s) {
            // The color is applied first and only then stored as currentColor.
            applyColor(s);
            currentColor = s;
        }
    };

    public LinearLayout layout;

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (colorCallback != null) {
                colorCallback.openColorPicker();
            }
        }
    };

    public View.OnClickListener openPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag blocks a second dialog on repeated taps; pickerCallback clears it when a
            // color is chosen or the dialog is cancelled.
            if (!isPickerOpen) {
                isPickerOpen = true;
                ColorDialogs.showSimpleColorDialog(resources, getActivity(), pickerCallback, currentColor, false);
            }
        }
    };


    public boolean isPickerOpen;

    private void applyColor(String color) {
        if (colorCallback != null) {
            // remember the selected position of the list
            if (colorAdapter != null && colorAdapter.getSelectedPosition() != 0) {
                Context cxt = getContext();
                int pos = colorAdapter.getSelectedPosition();
                android.content.SharedPreferences.Editor editor = cxt.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
                editor.putInt("PREF_bg_pos_rv", pos);
                editor.apply();
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            int colorToApply = Color.parseColor(color);
            colorCallback.applySolidColor(colorToApply);
        }

    }

    public ColorBinding binding;

    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String color) {
            applyColor(color);
            isPickerOpen = false;
            currentColor = color;
            if (colorAdapter != null) {

                colorAdapter.clearSelectionIfDifferent(color);
            }
        }

        @Override
        public void onCancel() {
            isPickerOpen = false;

        }
    };

    public static ColorFragment instance;

    /**
     * Returns the cached fragment when one exists and then ignores the new arguments; a fresh one
     * is built only after onDestroyView has cleared instance.
     */
    public static synchronized ColorFragment getInstance(Resources r, StudioListener callback, String currentColor) {
        if (instance == null) {
            instance = new ColorFragment(r, callback, currentColor);
        }
        return instance;
    }

    public ColorFragment(Resources r, StudioListener callback, String currentColor) {
        this.colorCallback = callback;
        this.currentColor = currentColor;
        this.resources = r;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter, clearing the list and dropping the binding releases the destroyed
        // view's objects while the fragment itself may live on.
        if (colorRecycler != null) {
            colorRecycler.setAdapter(null);
            colorRecycler = null;
        }
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (colors != null) {
            colors.clear();
            colors = null;
        }
        if (binding != null) {
            if (layout != null) {
                binding.getRoot().removeView(layout);
                layout = null;
            }
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * The callback and click handlers are set once, not in onCreateView, so they are dropped with
     * the fragment rather than its view.
     */
    @Override
    public void onDestroy() {
        colorCallback = null;
        openPickerListener = null;
        pickerCallback = null;
        pickerClickListener = null;
        super.onDestroy();
    }
}

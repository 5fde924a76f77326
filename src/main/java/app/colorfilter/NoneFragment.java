/*
 * Lets the user pick a solid colour for the opacityOverride field of a shared TextStyleModel,
 * either from a six-column grid of preset colours or from a colour dialog opened by the add
 * button. Both paths parse a hex string into an int, store it in the model and call the
 * EffectListener's onSettingsChanged. The grid is built in a posted runnable, which also stores a
 * swatch size in preferences. View-bound objects are released in onDestroyView, while the
 * listeners and callback live until onDestroy.
 */
package app.colorfilter;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.binding.IntensityBinding;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.colorfilter.EffectContainerFragment;
import app.fonts.FontUtils;
import app.model.effect.TextStyleModel;
import app.colorfilter.EffectContainerFragment.EffectListener;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public class NoneFragment extends Fragment {
    public IntensityBinding binding;
    /**
     * This hex string is handed to the colour dialog as its start value. It changes only from the
     * model at view creation or from a dialog choice, never from grid taps.
     */
    public String selectedColor;
    public List<String> colors;
    public ColorAdapter adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Set while a dialog is open so repeated taps on the add button open only one; both dialog
     * outcomes clear it.
     */
    public boolean pickerOpen;
    public ColorDialogs.SolidSelectionListener pickerListener = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String selectedColor) {
            pickerOpen = false;
            NoneFragment.this.selectedColor = selectedColor;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
            // before the model or the callback is touched.
            settings.opacityOverride = Color.parseColor(selectedColor);
            ((EffectListener) callback).onSettingsChanged();

            if (adapter != null) {
                adapter.clearSelectionIfDifferent(selectedColor);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    public View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pickerOpen) {
                return;
            }
            pickerOpen = true;
            ColorDialogs.showSimpleColorDialog(resources, getActivity(), pickerListener, selectedColor, false);
        }
    };
    public ColorAdapter.StringSelectListener colorListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String selected) {
            // A grid tap writes the model and notifies, but leaves selectedColor as it was.
            settings.opacityOverride = Color.parseColor(selected);
            ((EffectListener) callback).onSettingsChanged();
        }
    };
    public Resources resources;
    public TextStyleModel settings;
    public EffectListener callback;

    public NoneFragment() {
    }

    public NoneFragment(EffectListener stickerListener, TextStyleModel s, Resources resources) {
        this.resources = resources;
        settings = s;
        callback = stickerListener;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tint_color, container, false);
        // i always holds the id looked up last, so when a lookup returns null the exception at the
        // end names that view; for example, a missing rv_color stops the chain with i set to it.
        int i = R.id.add_color_solid;
        final ImageButton btnAddColor = (ImageButton) ViewFinder.findChildViewById(view, i);
        if (btnAddColor != null) {
            i = R.id.picker_color_solid;
            final ImageButton btnPickColorNone = (ImageButton) ViewFinder.findChildViewById(view, i);
            if (btnPickColorNone != null) {
                i = R.id.rv_color;
                final RecyclerView rvColor = (RecyclerView) ViewFinder.findChildViewById(view, i);
                if (rvColor != null) {
                    i = R.id.tv_add_new_color;
                    final TextView tvAddNewColor = (TextView) ViewFinder.findChildViewById(view, i);
                    if (tvAddNewColor != null) {
                        binding = new IntensityBinding((LinearLayout) view, btnAddColor, btnPickColorNone, rvColor, tvAddNewColor, 3);
                        final LinearLayout root = binding.getRoot();

                        // Without constructor arguments the layout is returned unwired, but all
                        // four views were still required above.
                        if (resources == null || callback == null || settings == null) {
                            return root;
                        }

                        selectedColor = StudioUtils.toArgbHex(settings.opacityOverride);
                        // Falls back to white when StudioUtils.toArgbHex gives null for the stored
                        // colour.
                        if (selectedColor == null) selectedColor = "#ffffff";

                        // Deferred through the root's message queue; the width read inside depends
                        // on the root having been laid out by then.
                        root.post(new Runnable() {
                            @Override
                            public void run() {

                                // the swatch size is measured once and kept in preferences
                                if(requireContext().getSharedPreferences("color", 0).getInt("size", 0) == 0)
                                {
                                    final float width = root.getWidth();
                                    // Runs only while the stored size is 0, the getInt default, so
                                    // later views reuse the first result. For example, density 2
                                    // and width 1080 give (int)(2 × 0.1 × 1080) = 216. A width of
                                    // 0 stores 0, so it is measured again next time.
                                    final int size = (int) (requireContext().getResources().getDisplayMetrics().density * 0.1f * width);

                                    requireContext().getSharedPreferences("color", 0).edit().putInt("size", size).apply();
                                }

                                recyclerView = (RecyclerView) root.findViewById(R.id.rv_color);
                                recyclerView.setHasFixedSize(true);

                                // Six columns, 30 off-screen item views cached, and item
                                // animations turned off.
                                layoutManager = new GridLayoutManager(requireContext(), 6);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setItemViewCacheSize(30);
                                recyclerView.setDrawingCacheEnabled(true);
                                recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                colors = FontUtils.getSolidColors();
                                adapter = new ColorAdapter(colors, colorListener);

                                recyclerView.setItemAnimator(null);
                                recyclerView.setAdapter(adapter);
                            }
                        });

                        root.findViewById(R.id.add_color_solid).setOnClickListener(addClickListener);
                        ((TextView) root.findViewById(R.id.tv_add_new_color)).setText(resources.getString(R.string.add_new_color));
                        return root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Teardown follows dependencies: the RecyclerView drops the adapter before the adapter is
        // released, and the colour list is emptied before its reference is dropped. The posted
        // runnable in onCreateView builds all of these again.
        layoutManager = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (colors != null) {
            colors.clear();
            colors = null;
        }
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Listeners are nulled only here, so a view recreated between onDestroyView and onDestroy
        // reuses them.
        callback = null;
        addClickListener = null;
        colorListener = null;
        pickerListener = null;
    }
}

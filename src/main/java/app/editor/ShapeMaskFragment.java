/*
 * Builds a settings panel for a shape mask on the editor canvas: a horizontal list of mask
 * drawables, a solid-colour list, an opacity seek bar and a button that removes the mask.
 * onCreateView checks the inflated layout, sets labels and lists, and posts the mask list and seek
 * bar setup so that the root width is known by then. Colour and opacity changes are written
 * straight into the gradient spec of the mask entity that the canvas returns through the
 * MaskEntityListener, and then the canvas is invalidated. The selected mask index is saved to the
 * "shape_mask" preferences when the view is destroyed and read back on the next creation.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.TextTemplateAdapter;
import app.binding.FontBinding;
import app.colorpick.BillingPreferences;
import app.model.effect.AlignmentSpec;
import app.fonts.FontUtils;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.MaskEntityListener;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskApplyTask;
import sticker.GradientShadowLayer;

import java.util.ArrayList;
import java.util.List;

public class ShapeMaskFragment extends Fragment {
    /**
     * Static reference that onDestroyView clears.
     */
    public static ShapeMaskFragment instance;
    public FontBinding binding;

    public RecyclerView recyclerView;
    public TextTemplateAdapter adapter;
    public SeekBar opacitySeekBar;
    public TextView opacityText;
    /**
     * Null means no mask exists yet: onCreateView then applies a default mask and preselects index
     * 1, and the colour and opacity listeners do nothing while it stays null.
     */
    public GradientShadowLayer shapeMaskEntity;
    /**
     * Every use casts this to MaskEntityListener, so any value stored here must be one.
     */
    public Callback callback;
    /**
     * The no-argument constructor leaves this null, and onCreateView then returns the layout with
     * no labels, lists or listeners set.
     */
    public Resources resources;
    public ImageButton unborderButton;
    public LinearLayout colorLayout;
    public LinearLayout opacityLayout;

    /**
     * Needed for the framework to recreate the fragment; it leaves every field null.
     */
    public ShapeMaskFragment() {
    }

    public ShapeMaskFragment(final Resources resources, final GradientShadowLayer shapeMaskEntity, final MaskEntityListener callback) {
        this.shapeMaskEntity = shapeMaskEntity;
        this.callback = callback;
        this.resources = resources;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // view itself.
        final View view = inflater.inflate(R.layout.fragment_shape_mask, container, false);
        // Every child the binding needs must be present; the first missing one is reported.
        int missingId = 0;
        if (ViewFinder.findChildViewById(view, R.id.btn_unborder) == null) {
            missingId = R.id.btn_unborder;
        } else if (ViewFinder.findChildViewById(view, R.id.hint_color_fill) == null) {
            missingId = R.id.hint_color_fill;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_color_bg_fill_text_) == null) {
            missingId = R.id.layout_color_bg_fill_text_;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_opacity) == null) {
            missingId = R.id.layout_opacity;
        } else if (ViewFinder.findChildViewById(view, R.id.rv) == null) {
            missingId = R.id.rv;
        } else if (ViewFinder.findChildViewById(view, R.id.rv_color) == null) {
            missingId = R.id.rv_color;
        } else if (ViewFinder.findChildViewById(view, R.id.seekbar_opacity) == null) {
            missingId = R.id.seekbar_opacity;
        } else if (ViewFinder.findChildViewById(view, R.id.status_seekbar_opacity) == null) {
            missingId = R.id.status_seekbar_opacity;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_color) == null) {
            missingId = R.id.tv_color;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_opacity) == null) {
            missingId = R.id.tv_opacity;
        }
        // Generated resource ids are never 0, so 0 means every required child was found.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        binding = new FontBinding((LinearLayout) view, 0);
        final View root = binding.getLayout();
        // Without resources no strings can be loaded, so the view is returned unconfigured.
        if (resources == null)
            return root;
        TextView resize_text =  root.findViewById(R.id.tv_opacity);
        resize_text.setText(resources.getString(R.string.opacity));
        TextView color_text =  root.findViewById(R.id.tv_color);
        color_text.setText(resources.getString(R.string.color));
        colorLayout =  root.findViewById(R.id.layout_color_bg_fill_text_);
        opacityLayout =  root.findViewById(R.id.layout_opacity);
        recyclerView =  root.findViewById(R.id.rv);
        // Horizontal strip of mask thumbnails; item animations are turned off so selection changes
        // redraw without animation.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView rv_color =  root.findViewById(R.id.rv_color);
        rv_color.setHasFixedSize(true);
        rv_color.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        rv_color.setItemViewCacheSize(30);
        rv_color.setDrawingCacheEnabled(true);
        rv_color.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_color.setItemAnimator(null);
        // Picks from the solid-colour list go to colorListener.
        rv_color.setAdapter(new ColorAdapter(FontUtils.getSolidColors(), colorListener));
        // Index saved by onDestroyView on an earlier view; 0 when nothing has been stored yet.
        int item = requireContext().getSharedPreferences("shape_mask", Context.MODE_PRIVATE).getInt("item", 0);
        // No mask yet: the default mask_pro_24 is applied on the canvas's UI thread, and item
        // becomes 1 because mask_pro_24 is the second entry that addImageAssets builds.
        if (shapeMaskEntity == null) {
            if (callback != null) {
                final MaskEntityListener listener = (MaskEntityListener) callback;
                listener.activity.motionView.post(new ShapeMaskApplyTask(listener, R.drawable.mask_pro_24));
            }
            item = 1;
        }
        final int startIndex = item;
        // Passed to the adapter so it knows whether pro masks are locked.
        final boolean locked = !BillingPreferences.isProUnlocked(requireContext());
        // Posted so the code runs after layout, when getWidth is no longer 0; a 1080 px wide root
        // gives thumbnails of 216 px.
        root.post(new Runnable() {
            public void run() {
                final int itemSize = (int) (root.getWidth() * 0.20f);
                adapter = new TextTemplateAdapter(startIndex, locked, callback, addImageAssets(), itemSize);
                recyclerView.setAdapter(adapter);
                // Scrolls to two items before the selection so it is not at the left edge:
                // startIndex 5 scrolls to 3, and startIndex 1 gives max(-1, 0) = 0.
                recyclerView.scrollToPosition(Math.max(startIndex - 2, 0));
                opacityText = root.findViewById(R.id.status_seekbar_opacity);
                opacitySeekBar = root.findViewById(R.id.seekbar_opacity);
                // The range 0 to 255 matches the scale written to gradientSpec.alpha.
                opacitySeekBar.setMax(255);
                // An existing mask shows its stored alpha, and a new one starts at 128. If the
                // mask's gradientSpec is null, the bar keeps its layout default.
                if (shapeMaskEntity != null) {
                    if (shapeMaskEntity.gradientSpec != null) {
                        opacitySeekBar.setProgress(shapeMaskEntity.gradientSpec.alpha);
                        opacityText.setText(String.valueOf(shapeMaskEntity.gradientSpec.alpha));
                    }
                } else {
                    opacitySeekBar.setProgress(128);
                    opacityText.setText(String.valueOf(128));
                }
                // Attached only after setProgress, so the starting value is not written back to
                // the mask.
                opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
            }
        });
        unborderButton = root.findViewById(R.id.btn_unborder);
        unborderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    // Only the first press while unselected does any work; later presses only keep
                    // the button selected.
                    if (!unborderButton.isSelected()) {
                        unborderButton.setBackgroundResource(R.drawable.bg_un_border);
                        // INVISIBLE hides the colour and opacity rows but keeps their space, so
                        // the layout does not shift.
                        colorLayout.setVisibility(View.INVISIBLE);
                        opacityLayout.setVisibility(View.INVISIBLE);
                        if (adapter != null) {
                            // Clears the list's selection and redraws the previously selected row
                            // so its highlight goes away.
                            final int previous = adapter.selectedPosition;
                            if (previous != RecyclerView.NO_POSITION) {
                                adapter.selectedPosition = RecyclerView.NO_POSITION;
                                adapter.notifyItemChanged(previous);
                            }
                        }
                        if (callback != null) {
                            ((MaskEntityListener) callback).onMaskRemoved(shapeMaskEntity);
                        }
                    }
                    // Set after the branch, so the next click skips the removal.
                    unborderButton.setSelected(true);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stores the current position for the next onCreateView; after a removal it is
        // RecyclerView.NO_POSITION.
        if (adapter != null) {
            requireContext().getSharedPreferences("shape_mask", Context.MODE_PRIVATE).edit().putInt("item", adapter.selectedPosition).apply();
        }
        if (recyclerView != null){
            // Detaching the adapter releases its reference to the list before the field is
            // cleared.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        opacitySeekBar = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners and callback are released only when the fragment itself is destroyed, not when
        // just its view is.
        colorListener = null;
        callback = null;
        opacityListener = null;
    }

    /**
     * Positions in this list are the indices saved under "item" in the preferences, so reordering
     * entries changes which mask a saved index selects. It holds 28 entries, and some pass a
     * second argument of 0.
     */
    private ArrayList<AlignmentSpec> addImageAssets() {
        final ArrayList<AlignmentSpec> textTemplates = new ArrayList<>();
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_23));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_24));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_21));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_22));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_25));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_7,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_8,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_palastine));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_16));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_1));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_26));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_27));

        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_2,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_3,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_4,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_5,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_6));

        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_12,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_9));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_10));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_11));

        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_13,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_14,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_15,0));

        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_17,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_18,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_19,0));
        textTemplates.add(new AlignmentSpec(R.drawable.mask_pro_20,0));
        return textTemplates;
    }

    /**
     * Sets both the start and end colour to the same upper-cased value, so the gradient is drawn
     * as a single colour. It needs this fragment's own mask entity to be non-null, but it edits
     * whatever mask the canvas currently returns, whose gradientSpec must not be null.
     */
    public ColorAdapter.StringSelectListener colorListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(final String color) {
            if (callback != null && shapeMaskEntity != null) {
                final List<String> strings = new ArrayList<>();
                strings.add(color.toUpperCase());
                strings.add(color.toUpperCase());
                final MaskEntityListener listener = (MaskEntityListener) callback;
                if (listener.activity.motionView.getShapeMaskEntity() != null) {
                    final GradientShadowLayer entity = listener.activity.motionView.getShapeMaskEntity();
                    entity.gradientSpec.setStartColor(strings.get(0));
                    entity.gradientSpec.setEndColor(strings.get(1));
                    listener.activity.motionView.invalidate();
                }
            }
        }
    };
    /**
     * Runs for user drags and for changes made in code alike, since fromUser is ignored. Each step
     * writes the alpha straight to the canvas mask and redraws it, and the label is updated only
     * while callback and mask entity are both set.
     */
    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            if (callback != null && shapeMaskEntity != null) {
                final MaskEntityListener listener = (MaskEntityListener) callback;
                if (listener.activity.motionView.getShapeMaskEntity() != null) {
                    listener.activity.motionView.getShapeMaskEntity().gradientSpec.alpha = progress;
                    listener.activity.motionView.invalidate();
                }
                opacityText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };

    /**
     * onCreateView's remove button calls this once with the fragment's current mask entity.
     */
    public interface Callback {
        void onMaskRemoved(GradientShadowLayer maskEntity);
    }


}

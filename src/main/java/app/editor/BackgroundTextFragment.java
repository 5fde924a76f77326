/*
 * Builds the settings panel for the background box drawn behind a text layer: a checkbox turns it
 * on or off, a horizontal list picks the style, a seek bar sets opacity, and color hints and an
 * outline seek bar adjust fill and outline. onCreateView checks the layout, caches the views and
 * wires each listener, then after the first layout pass sizes the list items and, if the layer
 * already has a background, turns the panel on. Edits go into currentStyle, and applyStyle stores
 * it in the layer's transform.shadow, redraws textEditor and notifies updateListener. bindEditor
 * retargets the panel to another text layer, and onDestroyView clears the static instance and
 * drops listeners and views.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageGridAdapter;
import app.binding.BackgroundBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.ColorDialogs;
import app.colorpick.ColorPrefs;
import app.colorpick.ShapeRenderer;
import sticker.Layer;
import app.drawing.LayerConfig;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.util.ViewFinder;
import app.billing.ViewHost;
import app.ui.ProgressLabels;
import history.ChangeType;
import types.FillMode;
import zendenex.asaloun.quranvideoeditinh.R;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import sticker.TextBitmapRenderer;

import java.util.List;

public class BackgroundTextFragment extends Fragment {

    /**
     * Created lazily in setupRecyclerView; bindEditor reads and resets its selectedPosition to
     * clear the highlighted row.
     */
    public ImageGridAdapter adapter;

    public RecyclerView recyclerView;

    public SeekBar outlineSeekBar, opacitySeekBar;

    public TextView outlineSizeText;

    /**
     * Layer width limit without the extra 14 that applyStyle adds for type 61, so switching styles
     * never stacks the extra amount.
     */
    public int baseSize;

    public CheckBox backgroundCheck;

    /**
     * Shared object handed out by getInstance; onDestroyView sets it back to null so the next
     * getInstance call builds a new fragment with fresh arguments.
     */
    public static BackgroundTextFragment instance;

    public RoundRectView outlineColorHint, fillColorHint;

    public TextView opacityText;

    public Resources resources;

    public TextBitmapRenderer textEditor;

    /**
     * Set when a color dialog is opened and cleared by every callback, including cancel, so a
     * second tap cannot open another dialog meanwhile.
     */
    public boolean busy;

    /**
     * Style being edited; null means the layer has no background. Disabling the checkbox keeps
     * this value, so turning it back on restores the last style.
     */
    public LayerModel currentStyle;

    /**
     * Null until setupRecyclerView reads it from styleProvider.target; toggleBackground gives up
     * while it is still null.
     */
    public List<LayerModel> styleList;

    public TextEditFragment3.TextEditListener updateListener;
    public ViewHost styleProvider;
    /**
     * A quarter of the root width, set in the runnable posted from onCreateView, for example 1080
     * px gives 270.
     */
    public int itemWidth;
    /**
     * Despite the name, true means checkbox changes are acted on; false swallows the next change
     * and sets the flag back to true, so code can call setChecked without a second toggle.
     */
    public boolean ignoreCheckChange = true;

    public BackgroundBinding binding;
    /**
     * With this constructor resources, textEditor and styleProvider stay null, so onCreateView
     * inflates the layout but wires none of the controls.
     */
    public BackgroundTextFragment() {

    }

    public BackgroundTextFragment(final ViewHost styleProvider, Resources resources, final TextEditFragment3.TextEditListener updateListener, TextBitmapRenderer textEditor) {
        this.textEditor = textEditor;
        this.updateListener = updateListener;
        this.resources = resources;
        this.styleProvider = styleProvider;
    }

    /**
     * Returns the existing instance unchanged when one exists, ignoring the new arguments; they
     * only matter for the first call after onDestroyView.
     */
    public static synchronized BackgroundTextFragment getInstance(final ViewHost styleProvider, Resources resources, final TextEditFragment3.TextEditListener updateListener, TextBitmapRenderer textEditor) {
        if (instance == null) {
            instance = new BackgroundTextFragment(styleProvider, resources, updateListener, textEditor);
        }
        return instance;
    }

    /**
     * Configures and populates the RecyclerView with background style options.
     */
    public final void setupRecyclerView() {
        // Before onCreateView the binding does not exist, so no list can be built yet;
        // toggleBackground calls this again later.
        if (binding == null) {
            return;
        }
        // Initialize style list from provider
        styleList = (List<LayerModel>) styleProvider.target;
        recyclerView = binding.root.findViewById(R.id.rv_bg_text);
        // Fixed size, a 20-view cache, a high-quality drawing cache and no item animator keep
        // horizontal scrolling of the preview list cheap.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemViewCacheSize(20); // Keep up to 20 off-screen item views
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null); // No item animations
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Determine initial selection position based on current style
        int initialPos = 0;
        // Selects the first list entry whose type matches the current style; if none matches, or
        // no style exists, position 0 stays selected.
        if (currentStyle != null) {
            int type = currentStyle.type;
            for (int i = 0; i < styleList.size(); i++) {
                if (styleList.get(i).type == type) {
                    initialPos = i;
                    break;
                }
            }
        }

        // Premium items are locked only when neither the pro purchase nor the secret preference is
        // present.
        boolean lockPremium = !BillingPreferences.isProUnlocked(requireContext()) && !ColorPrefs.isSecret(requireContext());
        // Create adapter
        adapter = new ImageGridAdapter(lockPremium, itemWidth, colorPickListener, styleList, initialPos);
        recyclerView.setAdapter(adapter);

        // Scroll near the selected item
        int targetPos = (initialPos > 1) ? (initialPos - 2) : initialPos;
        // Scrolls two items before the selection so it is not flush against the left edge:
        // position 5 scrolls to 3, while 0 and 1 scroll to themselves.
        recyclerView.scrollToPosition(targetPos);
    }


    /**
     * Given to ImageGridAdapter as its listener, with a reference back to this fragment.
     */
    public static final class ImageGridListenerImpl implements ImageGridAdapter.ImageGridListener {
        public final BackgroundTextFragment fragment;

        public ImageGridListenerImpl(BackgroundTextFragment fragment) {
            this.fragment = fragment;
        }
    }

    public ImageGridListenerImpl colorPickListener = new ImageGridListenerImpl(this);


    /**
     * Acts on a user change by enabling or disabling the background with a redraw; after a
     * programmatic change it only re-arms the flag.
     */
    public CompoundButton.OnCheckedChangeListener checkListener = (compoundButton, b) -> {
        if (ignoreCheckChange) {
            toggleBackground(true, b);
        } else {
            ignoreCheckChange = true;
        }
    };

    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // setProgress from toggleBackground or bindEditor fires this too; when the bar already
            // matches the style's alpha nothing is redrawn.
            if (currentStyle.alpha == i) {
                return;
            }
            currentStyle.alpha = i;
            opacityText.setText(String.valueOf(i));
            // Alpha is still recorded before the list exists, but the redraw waits until the
            // adapter has been built.
            if (adapter != null) {
                applyStyle(true, currentStyle);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After a drag ends, the shared renderer gets a new Canvas in place of the old one.
            ShapeRenderer renderer = FontUtils.renderer;
            if (renderer != null) {
                renderer.canvas = null;
                renderer.canvas = new Canvas();
            }
        }
    };

    /**
     * Cập nhật giao diện chỉnh màu viền, ẩn hoặc hiện tùy theo style hiện tại có outline hay không.
     *
     * @param layer model chứa style cần kiểm tra
     */
    public final void updateOutlineControls(LayerModel layer) {
        // Shows the outline color and width rows only when the style has outline info; otherwise
        // both are hidden.
        if (layer == null) return;
        if (layer.styleInfo != null) {
            binding.root.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.VISIBLE);
            binding.root.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.VISIBLE);
            outlineColorHint.setColor(layer.styleInfo.color);
            // Outline width is kept as a fraction and shown as hundredths, for example blur 0.05
            // gives progress 5; the bar's max is 12, so larger values are clamped by SeekBar.
            outlineSeekBar.setProgress((int) (currentStyle.styleInfo.blur * 100));
            ProgressLabels.updateLabel(outlineSeekBar, outlineSizeText);
        } else {
            binding.root.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.GONE);
            binding.root.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.GONE);
        }
    }

    /**
     * Cập nhật hiệu lực hiển thị của TextBitmapRenderer (text layer) dựa trên style layer được truyền vào.
     *
     * @param invalidate  có buộc vẽ lại TextBitmapRenderer hay không
     * @param layer       LayerModel chứa style nền, hoặc null để bỏ nền
     */
    public final void applyStyle(boolean invalidate, LayerModel layer) {
        // Type 61 widens the layer's width limit by 14 over baseSize, for example 100 becomes 114;
        // any other type uses baseSize. A null layer leaves the width alone.
        if (layer != null) {
            if (layer.type == 61) {
                ((LayerConfig) textEditor.layer).widthLimit = baseSize + 14;
            } else {
                ((LayerConfig) textEditor.layer).widthLimit = baseSize;
            }
        }
        ((LayerConfig) textEditor.layer).transform.shadow = layer;
        // Callers syncing the UI to an existing layer pass false so no redraw or change event is
        // sent for a style that is already applied.
        if (invalidate) {
            textEditor.refresh();
            updateListener.onActionChanged(textEditor, ChangeType.BG_TEXT);
        }
    }

    /**
     * A null layer leaves the fill row's visibility as it was.
     */
    public final void updateFillColor(LayerModel layer) {
        if (layer != null) {
            if (layer.shadowInfo != null) {
                binding.root.findViewById(R.id.layout_color_bg_fill_text_).setVisibility(View.VISIBLE);
                GradientSpec gradientSpec = layer.shadowInfo;
                fillColorHint.setColor(gradientSpec);
            } else {
                binding.root.findViewById(R.id.layout_color_bg_fill_text_).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hiển thị hoặc ẩn phần tùy chọn nền cho text dựa trên checkbox.
     * Khi bật nền, khởi tạo currentStyle nếu chưa có và cập nhật UI cho opacity, outline, và màu.
     *
     * @param invalidate có buộc vẽ lại TextBitmapRenderer hay không
     * @param enable     trạng thái checkbox, true để bật nền, false để tắt
     */
    public final void toggleBackground(boolean invalidate, boolean enable) {
        // Any exception is printed and swallowed, so the panel may be left partly updated.
        try {


            if (enable) {
                // The style list is built on the first enable rather than in onCreateView.
                if (recyclerView == null) setupRecyclerView();
                if (currentStyle == null && styleList != null) {
                    // With no style yet, the first list entry's copy() is used at full opacity,
                    // 255.
                    currentStyle = styleList.get(0).copy();
                    currentStyle.alpha = 255;
                } else if (styleList == null) {
                    return;
                }

                GradientSpec gradientSpec = currentStyle.shadowInfo;
                // Triggers opacityListener, whose equality check skips a second redraw since alpha
                // already matches.
                opacitySeekBar.setProgress(currentStyle.alpha);
                opacityText.setText(String.valueOf(currentStyle.alpha));
                binding.root.findViewById(R.id.container_tool_bg_text).setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);


                updateOutlineControls(currentStyle);
                updateFillColor(currentStyle);
                LayerModel adjustedStyle = currentStyle;
                int currentStyleId = adapter.selectedPosition;
                applyStyle(invalidate, adjustedStyle);
            } else {
                int currentStyleId = adapter.selectedPosition;
                // Passing null clears the layer's background while currentStyle is kept for a
                // later re-enable.
                applyStyle(invalidate, null);
                binding.root.findViewById(R.id.container_tool_bg_text).setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cập nhật TextBitmapRenderer đang chỉnh sửa từ một Layer, nếu Layer đó là TextBitmapRenderer.
     *
     * @param sticker Layer chứa layer cần chỉnh sửa
     */
    public final void bindEditor(Layer sticker) {
        // Only text renderers are bound; any other layer leaves the panel on its current target.
        try {


            if (sticker instanceof TextBitmapRenderer) {

                textEditor = (TextBitmapRenderer) sticker;
                currentStyle = ((LayerConfig) textEditor.layer).transform.shadow;
                // Undoes the extra width of type 61: a limit of 114 with type 61 gives baseSize
                // 100, with any other type it stays 114.
                baseSize = ((LayerConfig) textEditor.layer).widthLimit - (currentStyle != null && currentStyle.type == 61 ? 14 : 0);
                // Keeps the setChecked below from triggering toggleBackground through
                // checkListener; toggleBackground is called directly instead, with no redraw.
                ignoreCheckChange = false;
                if (currentStyle != null) {
                    opacitySeekBar.setProgress(currentStyle.alpha);
                    opacityText.setText(String.valueOf(currentStyle.alpha));
                    backgroundCheck.setChecked(true);
                    if (adapter != null) {
                        // Sets the selection to -1 and rebinds the old row so no list item stays
                        // highlighted for the newly bound layer.
                        int selectedPos = adapter.selectedPosition;
                        adapter.selectedPosition = -1;
                        adapter.notifyItemChanged(selectedPos);
                    }
                    toggleBackground(false, true);

                } else {
                    backgroundCheck.setChecked(false);
                    toggleBackground(false, false);
                }
                // Re-arms the checkbox for user changes, covering the case where setChecked did
                // not change state and the listener never ran.
                ignoreCheckChange = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fill color results: a solid color writes the same value to both gradient ends, a gradient
     * copies its two ends; either way the style is redrawn and busy cleared.
     */
    public ColorDialogs.ColorSelectionListener fillColorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String color) {
            if (currentStyle != null) {


                // Requires fill info on the style; the fill hint that opens this dialog is only
                // visible when it exists.
                currentStyle.shadowInfo.setStartColor(color);
                currentStyle.shadowInfo.setEndColor(color);
                GradientSpec gradientSpec = currentStyle.shadowInfo;
                if (fillColorHint != null) {

                    fillColorHint.setColor(color);
                }
                busy = false;
                LayerModel selectedStyle = currentStyle;
                int position = adapter.selectedPosition;
                applyStyle(true, selectedStyle);
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (currentStyle != null) {


                currentStyle.shadowInfo.setStartColor(gradientSpec.getStartColor());
                currentStyle.shadowInfo.setEndColor(gradientSpec.getEndColor());
                GradientSpec gradientSpec1 = currentStyle.shadowInfo;
                fillColorHint.setColor(gradientSpec);
                busy = false;
                LayerModel selectedStyle = currentStyle;
                int position = adapter.selectedPosition;
                applyStyle(true, selectedStyle);
            }
        }

        @Override
        public void onCancel() {
            busy = false;
        }
    };


    /**
     * Applies only when the drag ends, so the layer is redrawn once per drag: progress 7 becomes
     * blur 0.07.
     */
    public SeekBar.OnSeekBarChangeListener outlineSizeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            int progress = seekBar.getProgress();


            currentStyle.styleInfo.blur = progress / 100f;
            outlineSizeText.setText(String.valueOf(progress));
            if (adapter != null) {
                applyStyle(true, currentStyle);

            }
        }
    };

    /**
     * Same flow as the fill callback but writes into the outline's color and updates the outline
     * hint.
     */
    public ColorDialogs.ColorSelectionListener outlineColorCallback = new ColorDialogs.ColorSelectionListener() {

        @Override
        public void onColorSelected(String color) {
            if (currentStyle != null) {
                currentStyle.styleInfo.color.setStartColor(color);
                currentStyle.styleInfo.color.setEndColor(color);
                outlineColorHint.setColor(color);
                busy = false;
                LayerModel selectedStyle = currentStyle;
                int position = adapter.selectedPosition;
                applyStyle(true, selectedStyle);
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (currentStyle != null) {


                currentStyle.styleInfo.color.setStartColor(gradientSpec.getStartColor());
                currentStyle.styleInfo.color.setEndColor(gradientSpec.getEndColor());
                outlineColorHint.setColor(gradientSpec);
                busy = false;
                LayerModel selectedStyle = currentStyle;
                int position = adapter.selectedPosition;
                applyStyle(true, selectedStyle);
            }
        }

        @Override
        public void onCancel() {
            busy = false;
        }
    };


    /**
     * Opens the fill color dialog seeded with the current fill, unless another dialog is already
     * pending.
     */
    public View.OnClickListener fillHintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!busy) {
                busy = true;
                ColorDialogs.showColorDialog(resources, requireActivity(), fillColorCallback, currentStyle.shadowInfo);
            }


        }
    };
    /**
     * Opens the outline color dialog seeded with the current outline color, guarded by busy in the
     * same way.
     */
    public View.OnClickListener outlineHintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!busy) {
                busy = true;
                ColorDialogs.showColorDialog(resources, requireActivity(), outlineColorCallback, currentStyle.styleInfo.color);
            }
        }
    };

    /**
     * Hands the outline picker to updateListener with the background outline mode instead of
     * opening a dialog here.
     */
    public View.OnClickListener outlinePickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updateListener != null) {
                updateListener.onShadowChanged(textEditor, FillMode.BACKGROUND_TEXT_OUTLINE);
            }
        }
    };

    /**
     * Same as the outline picker but with the background fill mode.
     */
    public View.OnClickListener fillPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (updateListener != null) {
                updateListener.onShadowChanged(textEditor, FillMode.BACKGROUND_TEXT_FILL);
            }
        }
    };
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background_text, container, false);
        // Fail fast when the layout lacks a view this screen needs
        int[] requiredIds = {
                R.id.checkbox_bg_text,
                R.id.container_tool_bg_text,
                R.id.hint_color_fill,
                R.id.hint_color_outline,
                R.id.layout_color_bg_fill_text_,
                R.id.layout_color_bg_outline_text,
                R.id.layout_tool_bg_text,
                R.id.layout_width_bg_outline_text,
                R.id.line_outline,
                R.id.picker_color_fill_bg_text,
                R.id.picker_color_outline_bg_text,
                R.id.rv_bg_text,
                R.id.seekbar_opacity,
                R.id.size_outline,
                R.id.status_seekbar_opacity,
                R.id.status_size_outline,
                R.id.tv_color_fill,
                R.id.tv_color_outline,
                R.id.tv_opacity,
                R.id.tv_width
        };
        // Any missing view raises a NullPointerException naming its resource, before any field is
        // assigned.
        for (int id : requiredIds) {
            if (ViewFinder.findChildViewById(view, id) == null) {
                String resourceName = view.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }

        // The layout root must be a LinearLayout; the binding wraps it and setupRecyclerView finds
        // views through it.
        LinearLayout root = (LinearLayout) view;
        binding = new BackgroundBinding(root);
        // Controls are wired only when the fragment was built with resources, a renderer and a
        // style provider.
        if (resources != null) {
            if (textEditor != null && styleProvider != null) {
                LayerConfig layerConfig = (LayerConfig) textEditor.layer;
                currentStyle = layerConfig.transform.shadow;
                baseSize = layerConfig.widthLimit - (currentStyle != null && currentStyle.type == 61 ? 14 : 0);
                outlineColorHint = root.findViewById(R.id.hint_color_outline);
                fillColorHint = root.findViewById(R.id.hint_color_fill);
                outlineSizeText = root.findViewById(R.id.status_size_outline);
                opacitySeekBar = root.findViewById(R.id.seekbar_opacity);
                // 0 to 255 matches the alpha range stored in the style.
                opacitySeekBar.setMax(255);
                opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
                fillColorHint.setOnClickListener(fillHintListener);
                outlineColorHint.setOnClickListener(outlineHintListener);
                opacityText = root.findViewById(R.id.status_seekbar_opacity);
                outlineSeekBar = root.findViewById(R.id.size_outline);
                // Width steps 0 to 12, stored as blur 0.00 to 0.12.
                outlineSeekBar.setMax(12);
                outlineSeekBar.setOnSeekBarChangeListener(outlineSizeListener);
                backgroundCheck = root.findViewById(R.id.checkbox_bg_text);
                backgroundCheck.setText(resources.getString(R.string.background));
                backgroundCheck.setTypeface(FontUtils.getTypeface(requireContext(), resources));
                backgroundCheck.setOnCheckedChangeListener(checkListener);
                root.findViewById(R.id.picker_color_fill_bg_text).setOnClickListener(fillPickerListener);
                root.findViewById(R.id.picker_color_outline_bg_text).setOnClickListener(outlinePickerListener);
                boolean hasStyle = currentStyle != null;
                // Item width depends on the measured layout, so wait for the first layout pass
                root.post(() -> {
                    try {
                        // For example a 1080 px wide root gives items of 270 px.
                        itemWidth = (int) (root.getWidth() * 0.25f);
                        if (hasStyle) {
                            opacitySeekBar.setProgress(currentStyle.alpha);
                            opacityText.setText(String.valueOf(currentStyle.alpha));
                            // Lets setChecked change the box without toggleBackground running
                            // twice; toggleBackground is then called directly without a redraw.
                            ignoreCheckChange = false;
                            backgroundCheck.setChecked(hasStyle);
                            toggleBackground(false, hasStyle);
                        }
                    } catch (Exception ignored) {
                    }
                });
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clearing the static instance makes getInstance build a new fragment next time instead of
        // returning one without views.
        instance = null;
        checkListener = null;
        if (adapter != null) {
            // The adapter's listener and the RecyclerView's adapter are dropped so neither keeps a
            // reference back to this fragment.
            adapter.listener = null;
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        if (binding != null) {
            // Removes the inflated children from the root before the binding is dropped.
            binding.root.removeAllViews();
            binding = null;
        }
        fillHintListener = null;
        outlineHintListener = null;
        currentStyle = null;
        fillColorCallback = null;
        colorPickListener = null;
        outlineSizeListener = null;
        outlineColorCallback = null;
        opacityListener = null;
        fillPickerListener = null;
        outlinePickerListener = null;
        super.onDestroyView(); // base fragment's "called" flag
    }

}

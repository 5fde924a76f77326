/*
 * Shows a panel that edits one layer's shadow and keeps its checkbox, seek bars, status labels and
 * colour preview in step with target.layer.fontSpec. onCreateView first checks that every view of
 * the layout exists. When resources and a target were given, it then labels the views, wires the
 * listeners and fills the bars from the current FontSpec; bind() later points the same panel at
 * another layer. Each edit writes one FontSpec field and calls applyChanges(), which may commit
 * pending state through the callback, rebuilds the layer's bitmap on a background thread and
 * reports onRefreshed back on the UI thread. The static instance, the listener fields and the
 * callback are shared state that onDestroyView() clears.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.binding.FragmentBinding;
import app.colorpick.ColorDialogs;
import app.drawing.FontSpec;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.model.effect.GradientSpec;
import app.model.effect.ShadowModel;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.EmptyLayer;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;
import app.ui.ProgressLabels;
import app.util.ViewFinder;

/**
 * Editor panel for a layer's shadow: a checkbox turns the shadow on or off, and seek bars and
 * buttons edit its opacity, blur and offsets. The panel writes straight into
 * target.layer.fontSpec, so every edit path assumes that field is non-null while the tool is
 * shown.
 */
public class ShadowFragment extends Fragment {
    /**
     * Singleton slot written by getInstance() and set back to null in onDestroyView().
     */
    public static ShadowFragment instance;
    public SeekBar offsetXSeek;
    public SeekBar offsetYSeek;
    public SeekBar blurSeek;
    public SeekBar opacitySeek;
    public TextView offsetXStatus;
    public TextView offsetYStatus;
    public TextView blurStatus;
    public RoundRectView colorPreview;
    /**
     * Stops a second colour dialog from opening while one is showing; every ColorSelectionListener
     * callback, onCancel included, sets it back to false.
     */
    public boolean pickerOpen;
    public CheckBox shadowCheckBox;
    /**
     * True only for a BitmapLayer whose ShadowModel has blur > 0; applyChanges() uses it to decide
     * whether to call onPreparing() before the rebuild.
     */
    public boolean hasShadow;
    public ShadowCallback callback;
    public Layer target;
    /**
     * Cached FontSpec for the panel. Turning the shadow off nulls target.layer.fontSpec but keeps
     * this object, so turning it on again restores the previous settings rather than a fresh
     * default.
     */
    public FontSpec shadowSettings;
    public Resources resources;
    /**
     * Gates only the onProgressChanged handlers; the onStopTrackingTouch handlers ignore it. The
     * toggle listener sets it to false, and nothing in this class sets it back to true.
     */
    public boolean listenersEnabled = true;

    /**
     * Non-null from onCreateView() until onDestroyView(); bind() does nothing while it is null.
     */
    public FragmentBinding panelHolder;

    /**
     * A fragment rebuilt by the framework goes through this constructor, leaving resources,
     * callback and target null, so onCreateView() does only the view check and skips all wiring.
     */
    public ShadowFragment() {
    }

    public ShadowFragment(Resources resources, ShadowCallback callback, Layer layer) {
        this.callback = callback;
        target = layer;
        this.resources = resources;
    }
    /**
     * Process-wide single instance. The arguments are used only on the first call; later calls
     * return the existing fragment with its original resources, callback and layer. onDestroyView() clears the
     * instance so the next call builds a fresh one.
     */
    public static synchronized ShadowFragment getInstance(Resources resources, ShadowCallback callback, Layer layer) {
        if (instance == null) {
            instance = new ShadowFragment(resources, callback, layer);
        }
        return instance;
    }

    /**
     * Created once per fragment object and shared by the views they are attached to;
     * onDestroyView() sets each of them to null.
     */
    public OpacitySeekBarListener opacityListener = new OpacitySeekBarListener();
    public BlurSeekBarListener blurListener = new BlurSeekBarListener();
    public OffsetXSeekBarListener offsetXListener = new OffsetXSeekBarListener();
    public OffsetYSeekBarListener offsetYListener = new OffsetYSeekBarListener();
    public OpenPickerListener openPicker = new OpenPickerListener();
    public ShadowToggleListener toggleListener = new ShadowToggleListener();
    public PickerClickListener pickerClick = new PickerClickListener();
    public ColorSelectionListener colorCallback = new ColorSelectionListener();

    /**
     * Looks up the tool area inside the given scroll view. Showing it also repaints the preview
     * from shadowSettings.font, so callers pass visible = true only when shadowSettings is
     * non-null.
     */
    public final void setToolVisible(final ScrollView scroll, final boolean visible) {

        View tool = scroll.findViewById(R.id.layout_tool_shadow);
        if (visible) {
            tool.setVisibility(View.VISIBLE);
            colorPreview.setColor(shadowSettings.font);
        } else
            tool.setVisibility(View.GONE);
    }

    /**
     * Clears target.modified before calling onCommitted(), so the second call that applyChanges()
     * makes on its worker thread finds false and does not commit again. For example, with modified
     * true the first call commits once, and the worker's call returns at once. A non-null callback
     * requires target to be non-null.
     */
    public final void flushPending() {
        if (callback != null && target.modified) {
            target.modified = false;
            callback.onCommitted();
        }
    }

    /**
     * Repoints the panel at another layer. target and shadowSettings are updated before
     * setChecked(), because a change in checked state fires the toggle listener, which must write
     * to the new layer.
     */
    public final void bind(Layer newTarget) {
        if (panelHolder == null) return;
        target = newTarget;
        shadowSettings = target.layer.fontSpec;
        boolean enabled = shadowSettings != null;
        // If the checked state changes, the toggle listener runs here: it attaches or detaches
        // shadowSettings on the new target and calls applyChanges().
        shadowCheckBox.setChecked(enabled);
        setToolVisible(panelHolder.scrollView, enabled);
        // For other layer types hasShadow keeps whatever value it had for the previous target.
        if (target instanceof BitmapLayer) {
            ShadowModel shadow = ((BitmapLayer) target).shadow;
            hasShadow = shadow != null && shadow.blur > 0;
        }
        // Only when enabled, because updateSeekBars() dereferences shadowSettings.
        if (enabled) updateSeekBars();
    }

    /**
     * Converts the stored FontSpec values into 0..100 progress by truncating casts. For example, a
     * baseSize of 0.2 gives 0.2 * 250 = 50, and a stepSize of 0.1 gives 0.1 * 300 = 30. SeekBar
     * clamps out-of-range results to 0..max. The offset bars are checked for null, but the opacity
     * and blur bars are not, so this needs onCreateView's full setup.
     */
    public final void updateSeekBars() {
        opacitySeek.setProgress((int) (shadowSettings.limit / 250f * 100));
        ProgressLabels.updateLabel(opacitySeek, opacityStatus);
        blurSeek.setProgress((int) (shadowSettings.baseSize * 250));
        if (offsetXSeek != null) {
            offsetXSeek.setProgress((int) (shadowSettings.stepSize * 300));
            ProgressLabels.updateLabel(offsetXSeek, offsetXStatus);
        }
        if (offsetYSeek != null) {
            offsetYSeek.setProgress((int) (shadowSettings.maxSize * 300));
            ProgressLabels.updateLabel(offsetYSeek, offsetYStatus);
        }
        ProgressLabels.updateLabel(blurSeek, blurStatus);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not attached to the container; the fragment returns the view and the framework attaches
        // it.
        View root = layoutInflater.inflate(R.layout.fragment_shadow, viewGroup, false);
        int missingId;
        // every view of the layout is required; the first missing one is reported below
        required:
        {
            // missingId is set before each lookup, so when a break leaves the block it still holds
            // the id that was not found. The test itself is a null check; a view of the wrong
            // class would make the cast throw ClassCastException instead.
            missingId = R.id.btn_decrement_horizontal;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_decrement_opacity;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_decrement_vertical;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_increment_horizontal;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_increment_opacity;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_increment_vertical;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_left_shadow;
            if ((FrameLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_right_shadow;
            if ((FrameLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_top_left_shadow;
            if ((FrameLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.btn_top_right_shadow;
            if ((FrameLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.checkbox;
            if ((CheckBox) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.hint_color_shadow;
            if ((RoundRectView) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_blur_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_color_bg_outline_text;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_dx_blur_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_dy_blur_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_opacity_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_tool_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.layout_type_shadow;
            if ((LinearLayout) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.picker_shadow;
            if ((ImageButton) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.seekbar_blur;
            if ((SeekBar) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.seekbar_dx_blur;
            if ((SeekBar) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.seekbar_dy_blur;
            if ((SeekBar) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.seekbar_opacity;
            if ((SeekBar) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.status_blur;
            if ((TextView) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.status_dx_blur;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.status_dy_blur;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.status_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.switch_shadow;
            if ((SwitchMaterial) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_blur;
            if ((TextView) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_color;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_dx;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_dy;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(root, missingId) == null) break required;
            missingId = R.id.tv_shadow;
            if ((TextView) ViewFinder.findChildViewById(root, missingId) == null) break required;

            // The layout's root must be a ScrollView, or this cast throws.
            ScrollView sw = (ScrollView) root;
            // Set before the guard below, so panelHolder exists even when the labels and listeners
            // are skipped.
            panelHolder = new FragmentBinding(sw);
            // Without resources or a target, none of the view fields below is assigned and no
            // listener is attached.
            if (resources != null && target != null) {
                TextView tv5 = (TextView) sw.findViewById(R.id.tv_shadow);
                tv5.setText(resources.getString(R.string.shadow));

                TextView tv = (TextView) sw.findViewById(R.id.tv_color);
                tv.setText(resources.getString(R.string.color));
                tv = (TextView) sw.findViewById(R.id.tv_blur);
                tv.setText(resources.getString(R.string.blur));
                tv = (TextView) sw.findViewById(R.id.tv_dx);
                tv.setText(resources.getString(R.string.skew_x));
                tv = (TextView) sw.findViewById(R.id.tv_dy);
                tv.setText(resources.getString(R.string.skew_y));
                tv = (TextView) sw.findViewById(R.id.tv_opacity);
                tv.setText(resources.getString(R.string.opacity));

                colorPreview = (RoundRectView) sw.findViewById(R.id.hint_color_shadow);
                colorPreview.setOnClickListener(openPicker);

                blurStatus = (TextView) sw.findViewById(R.id.status_blur);
                // The checked state is set before the listener is attached at the end of this
                // group, so showing the initial state does not fire toggleListener or write to the
                // layer.
                shadowSettings = target.layer.fontSpec;
                shadowCheckBox = (CheckBox) sw.findViewById(R.id.checkbox);
                boolean isChecked = shadowSettings != null;
                shadowCheckBox.setChecked(isChecked);
                shadowCheckBox.setText(resources.getString(R.string.shadow));
                shadowCheckBox.setTypeface(FontUtils.getTypeface(getContext(), resources));
                shadowCheckBox.setOnCheckedChangeListener(toggleListener);

                blurSeek = (SeekBar) sw.findViewById(R.id.seekbar_blur);
                // All four bars run from 0 to 100. The listeners scale progress to FontSpec
                // values: opacity as progress / 100 * 255, blur as progress / 250, and offsets as
                // progress / 300. For example, an opacity progress of 40 gives (int)(0.4 * 255) =
                // 102.
                blurSeek.setMax(100);
                blurSeek.setOnSeekBarChangeListener(blurListener);

                opacitySeek = (SeekBar) sw.findViewById(R.id.seekbar_opacity);
                opacitySeek.setMax(100);
                opacitySeek.setOnSeekBarChangeListener(opacityListener);

                // colorPreview was assigned above, which setToolVisible() needs when isChecked is
                // true.
                setToolVisible(sw, isChecked);

                opacityStatus = (TextView) sw.findViewById(R.id.status_opacity);

                offsetXStatus = (TextView) sw.findViewById(R.id.status_dx_blur);
                offsetYStatus = (TextView) sw.findViewById(R.id.status_dy_blur);

                offsetXSeek = (SeekBar) sw.findViewById(R.id.seekbar_dx_blur);
                offsetXSeek.setMax(100);
                offsetXSeek.setOnSeekBarChangeListener(offsetXListener);

                offsetYSeek = (SeekBar) sw.findViewById(R.id.seekbar_dy_blur);
                offsetYSeek.setMax(100);
                offsetYSeek.setOnSeekBarChangeListener(offsetYListener);
                if (target instanceof BitmapLayer) {
                    ShadowModel shadow = ((BitmapLayer) target).shadow;
                    hasShadow = shadow != null && shadow.blur > 0;
                }
                // Runs only after every bar and status label is assigned, since it writes all of
                // them. Each setProgress here can reach the seek bar listeners with fromUser
                // false; they write the derived value back only when it differs from the stored
                // one.
                if (isChecked)
                    updateSeekBars();
                sw.findViewById(R.id.picker_shadow).setOnClickListener(pickerClick);
                // Each button gets its own listener object that holds this fragment.
                sw.findViewById(R.id.btn_increment_horizontal).setOnClickListener(new ProgressIncrementListener(ShadowFragment.this));
                sw.findViewById(R.id.btn_decrement_horizontal).setOnClickListener(new ProgressDecrementListener(ShadowFragment.this));
                sw.findViewById(R.id.btn_increment_opacity).setOnClickListener(new ProgressIncrementListener2(ShadowFragment.this));
                sw.findViewById(R.id.btn_decrement_opacity).setOnClickListener(new ProgressDecrementListener2(ShadowFragment.this));

                sw.findViewById(R.id.btn_increment_vertical).setOnClickListener(new ProgressIncreaseListener(ShadowFragment.this));
                sw.findViewById(R.id.btn_decrement_vertical).setOnClickListener(new DecrementVerticalListener(ShadowFragment.this));



            }
            return sw;
        }
        // Builds the exception message from the resource name of the first view that was not
        // found.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clearing instance lets the next getInstance() call build a new fragment. Nulling callback
     * makes a running background rebuild skip onRefreshed() and turns applyChanges() into a no-op.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        instance = null;
        callback = null;
        target = null;
        openPicker = null;
        toggleListener = null;
        opacityListener = null;
        blurListener = null;
        offsetXListener = null;
        offsetYListener = null;
        pickerClick = null;
        colorCallback = null;
        if (panelHolder != null) {
            panelHolder.scrollView.removeAllViews();
            panelHolder = null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Assigned in onCreateView() together with the other status labels.
     */
    public TextView opacityStatus;

    /**
     * Does nothing without a callback. It calls onPreparing() only when hasShadow is true, commits
     * pending changes on the caller's thread, and then rebuilds on a worker thread. The instanceof
     * checks are independent, so an object matching several layer types gets several rebuilds.
     */
    public final void applyChanges() {
        if (callback != null) {
            if (hasShadow) callback.onPreparing();
            flushPending();
            // Each call starts its own thread; nothing here orders or waits for threads started by
            // earlier calls.
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    flushPending();
                    try {
                        if (target instanceof TextBitmapRenderer)
                            ((TextBitmapRenderer) target).invalidateBitmap();
                        if (target instanceof TextSticker)
                            ((TextSticker) target).clearBitmap();
                        // EmptyLayer and BitmapLayer are exclusive branches here: a target
                        // matching both takes only the EmptyLayer branch.
                        if (target instanceof EmptyLayer) {
                            FontSpec shadow = ((EmptyLayer) target).layer.fontSpec;
                            // this layer type always ends in a NullPointerException, logged by the catch below
                            if (shadow != null) {
                                float blur = shadow.baseSize;
                                throw null;
                            }
                            Bitmap.Config config = Bitmap.Config.ARGB_8888;
                            throw null;
                        } else if (target instanceof BitmapLayer)
                            ((BitmapLayer) target).rebuildBitmap();
                        if (target instanceof BitmapSticker)
                            ((BitmapSticker) target).rebuildBitmaps();
                    } catch (Exception e) {
                        // A failure in any rebuild is printed, and the refresh below is still
                        // posted.
                        e.printStackTrace();
                    }
                    // The callback is checked again on the UI thread because onDestroyView() may have set it
                    // to null while the rebuild was running.
                    final FragmentActivity activity = getActivity();
                    // getActivity() returns null once the fragment is detached; in that case no
                    // refresh is posted.
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onRefreshed();
                        }
                    });
                }
            });
            thread.start();
        }
    }



    /**
     * onEditRequested comes from the picker_shadow button, onPreparing before a rebuild when
     * hasShadow is set, onRefreshed on the UI thread after a rebuild, and onCommitted from
     * flushPending() when target.modified was set.
     */
    public interface ShadowCallback {
        void onEditRequested(Layer layer);
        void onPreparing();
        void onRefreshed();
        void onCommitted();
    }

    /**
     * Turning on reuses the cached spec or creates a default one with colour #2e2e2e, attaches it
     * to the layer and rebuilds. Turning off detaches it and rebuilds, but the cached spec is
     * kept.
     */
    private class ShadowToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
            View rv = panelHolder.scrollView;
            if (active) {
                if (callback != null)
                    flushPending();
                rv.findViewById(R.id.layout_tool_shadow).setVisibility(View.VISIBLE);
                if (target.layer.fontSpec == null && shadowSettings == null) {
                    shadowSettings = new FontSpec(new GradientSpec("#2e2e2e"));
                }
                target.layer.fontSpec = shadowSettings;
                applyChanges();
                colorPreview.setColor(shadowSettings.font);
                // Set before updateSeekBars() so that the programmatic setProgress calls do not
                // reach the onProgressChanged handlers and write back.
                listenersEnabled = false;
                updateSeekBars();
            } else {
                target.layer.fontSpec = null;
                applyChanges();
                rv.findViewById(R.id.layout_tool_shadow).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog opens with the current shadow colour, so shadowSettings must be non-null when the
     * preview is tapped.
     */
    private class OpenPickerListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogs.showColorDialog(
                        resources,
                        getActivity(),
                        colorCallback,
                        shadowSettings.font
                );
            }
        }

    }

    /**
     * onProgressChanged acts only on programmatic changes while listenersEnabled is true; a user's
     * drag is applied once, on release, in onStopTrackingTouch. For example, progress 50 gives
     * (int)(0.5 * 255) = 127. When that equals the stored limit, the rebuild is skipped.
     */
    private class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser && listenersEnabled) {
                try {
                    opacityStatus.setText(String.valueOf(seekBar.getProgress()));
                    int aEnd = (int) ((seekBar.getProgress() / 100.0) * 255);
                    if (aEnd == target.layer.fontSpec.limit)
                        return;
                    target.layer.fontSpec.limit = aEnd;
                    applyChanges();
                } catch (Exception ex) {
                    Log.e("Shadow : OPACITY ", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            opacityStatus.setText(String.valueOf(seekBar.getProgress()));
            int aEnd = (int) ((seekBar.getProgress() / 100.0) * 255);
            if (aEnd == target.layer.fontSpec.limit)
                return;
            target.layer.fontSpec.limit = aEnd;
            applyChanges();
        }
    }

    /**
     * Blur is progress / 250, so 25 gives 0.1 and 100 gives 0.4. Exact float equality with
     * baseSize skips the rebuild.
     */
    private class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser && listenersEnabled) {
                blurStatus.setText(String.valueOf(seekBar.getProgress()));
                float aEnd = seekBar.getProgress() / 250f;
                if (aEnd == target.layer.fontSpec.baseSize)
                    return;
                target.layer.fontSpec.baseSize = aEnd;
                applyChanges();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            blurStatus.setText(String.valueOf(seekBar.getProgress()));
            float aEnd = seekBar.getProgress() / 250f;
            if (aEnd == target.layer.fontSpec.baseSize)
                return;
            target.layer.fontSpec.baseSize = aEnd;
            applyChanges();
        }
    }

    /**
     * The x offset is progress / 300 and is stored in stepSize; for example, 60 gives 0.2. Unlike
     * opacity and blur, the status label is updated only after the equality check passes.
     */
    private class OffsetXSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser && listenersEnabled) {
                try {
                    float aEnd = seekBar.getProgress() / 300f;


                    if (aEnd == target.layer.fontSpec.stepSize)
                        return;
                    offsetXStatus.setText(String.valueOf(seekBar.getProgress()));
                    target.layer.fontSpec.stepSize = aEnd;
                    applyChanges();
                } catch (Exception ex) {
                    Log.e("Shadow :DX", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float aEnd = seekBar.getProgress() / 300f;
            if (aEnd == target.layer.fontSpec.stepSize)
                return;
            // The label goes through ProgressLabels here but through setText in onProgressChanged.
            ProgressLabels.updateLabel(seekBar, offsetXStatus);
            target.layer.fontSpec.stepSize = aEnd;
            applyChanges();
        }
    }

    /**
     * Same scaling as the x offset, progress / 300, but stored in maxSize.
     */
    private class OffsetYSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser && listenersEnabled) {
                try {
                    float aEnd = seekBar.getProgress() / 300f;
                    if (aEnd == target.layer.fontSpec.maxSize)
                        return;
                    offsetYStatus.setText(String.valueOf(seekBar.getProgress()));
                    target.layer.fontSpec.maxSize = aEnd;
                    applyChanges();
                } catch (Exception ex) {
                    Log.e("Shadow :DY", "**");
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float aEnd = seekBar.getProgress() / 300f;
            if (aEnd == target.layer.fontSpec.maxSize)
                return;
            ProgressLabels.updateLabel(seekBar, offsetYStatus);
            target.layer.fontSpec.maxSize = aEnd;
            applyChanges();
        }
    }

    /**
     * Only hands the current target to the callback; the panel itself changes nothing.
     */
    private class PickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (callback != null)
                callback.onEditRequested(target);
        }
    }

    private class ColorSelectionListener implements ColorDialogs.ColorSelectionListener {
        @Override
        public void onColorSelected(String colorString) {
            // Writes through target.layer.fontSpec, which is the same object as shadowSettings
            // while the shadow is on. The preview is updated after the rebuild has started, and
            // the flag is cleared last.
            target.layer.fontSpec.font = new GradientSpec(colorString);
            applyChanges();
            colorPreview.setColor(colorString);
            pickerOpen = false;
        }

        @Override
        public void onGradientSelected(GradientSpec gradient) {
            target.layer.fontSpec.font = gradient;
            applyChanges();
            colorPreview.setColor(gradient);
            pickerOpen = false;
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    }

}

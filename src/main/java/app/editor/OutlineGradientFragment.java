/*
 * Edits the Keyframe held in a BitmapLayer's layer.shader. A checkbox attaches or detaches the
 * keyframe, a color dialog stores a parsed color in its duration field, a seek bar sets its value
 * field as a fraction, and two buttons switch its frameIndex between 0 and 1. Each change except
 * detaching goes through refreshOutline, which rebuilds the bitmap on a worker thread and hands
 * the layer back to the editor callback on the main thread. Views are only wired when layer,
 * resources and callback were supplied before onCreateView. getInstance shares one fragment until
 * onDestroyView clears it, and bindItem moves that fragment to another layer.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.LayoutHolder;
import app.colorpick.ColorDialogs;
import app.model.effect.GradientSpec;
import app.model.effect.Keyframe;
import app.fonts.FontUtils;
import history.ChangeType;
import types.FillMode;
import sticker.BitmapLayer;
import sticker.Layer;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

    public class OutlineGradientFragment extends androidx.fragment.app.Fragment {
        /**
         * Kept apart from item.layer.shader, so unchecking (which nulls the shader) and then
         * checking again reattaches the same keyframe with its color, size and frameIndex instead
         * of a new default.
         */
        public Keyframe outlineStyle;
        public BitmapLayer item;
        public Resources resources;
        public ImageSettingsFragment.EditorCallback editorCallback;
        public TextView sizeText;
        public CheckBox gradientCheckBox;
        public ImageButton gradientTopButton;
        public ImageButton gradientBottomButton;
        public RoundRectView hintColorView;
        public SeekBar sizeSeekBar;
        /**
         * Set when a swatch tap opens the dialog and cleared by the selection or cancel callback,
         * so further taps in the meantime open no second dialog.
         */
        public boolean pickingColor;
        /**
         * Shared fragment handed out by getInstance; onDestroyView resets it to null so the next
         * call builds a fresh one from its arguments.
         */
        public static OutlineGradientFragment instance;

        public ColorDialogs.ColorSelectionListener colorPickerCallback = new ColorDialogs.ColorSelectionListener() {
            @Override
            public final void onColorSelected(String color) {
                // Nothing is applied once onDestroyView has dropped the callback. Color.parseColor
                // turns a string such as "#ff0000" into an ARGB int and throws
                // IllegalArgumentException on text it cannot parse; the shader must be non-null
                // here.
                if (editorCallback != null) {
                    if (item != null) {
                        item.layer.shader.duration = Color.parseColor(color);
                        refreshOutline();
                    }
                    hintColorView.setColor(color);
                    pickingColor = false;
                }
            }

            @Override
            public final void onGradientSelected(GradientSpec spec) {
            }

            @Override
            public final void onCancel() {
                // Clears the guard so the swatch can open the dialog again.
                pickingColor = false;
            }
        };

        public View.OnClickListener hintClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!pickingColor) {
                    pickingColor = true;
                    if (item != null) {
                        // The dialog always opens with white as its starting spec, not the current
                        // color.
                        ColorDialogs.showColorDialog(resources, OutlineGradientFragment.this.getActivity(), colorPickerCallback, new GradientSpec("#ffffff"));
                    }
                }
            }
        };

        public View.OnClickListener pickerClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (editorCallback != null) {
                    BitmapLayer bitmapLayer = item;
                    if (bitmapLayer != null) {
                        // Leaves the effect choice to the host editor, passing the layer with
                        // FillMode.GRADIENT_IMG.
                        editorCallback.applyEffect(bitmapLayer, FillMode.GRADIENT_IMG);
                    }
                }
            }
        };

        public CompoundButton.OnCheckedChangeListener gradientCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // alternate is true because this is a user toggle, so checking attaches or creates
                // the keyframe and rebuilds, unlike the display-only calls from bindItem and
                // onCreateView.
                updateOutlineVisibility(layoutHolder.getLayout(), b, true);
            }
        };

        public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            }

            // Size is committed only when the drag ends, so one gesture starts at most one
            // rebuild.
            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Progress runs 0 to 100 (setMax in onCreateView) and maps to a 0 to 1 fraction:
                // progress 40 gives 0.4f.
                float newSize = ((float) seekBar.getProgress()) / 100.0f;
                if (editorCallback != null) {
                    BitmapLayer bitmapLayer = item;
                    // An unchanged size skips the label update and the rebuild. The shader must be
                    // non-null at this point.
                    if (bitmapLayer != null && bitmapLayer.layer.shader.value != newSize) {
                        int newProgress = seekBar.getProgress();
                        sizeText.setText(String.valueOf(newProgress));
                        item.layer.shader.value = newSize;
                        refreshOutline();
                    }
                }
            }
        };
        public LayoutHolder layoutHolder;

        /**
         * Switches the fragment to another layer; anything that is not a BitmapLayer is ignored
         * and the old layer stays bound. The views set up in onCreateView must already exist.
         */
        public final void bindItem(Layer i) {
            if (i instanceof BitmapLayer) {
                item = (BitmapLayer) i;
                outlineStyle = item.layer.shader;
                // The listener is detached while the box is set, so this programmatic change does
                // not run gradientCheckListener and create or reattach a keyframe.
                gradientCheckBox.setOnCheckedChangeListener(null);
                gradientCheckBox.setChecked((outlineStyle != null));
                gradientCheckBox.setOnCheckedChangeListener(gradientCheckListener);
                // alternate false only shows or hides the rows and updates the swatch from an
                // existing shader.
                updateOutlineVisibility(layoutHolder.getLayout(), gradientCheckBox.isChecked(), false);
                if (outlineStyle != null) {
                    ImageButton selected;
                    ImageButton unselected;
                    // frameIndex 0 highlights the top button; any other value highlights the
                    // bottom one.
                    if (outlineStyle.frameIndex == 0) {
                        selected = gradientTopButton;
                        unselected = gradientBottomButton;
                    } else {
                        selected = gradientBottomButton;
                        unselected = gradientTopButton;
                    }
                    selected.setBackgroundResource(R.drawable.oval_bg_add_color);
                    unselected.setBackgroundColor(0);
                    updateSeekBar();
                }
            }
        }

        /**
         * selected decides whether the two rows are shown or hidden; alternate marks a user toggle
         * that may change the layer, while false only syncs the swatch color.
         */
        public final void updateOutlineVisibility(LinearLayout layout, boolean selected, boolean alternate) {
            if (selected) {
                // 0 and 8 are the values of View.VISIBLE and View.GONE, passed for both row ids.
                android.support.v4.media.ExtractedHelpers.setVisibilities(layout, R.id.layout_color_bg_outline_text, 0, R.id.layout_width_bg_outline_text, 0);
                if (item != null) {
                    if (alternate) {
                        app.drawing.Layer layer = item.layer;
                        // A default keyframe is made only when neither the layer nor this fragment
                        // holds one; otherwise the kept outlineStyle is reattached.
                        if (layer.shader == null && outlineStyle == null) {
                            outlineStyle = new Keyframe(0.4f, 1, Color.BLACK);
                        }
                        layer.shader = outlineStyle;
                        updateSeekBar();
                        refreshOutline();
                        hintColorView.setColor(item.layer.shader.duration);
                    } else if (item.layer.shader != null) {
                        hintColorView.setColor(item.layer.shader.duration);
                    }
                }
            } else {
                // Detaching needs a keyframe, the callback and a layer, and it leaves outlineStyle
                // set for a later re-check. Unlike refreshOutline, the bitmap is rebuilt here on
                // the calling thread and the change is reported as COLOR_OUTLINE_IMG.
                if (!(outlineStyle == null || editorCallback == null || item == null)) {
                    item.layer.shader= null;
                    item.rebuildBitmap();
                    editorCallback.refreshItem(item, ChangeType.COLOR_OUTLINE_IMG);
                }
                android.support.v4.media.ExtractedHelpers.setVisibilities(layout, R.id.layout_color_bg_outline_text, 8, R.id.layout_width_bg_outline_text, 8);
            }
        }

        /**
         * Needs a non-null outlineStyle. The cast truncates: a value of 0.257f shows progress 25.
         */
        public final void updateSeekBar() {
            int progress = (int) (outlineStyle.value * 100.0f);
            sizeSeekBar.setProgress(progress);
            sizeText.setText(String.valueOf(progress));
        }

        /**
         * Sets the color without the dialog. The swatch updates even with no layer bound, while
         * the layer change needs the callback and a non-null shader.
         */
        public final void setOutlineColor(String color) {
            if (hintColorView != null) {
                hintColorView.setColor(color);
            }
            if (editorCallback != null && item != null) {
                item.layer.shader.duration = Color.parseColor(color);
                refreshOutline();
            }
        }


        /**
         * When the fragment was built with the no-arg constructor, as Android does when recreating
         * fragments, item, resources and editorCallback stay null and the layout is returned with
         * no views bound or listeners set.
         */
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v= inflater.inflate(R.layout.fragment_gradient_img, container, false);
            // Every child view of the layout must be present, else the first missing one is reported
            int missingId;
            // A break skips the wiring and lands at the throw with missingId still holding the id
            // that failed.
            missing: {
                missingId = R.id.checkbox_gradient;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.gradient_bottom;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.gradient_top;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.hint_color_outline;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.layout_color_bg_outline_text;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.layout_width_bg_outline_text;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.picker_color_outline;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.size_outline;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.status_size_outline;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.tv_color_outline;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;
                missingId = R.id.tv_width;
                if (ViewFinder.findChildById(v, missingId) == null) break missing;

                // The root view is cast to LinearLayout, so the layout's root must be one.
                LinearLayout inflate_params=(LinearLayout)v;
                layoutHolder = new LayoutHolder(inflate_params);
                LinearLayout container_ll = layoutHolder.getLayout();
                if (!(item == null || resources == null || editorCallback == null)) {
                    sizeText = container_ll.findViewById(R.id.status_size_outline);
                    hintColorView = container_ll.findViewById(R.id.hint_color_outline);
                    hintColorView.setOnClickListener(hintClickListener);
                    sizeSeekBar = container_ll.findViewById(R.id.size_outline);
                    gradientCheckBox = container_ll.findViewById(R.id.checkbox_gradient);
                    outlineStyle = item.layer.shader;
                    gradientCheckBox.setChecked((outlineStyle != null));
                    gradientCheckBox.setText(resources.getString(R.string.gradient));
                    gradientCheckBox.setTypeface(FontUtils.getTypeface(getContext(), resources));
                    // setChecked and this call run before the check listener is attached, so the
                    // initial state neither creates a keyframe nor rebuilds.
                    updateOutlineVisibility(container_ll, gradientCheckBox.isChecked(), false);
                    gradientCheckBox.setOnCheckedChangeListener(gradientCheckListener);
                    gradientTopButton = container_ll.findViewById(R.id.gradient_top);
                    gradientBottomButton = container_ll.findViewById(R.id.gradient_bottom);
                    // Each button acts only when the other one is selected, so tapping the already
                    // selected button starts no rebuild.
                    gradientTopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ImageButton selected;
                            ImageButton unselected;
                            if (outlineStyle != null && outlineStyle.frameIndex == 1) {
                                selected = gradientTopButton;
                                unselected = gradientBottomButton;

                                selected.setBackgroundResource(R.drawable.oval_bg_add_color);
                                unselected.setBackgroundColor(0);
                                outlineStyle.frameIndex = 0;
                                refreshOutline();
                            }
                        }
                    });
                    gradientBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            ImageButton selected;
                            ImageButton unselected;
                            if (outlineStyle!= null && outlineStyle.frameIndex== 0) {
                                selected = gradientBottomButton;
                                unselected = gradientTopButton;
                                selected.setBackgroundResource(R.drawable.oval_bg_add_color);
                                unselected.setBackgroundColor(0);
                                outlineStyle.frameIndex = 1;
                                refreshOutline();
                            }
                        }
                    });
                    if (outlineStyle!= null) {
                        ImageButton selected;
                        ImageButton unselected;
                        if (outlineStyle.frameIndex == 0) {
                            selected = gradientTopButton;
                            unselected = gradientBottomButton;

                            selected.setBackgroundResource(R.drawable.oval_bg_add_color);
                            unselected.setBackgroundColor(0);
                        }
                        updateSeekBar();
                    }
                    // Max 100 matches the division by 100 in sizeChangeListener and the
                    // multiplication in updateSeekBar.
                    sizeSeekBar.setMax(100);
                    sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);
                    container_ll.findViewById(R.id.picker_color_outline).setOnClickListener(pickerClickListener);
                }
                return container_ll;
            }
            String resourceName = v.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public OutlineGradientFragment() {
        }

        /**
         * Stores the layer, resources and callback that onCreateView needs before it will wire any
         * view.
         */
        public OutlineGradientFragment(Resources r, ImageSettingsFragment.EditorCallback e, BitmapLayer i) {
            resources = r;
            item = i;
            editorCallback = e;
        }

        /**
         * Arguments are used only when no instance exists; while one does, later calls return it
         * unchanged, still bound to its first layer until bindItem moves it.
         */
        public static synchronized OutlineGradientFragment getInstance(Resources r, ImageSettingsFragment.EditorCallback e, BitmapLayer i) {
            OutlineGradientFragment outlineFragment;
            synchronized (OutlineGradientFragment.class) {
                if (instance == null) {
                    instance = new OutlineGradientFragment(r, e, i);
                }
                outlineFragment = instance;
            }
            return outlineFragment;
        }

        public final void refreshOutline() {
            if (editorCallback != null) {
                editorCallback.setLoading(true);
                final ImageSettingsFragment.EditorCallback callback = editorCallback;
                // Each caller reaches here with item set, so the worker's rebuild always has a
                // layer.
                final BitmapLayer layer = item;
                // Rebuild off the UI thread, then publish the result on it
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a worker thread on the layer and callback captured when the
                        // rebuild started.
                        layer.rebuildBitmap();
                        // Posts to the main looper, so it works even if the fragment is detached
                        // before the rebuild ends.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A null change type is passed here, whereas detaching in
                                // updateOutlineVisibility passes COLOR_OUTLINE_IMG.
                                callback.refreshItem(layer, null);
                                callback.setLoading(false);
                            }
                        });
                    }
               } ).start();
            }
        }

        /**
         * With editorCallback null after this, later color, size, picker and detach handlers and
         * refreshOutline do nothing, while getInstance builds a new fragment.
         */
        @Override
        public final void onDestroyView() {
            if(layoutHolder!=null){
                layoutHolder.getLayout().removeAllViews();
                layoutHolder=null;
            }
            colorPickerCallback = null;
            hintClickListener = null;
            pickerClickListener = null;
            gradientCheckListener = null;
            sizeChangeListener = null;
            editorCallback = null;
            instance = null;
            // Marks the lifecycle callback as handled
            super.onDestroyView();
        }
    }

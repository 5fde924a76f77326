/*
 * Edits a gradient fill in one of two modes, picked by which constructor built the fragment. In
 * tool mode a StudioListener and a GradientSpec are given: the preset list, the linear/radial
 * buttons and a seek bar for orientation or centre offset change currentGradient, and applyColor
 * reports each change through onGradientChanged and saves the chosen preset position in
 * SharedPreferences. In layer mode a text layer and a TextEditListener are given: the gradient is
 * painted onto the layer, the history listener is told of each change, and an edit panel sets a
 * size held in gradientAngle or filter order. Both modes share currentGradient, the seekBar field
 * and a static instance that getInstance hands out until onDestroyView clears it.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

import java.util.ArrayList;

import history.ChangeType;
import app.adapter.ColorAdapter;
import app.binding.GradientBinding;
import app.colorpick.CancelButtonListener;
import app.colorpick.ColorChangeListener;
import app.colorpick.ColorPickerDismissListener;
import app.colorpick.ColorDialogs;
import app.colorpick.GradientPrimaryClickListener;
import app.colorpick.GradientSecondClickListener;
import app.colorpick.GradientSecondSelectListener;
import app.colorpick.GradientSelectListener;
import app.colorpick.StudioUtils;
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.drawing.TextStyle;
import app.fonts.FontUtils;
import app.model.effect.ElementModel;
import app.model.effect.GradientSpec;
import app.ui.ProgressLabels;
import app.util.ViewFinder;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

/**
 * Keeps one shared instance; the mode depends on which of changeListener or historyManager is set.
 */
public class GradientColorFragment2 extends Fragment {
    // Properties
    public StudioTabFragment.StudioListener changeListener;
    /**
     * Gradient being edited; preset picks, the dialog and the seek bars all mutate or replace this
     * object, and applyColor reads it.
     */
    public GradientSpec currentGradient;
    public Resources resources;
    public GradientBinding binding;
    /**
     * History sink in layer mode; applyColor writes to the layer only while this is non-null.
     */
    public TextEditFragment3.TextEditListener historyManager;
    /**
     * At most one of these two layer references is set by the constructor or by setTextItem,
     * chosen with instanceof.
     */
    public TextBitmapRenderer textItem;
    public TextSticker imageItem;
    public ColorAdapter colorAdapter;
    /**
     * Presets from FontUtils.getGradientColors, handed to the adapter and cleared in
     * onDestroyView.
     */
    public ArrayList colorList;
    public RecyclerView colorRecycler;
    /**
     * When true, seek bar changes are applied only on release; when false, on every progress step.
     */
    public boolean seekOnStop;
    public LinearLayout rootLayout;
    public ImageView linearTypeButton;
    public ImageView radiusTypeButton;
    /**
     * Mirrors currentGradient.shape: true for shape 0 (linear), false for shape 1 (radial).
     */
    public boolean linearType = true;
    /**
     * Guards against a second picker dialog; set on open and reset by both dialog callbacks.
     */
    public boolean colorDialogOpen;

    public SeekBar seekBar;
    public TextView statusText;

    public ColorAdapter.ColorItemListener colorSelectListener =
            new ColorAdapter.ColorItemListener() {
                @Override
                public void onSelect(GradientSpec color) {
                    // Reference comparison, so tapping the preset that is already current does
                    // nothing.
                    if (currentGradient == color)
                        return;

                    // Copies shape settings from the previous gradient so a new preset keeps the
                    // current type, angle and offset; this mutates the preset object held in
                    // colorList.
                    if (currentGradient != null) {
                        color.centerOffset = currentGradient.centerOffset;
                        color.shape = currentGradient.shape;
                        color.orientation = currentGradient.orientation;
                    }

                    currentGradient = color;

                    // Tool mode shows and wires the tool panel the first time a colour is picked;
                    // layer mode opens the edit panel if it is still hidden.
                    if (rootLayout.findViewById(R.id.layout_tool_gradient).getVisibility() == View.GONE &&
                            textItem == null && imageItem == null) {
                        rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                        setupColorPanel();
                    } else if (rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.GONE &&
                            (textItem != null || imageItem != null)) {
                        toggleEditPanel(rootLayout);
                    }

                    applyColor(GradientColorFragment2.this, color);
                }
            };

    public ColorDialogs.GradientSelectionListener colorPickListener = new ColorDialogs.GradientSelectionListener() {
        @Override
        public void onGradientSelected(GradientSpec gradientColor) {
            // Cleared before the identity check so the dialog can be opened again even when the
            // same gradient comes back.
            colorDialogOpen = false;

            if (currentGradient == gradientColor)
                return;

            if (currentGradient != null) {
                gradientColor.centerOffset = currentGradient.centerOffset;
                gradientColor.shape = currentGradient.shape;
                gradientColor.orientation = currentGradient.orientation;
            }

            currentGradient = gradientColor;

            if (rootLayout.findViewById(R.id.layout_tool_gradient).getVisibility() == View.GONE &&
                    textItem == null && imageItem == null) {
                rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                setupColorPanel();
            } else if (rootLayout.findViewById(R.id.layout_edit_gradient).getVisibility() == View.GONE &&
                    (textItem != null || imageItem != null)) {
                toggleEditPanel(rootLayout);
            }

            applyColor(GradientColorFragment2.this, gradientColor);

            // Keeps the preset list highlight in step with a gradient that came from the dialog
            // instead of the list.
            if (colorAdapter != null) {
                colorAdapter.clearSelectionIfItemDiffers(gradientColor);
            }
        }

        @Override
        public void onCancel() {
            colorDialogOpen = false;
        }
    };

    /**
     * Shared instance returned by both getInstance overloads; onDestroyView resets it to null.
     */
    public static GradientColorFragment2 instance;

    /**
     * Layer-mode constructor; currentGradient is taken from the layer only when the layer already
     * holds a colour, else it stays null.
     */
    public GradientColorFragment2(Resources res, TextEditFragment3.TextEditListener historyManager,
                                  Layer item) {
        this.historyManager = historyManager;
        if (item instanceof TextBitmapRenderer)
            this.textItem = (TextBitmapRenderer) item;

        if (item instanceof TextSticker)
            this.imageItem = (TextSticker) item;

        this.resources = res;


        if (textItem != null) {
            if (((LayerConfig) textItem.layer).transform.color != null)
                this.currentGradient = ((LayerConfig) this.textItem.layer).transform.color;
        }

        if (imageItem != null) {
            if (((ShapeLayer) imageItem.layer).textStyle.color != null)
                this.currentGradient = ((ShapeLayer) this.imageItem.layer).textStyle.color;
        }
    }

    /**
     * No-argument constructor used when the framework rebuilds a fragment; resources stays null,
     * so appyView stops after binding the layout.
     */
    public GradientColorFragment2() {
    }

    /**
     * Builds only on the first call; later calls return the existing fragment and ignore their
     * arguments until onDestroyView clears instance.
     */
    public static synchronized GradientColorFragment2 getInstance(Resources res, TextEditFragment3.TextEditListener historyManager, Layer item) {
        if (instance == null) {
            instance = new GradientColorFragment2(res, historyManager, item);
        }
        return instance;
    }

    /**
     * Tool-mode counterpart of the factory above, with the same rule that arguments are ignored
     * once instance exists.
     */
    public static synchronized GradientColorFragment2 getInstance(boolean seekOnStop, Resources res, StudioTabFragment.StudioListener li, GradientSpec gradientColor) {
        if (instance == null) {
            instance = new GradientColorFragment2(seekOnStop, res, li, gradientColor);
        }
        return instance;
    }

    /**
     * Points the open panel at another text layer and takes its gradient, as the layer
     * constructor does; a gradient of two colours opens the size panel.
     */
    public void setTextItem(Layer item) {
        // Both references are reset so a layer of the other type from an earlier call is not kept.
        textItem = item instanceof TextBitmapRenderer ? (TextBitmapRenderer) item : null;
        imageItem = item instanceof TextSticker ? (TextSticker) item : null;
        GradientSpec color = null;
        if (textItem != null) {
            color = ((LayerConfig) textItem.layer).transform.color;
        }
        if (imageItem != null) {
            color = ((ShapeLayer) imageItem.layer).textStyle.color;
        }
        if (color != null) {
            currentGradient = color;
            // Before onCreateView rootLayout is null, so only state is updated here and appyView
            // decides later whether to open the edit panel.
            if (rootLayout != null && !StudioUtils.hasEqualFields(color)) {
                toggleEditPanel(rootLayout);
            }
        }
    }

    /**
     * Tool-mode constructor; historyManager stays null, so applyColor only reports through the
     * listener.
     */
    public GradientColorFragment2(boolean seekOnStop, Resources res, StudioTabFragment.StudioListener li, GradientSpec gradientColor) {
        this.changeListener = li;
        this.currentGradient = gradientColor;
        this.resources = res;
        this.seekOnStop = seekOnStop;
    }

    public View.OnClickListener addColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag makes repeated taps while the dialog is up do nothing.
            if (!colorDialogOpen) {
                colorDialogOpen = true;
                Resources res = resources;
                FragmentActivity activity = getActivity();
                ColorDialogs.GradientSelectionListener listener = colorPickListener;
                // Without a current gradient the dialog starts from white.
                GradientSpec color = currentGradient == null ?
                        new GradientSpec("#FFFFFF") : currentGradient;

                Dialog dialog = new Dialog(activity, R.style.Dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Not closable by back or an outside touch, so it closes through its own choose
                // and cancel buttons.
                dialog.setCancelable(false);
                // Single-element holder shared with the dialog button listeners
                View[] dialogViews = new View[1];
                // The one-slot array lets the button listeners read the inflated dialog view.
                dialog.setContentView(dialogViews[0] = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_dialog_color, null));
                // The view is also stored in the static ColorDialogs.dialogView, which the
                // edit-button lookups below read.
                ColorDialogs.setButtonLabels(res, ColorDialogs.dialogView = dialogViews[0]);
                ColorDialogs.pickerListener = new ColorChangeListener();

                ColorPickerView picker = dialogViews[0].findViewById(R.id.colorPicker);
                picker.addColorListener(ColorDialogs.pickerListener);
                // The picker starts on the gradient's first colour; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                picker.setInitialColor(Color.parseColor(color.getStartColor()));

                // Hides the solid-colour parts of the shared dialog layout and shows the
                // two-colour gradient part.
                dialogViews[0].findViewById(R.id.layout_solid_color).setVisibility(View.GONE);
                dialogViews[0].findViewById(R.id.edit_color_solid).setVisibility(View.GONE);
                dialogViews[0].findViewById(R.id.layout_gradient_color).setVisibility(View.VISIBLE);

                LinearLayout secondColorLayout = dialogViews[0].findViewById(R.id.layout_color_2);
                LinearLayout firstColorLayout = dialogViews[0].findViewById(R.id.layout_color_1);
                // The first colour slot starts selected, so the picker edits that colour first.
                firstColorLayout.setBackgroundResource(R.drawable.bg_color_solid_layout);
                firstColorLayout.setSelected(true);
                secondColorLayout.setBackground(null);
                secondColorLayout.setSelected(false);
                firstColorLayout.setOnClickListener(
                        new GradientSelectListener(firstColorLayout, secondColorLayout, picker));
                secondColorLayout.setOnClickListener(
                        new GradientSecondSelectListener(secondColorLayout, firstColorLayout, picker));
                ((ImageButton) ColorDialogs.dialogView.findViewById(R.id.edit_color_second))
                        .setOnClickListener(new GradientSecondClickListener(secondColorLayout, activity, picker, res));
                ((ImageButton) ColorDialogs.dialogView.findViewById(R.id.edit_color_first))
                        .setOnClickListener(new GradientPrimaryClickListener(firstColorLayout, activity, picker, res));

                // The dialog's type switch and its own preset list stay hidden here, since presets
                // are picked in the fragment.
                dialogViews[0].findViewById(R.id.layout_btn_type_color).setVisibility(View.GONE);
                ColorDialogs.gradientRecycler = dialogViews[0].findViewById(R.id.rv_color);
                ColorDialogs.gradientRecycler.setVisibility(View.GONE);
                ColorDialogs.fillGradientColors(dialogViews[0], color);

                LinearLayout chooseButton = dialogViews[0].findViewById(R.id.btn_choose_dialog);
                LinearLayout cancelButton = dialogViews[0].findViewById(R.id.btn_cancel_dialog);
                // Both buttons get the selection listener, so a choice ends in onGradientSelected
                // and a cancel can reach onCancel.
                chooseButton.setOnClickListener(new ColorPickerDismissListener(dialog, listener, picker, dialogViews));
                cancelButton.setOnClickListener(new CancelButtonListener(dialog, listener, picker, dialogViews));
                dialog.show();
            }
        }
    };

    /**
     * In layer mode the gradient is painted onto the layer and recorded in history; in tool mode
     * it goes to changeListener. A return in the layer branch also skips the listener call.
     */
    public static void applyColor(GradientColorFragment2 fragment, GradientSpec gradientColor) {
        if (fragment.historyManager != null) {
            /****Add to History****/
            if (fragment.textItem != null) {

                GradientSpec tempGradient;
                // With filters present the baseline is a new two-stop gradient built from the last
                // filter's startTime; being a fresh object it never matches by reference, so the
                // colour is always applied.
                if (((LayerConfig) fragment.textItem.layer).filters.size() > 0) {
                    int it = ((LayerConfig) fragment.textItem.layer).filters.size() - 1;
                    ArrayList<ElementModel> layers = ((LayerConfig) fragment.textItem.layer).filters;
                    String colorHex = StudioUtils.toArgbHex(layers.get(it).startTime);
                    tempGradient = new GradientSpec(colorHex, colorHex);
                } else {
                    tempGradient = ((LayerConfig) fragment.textItem.layer).transform.color;
                }

                // Reference check: re-applying the gradient the layer already holds is skipped and
                // no history entry is made.
                if (tempGradient == gradientColor) {
                    return;
                }
                // The bitmap is invalidated after the typeface and gradient are applied so the
                // next draw renders the new fill.
                fragment.textItem.applyTypeface(fragment.getContext(), gradientColor);
                fragment.textItem.invalidateBitmap();

                fragment.historyManager.onActionChanged(fragment.textItem, ChangeType.COLOR_TEXT);
            }
            if (fragment.imageItem != null) {
                TextStyle temp = ((ShapeLayer) fragment.imageItem.layer).textStyle;
                // Same identity check for a sticker layer, whose gradient lives in
                // textStyle.color.
                if (temp.color == gradientColor) {
                    return;
                }
                temp.color = gradientColor;
                fragment.imageItem.clearBitmap();
                fragment.historyManager.onActionChanged(fragment.imageItem, ChangeType.COLOR_TEXT);

            }
        }

        if (fragment.changeListener != null) {
            if (fragment.colorAdapter != null) {
                // A selection at position 0 is not written, so the stored position keeps its old
                // value.
                if (fragment.colorAdapter.getSelectedPosition() != 0) {
                    fragment.saveColorPosition(fragment.getContext(), fragment.colorAdapter.getSelectedPosition());
                }
            }
            fragment.changeListener.onGradientChanged(gradientColor);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_gradient_color, container, false);
        appyView(view);
        // rootLayout is set by appyView before any early return; if a view is missing, appyView
        // throws instead.
        return rootLayout;
    }

    /**
     * Checks every required child id in a fixed order; the first one absent ends in a
     * NullPointerException naming that resource.
     */
    private void appyView(View view) {
        // Every view of the layout must be present, else the missing id is reported
        int missingId;
        LinearLayout editLayout;
        if (ViewFinder.findChildViewById(view, R.id.add_color_gradient) == null) {
            missingId = R.id.add_color_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_add_linear_type) == null) {
            missingId = R.id.btn_add_linear_type;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_add_radius_type) == null) {
            missingId = R.id.btn_add_radius_type;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_decrement) == null) {
            missingId = R.id.btn_decrement;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_increment) == null) {
            missingId = R.id.btn_increment;
        } else if ((editLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.layout_edit_gradient)) == null) {
            missingId = R.id.layout_edit_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.layout_tool_gradient) == null) {
            missingId = R.id.layout_tool_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.rv_color) == null) {
            missingId = R.id.rv_color;
        } else if (ViewFinder.findChildViewById(view, R.id.seekbar_color_gradient) == null) {
            missingId = R.id.seekbar_color_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.seekbar_edit_gradient) == null) {
            missingId = R.id.seekbar_edit_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.status_size) == null) {
            missingId = R.id.status_size;
        } else {
            binding = new GradientBinding((LinearLayout) view, editLayout);
            rootLayout = (LinearLayout) binding.getLayout();

            // Without resources the layout is returned bare, with no adapter, panel or listeners.
            if (resources == null)
                return;

            int savedPos;
            colorRecycler = rootLayout.findViewById(R.id.rv_color);

            // Recycle View for color
            colorRecycler.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);

            colorRecycler.setLayoutManager(linearLayoutManager);
            // Caches up to 20 off-screen item views so scrolling the horizontal list rebinds fewer
            // of them.
            colorRecycler.setItemViewCacheSize(20);
            colorRecycler.setDrawingCacheEnabled(true);
            colorRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            colorList = FontUtils.getGradientColors();
            colorAdapter = new ColorAdapter(colorSelectListener, colorList);
            colorRecycler.setItemAnimator(null);
            //setting adapter
            colorRecycler.setAdapter(colorAdapter);

            // Tool mode: a given gradient with no layer opens the tool panel at once.
            if (currentGradient != null && textItem == null && imageItem == null) {
                rootLayout.findViewById(R.id.layout_tool_gradient).setVisibility(View.VISIBLE);
                setupColorPanel();
                if (currentGradient != null && changeListener != null) {
                    // The stored preset position is restored only in tool mode; it defaults to 0
                    // when nothing was saved.
                    savedPos = getColorSavedPosition(getContext());
                    colorAdapter.selectedPosition = savedPos;
                }
                // Scrolls so three items are visible before the selection, e.g. position 10
                // scrolls to 7; positions 0 to 3 stay at the start.
                if (colorAdapter.getSelectedPosition() > 3) {
                    colorRecycler.scrollToPosition(colorAdapter.getSelectedPosition() - 3);
                }
            } else {
                // Layer mode opens the edit panel when StudioUtils.hasEqualFields returns false
                // for the layer's gradient.
                if (textItem != null &&
                        !StudioUtils.hasEqualFields(((LayerConfig) this.textItem.layer).transform.color)) {
                    toggleEditPanel(rootLayout);
                }

                if (imageItem != null &&
                        !StudioUtils.hasEqualFields(((ShapeLayer) this.imageItem.layer).textStyle.color)) {
                    toggleEditPanel(rootLayout);
                }
            }
            // The add button opens the picker dialog in either mode.
            rootLayout.findViewById(R.id.add_color_gradient).setOnClickListener(addColorClickListener);
            return;
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Reads currentGradient.shape at once, so it must only be called once currentGradient is set.
     */
    public void setupColorPanel() {
        // seekBar is shared with toggleEditPanel, which later points it at the edit seek bar.
        seekBar = rootLayout.findViewById(R.id.seekbar_color_gradient);
        linearTypeButton = rootLayout.findViewById(R.id.btn_add_linear_type);
        radiusTypeButton = rootLayout.findViewById(R.id.btn_add_radius_type);

        if (currentGradient.shape == 0) {
            // Linear gradients use eight orientation steps, 0 to 7.
            seekBar.setMax(7);
            seekBar.setProgress(currentGradient.orientation);
            linearType = true;
        } else {
            linearType = false;
            seekBar.setMax(100);
            // Radial offset is shown in hundredths, e.g. a centerOffset of 0.5 shows as 50.
            seekBar.setProgress((int) (currentGradient.centerOffset * 100));
        }
        updateTypeButtons();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Live mode: each progress step is applied at once; the release handler below
                // covers seekOnStop.
                if (!seekOnStop && currentGradient != null) {
                    if (currentGradient.shape == 1) {
                        float centerOffset = seekBar.getProgress() / 100f;
                        // A progress of 0 becomes 0.01 so the offset is never zero; progress 37
                        // gives 0.37.
                        centerOffset = centerOffset == 0.0f ? 0.01f : centerOffset;
                        // Unchanged values return early, so redundant callbacks do not reach
                        // applyColor.
                        if (centerOffset == currentGradient.centerOffset)
                            return;

                        currentGradient.centerOffset = centerOffset;
                        applyColor(GradientColorFragment2.this, currentGradient);
                    } else if (currentGradient.shape == 0) {
                        if (currentGradient.orientation == seekBar.getProgress())
                            return;

                        currentGradient.orientation = seekBar.getProgress();
                        applyColor(GradientColorFragment2.this, currentGradient);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same conversion as the live handler, applied once on release.
                if (seekOnStop && currentGradient != null) {
                    if (currentGradient.shape == 1) {
                        float centerOffset = seekBar.getProgress() / 100f;
                        centerOffset = centerOffset == 0.0f ? 0.01f : centerOffset;
                        if (centerOffset == currentGradient.centerOffset)
                            return;

                        currentGradient.centerOffset = centerOffset;
                        applyColor(GradientColorFragment2.this, currentGradient);
                    } else if (currentGradient.shape == 0) {
                        if (currentGradient.orientation == seekBar.getProgress())
                            return;

                        currentGradient.orientation = seekBar.getProgress();
                        applyColor(GradientColorFragment2.this, currentGradient);
                    }

                }
            }
        });

        linearTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when switching type, so tapping the already active button does
                // nothing.
                if (!linearType && currentGradient != null) {
                    linearType = true;
                    updateTypeButtons();
                    currentGradient.shape = 0;

                    // The bar range is set before the progress so the orientation fits 0 to 7.
                    seekBar.setMax(7);
                    seekBar.setProgress(currentGradient.orientation);
                    applyColor(GradientColorFragment2.this, currentGradient);
                }
            }
        });
        radiusTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linearType && currentGradient != null) {
                    linearType = false;
                    updateTypeButtons();
                    currentGradient.shape = 1;
                    // A zero offset is replaced with the middle, 0.5.
                    if (currentGradient.centerOffset == 0) {
                        currentGradient.centerOffset = 0.5f;
                    }
                    seekBar.setMax(100);
                    // The bar always restarts at 50; in live mode the resulting progress callback
                    // also writes 0.5 into centerOffset and applies it.
                    seekBar.setProgress(50);
                    applyColor(GradientColorFragment2.this, currentGradient);
                }
            }
        });
    }

    /**
     * Highlights the button for the active type and clears the other.
     */
    public void updateTypeButtons() {
        if (linearType) {
            linearTypeButton.setBackgroundResource(R.drawable.drawable_selected);
            radiusTypeButton.setBackgroundResource(R.drawable.drawable_unselected);
        } else {
            linearTypeButton.setBackgroundResource(R.drawable.drawable_unselected);
            radiusTypeButton.setBackgroundResource(R.drawable.drawable_selected);
        }
    }

    /**
     * When the edit panel is already open only the bar and label are resynced from the layer; the
     * first call shows the panel and wires its controls.
     */
    public void toggleEditPanel(View view) {
        if (view.findViewById(R.id.layout_edit_gradient).getVisibility() == View.VISIBLE) {
            if (seekBar != null && statusText != null) {
                // Size is read back as gradientAngle / 11 and cast to int, e.g. 33 or 40 both show
                // as 3.
                seekBar.setProgress(this.textItem != null ?
                        (((LayerConfig) this.textItem.layer).gradientAngle != 0 ?
                                (int) (((LayerConfig) this.textItem.layer).gradientAngle / 11) : 0) :
                        this.imageItem != null && ((ShapeLayer) this.imageItem.layer).gradientAngle != 0 ?
                                (int) (((ShapeLayer) this.imageItem.layer).gradientAngle / 11) : 0);
                // The label is refreshed because this programmatic change is ignored by the
                // listener.
                ProgressLabels.updateLabel(seekBar, statusText);
            }
            return;
        }
        view.findViewById(R.id.layout_edit_gradient).setVisibility(View.VISIBLE);
        // From here seekBar refers to the edit seek bar, not the tool seek bar.
        seekBar = view.findViewById(R.id.seekbar_edit_gradient);
        statusText = view.findViewById(R.id.status_size);
        // A range of 0 to 32 allows stored sizes up to 352.
        seekBar.setMax(32);
        // Set before the listener is attached, so this starting value is not written back.
        seekBar.setProgress(this.textItem != null ?
                (((LayerConfig) this.textItem.layer).gradientAngle != 0 ?
                        (int) (((LayerConfig) this.textItem.layer).gradientAngle / 11) : 0) :
                this.imageItem != null && ((ShapeLayer) this.imageItem.layer).gradientAngle != 0 ?
                        (int) (((ShapeLayer) this.imageItem.layer).gradientAngle / 11) : 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int
                    progress, boolean changed) {
                // Only user drags or button steps write back; other programmatic setProgress calls
                // are ignored.
                if (changed || progressFromButton) {
                    // Reset so the flag covers only the one step a button caused.
                    progressFromButton = false;
                    if (textItem != null) {
                        statusText.setText(String.valueOf(progress));
                        TextBitmapRenderer temp = textItem;

                        // Progress is stored scaled by 11, so progress 3 becomes a size of 33. The
                        // seek bar reads it back with gradientAngle / 11.
                        int progressVal = progress * 11;

                        // With filters present, a disabled enabled3 flag writes the size into the
                        // order of every enabled filter. Otherwise only the filter at maxIndex
                        // gets it, or gradientAngle when maxIndex is -1. Without filters the size
                        // always goes to gradientAngle.
                        if (((LayerConfig) temp.layer).filters.size() > 0) {
                            if (!((LayerConfig) temp.layer).enabled3) {
                                for (ElementModel layer : (ArrayList<ElementModel>) ((LayerConfig) temp.layer).filters) {
                                    if (layer.enabled) {
                                        layer.order = progressVal;
                                    }
                                }
                            } else {
                                if (((LayerConfig) temp.layer).maxIndex != -1) {
                                    ((ElementModel) ((LayerConfig) temp.layer).filters.get(((LayerConfig) temp.layer).maxIndex)).order = progressVal;
                                } else {
                                    ((LayerConfig) temp.layer).gradientAngle = progressVal;
                                }
                            }
                        } else {
                            ((LayerConfig) temp.layer).gradientAngle = progressVal;
                        }
                        textItem.invalidateBitmap();

                        // historyManager must be set here, as it is in layer mode.
                        historyManager.onActionChanged(textItem, ChangeType.COLOR_TEXT);
                    }
                    if (imageItem != null) {
                        statusText.setText(String.valueOf(progress));
                        TextSticker temp = imageItem;

                        ((ShapeLayer) temp.layer).gradientAngle = progress * 11;
                        imageItem.clearBitmap();
                        historyManager.onActionChanged(imageItem, ChangeType.COLOR_TEXT);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Shows the starting progress, since setting it above did not run the listener.
        statusText.setText(String.valueOf(seekBar.getProgress()));
        view.findViewById(R.id.btn_increment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons move one step at a time, and the seek bar keeps the value within its own
                // range.
                if (seekBar.getProgress() < 50) {
                    // progressFromButton lets the change listener treat this programmatic step
                    // like a user drag.
                    progressFromButton = true;
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
            }
        });
        view.findViewById(R.id.btn_decrement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seekBar.getProgress() > 0) {
                    progressFromButton = true;
                    seekBar.setProgress(seekBar.getProgress() - 1);
                }
            }
        });
    }

    /**
     * Set by the plus and minus buttons and reset by the change listener after one step.
     */
    public boolean progressFromButton;

    /**
     * Check the saved position from SharedPreferences
     **/
    private int getColorSavedPosition(Context context) {
        // Reads the stored preset index from private preferences, defaulting to 0.
        SharedPreferences prefs = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE);
        return prefs.getInt("PREF_bg_pos_rv", 0);
    }

    /**
     * Save the position of the colors in SharedPreferences
     **/
    private void saveColorPosition(Context context, int newPos) {
        SharedPreferences.Editor editorCustom = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
        editorCustom.putInt("PREF_bg_pos_rv", newPos);
        // apply writes asynchronously, so the value is visible in memory at once while the disk
        // write finishes later.
        editorCustom.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Drops layer, listener, adapter and view references and detaches the recycler's adapter.
     */
    @Override
    public void onDestroyView() {
        this.historyManager = null;
        this.textItem = null;
        this.imageItem = null;
        this.changeListener = null;
        this.addColorClickListener = null;
        this.colorSelectListener = null;
        if(colorAdapter != null){
            this.colorAdapter.release();
            this.colorAdapter = null;
        }
        if(colorList != null){
            this.colorList.clear();
            this.colorList = null;
        }
        if(colorRecycler != null){
            this.colorRecycler.setAdapter(null);
            this.colorRecycler = null;
        }
        if(binding != null){
            if(rootLayout != null){
                binding.getLayout().removeView(rootLayout);
                this.rootLayout = null;
            }
            this.binding = null;
        }
        this.colorPickListener = null;
        // Clearing the static instance makes the next getInstance build a new fragment with fresh
        // arguments.
        this.instance = null;
        super.onDestroyView();
    }

}

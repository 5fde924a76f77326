/*
 * Edits the background highlight of a text layer. A checkbox turns the highlight on or off, a
 * swatch opens a solid-color dialog, and a picker button passes the choice to the host editor. The
 * highlight lives in the stepIndex of an ElementModel taken from the item's LayerConfig filters at
 * the active run index, holding an ARGB color or the off marker -3. onCreateView and bindHighlight
 * read that element to set the checkbox, swatch and color row; the check and color listeners write
 * it back, call setBackgroundColor on the item, and then notifyChange. A shared instance is handed
 * out by getInstance and cleared in onDestroyView.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.LinearTabWrapper;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.drawing.LayerConfig;
import app.editor.TextEditFragment3.TextEditListener;
import app.model.effect.ElementModel;
import sticker.Layer;
import sticker.TextBitmapRenderer;

import types.FillMode;
import app.fonts.FontUtils;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

public class HighlightFragment extends androidx.fragment.app.Fragment {


    /**
     * Color written into a new or re-enabled highlight and replaced by each color picked in the
     * dialog, so switching the highlight off and on again brings back the last chosen color.
     */
    public String highlightHex = "#DEC17A";
    /**
     * Element of the current run whose stepIndex carries the highlight color; null when the active
     * run index is -1, and reset at the start of bindHighlight.
     */
    public ElementModel highlightItem;
    public Resources resources;
    /**
     * Set while a color dialog is showing so further swatch taps are ignored; cleared by the
     * dialog's select or cancel callback.
     */
    public boolean colorPickerOpen;
    public TextBitmapRenderer item;
    public TextEditListener callback;
    public CheckBox checkBox;
    public RoundRectView colorPreview;
    /**
     * When false, the next checkbox callback is skipped and sets the flag back to true; code sets
     * it false before a programmatic setChecked so that call does not change the model.
     */
    public boolean ignoreCheckChange = true;
    public static HighlightFragment instance;
    public LinearTabWrapper colorPanel;

    public HighlightFragment() {
    }

    public HighlightFragment(Resources resources, TextEditListener callback, TextBitmapRenderer item) {
        this.item = item;
        this.callback = callback;
        this.resources = resources;
    }

    /**
     * The arguments take effect only when no instance exists; a later call with another item
     * returns the old panel unchanged, so bindHighlight is what points it at a new layer.
     */
    public static synchronized HighlightFragment getInstance(Resources resources, TextEditListener callback, TextBitmapRenderer item) {
        HighlightFragment fragment;
        synchronized (HighlightFragment.class) {
            if (instance == null) {
                instance = new HighlightFragment(resources, callback, item);
            }
            fragment = instance;
        }
        return fragment;
    }

    /**
     * Every model change ends here: the item redraws first, then the callback is told, with null
     * as the second argument.
     */
    public final void notifyChange() {
        this.item.refresh();
        this.callback.onActionChanged(this.item, null);
    }

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View view = inflater.inflate(zendenex.asaloun.quranvideoeditinh.R.layout.fragment_higlight_text, parent, false);
        // Holds the ID of the first required view found missing, checked in the order checkbox,
        // higlight, hint_color, layout_color, picker_color, tv_color_fill; only the case where all
        // are present returns.
        int i = zendenex.asaloun.quranvideoeditinh.R.id.checkbox;
        if (((CheckBox) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.checkbox)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.checkbox;
        } else if (((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.higlight)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.higlight;
        } else if (((RoundRectView) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.hint_color)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.hint_color;
        } else if (((LinearLayout) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.layout_color)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.layout_color;
        } else if (((ImageButton) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.picker_color)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.picker_color;
        } else if (((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.tv_color_fill)) != null) {
            // The inflated root itself must be a LinearLayout, since it is cast here.
            this.colorPanel = new LinearTabWrapper((LinearLayout) view);
            LinearLayout root = this.colorPanel.getRoot();
            // With the no-argument constructor, resources and item are null, so the view is
            // returned with no listeners bound.
            if (this.resources != null) {
                if (this.item != null) {
                    this.colorPreview = root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.hint_color);
                    ((TextView) root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.higlight)).setText(this.resources.getString(zendenex.asaloun.quranvideoeditinh.R.string.higlight));
                    ((TextView) root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.tv_color_fill)).setText(this.resources.getString(zendenex.asaloun.quranvideoeditinh.R.string.color));
                    this.checkBox = (CheckBox) root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.checkbox);
                    this.checkBox.setText(this.resources.getString(zendenex.asaloun.quranvideoeditinh.R.string.higlight));
                    this.checkBox.setTypeface(FontUtils.getTypeface(requireContext(), this.resources));
                    this.checkBox.setOnCheckedChangeListener(this.checkListener);
                    this.colorPreview.setOnClickListener(this.colorClickListener);
                    root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.picker_color)
                            .setOnClickListener(this.pickerClickListener);
                    // A result of -1 means the item has no active run element, which leaves
                    // highlightItem null and the checkbox unchecked.
                    int index = this.item.getActiveRunIndex(false);
                    if (index != -1) {
                        this.highlightItem = (ElementModel) ((LayerConfig) this.item.layer).filters.get(index);
                    }
                    if (this.highlightItem != null && this.highlightItem.stepIndex != -3) {
                        // Clearing the flag first means the check callback fired by setChecked
                        // only resets it, instead of writing the default color into the model.
                        this.ignoreCheckChange = false;
                        this.checkBox.setChecked(true);
                        root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color).setVisibility(View.VISIBLE);
                        this.colorPreview.setColor(this.highlightItem.stepIndex);
                        this.colorPickerOpen = false;
                    }
                }
            }
            return root;
        } else {
            i = zendenex.asaloun.quranvideoeditinh.R.id.tv_color_fill;
        }
        // Reached only when a required view is missing; the message names that view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
    /**
     * Re-syncs the controls with another layer without rebuilding the view. Until onCreateView has
     * built colorPanel, it only clears highlightItem. A layer that is not a TextBitmapRenderer
     * leaves the previous item in place, and that item's active run is read again.
     */
    public final void bindHighlight(Layer item) {
        this.highlightItem = null;
        if (this.colorPanel == null) {
            return;
        }
        if (item instanceof TextBitmapRenderer) {
            this.item = (TextBitmapRenderer) item;
        }
        int index = this.item.getActiveRunIndex(false);
        if (index != -1) {
            this.highlightItem = (ElementModel) ((LayerConfig) this.item.layer).filters.get(index);
        }
        // a step index of -3 means the highlight is switched off
        if (this.highlightItem != null && this.highlightItem.stepIndex != -3) {
            this.ignoreCheckChange = false;
            this.checkBox.setChecked(true);
            this.colorPanel.getRoot().findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color).setVisibility(View.VISIBLE);
            this.colorPreview.setColor(this.highlightItem.stepIndex);
            // Restoring the flag right away matters when the box was already checked: setChecked
            // then fires no callback, and the flag would otherwise stay false and swallow the next
            // user click.
            this.ignoreCheckChange = true;
            this.colorPickerOpen = false;
            return;
        }
        this.ignoreCheckChange = false;
        this.checkBox.setChecked(false);
        this.ignoreCheckChange = true;
        this.colorPickerOpen = false;
        this.colorPanel.getRoot().findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color).setVisibility(View.GONE);
    }

    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View arg0) {
            // The dialog starts from highlightItem.stepIndex converted to an ARGB hex string, so a
            // tap needs a highlight element to exist.
            if (!colorPickerOpen) {
                colorPickerOpen = true;
                Resources resources = HighlightFragment.this.resources;
                androidx.fragment.app.FragmentActivity childFragment = requireActivity();
                ColorDialogs.showSimpleColorDialog(resources, childFragment, colorPickerListener, StudioUtils.toArgbHex(highlightItem.stepIndex), true);
            }
        }
    };

    /**
     * Only repaints the swatch; the highlight element and the item are left as they are.
     */
    public final void setHighlightColor(int color) {
        if (this.colorPreview != null) {
            this.colorPreview.setColor(color);
        }
    }

    public ColorDialogs.SolidSelectionListener colorPickerListener = new ColorDialogs.SolidSelectionListener() {
        @Override
        public final void onColorSelected(String colorHex) {
            highlightHex = colorHex;
            // The picked hex becomes an ARGB int that is stored in stepIndex and applied as the
            // item's background; a six-digit hex gets full alpha, so "#DEC17A" parses to
            // 0xFFDEC17A.
            int newColor = Color.parseColor(colorHex);
            HighlightFragment.this.highlightItem.stepIndex = newColor;
            HighlightFragment.this.item.setBackgroundColor(HighlightFragment.this.highlightItem.stepIndex);
            colorPreview.setColor(highlightHex);
            notifyChange();
            colorPickerOpen = false;
        }
        @Override
        public final void onCancel() {
            colorPickerOpen = false;
        }
    };

    public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The listener acts only while ignoreCheckChange is true; a skipped call just sets the
            // flag back to true.
            if (HighlightFragment.this.ignoreCheckChange) {
                ElementModel newItem;
                if (isChecked) {
                    HighlightFragment.this.colorPanel.getRoot().findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color).setVisibility(View.VISIBLE);
                    if (HighlightFragment.this.highlightItem == null) {
                        // With no element yet, the run index is requested with true and used as is
                        // to read filters; that element then gets the highlightHex color.
                        int idx = HighlightFragment.this.item.getActiveRunIndex(true);
                        newItem = (ElementModel) ((LayerConfig) HighlightFragment.this.item.layer).filters.get(idx);
                        newItem.stepIndex = Color.parseColor(HighlightFragment.this.highlightHex);
                        HighlightFragment.this.item.setBackgroundColor(newItem.stepIndex);
                        HighlightFragment.this.highlightItem = newItem;
                        colorPreview.setColor(highlightHex);
                    } else if (HighlightFragment.this.highlightItem.stepIndex == -3) {
                        HighlightFragment.this.highlightItem.stepIndex = Color.parseColor(HighlightFragment.this.highlightHex);
                        HighlightFragment.this.item.setBackgroundColor(HighlightFragment.this.highlightItem.stepIndex);
                        colorPreview.setColor(highlightHex);
                    }
                } else {
                    // Switching off writes -3 and passes the same value to setBackgroundColor. The
                    // element is kept, so re-enabling takes the -3 branch above. Unchecking needs
                    // highlightItem to be set.
                    HighlightFragment.this.highlightItem.stepIndex = -3;
                    HighlightFragment.this.item.setBackgroundColor(HighlightFragment.this.highlightItem.stepIndex);
                    HighlightFragment.this.colorPanel.getRoot().findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color).setVisibility(View.GONE);
                }
                // Both the on and the off paths refresh the item and notify the callback.
                notifyChange();
                return;
            }
            ignoreCheckChange = true;
        }
    };

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Hands the full picker to the host with FillMode.HIGHLIGHT; nothing happens when no
            // callback is set.
            if (HighlightFragment.this.callback != null) {
                HighlightFragment.this.callback.onShadowChanged(HighlightFragment.this.item, FillMode.HIGHLIGHT);
            }
        }
    };

    @Override
    public final void onDestroyView() {
        // Clearing the static lets getInstance build a new panel. The listener fields are dropped,
        // and the root's child views are removed before colorPanel is released.
        instance = null;
        this.checkListener = null;
        if (this.colorPanel != null) {
            this.colorPanel.getRoot().removeAllViews();
            this.colorPanel = null;
        }
        this.colorClickListener = null;
        this.pickerClickListener = null;
        this.colorPickerListener = null;
        super.onDestroyView();
    }
}

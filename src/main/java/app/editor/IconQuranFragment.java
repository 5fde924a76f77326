/*
 * Edits a Quran icon text item. A three-column grid of style names picks the icon, and two
 * swatches set the icon color and the number color, each as a GradientSpec. Picking a name or a
 * color goes through iconCallback, which restyles the item with the selected name and both colors
 * and reports an ICON_QURAN change to the TextEditListener. Both swatch dialogs share one
 * colorPickerOpen flag, so only one can be open at a time. The colors and the selected grid index
 * are read when the view is built and saved in onDestroyView.
 */
package app.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FontNameAdapter;
import app.binding.ColorPanelBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.ColorDialogs;
import app.colorpick.ColorPrefs;
import app.fonts.FontProvider;
import app.editor.TextEditFragment3.TextEditListener;
import app.model.effect.GradientSpec;
import history.ChangeType;
import types.FillMode;
import app.util.ViewFinder;
import sticker.TextBitmapRenderer;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.util.ArrayList;

public class IconQuranFragment extends androidx.fragment.app.Fragment {


    public FontProvider iconList;
    public LinearLayout numberColorLayout;
    public FontNameAdapter iconAdapter;
    public ColorPanelBinding binding;
    public TextBitmapRenderer iconItem;
    /**
     * Shared by both swatches; set when either dialog opens and cleared by that dialog's select,
     * gradient or cancel callback.
     */
    public boolean colorPickerOpen;
    public static IconQuranFragment instance;
    public TextView numberLabel;
    /**
     * Current icon color; may be null when ColorPrefs returns none, in which case the swatch keeps
     * its layout color and null reaches applyStyle.
     */
    public GradientSpec iconColor;
    /**
     * Current number color, with the same rules as iconColor; saved under COLOR_NUMBER in
     * onDestroyView.
     */
    public GradientSpec numberColor;
    public RecyclerView iconRecycler;
    /**
     * Host editor; it receives onActionChanged, onShadowChanged and onTachkilSelected, and it is
     * nulled in onDestroy.
     */
    public TextEditListener iconSelectionListener;
    public RoundRectView iconHintView;
    public RoundRectView numberHintView;

    /**
     * Opens the color dialog seeded with the current icon color; the tap is ignored while either
     * color dialog is open.
     */
    public View.OnClickListener iconColorClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (!colorPickerOpen) {
                colorPickerOpen = true;
                Resources resources = getResources();
                androidx.fragment.app.FragmentActivity childFragment = requireActivity();
                ColorDialogs.showColorDialog(resources, childFragment, iconColorListener, iconColor);
            }
        }
    };

    /**
     * Same as iconColorClick, but for the number color and its own listener.
     */
    public View.OnClickListener numberColorClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (!colorPickerOpen) {
                colorPickerOpen = true;
                Resources resources = getResources();
                androidx.fragment.app.FragmentActivity childFragment = requireActivity();
                ColorDialogs.showColorDialog(resources, childFragment, numberColorListener, numberColor);
            }
        }
    };

    /**
     * A plain hex is wrapped into a GradientSpec and a gradient is stored as given. Either way the
     * swatch repaints and the selected name is applied again through iconCallback, so the item
     * redraws with the new color. iconCallback is read when the dialog answers, so declaring it
     * further down does no harm.
     */
    public ColorDialogs.ColorSelectionListener iconColorListener = new ColorDialogs.ColorSelectionListener() {
        @Override
        public final void onColorSelected(String colorHex) {
            iconColor = new GradientSpec(colorHex);
            iconHintView.setColor(iconColor);
            if (iconCallback != null) {
                iconCallback.onItemSelected(iconAdapter.getSelectedName());
            }
            colorPickerOpen = false;
        }

        @Override
        public final void onGradientSelected(GradientSpec colorSpec) {
            iconColor = colorSpec;
            iconHintView.setColor(iconColor);
            if (iconCallback != null) {
                iconCallback.onItemSelected(iconAdapter.getSelectedName());
            }
            colorPickerOpen = false;
        }

        @Override
        public final void onCancel() {
            colorPickerOpen = false;
        }
    };
    /**
     * Mirrors iconColorListener for numberColor and numberHintView.
     */
    public ColorDialogs.ColorSelectionListener numberColorListener = new ColorDialogs.ColorSelectionListener() {
        @Override
        public final void onColorSelected(String colorHex) {
            numberColor = new GradientSpec(colorHex);
            numberHintView.setColor(numberColor);
            if (iconCallback != null) {
                iconCallback.onItemSelected(iconAdapter.getSelectedName());
            }
            colorPickerOpen = false;
        }

        @Override
        public final void onGradientSelected(GradientSpec colorSpec) {
            numberColor = colorSpec;
            numberHintView.setColor(numberColor);
            if (iconCallback != null) {
                iconCallback.onItemSelected(iconAdapter.getSelectedName());
            }
            colorPickerOpen = false;
        }

        @Override
        public final void onCancel() {
            colorPickerOpen = false;
        }
    };

    /**
     * The no-argument constructor leaves iconList null, and onCreateView then returns the inflated view with
     * no listeners bound.
     */
    public IconQuranFragment(FontProvider iconList, TextEditListener textEditListener, TextBitmapRenderer textPhoto) {
        this.iconSelectionListener = textEditListener;
        this.iconList = iconList;
        this.iconItem = textPhoto;
    }

    public IconQuranFragment() {
    }

    /**
     * Returns the one existing panel; the arguments are used only when none exists yet.
     */
    public static synchronized IconQuranFragment getInstance(FontProvider iconList, TextEditListener textEditListener, TextBitmapRenderer textPhoto) {
        if (instance == null) {
            instance = new IconQuranFragment(iconList, textEditListener, textPhoto);
        }
        return instance;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View view = inflater.inflate(zendenex.asaloun.quranvideoeditinh.R.layout.fragment_edit_icone_quran, parent, false);
        // Holds the ID of the first required view found missing, checked in the order
        // hint_color_icon, hint_color_number, layout_color, layout_color_number,
        // picker_color_icon, picker_color_number, rv_icone_quran, tv_color_icon, tv_color_number;
        // only the case where all are present returns.
        int i = zendenex.asaloun.quranvideoeditinh.R.id.hint_color_icon;
        if (((RoundRectView) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.hint_color_icon)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.hint_color_icon;
        } else if (((RoundRectView) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.hint_color_number)) == null) {
            i = zendenex.asaloun.quranvideoeditinh.R.id.hint_color_number;
        } else {
            LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.layout_color);
            if (linearLayout == null) {
                i = zendenex.asaloun.quranvideoeditinh.R.id.layout_color;
            } else {
                i = zendenex.asaloun.quranvideoeditinh.R.id.layout_color_number;
                if (((LinearLayout) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.layout_color_number)) == null) {
                    i = zendenex.asaloun.quranvideoeditinh.R.id.layout_color_number;
                } else {
                    i = zendenex.asaloun.quranvideoeditinh.R.id.picker_color_icon;
                    if (((ImageButton) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.picker_color_icon)) == null) {
                        i = zendenex.asaloun.quranvideoeditinh.R.id.picker_color_icon;
                    } else {
                        i = zendenex.asaloun.quranvideoeditinh.R.id.picker_color_number;
                        if (((ImageButton) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.picker_color_number)) == null) {
                            i = zendenex.asaloun.quranvideoeditinh.R.id.picker_color_number;
                        } else {
                            i = zendenex.asaloun.quranvideoeditinh.R.id.rv_icone_quran;
                            if (((RecyclerView) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.rv_icone_quran)) == null) {
                                i = zendenex.asaloun.quranvideoeditinh.R.id.rv_icone_quran;
                            } else {
                                i = zendenex.asaloun.quranvideoeditinh.R.id.tv_color_icon;
                                if (((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.tv_color_icon)) == null) {
                                    i = zendenex.asaloun.quranvideoeditinh.R.id.tv_color_icon;
                                } else {
                                    i = zendenex.asaloun.quranvideoeditinh.R.id.tv_color_number;
                                    if (((TextCustumFont) ViewFinder.findChildViewById(view, zendenex.asaloun.quranvideoeditinh.R.id.tv_color_number)) != null) {
                                        // The root must be a RelativeLayout; the binding keeps it
                                        // together with the layout_color row.
                                        RelativeLayout rl = (RelativeLayout) view;
                                        this.binding = new ColorPanelBinding(rl, linearLayout);
                                        View root = rl;
                                        if (this.iconList == null) {
                                            return root;
                                        }
                                        // Any exception while binding is printed and the root is
                                        // still returned, so a failure part way leaves the later
                                        // controls unbound.
                                        try {
                                            this.iconHintView = root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.hint_color_icon);
                                            this.numberHintView = root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.hint_color_number);
                                            this.iconHintView.setOnClickListener(this.iconColorClick);
                                            this.numberHintView.setOnClickListener(this.numberColorClick);
                                            // Both colors are seeded from saved preferences; a
                                            // null result leaves the matching swatch at its layout
                                            // color.
                                            this.iconColor = ColorPrefs.getLastColorIcon(requireContext());
                                            this.numberColor = ColorPrefs.getColorNumber(requireContext());
                                            this.numberColorLayout = root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.layout_color_number);
                                            this.numberLabel = root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.tv_color_number);
                                            if (this.numberColor != null) {
                                                this.numberHintView.setColor(this.numberColor);
                                            }
                                            if (this.iconColor != null) {
                                                this.iconHintView.setColor(this.iconColor);
                                            }
                                            // Must run after numberColorLayout and numberLabel are
                                            // found, because it ends in updateLabelVisibility,
                                            // which uses both.
                                            setupIconList(root);
                                            // The two picker buttons pass the choice to the host
                                            // with ICON_QURAN or NUMBER_QURAN; they do nothing
                                            // without a listener.
                                            root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.picker_color_icon).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    if (IconQuranFragment.this.iconSelectionListener != null) {
                                                        IconQuranFragment.this.iconSelectionListener.onShadowChanged(IconQuranFragment.this.iconItem, FillMode.ICON_QURAN);
                                                    }
                                                }
                                            });
                                            root.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.picker_color_number).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View v) {
                                                    if (IconQuranFragment.this.iconSelectionListener != null) {
                                                        IconQuranFragment.this.iconSelectionListener.onShadowChanged(IconQuranFragment.this.iconItem, FillMode.NUMBER_QURAN);
                                                    }
                                                }
                                            });
                                            return root;
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            return root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        // The icon color is saved through ColorPrefs, while the number color is written directly
        // to the ActPreference file as its start and end colors joined by a comma.
        if (this.iconColor != null) {
            ColorPrefs.saveLastColorIcon(requireContext(), this.iconColor);
        }
        if (this.numberColor != null) {
            Context context = requireContext();
            GradientSpec colorSpec = this.numberColor;
            SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
            edit.putString("COLOR_NUMBER", colorSpec.getStartColor() + "," + colorSpec.getEndColor());
            edit.apply();
        }
        if (this.iconAdapter != null) {
            Context context = requireContext();
            // The saved grid index becomes the adapter's initial selection the next time
            // setupIconList runs.
            int value = this.iconAdapter.selectedIndex;
            SharedPreferences.Editor edit = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
            edit.putInt("PREF_IconQuran", value);
            edit.apply();
        }
        // The adapter is detached and the recycler and binding references are dropped before the
        // superclass tears down the view.
        if (this.iconRecycler != null) {
            this.iconRecycler.setAdapter(null);
            this.iconRecycler = null;
        }
        if (this.binding != null) {
            ((RelativeLayout) this.binding.view).removeAllViews();
            this.binding = null;
        }
        instance = null;
        // Instance is cleared so a new panel is made next time; listener fields are kept until
        // onDestroy so a recreated view can bind them again.
        super.onDestroyView();
    }

    /**
     * Drops every listener and the host reference once the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        this.numberColorClick = null;
        this.iconColorClick = null;
        this.iconColorListener = null;
        this.numberColorListener = null;
        this.iconCallback = null;
        this.iconSelectionListener = null;
        super.onDestroy();
    }

    /**
     * Builds the grid with a fixed size, twenty cached item views and no item animator.
     */
    public final void setupIconList(View view) {
        this.iconRecycler = view.findViewById(zendenex.asaloun.quranvideoeditinh.R.id.rv_icone_quran);
        this.iconRecycler.setHasFixedSize(true);
        this.iconRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        this.iconRecycler.setItemViewCacheSize(20);
        this.iconRecycler.setDrawingCacheEnabled(true);
        this.iconRecycler.setItemAnimator(null);
        this.iconRecycler.setDrawingCacheQuality(1048576);
        ArrayList specialFontNames = FontProvider.getSpecialFontNames();
        int prefIconQuran = requireContext()
                .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .getInt("PREF_IconQuran", 0);
        // The adapter is given whether the pro unlock is missing, the provider, the saved index,
        // the special names from FontProvider, and iconCallback as its listener.
        boolean isUnlocked = BillingPreferences.isProUnlocked(requireContext());
        FontProvider fontProvider = this.iconList;
        boolean isNoBk = !isUnlocked;
        FontNameAdapter.FontNameListener fontNameListener = this.iconCallback;
        this.iconAdapter = new FontNameAdapter(isNoBk, fontProvider, prefIconQuran, specialFontNames, fontNameListener);
        this.iconRecycler.setAdapter(this.iconAdapter);
        // The grid scrolls to two positions before the saved index, so 7 gives 5; 0 and 1 are used
        // unchanged, which keeps the position from going negative.
        if (prefIconQuran > 1) {
            prefIconQuran -= 2;
        }
        this.iconRecycler.scrollToPosition(prefIconQuran);
        updateLabelVisibility();
    }

    /**
     * Hides the number label and color row for the four listed names and shows them otherwise.
     * INVISIBLE keeps their space in the layout. A null selected name leaves both as they are.
     */
    public final void updateLabelVisibility() {
        if (iconAdapter.getSelectedName() != null) {


            if (iconAdapter.getSelectedName().equals("خط ورش") || iconAdapter.getSelectedName().equals("خط حفص") ||
                    iconAdapter.getSelectedName().equals("خط القران-اميري") || iconAdapter.getSelectedName().equals("في القرآن")) {

                numberLabel.setVisibility(View.INVISIBLE);
                numberColorLayout.setVisibility(View.INVISIBLE);
            } else {

                numberLabel.setVisibility(View.VISIBLE);
                numberColorLayout.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Sets the icon color from a hex string and applies the selected name again; needs the view
     * bound, since iconHintView is used directly.
     */
    public final void setIconColor(String iconColor) {
        this.iconColor = new GradientSpec(iconColor);
        this.iconHintView.setColor(this.iconColor);
        if (this.iconCallback != null) {
            this.iconCallback.onItemSelected(this.iconAdapter.getSelectedName());
        }
    }

    /**
     * Same as setIconColor, but for the number color and numberHintView.
     */
    public final void setNumberColor(String numberColor) {
        this.numberColor = new GradientSpec(numberColor);
        this.numberHintView.setColor(this.numberColor);
        if (this.iconCallback != null) {
            this.iconCallback.onItemSelected(this.iconAdapter.getSelectedName());
        }
    }

    /**
     * Single path for restyling: applyStyle gets the name and both colors, and the item's bitmap
     * is invalidated so it is drawn again.
     */
    public FontNameAdapter.FontNameListener iconCallback = new FontNameAdapter.FontNameListener() {
        @Override
        public final void onItemSelected(String fontName) {
            if (iconItem != null) {
                try {
                    iconItem.applyStyle(fontName, iconColor, numberColor);
                    iconItem.invalidateBitmap();
                    if (iconSelectionListener != null) {
                        // The colors and the name are copied onto the item only when a listener
                        // will be told: the icon color goes into outlineColor, the number color
                        // into shadowColor and the name into cachedText.
                        iconItem.outlineColor = iconColor;
                        iconItem.shadowColor = numberColor;
                        iconItem.cachedText = fontName;
                        iconSelectionListener.onActionChanged(iconItem, ChangeType.ICON_QURAN);
                    }
                    // Label visibility follows the newly applied name; an exception earlier in the
                    // block skips this and is only printed.
                    updateLabelVisibility();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public final void onLimitReached() {
            if (iconSelectionListener != null) {
                iconSelectionListener.onTachkilSelected();
            }
        }
    };
}

/*
 * Builds and wires a color picker dialog that offers a solid color or a two-stop linear gradient,
 * plus a simpler solid-only variant. Shared state lives in static fields (the inflated dialogView,
 * picker listeners, the color list RecyclerViews and adapters, and saved list indices), so the
 * separate listener classes can reach it. Showing a second dialog overwrites these fields;
 * releaseResources and the cancel listener reset them. showColorDialog picks the starting panel
 * from the initial GradientSpec. readGradientColors reads the result back from the hex TextViews,
 * not from the picker.
 */
package app.colorpick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.model.effect.GradientSpec;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerListener;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

import java.util.ArrayList;

public final class ColorDialogs {
    /**
     * Set to the inflated layout by both show methods and nulled by the cancel listener.
     */
    public static View dialogView;
    public static ColorPickerListener solidPickerListener, pickerListener;
    public static ColorPickerListener gradientPickerListener;
    public static RecyclerView solidRecycler;
    public static RecyclerView gradientRecycler;

    /**
     * Saved scroll positions for the solid and gradient lists; each setup scrolls to four entries
     * before its index, clamped at 0.
     */
    public static int solidColorIndex = 0;
    public static int gradientColorIndex = 0;
    public static ColorAdapter solidAdapter;
    public static ColorAdapter gradientAdapter;

    /**
     * The gradient palette is loaded into the shared rv_color list, which is stored in
     * solidRecycler, so whichever panel was set up last owns that view. The first stop starts
     * selected, so setGradientColorText writes to the primary color until layout_color_1 is
     * deselected.
     */
    public static void setupGradientPanel(Activity activity, Button solidBtn, Button gradientBtn, View view, ColorPickerView picker, LinearLayout layout1, LinearLayout layout2, GradientSpec value, Resources resources) {
        gradientBtn.setBackgroundResource(R.drawable.bg_continue);
        solidBtn.setBackgroundResource(R.drawable.bg_leave);
        solidRecycler = view.findViewById(R.id.rv_color);
        solidRecycler.setHasFixedSize(true);
        solidRecycler.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        solidRecycler.setItemViewCacheSize(20);
        solidRecycler.setDrawingCacheEnabled(true);
        solidRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Activity activityA = StudioUtils.findActivity(activity);
        StudioUtils.getScreenWidthFraction(activityA, 0.18f);
        ArrayList colorData = FontUtils.getGradientColors();
        gradientAdapter = new ColorAdapter(new GradientColorListener(view, picker), colorData);
        solidRecycler.setItemAnimator(null);
        solidRecycler.setAdapter(gradientAdapter);
        // With gradientColorIndex 10 the list scrolls to 6; any index from 0 to 4 scrolls to 0.
        solidRecycler.scrollToPosition(Math.max(0, gradientColorIndex - 4));

        view.findViewById(R.id.edit_color_solid).setVisibility(View.GONE);
        view.findViewById(R.id.layout_solid_color).setVisibility(View.GONE);
        view.findViewById(R.id.layout_gradient_color).setVisibility(View.VISIBLE);
        // selected first

        layout1.setSelected(true);
        layout1.setBackgroundResource(R.drawable.bg_color_solid_layout);
        // secondColorLayout
        layout2.setSelected(false);
        layout2.setBackground(null);

        fillGradientColors(view, value);
        ImageButton secondPicker = view.findViewById(R.id.edit_color_second);
        secondPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // layout2's own click handler runs first, and then the hex dialog opens bound to
                // the second color's TextView.
                layout2.performClick();
                TextView tv_gradient_color = view.findViewById(R.id.text_gradient_second_color);
                HexColorDialog.showHexColorDialog(activity, picker, tv_gradient_color, resources);


            }
        });
        ImageButton firstPicker = view.findViewById(R.id.edit_color_first);
        firstPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.performClick();
                TextView tv_gradient_color = view.findViewById(R.id.tv_gradient_primary_color);
                HexColorDialog.showHexColorDialog(activity, picker, tv_gradient_color, resources);


            }
        });


    }

    /**
     * The text is set before the swatch, so a malformed hex that makes parseColor throw still
     * shows the text while the swatch keeps its old background; the exception is only printed.
     */
    public static void setSolidColorText(View view, String hexCode) {
        try {
            ((TextView) view.findViewById(R.id.text_solid_color)).setText(hexCode);
            BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_solid_color), hexCode);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void setGradientColorText(View view, String hexCode) {
        try {
            // The selected state of layout_color_1 decides the target: when it is selected, the
            // primary text and swatch are updated; otherwise the second ones are, even when
            // neither layout is selected.
            if (view.findViewById(R.id.layout_color_1).isSelected()) {
                ((TextView) view.findViewById(R.id.tv_gradient_primary_color)).setText(hexCode);
                BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_primary_color), hexCode);
            } else {
                ((TextView) view.findViewById(R.id.text_gradient_second_color)).setText(hexCode);
                BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_second_color), hexCode);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each field is released and nulled only when it is set, so a second call, or a call before
     * any setup, does nothing. When both panels have been shown, both recyclers point at the same
     * rv_color view, and each one has its adapter detached.
     */
    public static void releaseResources() {
        if (solidAdapter != null) {
            solidAdapter.release();
            solidAdapter = null;
        }
        if (gradientRecycler != null) {
            gradientRecycler.setAdapter(null);
            gradientRecycler = null;
        }
        if (gradientAdapter != null) {
            gradientAdapter.release();
            gradientAdapter = null;
        }
        if (solidRecycler != null) {
            solidRecycler.setAdapter(null);
            solidRecycler = null;
        }
    }

    /**
     * Both hex strings come from the TextViews, so they match whatever setGradientColorText or
     * fillGradientColors last wrote there.
     */
    public static GradientSpec readGradientColors(View view) {
        String p = ((TextView) (view.findViewById(R.id.tv_gradient_primary_color))).getText().toString();
        String s = ((TextView) (view.findViewById(R.id.text_gradient_second_color))).getText().toString();

        return new GradientSpec(p, s);

    }

    /**
     * The solid palette adapter goes into solidAdapter, but the list view is stored in
     * gradientRecycler. Unlike the panel setups, this changes neither button backgrounds nor panel
     * visibility, which is why showSimpleColorDialog can use it on its own.
     */
    public static void setupSolidRecycler(View resultView, ColorPickerView picker) {
        gradientRecycler = resultView.findViewById(R.id.rv_color);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.setLayoutManager(new LinearLayoutManager(resultView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        gradientRecycler.setItemViewCacheSize(20);
        gradientRecycler.setDrawingCacheEnabled(true);
        gradientRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ArrayList colorData = FontUtils.getSolidColors();
        ColorSelectListener colorListener = new ColorSelectListener(resultView, picker);
        solidAdapter = new ColorAdapter(colorData, colorListener);
        gradientRecycler.setItemAnimator(null);
        gradientRecycler.setAdapter(solidAdapter);
        gradientRecycler.scrollToPosition(Math.max(0, ColorDialogs.solidColorIndex - 4));


    }

    /**
     * Solid mode is detected from the visibility of layout_solid_color, which setupSolidPanel sets
     * to VISIBLE and setupGradientPanel sets to GONE.
     */
    public static boolean isSolidVisible(View view) {
        return view.findViewById(R.id.layout_solid_color).getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the rv_color list with solid colors, shows the solid controls and hides the
     * gradient ones; the edit button opens the hex dialog on text_solid_color.
     */
    public static void setupSolidPanel(Activity activity, Button btnColorSolid, Button btnColorLinear, View view, ColorPickerView picker, Resources resources) {
        btnColorSolid.setBackgroundResource(R.drawable.bg_continue);
        btnColorLinear.setBackgroundResource(R.drawable.bg_leave);
        setupSolidRecycler(view, picker);

        view.findViewById(R.id.edit_color_solid).setVisibility(View.VISIBLE);

        view.findViewById(R.id.layout_gradient_color).setVisibility(View.GONE);
        view.findViewById(R.id.layout_solid_color).setVisibility(View.VISIBLE);
        ImageButton solidPicker = view.findViewById(R.id.edit_color_solid);

        solidPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TextView tv_solid_color = view.findViewById(R.id.text_solid_color);
                HexColorDialog.showHexColorDialog(activity, picker, tv_solid_color, resources);

            }
        });


    }

    public static void showColorDialog(Resources mResources, FragmentActivity context, ColorSelectionListener selectionListener, GradientSpec view) {
        GradientSpec values = view;
        // A null spec falls back to white through the one-argument GradientSpec constructor.
        if (view == null) {
            values = new GradientSpec("#ffffff");
        }
        LinearLayout leftBtn, rightBtn;
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        // A one-element array lets the click listeners share a slot that the cancel listener can
        // null after dismissal.
        @SuppressLint("InflateParams") View[] resultView = {LayoutInflater.from(context).inflate(R.layout.layout_dialog_color, null)};
        dialog.setContentView(resultView[0]);
        dialogView = resultView[0];
        ColorPickerView picker = resultView[0].findViewById(R.id.colorPicker);

        gradientPickerListener = new ColorChangeListener();
        picker.addColorListener(gradientPickerListener);

        // A black start color is shown as white in the picker; any other start color, for example
        // "#ff0000", initializes the picker to that color.
        if (!values.getStartColor().equals("#000000")) {
            picker.setInitialColor(Color.parseColor(values.getStartColor()));
        } else {
            picker.setInitialColor(Color.WHITE);

        }
        setButtonLabels(mResources, resultView[0]);

        LinearLayout secondLayout = resultView[0].findViewById(R.id.layout_color_2);
        LinearLayout firstLayout = resultView[0].findViewById(R.id.layout_color_1);

        // Both stops start deselected here; setupGradientPanel then selects the first one, while
        // the solid path leaves both unselected.
        firstLayout.setBackground(null);
        firstLayout.setSelected(false);

        secondLayout.setBackground(null);
        secondLayout.setSelected(false);

        firstLayout.setOnClickListener(new GradientSelectListener(firstLayout, secondLayout, picker));


        secondLayout.setOnClickListener(new ColorModeClickListener(secondLayout, firstLayout, picker));


        Button btnColorSolid = resultView[0].findViewById(R.id.btn_solid_data);
        Button btnColorLinear = resultView[0].findViewById(R.id.btn_gradient_data);

        btnColorSolid.setOnClickListener(new PaletteClickListener(resultView, context, btnColorSolid, btnColorLinear, picker, mResources));
        btnColorLinear.setOnClickListener(new PaletteToggleListener(resultView, context, btnColorSolid, btnColorLinear, picker, firstLayout, secondLayout, values, mResources));

        // Equal start and end colors mean a solid color and open the solid panel: "#ff0000" to
        // "#ff0000" is solid, while "#ff0000" to "#0000ff" opens the gradient panel.
        if (values.getStartColor().equals(values.getEndColor())) {
            setupSolidPanel(context, btnColorSolid, btnColorLinear, resultView[0], picker, mResources);
        } else {
            setupGradientPanel(context, btnColorSolid, btnColorLinear, resultView[0], picker, firstLayout, secondLayout, values, mResources);


        }

        // The left button applies and the right one cancels; both get the same dialog, listener,
        // picker and view array.
        leftBtn = resultView[0].findViewById(R.id.btn_choose_dialog);
        rightBtn = resultView[0].findViewById(R.id.btn_cancel_dialog);
        leftBtn.setOnClickListener(new ColorPickerApplyListener(dialog, selectionListener, picker, resultView));
        rightBtn.setOnClickListener(new ColorDialogCancelListener(dialog, selectionListener, picker, resultView));

        dialog.show();


    }

    /**
     * Solid-only variant: the solid/linear toggle row is hidden, and showListData decides whether
     * the preset list is filled or just hidden. Its picker listener goes into solidPickerListener,
     * not gradientPickerListener.
     */
    public static void showSimpleColorDialog(Resources mResources, FragmentActivity context, CancelListener selectionListener, String value, boolean showListData) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        @SuppressLint("InflateParams") View[] resultView = {LayoutInflater.from(context).inflate(R.layout.layout_dialog_color, null)};
        dialog.setContentView(resultView[0]);

        resultView[0].findViewById(R.id.layout_btn_type_color).setVisibility(View.GONE);
        solidPickerListener = new ColorIndexListener();
        ColorPickerView picker = resultView[0].findViewById(R.id.colorPicker);
        picker.addColorListener(solidPickerListener);
        dialogView = resultView[0];
        // Null or black input starts the picker at "#22201e" instead.
        if ((value == null) || (value.equals("#000000"))) {

            value = "#22201e";
        }

        picker.setInitialColor(Color.parseColor(value));
        if (showListData) {
            setupSolidRecycler(resultView[0], picker);

        } else {
            // The list is still stored in gradientRecycler when it is hidden, so releaseResources
            // detaches it later.
            gradientRecycler = resultView[0].findViewById(R.id.rv_color);
            gradientRecycler.setVisibility(View.GONE);

        }
        setButtonLabels(mResources, dialogView);

        resultView[0].findViewById(R.id.edit_color_solid).setOnClickListener(new SolidColorClickListener(context, picker, dialog, mResources));
        LinearLayout okBtn, cancelBtn;
        okBtn = resultView[0].findViewById(R.id.btn_choose_dialog);
        cancelBtn = resultView[0].findViewById(R.id.btn_cancel_dialog);
        okBtn.setOnClickListener(new ColorPickerConfirmListener(dialog, selectionListener, picker, resultView));
        cancelBtn.setOnClickListener(new ColorDialogCancelListener2(dialog, selectionListener, picker, resultView));
        dialog.show();


    }

    /**
     * Writes both hex strings to their TextViews and swatches; a malformed string makes
     * setRoundedBackground throw after its text has been set, and nothing here catches that.
     */
    public static void fillGradientColors(View view, GradientSpec gradientColorView) {

        String startColorHex = gradientColorView.getStartColor();
        String endColorHex = gradientColorView.getEndColor();
        ((TextView) view.findViewById(R.id.tv_gradient_primary_color)).setText(startColorHex);
        BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_primary_color), startColorHex);
        ((TextView) view.findViewById(R.id.text_gradient_second_color)).setText(endColorHex);
        BackgroundDrawables.setRoundedBackground(view.findViewById(R.id.iv_gradient_second_color), endColorHex);
    }

    /**
     * The labels are read from the Resources passed in, not from the view's context.
     */
    public static void setButtonLabels(Resources mResources, View view) {

        ((AppCompatButton) view.findViewById(R.id.btn_solid_data)).setText(mResources.getString(R.string.solid));
        ((AppCompatButton) view.findViewById(R.id.btn_gradient_data)).setText(mResources.getString(R.string.linear));

    }

    public interface CancelListener {
        void onCancel();
    }

    public interface SolidSelectionListener extends CancelListener {
        void onColorSelected(String hexCode);
    }

    public interface GradientSelectionListener extends CancelListener {
        void onGradientSelected(GradientSpec gradientColorView);
    }

    /**
     * Receives both solid and gradient results; showColorDialog takes this interface, while
     * showSimpleColorDialog needs only a CancelListener.
     */
    public interface ColorSelectionListener extends CancelListener {
        void onColorSelected(String hexCode);

        void onGradientSelected(GradientSpec gradientColorView);
    }
}

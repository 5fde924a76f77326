/*
 * Edits the background of a text layer: a horizontal color list, a color picker dialog and two
 * seek bars write into the textShadow object of the controller's layer, then refresh the
 * controller and the host view. onCreateView reads the layer's current values into the widgets
 * before attaching the listeners, and only works fully when the three-argument constructor
 * supplied resources, host and controller. The pickerOpen flag is shared by addColorListener and
 * pickerCallback so only one dialog is open at a time. onDestroyView drops the view, adapter and
 * list references and clears the static instance.
 */
package app.studio.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

import app.model.effect.HsvColor;

import app.binding.FragmentBinding;
import app.colorpick.ColorDialogs;
import app.adapter.ColorAdapter;
import app.editor.ToggleListener;

import types.FillMode;
import app.ui.ProgressLabels;
import app.fonts.FontUtils;

import sticker.TextLayer;

public class BackgroundFragment extends Fragment {
    /**
     * Holds the layer's textShadow, read in onCreateView; null means the background is off, which
     * unchecks bgCheckBox and makes both seek bars ignore drags.
     */
    public HsvColor bgStyle;
    public TextLayer controller;
    public RecyclerView colorList;
    /**
     * Last chosen color string, passed to the picker dialog as its starting color; it starts as
     * white until onCreateView reads the layer's text color.
     */
    public String selectedColor = "#ffffff";
    public TextView widthStatus;
    public TextView radiusStatus;
    public SeekBar widthSeekBar;
    public SeekBar radiusSeekBar;
    public CheckBox bgCheckBox;
    public FollowEditFragment.FollowEditHost host;
    public Resources resources;
    public ArrayList colors;
    public LinearLayout bgLayout;
    public LinearLayout bgContainer;
    /**
     * Set when the picker dialog opens and cleared by pickerCallback on select or cancel, so
     * repeated taps cannot stack dialogs.
     */
    public boolean pickerOpen;
    public ColorAdapter colorAdapter;
    public FragmentBinding binding;
    public BackgroundFragment(Resources resources, FollowEditFragment.FollowEditHost host, TextLayer controller) {
        super();
        this.host = host;
        this.controller = controller;
        this.resources = resources;
    }

    public static BackgroundFragment instance;
    /**
     * Leaves resources, host and controller null, so onCreateView returns the bare inflated view
     * and every edit path returns early.
     */
    public BackgroundFragment() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * applyColor runs before selectedColor is updated, so a string that Color.parseColor rejects
     * throws and leaves the previous selectedColor in place.
     */
    public ColorAdapter.StringSelectListener colorListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String color) {
            applyColor(color);
            selectedColor = color;
        }
    };

    /**
     * Parses the color string to an ARGB int, stores it in the layer's textShadow.alpha field,
     * then refreshes the controller before the host so the host redraws with the updated layer.
     */
    public void applyColor(String color) {
        if (host == null || controller == null) {
            return;
        }
        int parsedColor = Color.parseColor(color);
        ((app.drawing.TextLayer) this.controller.layer).textShadow.alpha = parsedColor;
        controller.refresh();
        host.refreshView();
    }


    public SeekBar.OnSeekBarChangeListener widthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Acts only on user drags; initial setProgress calls in onCreateView pass fromUser as
            // false and also happen before the listener is attached.
            if (host != null && controller != null & fromUser & bgStyle != null) {
                ((app.drawing.TextLayer) controller.layer).textShadow.hue = ((float) progress) / 100.0F;
                widthStatus.setText(String.valueOf(progress));
                controller.refresh();
                host.refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public SeekBar.OnSeekBarChangeListener radiusListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Same guard as the width bar, so no write happens while the background is off.
            if (host != null && controller != null & fromUser & bgStyle != null) {
                ((app.drawing.TextLayer) controller.layer).textShadow.brightness = ((float) progress) / 100.0F;
                radiusStatus.setText(String.valueOf(progress));
                controller.refresh();
                host.refreshView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (host != null) {
                host.setOverlayVisible(false);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (host != null) {
                host.setOverlayVisible(true);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_bg_follow, container, false);
        binding = new FragmentBinding((ScrollView) view);
        // Without resources the widgets are left unwired and every field below stays null.
        if (resources == null)
            return view;

        bgLayout = (LinearLayout) view.findViewById(R.id.layout_bg);
        bgContainer = view.findViewById(R.id.ly_bg);


        colorList = view.findViewById(R.id.rv_color);
        colorList.setHasFixedSize(true);
        colorList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        colorList.setItemViewCacheSize(30);
        colorList.setDrawingCacheEnabled(true);
        colorList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        colors = FontUtils.getSolidColors();
        ColorAdapter.StringSelectListener colorSelectListener = colorListener;
        colorAdapter = new ColorAdapter(colors, colorSelectListener);
        // Seeds selectedColor from the start color of the layer's text style so the picker opens
        // on the text's current color.
        if (((app.drawing.TextLayer) this.controller.layer).textStyle.color != null)
            selectedColor = ((app.drawing.TextLayer) this.controller.layer).textStyle.color.getStartColor();
        colorList.setItemAnimator(null);
        colorList.setAdapter(colorAdapter);

        view.findViewById(R.id.add_color_solid).setOnClickListener(this.addColorListener);
        view.findViewById(R.id.picker_color_solid).setOnClickListener(this.pickerClickListener);

        // Must be read before the checkbox and seek bars, whose state depends on whether it is
        // null.
        this.bgStyle = ((app.drawing.TextLayer) this.controller.layer).textShadow;

        bgCheckBox = view.findViewById(R.id.checkbox_bg);
        bgCheckBox.setChecked(this.bgStyle != null);
        bgCheckBox.setText(resources.getString(R.string.background));
        bgCheckBox.setTypeface(FontUtils.getTypeface(requireContext(), resources));
        bgCheckBox.setOnCheckedChangeListener(new ToggleListener(1, this));


        widthStatus = view.findViewById(R.id.status_w);
        radiusStatus = view.findViewById(R.id.status_r);

        TextView tvWidth = view.findViewById(R.id.tv_width);
        tvWidth.setText(resources.getString(R.string.width));
        TextView tvRound = view.findViewById(R.id.tv_round);
        tvRound.setText(resources.getString(R.string.round));


        widthSeekBar = view.findViewById(R.id.seekbar_w);
        widthSeekBar.setMax(100);
        boolean isChecked = bgCheckBox.isChecked();
        // Seek bars are filled only when a background exists, scaling the stored value back by
        // 100, e.g. hue 0.4 gives progress 40.
        if (isChecked)
            widthSeekBar.setProgress((int) (bgStyle.hue * 100));
        ProgressLabels.updateLabel(widthSeekBar, widthStatus);
        widthSeekBar.setOnSeekBarChangeListener(this.widthListener);
        radiusSeekBar = view.findViewById(R.id.seekbar_radius);
        // A max of 50 limits brightness to at most 0.5 through the radius listener.
        radiusSeekBar.setMax(50);

        if (isChecked)
            radiusSeekBar.setProgress((int) (bgStyle.brightness * 100));

        ProgressLabels.updateLabel(radiusSeekBar, radiusStatus);
        radiusSeekBar.setOnSeekBarChangeListener(this.radiusListener);


        int gravity = ((app.drawing.TextLayer) this.controller.layer).gravity;
        // For these two gravity values the whole background section is removed from the layout.
        if (gravity == 4 || gravity == 3) {
            this.bgContainer.setVisibility(View.GONE);
        }

        if (!this.bgCheckBox.isChecked()) {
            // INVISIBLE keeps the section's space reserved, so toggling it later does not shift
            // the layout.
            this.bgLayout.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * On selection applies the color, clears the guard and records the color;
     * clearSelectionIfDifferent lets the adapter drop a list highlight that no longer matches.
     */
    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String color) {
            applyColor(color);
            pickerOpen = false;
            selectedColor = color;
            ColorAdapter adapter = colorAdapter;
            if (adapter != null) {
                adapter.clearSelectionIfDifferent(color);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
            if (host != null) {
                // Hands the choice to the host with the BG_FOLLOW fill mode instead of changing
                // the layer here.
                host.applyColorToSelected(FillMode.BG_FOLLOW);
            }
        }
    };

    public View.OnClickListener addColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
            // Opens the simple color dialog only when none is showing, starting it on
            // selectedColor.
            if (!pickerOpen) {
                pickerOpen = true;
                Resources res = getResources();
                androidx.fragment.app.FragmentActivity owner = requireActivity();
                ColorDialogs.SolidSelectionListener listener = pickerCallback;
                ColorDialogs.showSimpleColorDialog(res, owner, listener, selectedColor, false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Clears view-bound references so the fragment does not keep destroyed widgets; the
        // adapter is detached before release so the list stops using it.
        this.widthSeekBar = null;
        this.radiusSeekBar = null;
        if (this.colorList != null) {
            this.colorList.setAdapter((RecyclerView.Adapter) null);
            this.colorList = null;
        }
        if (this.colorAdapter != null) {
            this.colorAdapter.release();
            this.colorAdapter = null;
        }
        if (this.colors != null) {
            this.colors.clear();
            this.colors = null;
        }
        if (this.binding != null) {
            this.binding.scrollView.removeAllViews();
            this.binding = null;
        }
        // Resets the static reference so it cannot outlive this view.
        instance = null;
        super.onDestroyView();
    }
}

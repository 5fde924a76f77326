/*
 * Edits the colour of a text layer, either of one segment or of the whole text style, using a
 * horizontal palette of solid colours or a colour picker dialog. The panel can also send the host
 * a text-follow fill for its selected item, and it can open text editing for whichever text layer
 * the host's motion view has selected. Palette taps and picker results both go through applyColor,
 * which writes the colour and then refreshes the layer and the host view. Both also record the
 * choice in currentColor, which seeds the next picker dialog. The listeners are built once per
 * fragment and attached again each time the view is created.
 */
package app.studio.editor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.binding.ColorBinding;
import app.colorpick.ColorDialogs;
import types.FillMode;
import app.model.effect.GradientSpec;
import app.util.ViewFinder;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTextStyleListener;
import sticker.TextLayer;

import java.util.ArrayList;

public class TextStyleFragment extends Fragment {
    public RecyclerView colorList;

    public ColorBinding binding;
    public ArrayList<String> colors;
    public FollowEditFragment.FollowEditHost host;
    public TextLayer entity;

    /**
     * Set while the picker dialog is showing and cleared by both its select and cancel callbacks,
     * so repeated taps on the add button open only one dialog.
     */
    public boolean pickerOpen;

    /**
     * -1 targets the whole text style; any other value is an index into the layer's segments and
     * must be in range when a colour is applied.
     */
    public int selectedIndex;
    /**
     * Seed for the picker dialog; it is overwritten from the style's start colour when the view is
     * built and after every palette or picker choice.
     */
    public String currentColor = "#ffffff";
    public static TextStyleFragment instance;

    public TextStyleFragment() {
    }

    public TextStyleFragment(FollowEditFragment.FollowEditHost host, TextLayer entity, int i) {
        this.host = host;
        this.entity = entity;
        this.selectedIndex = i;
    }

    public ColorAdapter.StringSelectListener colorSelectListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String hex) {
            // currentColor is updated even when applyColor does nothing because host or layer is
            // null.
            applyColor(hex);
            TextStyleFragment.this.currentColor = hex;
        }
    };

    public View.OnClickListener entityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (host != null) {

                StudioTextStyleListener l = (StudioTextStyleListener) host;
                // Works on the motion view's selected entity, which need not be this panel's
                // layer, and does nothing unless that selection is a TextLayer.
                if (l.getActivity().motionView != null) {
                    if (l.getActivity().motionView.getSelectedEntity() instanceof TextLayer) {
                        TextLayer t = (TextLayer) l.getActivity().motionView.getSelectedEntity();

                        StudioActivity.editTextEntity(l.getActivity(), t);
                    }
                }
            }

        }
    };
    public ColorDialogs.SolidSelectionListener pickerListener = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String selectedColor) {
            applyColor(selectedColor);

            pickerOpen = false;
            currentColor = selectedColor;

            if (colorAdapter != null) {
                // Passes the picked colour to the palette adapter so its selection can be brought
                // in line with a colour chosen outside the palette.
                colorAdapter.clearSelectionIfDifferent(selectedColor);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    public ColorAdapter colorAdapter;
    public View.OnClickListener textStyleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Applies the TEXT_FOLLOW fill mode through the host rather than changing this panel's
            // layer directly.
            if (host != null) {
                ((StudioTextStyleListener) host).applyColorToSelected(FillMode.TEXT_FOLLOW);
            }
        }
    };

    public View.OnClickListener pickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                // The dialog opens on currentColor, for example the style's start colour if
                // nothing has been picked since the view was built.
                ColorDialogs.showSimpleColorDialog(getResources(), getActivity(), pickerListener, currentColor, false);
            }
        }
    };

    public void applyColor(String color) {
        if (host != null && entity != null) {
            // For a segment index, the hex string is parsed to an int with Color.parseColor, which
            // throws IllegalArgumentException for an unknown format; the whole-style path passes
            // the string on unchanged.
            if (selectedIndex != -1) {
                entity.getTextData().segments.get(selectedIndex).setColor(Color.parseColor(color));
            } else {
                entity.getTextData().textStyle.setColor(color);
            }
            // The layer is refreshed before the host redraw, so the redraw sees the new colour.
            entity.refresh();
            ((StudioTextStyleListener) host).refreshView();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        View view = inflater.inflate(R.layout.fragment_edit_text_follow, container, false);
        // missingId follows the lookup order add button, edit button, picker button, list, so the
        // exception names the first required view not found.
        int missingId = R.id.add_color_solid;
        ImageButton addColorButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.add_color_solid);
        if (addColorButton != null) {
            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_edit_text) != null) {
                if ((ImageButton) ViewFinder.findChildViewById(view, R.id.picker_color_solid) != null) {
                    if ((RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_color) != null) {
                        binding = new ColorBinding((LinearLayout) view, addColorButton, 0);
                        View r = binding.getLayout();
                        // Without a layer or host the root comes back with an empty list and no
                        // click listeners.
                        if (entity != null && host != null) {
                            colorList = r.findViewById(R.id.rv_color);
                            colorList.setHasFixedSize(true);
                            colorList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                            colorList.setItemViewCacheSize(30);
                            colorList.setDrawingCacheEnabled(true);
                            colorList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                            colors = FontUtils.getSolidColors();

                            colorAdapter = new ColorAdapter(colors, colorSelectListener);

                            colorList.setItemAnimator(null);
                            colorList.setAdapter(colorAdapter);

                            // When the style has a colour, its start colour becomes currentColor;
                            // otherwise currentColor stays at the white default.
                            GradientSpec gs = entity.getTextData().getTextStyle().getColor();
                            if (gs != null) {
                                currentColor = gs.getStartColor();
                            }
                            // add_color_solid opens the picker, picker_color_solid applies the
                            // text-follow fill, and btn_edit_text opens text editing.
                            r.findViewById(R.id.add_color_solid).setOnClickListener(pickerClickListener);
                            r.findViewById(R.id.picker_color_solid).setOnClickListener(textStyleClickListener);
                            r.findViewById(R.id.btn_edit_text).setOnClickListener(entityClickListener);
                        }
                        return r;
                    }
                    missingId = R.id.rv_color;
                } else {
                    missingId = R.id.picker_color_solid;
                }
            } else {
                missingId = R.id.btn_edit_text;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (colorList != null) {
            // The list lets go of the adapter before the adapter is released, so the list no
            // longer calls into it.
            colorList.setAdapter(null);
            colorList = null;
        }
        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;
        }
        if (colors != null) {
            colors.clear();
            colors = null;
        }
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Listeners are nulled so the inner classes, which reference this fragment, are not kept
        // once the fragment itself is destroyed; they stay set across view recreation.
        this.entityClickListener = null;
        this.pickerClickListener = null;
        this.pickerListener = null;
        this.textStyleClickListener = null;
        this.colorSelectListener = null;
        host = null;
        super.onDestroy();
    }
}

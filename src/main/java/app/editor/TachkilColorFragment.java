/*
 * Panel for a painted text layer that offers a solid-colour list, a colour-picker dialog and a
 * list of the text's bitmap parts that can each be toggled. onCreateView checks that four child
 * views exist and prepares the layer's parts. On the first opening it rescales the layer and
 * stores the extracted parts as keyframes. It then wires the parts list and buttons, and fills the
 * colour list in a posted task. A colour from the list or the dialog is stored as an int in the
 * layer config's tag, and toggling a part sets that keyframe's bold flag; both are reported
 * through onFontApplied.
 */
package app.editor;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import types.FillMode;
import app.adapter.BitmapPartAdapter;
import app.adapter.ColorAdapter;
import app.binding.IntensityBinding;
import app.colorpick.ColorDialogs;
import app.drawing.LayerConfig;
import app.fonts.FontUtils;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import app.model.effect.TextSpec;
import sticker.TextBitmapRenderer;

public class TachkilColorFragment extends Fragment {

    /**
     * Shared instance handed out by getInstance; onDestroyView clears it only when it is this
     * fragment.
     */
    public static TachkilColorFragment instance = null;
    public RecyclerView colorList;
    public List<String> colors;
    public ColorAdapter adapter;
    public TextBitmapRenderer layer;
    public IntensityBinding binding;
    public TextEditFragment3.TextEditListener listener;
    public LinearLayout rootLayout;
    /**
     * Colour the picker dialog opens with; it starts as white and follows the dialog's picks and
     * setSelectedColor, but the list's onSelect does not update it.
     */
    public String selectedColor = "#ffffff";
    /**
     * Set while the picker dialog is open so that repeated clicks on the add button open only one
     * dialog; both dialog outcomes reset it.
     */
    public boolean pickerOpen;

    public TachkilColorFragment() {} // Empty constructor required for fragment subclasses

    public TachkilColorFragment(TextEditFragment3.TextEditListener listener, TextBitmapRenderer layer) {
        this.listener = listener;
        this.layer= layer;
    }

    /**
     * Comparisons are by identity: a different layer or listener object gives a fresh fragment,
     * while the same pair returns the existing one.
     */
    public static synchronized TachkilColorFragment getInstance(TextEditFragment3.TextEditListener listener, TextBitmapRenderer layer) {
        if (instance == null || instance.layer != layer || instance.listener != listener) {
            instance = new TachkilColorFragment(listener, layer);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_tachkil_islam, container, false);
        // Holds the id of the first required view found missing, for the exception message at the
        // end; it starts as the add button's id.
        int missingId = R.id.add_color_solid;
        ImageButton addColorButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.add_color_solid);
        if (addColorButton != null) {
            ImageButton pickerButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.picker_color_solid);
            if (pickerButton != null) {
                RecyclerView colorView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_color);
                if (colorView != null) {
                    RecyclerView partsView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_part_bitmap);
                    if (partsView != null) {
                        binding = new IntensityBinding((LinearLayout) view, addColorButton, pickerButton, colorView, partsView, 1);
                        rootLayout = binding.getRoot();

                        // Without a layer the inflated view is returned bare: no colour list, no
                        // parts list and no click handlers.
                        if (this.layer == null) {
                            return rootLayout;
                        }
                        if (listener != null) {
                            listener.onDeselectAll();
                        }

                        // Set up the color list after the layout has been posted
                        rootLayout.post(() -> {
                            // Checked again because onDestroyView may have nulled rootLayout
                            // before this posted task runs.
                            if (rootLayout != null) {
                                // Setup Color List
                                colorList = rootLayout.findViewById(R.id.rv_color);
                                colorList.setHasFixedSize(true);
                                colorList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                                colorList.setItemViewCacheSize(30);
                                colorList.setDrawingCacheEnabled(true);
                                colorList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                                colors = FontUtils.getSolidColors();
                                adapter = new ColorAdapter(colors, selectListener);
                                colorList.setItemAnimator(null);
                                colorList.setAdapter(adapter);
                            }
                        });

                        // Extrai as partes do texto em bitmap.
                        Pair parts;

                        // Empty keyframes means parts were never extracted for this layer; later
                        // openings reuse the stored keyframes.
                        if (((LayerConfig) layer.layer).keyframes.size() < 1) {
                            if (layer.renderedBitmap != null) {
                                // The center is saved and restored after the rebuild; fontSize is
                                // then scaled by about canvasWidth over bitmap width, e.g. canvas
                                // 1000, bitmap 500 and size 40 give 1000*0.999*40/500 = 79.92.
                                PointF center =layer.getCenter();
                                //Zoom
                                layer.maxWidthRatio = 1.38f;

                                ((LayerConfig) layer.layer).transform.fontSize = layer.canvasWidth * 0.999f
                                        * ((LayerConfig) layer.layer).transform.fontSize / layer.renderedBitmap.getWidth();
                                LayerConfig config = (LayerConfig) layer.layer;
                                config.offsetY=0;
                                config.offsetX=0;
                                // alpha2 takes the same 1.38 as maxWidthRatio set above.
                                config.alpha2=1.38f;
                                config.visible2=true;
                                // The scale is the inverse ratio and is computed from the bitmap
                                // width before invalidateBitmap. For example, 250/500 gives 0.5.
                                config.scaleY=config.scaleX = (layer.renderedBitmap.getWidth()*1.0f) /layer.canvasWidth;
                                // The bitmap is rebuilt only after every config change above, then
                                // the saved center is restored.
                                layer.invalidateBitmap();
                                layer.moveCenterTo(center);
                            }

                            // The pair's second element is appended to keyframes, so the next
                            // opening takes the else branch and reads its parts from there.
                            parts =layer.extractShapes();
                            ((LayerConfig) layer.layer).keyframes.addAll((List) parts.second);
                        } else {
                            // Only the first element comes from a new extraction; the second is
                            // the stored keyframes, so earlier bold toggles are kept.
                            parts = new Pair<>((List) layer.extractShapes().first, ((LayerConfig) layer.layer).keyframes);
                        }
                        // Setup bitmap parts list
                        RecyclerView btRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.rv_part_bitmap);

                        btRecyclerView.setHasFixedSize(true);
                        btRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                        btRecyclerView.setItemViewCacheSize(30);
                        btRecyclerView.setDrawingCacheEnabled(true);
                        btRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                        // partListener indexes keyframes with the position this adapter reports,
                        // so its items must line up with keyframes.
                        BitmapPartAdapter btAdapter = new BitmapPartAdapter(parts, partListener);
                        btRecyclerView.setItemAnimator(null);
                        btRecyclerView.setAdapter(btAdapter);

                        rootLayout.findViewById(R.id.add_color_solid).setOnClickListener(addColorListener);
                        // The picker button requests TACHKIL fill mode through the listener, while
                        // the add button opens the colour dialog.
                        rootLayout.findViewById(R.id.picker_color_solid).setOnClickListener(tachkilListener);

                        return rootLayout;
                    }
                    // The else branches record the first missing view in order; falling out of
                    // them ends in the exception below.
                    missingId = R.id.rv_part_bitmap;
                } else {
                    missingId = R.id.rv_color;
                }
            } else {
                missingId = R.id.picker_color_solid;
            }
        }
        // Names the first missing view's resource, e.g. a layout without rv_color reports that
        // id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public View.OnClickListener tachkilListener= new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            if (listener != null) {
                if (layer != null) {
                    // After onDestroyView, listener and layer are null, so a late click does
                    // nothing.
                    listener.onShadowChanged(layer, FillMode.TACHKIL);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Handlers, listener and layer are cleared first; callbacks still held by views or dialogs
        // then find null fields and skip their work.
        partListener = null;
        addColorListener = null;
        tachkilListener = null;
        pickerCallback = null;
        listener = null;
        layer = null;

        // The RecyclerView is detached from the adapter before the adapter is released.
        if (colorList != null) {
            colorList.setAdapter(null);
            colorList = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (colors != null) {
            colors.clear();
            colors = null;
        }
        if (binding != null) {
            if (rootLayout != null) {
                binding.getRoot().removeView(rootLayout);
                rootLayout = null;
            }
            binding = null;
        }
        // Only this fragment clears the shared instance, so a newer one made by getInstance
        // survives this teardown.
        if (instance == this) {
            instance = null;
        }
        super.onDestroyView();
    }

    /**
     * Syncs the dialog's starting colour and the list highlight with a colour chosen elsewhere;
     * without an adapter only the field changes.
     */
    public final void setSelectedColor(String color) {
        selectedColor = color;
        if (adapter != null) {
            adapter.clearSelectionIfDifferent(color);
        }
    }

    public final ColorAdapter.StringSelectListener selectListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String color) {

            // Color.parseColor throws IllegalArgumentException on a malformed string, before
            // anything is stored.
            Integer actualColor =Color.parseColor(color);

            if (listener != null) {
                if (layer != null) {
                    ((LayerConfig) layer.layer).tag=actualColor;
                    listener.onFontApplied(layer);

                }
            }
        }
    };

    public View.OnClickListener addColorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                // getResources requires the fragment to be attached when the button is clicked.
                ColorDialogs.showSimpleColorDialog(getResources(), getActivity(), pickerCallback, selectedColor, false);
            }
        }
    };
    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener(){
        @Override
        public void onColorSelected(String color) {

            // Same storage as the list's onSelect, but this path also records selectedColor and
            // updates the list highlight below.
            Integer actualColor =Color.parseColor(color);
            if (listener != null) {
                if(layer!=null)
                {
                    ((LayerConfig) layer.layer).tag=actualColor;
                    listener.onFontApplied(layer);
                }

            }
            // Cleared after the colour is applied so the add button can open the dialog again.
            pickerOpen = false;
            selectedColor = color;
            if (adapter != null) {
                adapter.clearSelectionIfDifferent(color);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    public BitmapPartAdapter.BitmapPartListener partListener= new BitmapPartAdapter.BitmapPartListener(){

        @Override
        public void onPartToggled(int position, boolean isSelected) {
            // Both must still be set; position indexes keyframes directly, so it must be below
            // keyframes' size.
            if(layer!=null  && listener!=null )
            {
                ((TextSpec) ((LayerConfig) layer.layer).keyframes.get(position)).bold =isSelected;
                listener.onFontApplied(layer);
            }
        }
    };

}

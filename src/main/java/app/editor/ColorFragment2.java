package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import history.ChangeType;
import types.FillMode;
import app.adapter.ColorAdapter;
import app.colorpick.ColorDialogs;
import app.viewbinding.ColorBinding;
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import app.model.effect.ElementModel;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

/**
 * Color panel for one text layer. It edits either a painted text layer or a text sticker,
 * whichever type the constructor receives.
 */
public class ColorFragment2 extends Fragment {

    public Resources resources;

    public RecyclerView colorList;
    public ArrayList colors;
    public ColorAdapter adapter;
    public TextEditFragment3.TextEditListener listener;
    public TextBitmapRenderer shapeLayer;   // painted text layer (may be null)
    public TextSticker textLayer;       // text sticker layer (may be null)
    public ColorBinding binding;
    public boolean pickerOpen;
    public LinearLayout rootLayout;
    public String selectedColor = "#ffffff";

    public static ColorFragment2 instance = null;

    public ColorFragment2() {}

    /**
     * @param listener the editor listener
     * @param layer    the target layer — either a TextBitmapRenderer or a TextSticker
     */
    public ColorFragment2(Resources resources, TextEditFragment3.TextEditListener listener, Layer layer) {
        this.listener = listener;
        if (layer instanceof TextBitmapRenderer) {
            this.shapeLayer = (TextBitmapRenderer) layer;
        }
        if (layer instanceof TextSticker) {
            this.textLayer = (TextSticker) layer;
        }
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ColorBinding.inflate(inflater, container);
        rootLayout = binding.getRoot();
        colorList = (RecyclerView) rootLayout.findViewById(R.id.rv_color);

        colorList.setHasFixedSize(true);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));

        colorList.setItemViewCacheSize(30);
        colorList.setDrawingCacheEnabled(true);
        colorList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        colors = FontUtils.getSolidColors();
        adapter = new ColorAdapter(colors, selectListener);
        colorList.setItemAnimator(null);
        colorList.setAdapter(adapter);

        // Read transform color from the text bitmap layer
        if (shapeLayer != null && ((LayerConfig) shapeLayer.layer).transform.color != null)
            selectedColor = ((LayerConfig) shapeLayer.layer).transform.color.getStartColor();
        // Read text style color from TextSticker
        if (textLayer != null && ((ShapeLayer) textLayer.layer).textStyle.color != null)
            selectedColor = ((ShapeLayer) textLayer.layer).textStyle.color.getStartColor();

        rootLayout.findViewById(R.id.add_color_solid).setOnClickListener(addColorClickListener);
        rootLayout.findViewById(R.id.picker_color_solid).setOnClickListener(pickerClickListener);
        return rootLayout;
    }

    /**
     * Clears the view's references. colorList is detached before the adapter is released.
     */
    @Override
    public void onDestroyView() {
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
        instance = null;
        super.onDestroyView();
    }

    /**
     * Listener, layers and handlers are set once, not in onCreateView, so they are cleared with the
     * fragment rather than its view; listeners fired after this point find null fields and do
     * nothing.
     */
    @Override
    public void onDestroy() {
        listener         = null;
        shapeLayer       = null;
        textLayer        = null;
        addColorClickListener = null;
        pickerCallback = null;
        pickerClickListener = null;
        super.onDestroy();
    }

    public final ColorAdapter.StringSelectListener selectListener = new ColorAdapter.StringSelectListener() {
        @Override
        public void onSelect(String color) {
            applyColor(ColorFragment2.this, color);
            selectedColor = color;
        }
    };

    /**
     * Static, so the fragment is passed in explicitly. Without a listener nothing is applied.
     * Selecting the color a layer already shows returns early, so no action change is reported.
     */
    public static void applyColor(ColorFragment2 obj, String color) {
        ChangeType changeType = ChangeType.COLOR_TEXT;
        if (obj.listener != null) {
            // Painted text layer
            if (obj.shapeLayer != null) {
                LayerConfig config = (LayerConfig) obj.shapeLayer.layer;
                // -3 means no element color; the layer color is used then
                int currentColor = -3;
                // With multi-selection, the first selected element whose color is not -3 is used.
                // With single selection, index -1 means none is chosen.
                if (config.filters.size() > 0) {
                    if (!config.enabled3) {
                        for (ElementModel element : (ArrayList<ElementModel>) config.filters) {
                            if (element.selected) {
                                currentColor = element.startTime;
                                if (currentColor != -3)
                                    break;
                            }
                        }
                    } else {
                        int index = config.maxIndex;
                        if (index != -1)
                            currentColor = ((ElementModel) config.filters.get(index)).startTime;
                    }
                }
                // A layer with no colour of its own yet has nothing to compare, as in onCreateView.
                if (currentColor == -3 && ((LayerConfig) obj.shapeLayer.layer).transform.color != null)
                    currentColor = Color.parseColor(((LayerConfig) obj.shapeLayer.layer).transform.color.getStartColor());
                // Both sides are compared as parsed ints, so "#FFFFFF" and "#ffffff" count as
                // equal.
                if(currentColor==Color.parseColor(color))
                    return;
                // invalidateBitmap must follow applyColor so the rendered bitmap shows the new color
                // before listeners see the change.
                obj.shapeLayer.applyColor(obj.getContext(), color);
                obj.shapeLayer.invalidateBitmap();
                obj.listener.onActionChanged(obj.shapeLayer, changeType);
            }
            // Text sticker
            if (obj.textLayer != null) {
                if(((ShapeLayer) obj.textLayer.layer).textStyle.color != null && Color.parseColor(((ShapeLayer) obj.textLayer.layer).textStyle.color.getStartColor())==Color.parseColor(color))
                    return;
                ((ShapeLayer) obj.textLayer.layer).textStyle.setColor(color);
                // clearBitmap drops the cached image so the sticker re-renders with the new style
                // color.
                obj.textLayer.clearBitmap();
                obj.listener.onActionChanged(obj.textLayer, changeType);
            }
        }
    }

    public ColorDialogs.SolidSelectionListener pickerCallback = new ColorDialogs.SolidSelectionListener(){
        @Override
            public void onColorSelected(String color) {
            applyColor(ColorFragment2.this, color);
            // pickerOpen is reset on both result and cancel. If neither callback arrives, the add
            // button stays disabled.
            pickerOpen = false;
            selectedColor = color;
            if (adapter != null) {
                // Keeps the list highlight in step with a color chosen outside the list.
                adapter.clearSelectionIfDifferent(color);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };
    public View.OnClickListener addColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Guards against opening a second dialog on a repeated tap.
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogs.showSimpleColorDialog(resources, getActivity(), pickerCallback, selectedColor, false);
            }
        }
    };

    public View.OnClickListener pickerClickListener= new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Despite its name, this button reports a FILL mode change to the listener rather than
            // opening a picker.
            FillMode op=FillMode.FILL;
            if (listener != null) {
                if (shapeLayer != null) {
                    listener.onShadowChanged(shapeLayer, op);
                }
                if (textLayer != null) {
                    listener.onShadowChanged(textLayer,op);
                }
            }
        }
    };
    public static synchronized ColorFragment2 getInstance(Resources resources, TextEditFragment3.TextEditListener listener, Layer layer) {
        if (instance == null) {
            instance = new ColorFragment2(resources, listener, layer);
        }
        return instance;
    }

    /**
     * Points the open panel at another text layer and shows its colour; layers of other types
     * leave the panel without a target.
     */
    public final void setTextItem(Layer layer) {
        shapeLayer = layer instanceof TextBitmapRenderer ? (TextBitmapRenderer) layer : null;
        textLayer = layer instanceof TextSticker ? (TextSticker) layer : null;
        if (adapter != null) {
            refreshSelectedColor();
        }
    }

    /**
     * Re-reads the layer color, using the same order as onCreateView. It must not be called before
     * onCreateView or after onDestroyView(), because adapter is dereferenced without a check.
     */
    public final void refreshSelectedColor() {
        // Read transform color from the text bitmap layer
        if (shapeLayer != null && ((LayerConfig) shapeLayer.layer).transform.color != null)
            selectedColor = ((LayerConfig) shapeLayer.layer).transform.color.getStartColor();
        // Read text style color from TextSticker
        if (textLayer != null && ((ShapeLayer) textLayer.layer).textStyle.color != null)
            selectedColor = ((ShapeLayer) textLayer.layer).textStyle.color.getStartColor();

        adapter.clearSelectionIfDifferent(selectedColor);
    }
}

/*
 * Edits the tachkil colour of a text layer, kept as an integer colour in the layer's
 * LayerConfig.tag, where null means off. The checkbox switches tag through applyTachkil. Both the
 * preset row from ColorAdapter and the ColorDialogs picker parse a hex string into tag, invalidate
 * the layer's bitmap and report ChangeType.COLOR_TEXT to the editor callback. One shared instance
 * is handed out by getInstance and cleared in onDestroyView, which also drops the callback and
 * layer so later colour events change nothing.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.binding.LinearFrameWrapper;
import app.colorpick.ColorDialogs;
import app.drawing.LayerConfig;
import history.ChangeType;
import types.FillMode;
import app.fonts.FontUtils;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.TextBitmapRenderer;

import java.util.Arrays;
import java.util.List;

public class TachkilColorFragment2 extends Fragment {

    public static final List<String> tashkilMarks = Arrays.asList(
            "\u0618", "\u0619", "\u061A", "\u0610", "\u0610\u0611",
            "\u0612", "\u0613", "\u0614", "\u0615", "\u0616",
            "\u0617", "\u0617", "\uFE70\uFE70", "\uFE72", "\uFE74",
            "\uFE78", "\uFE7C", "\uFE7E", "\u064D", "\u064B",
            "\u064F", "\u0650", "\u064E", "\u0651", "\u0653",
            "\u0654", "\u0652", "\u0650", "\u0651\u064E", "\u064E",
            "\u064E\u0652", "\u064E", "\u064B", "\u064C", "\u064E",
            "\u064F", "\u064D", "\u064E", "\u0652", "\u0650",
            "\u064F", "\u0651", "\u064B"
    );

    public static TachkilColorFragment2 instance;

    /**
     * Fields are set directly rather than from arguments, so an instance built by the empty
     * constructor has null resources and layer, and onCreateView() then skips all binding.
     */
    public TachkilColorFragment2(Resources resources, TextEditFragment3.TextEditListener editorCallback, TextBitmapRenderer currentLayer) {
        this.resources = resources;
        this.editorCallback = editorCallback;
        this.textLayer = currentLayer;
    }

    public TachkilColorFragment2() {
    }

    /**
     * Returns the existing instance while one is set, ignoring the new arguments, so a second call
     * for another layer still edits the first layer until onDestroyView clears instance.
     */
    public static synchronized TachkilColorFragment2 getInstance(Resources resources, TextEditFragment3.TextEditListener editorCallback, TextBitmapRenderer currentLayer) {
        if (instance == null) {
            instance = new TachkilColorFragment2(resources, editorCallback, currentLayer);
        }
        return instance;
    }

    /**
     * Receives onActionChanged after each tag change and onShadowChanged from the tachkil click;
     * null after onDestroyView.
     */
    public TextEditFragment3.TextEditListener editorCallback;
    public Resources resources;
    public TextBitmapRenderer textLayer;
    public LinearLayout rootLayout;
    public CheckBox tachkilCheckBox;
    public LinearLayout colorLayout;
    public ColorAdapter colorAdapter;

    public LinearFrameWrapper binding;

    public RecyclerView colorRecycler;

    /**
     * Starting colour handed to the picker dialog, updated by each pick and by setSelectedColor.
     */
    public String selectedColor = "#ffffff";
    /**
     * Blocks a second picker dialog; set on opening and cleared by both onColorSelected and
     * onCancel.
     */
    public boolean pickerOpen;

    public List<String> colorList;

    /**
     * Preset colour handler. Color.parseColor runs before the binding check, so an unparseable
     * string throws IllegalArgumentException even when the fragment is unbound; "#ff0000", for
     * example, stores -65536 as tag.
     */
    public final ColorAdapter.StringSelectListener colorChangeListener = colorHex -> {
        Integer colorValue = Color.parseColor(colorHex);
        if (editorCallback != null && textLayer != null) {
            LayerConfig layerConfig = (LayerConfig) textLayer.layer;
            layerConfig.tag = colorValue;
            textLayer.invalidateBitmap();
            editorCallback.onActionChanged(textLayer, ChangeType.COLOR_TEXT);
        }
    };


    /**
     * Turning on sets tag to opaque red (-65536 is 0xFFFF0000) if none is set and shows the colour row. Turning
     * off clears tag, which disables separate mark colouring. updateView false changes state only,
     * with no redraw or callback, as needed during onCreateView() before the listener is attached.
     */
    public final void applyTachkil(boolean updateView, boolean isChecked) {
        try {
            if (isChecked) {
                // The colour row is built lazily: while colorRecycler is unset, enabling posts a
                // ColorListSetup to run on the UI thread after the current pass.
                if (colorRecycler == null) {
                    View rootView = binding.getRoot();
                    rootView.post(new ColorListSetup(this, rootView));
                }
                LayerConfig layerConfig = (LayerConfig) textLayer.layer;
                if (layerConfig.tag == null) layerConfig.tag = -65536; // Color.RED
                colorLayout.setVisibility(View.VISIBLE);
            } else {
                LayerConfig layerConfig = (LayerConfig) textLayer.layer;
                // Clearing tag also means the next enable restores red, not the earlier colour.
                layerConfig.tag = null;
                colorLayout.setVisibility(View.GONE);
            }

            if (updateView) {
                textLayer.invalidateBitmap();
                editorCallback.onActionChanged(textLayer, ChangeType.COLOR_TEXT);
            }
        } catch (Exception e) {
            // Any failure, such as a null layer or layout after onDestroyView(), is printed and swallowed, so
            // a toggle can leave tag and visibility partly applied.
            e.printStackTrace();
        }
    }

    /**
     * User toggles redraw and notify, unlike the first applyTachkil call in onCreateView.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeHandler = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyTachkil(true, isChecked);
        }
    };

    /**
     * Forwards FillMode.TACHKIL through onShadowChanged rather than changing tag.
     */
    public View.OnClickListener tachkilClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editorCallback != null && textLayer != null) {
                editorCallback.onShadowChanged(textLayer, FillMode.TACHKIL);
            }
        }
    };

    public ColorDialogs.SolidSelectionListener colorPickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String colorHex) {
            // Same write as colorChangeListener, then records the colour as the next starting
            // value for the picker and passes it to colorAdapter for comparison with its own
            // selection.
            Integer colorValue = Color.parseColor(colorHex);
            if (editorCallback != null && textLayer != null) {
                LayerConfig layerConfig = (LayerConfig) textLayer.layer;
                layerConfig.tag = colorValue;
                textLayer.invalidateBitmap();
                editorCallback.onActionChanged(textLayer, ChangeType.COLOR_TEXT);
            }

            pickerOpen = false;
            selectedColor = colorHex;

            if (colorAdapter != null) {
                colorAdapter.clearSelectionIfDifferent(colorHex);
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    public View.OnClickListener pickerOpenHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                Resources res = resources;
                androidx.fragment.app.FragmentActivity fm = getActivity();
                // The dialog gets the fragment's activity and the supplied resources, with
                // selectedColor as its starting colour.
                ColorDialogs.showSimpleColorDialog(res, fm, colorPickerCallback, selectedColor, false);
            }
        }
    };

    /**
     * Records the colour without touching the layer, so no redraw or callback happens.
     */
    public final void setSelectedColor(String hex) {
        selectedColor = hex;
        if (colorAdapter != null) {
            colorAdapter.clearSelectionIfDifferent(hex);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = inflater;
        ViewGroup parent = container;

        int layoutRes = R.layout.fragment_tachkil_color;
        View root = layoutInflater.inflate(layoutRes, parent, false);
        int missingId;
        int addColorId = R.id.add_color_solid;
        ImageButton addColor = (ImageButton) ViewFinder.find(root, addColorId);
        if (addColor != null) {
            int checkboxId = R.id.checkbox;
            CheckBox checkboxView = (CheckBox) ViewFinder.find(root, checkboxId);
            if (checkboxView != null) {
                int layoutColorId = R.id.layout_color_tachkil;
                LinearLayout colorLayout = (LinearLayout) ViewFinder.find(root, layoutColorId);
                if (colorLayout != null) {
                    int pickerColorId = R.id.picker_color_solid;
                    ImageButton pickerColor = (ImageButton) ViewFinder.find(root, pickerColorId);
                    if (pickerColor != null) {
                        int rvColorId = R.id.rv_color;
                        RecyclerView recycler = (RecyclerView) ViewFinder.find(root, rvColorId);

                        if (recycler != null) {
                            // The inflated root must be a LinearLayout; rootLayout is the
                            // wrapper's root and is what gets returned.
                            binding = new LinearFrameWrapper((LinearLayout) root, 0);
                            rootLayout = binding.getRoot();
                            // Without constructor arguments no state is read or bound and the bare
                            // layout is returned.
                            if (resources != null && textLayer != null) {
                                tachkilCheckBox = (CheckBox) rootLayout.findViewById(checkboxId);
                                this.colorLayout = (LinearLayout) rootLayout.findViewById(layoutColorId);
                                LayerConfig layerConfig = (LayerConfig) textLayer.layer;

                                // A non-null tag means tachkil is on; the checkbox is set to it
                                // before any listener is attached, so this first setChecked
                                // triggers nothing.
                                boolean tachkilEnabled = layerConfig.tag != null;
                                tachkilCheckBox.setChecked(tachkilEnabled);
                                tachkilCheckBox.setText(resources.getString(R.string.tachkil));
                                Typeface typeface = FontUtils.getTypeface(getContext(), resources);
                                tachkilCheckBox.setTypeface(typeface);

                                // Applies tag and row visibility for the saved state without
                                // redraw or callback; with tag already set, the first branch keeps
                                // its colour.
                                applyTachkil(false, tachkilEnabled);

                                tachkilCheckBox.setOnCheckedChangeListener(checkedChangeHandler);

                                if (tachkilEnabled) {
                                    rootLayout.post(new ColorListSetup(this, rootLayout));
                                }
                            }


                            return rootLayout;
                        } else missingId = rvColorId;
                    } else missingId = pickerColorId;
                } else missingId = layoutColorId;
            } else missingId = checkboxId;
        } else missingId = addColorId;

        // The first missing view, checked in the order add_color_solid, checkbox,
        // layout_color_tachkil, picker_color_solid, rv_color, is named in the exception.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public final void onDestroyView() {
        // Handlers and references are dropped before super.onDestroyView; colorChangeListener is
        // final and stays, but with editorCallback and textLayer null it only parses the colour.
        pickerOpenHandler = null;
        tachkilClickHandler = null;
        colorPickerCallback = null;

        editorCallback = null;
        textLayer = null;
        checkedChangeHandler = null;


        // The adapter is detached from the RecyclerView before colorAdapter.release is called.
        if (colorRecycler != null) {
            colorRecycler.setAdapter(null);
            colorRecycler = null;
        }


        if (colorAdapter != null) {
            colorAdapter.release();
            colorAdapter = null;

        }
        // clear() empties the list object itself, so any other holder of the same list sees it
        // empty.
        if (colorList != null) {
            colorList.clear();
            colorList = null;
        }
        if (binding != null) {
            if (rootLayout != null) {
                LinearLayout binderRoot = binding.getRoot();
                binderRoot.removeView(rootLayout);
                rootLayout = null;
            }
            binding = null;
        }

        // Clearing instance lets the next getInstance build a fresh fragment with new arguments.
        instance = null;
        super.onDestroyView();
    }
}

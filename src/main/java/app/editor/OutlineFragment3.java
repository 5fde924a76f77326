/*
 * Shows a panel that turns an outline/glow effect on or off for the selected layer, sets its color
 * and sets its size. The layer is either a BitmapLayer, whose effect lives in its shadow field, or
 * a BitmapSticker, whose effect lives in glowConfig. The checkbox calls setOutlineEnabled, which
 * shows or hides the color and width rows and either installs the shared ShadowModel `style` on
 * the layer or clears it. The seek bar writes blur and the color dialog writes color into that
 * same model. Each change then rebuilds the layer's bitmap, and the editor callback's refreshItem
 * is told on the UI thread.
 */
package app.editor;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.GradientBinding;
import app.colorpick.ColorDialogs;
import app.fonts.FontUtils;
import app.model.effect.GradientSpec;
import app.model.effect.ShadowModel;
import history.ChangeType;
import types.FillMode;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

public class OutlineFragment3 extends androidx.fragment.app.Fragment {
    /**
     * Holds the instance that getInstance hands out. A later call with a different layer still
     * returns this one, holding its first layer, until setLayer is called or onDestroyView clears
     * it.
     */
    public static OutlineFragment3 current;
    public GradientBinding layoutBinding;
    public BitmapSticker TextBitmapRenderer2;
    public ImageSettingsFragment.EditorCallback editor;
    public Resources resources;
    /**
     * Set when the color dialog opens and cleared by a selection or a cancel. colorClick ignores
     * taps while it is true, so repeated taps don't stack dialogs.
     */
    public boolean colorDialogOpen;
    public TextView status_size_outline;

    /**
     * The model the panel edits. After disabling, the layer's field is null but this still holds
     * the old model, so turning the checkbox back on restores the previous blur and color.
     */
    public  ShadowModel style;
    public SeekBar size_outline;


    public CheckBox check_box_gradient;
    /**
     * Converts between the model's fractional blur and the bar's integer progress. Progress 10
     * gives blur 10/250 = 0.04, and the bar's max of 20 caps blur at 0.08.
     */
    public float sizeScale = 250f;


    /**
     * Writes the chosen color into whichever layer is set and re-renders it. A plain color becomes
     * a GradientSpec whose start and end are equal.
     */
    public ColorDialogs.ColorSelectionListener mColorCallback = new ColorDialogs.ColorSelectionListener(){

        @Override
        public void onColorSelected(String color){

            // After onDestroyView() clears editor the fragment is detached, so a late dialog result is
            // dropped.
            if(editor==null) return;

            if(layout!=null) {
                layout.shadow.color=new GradientSpec(color,color);
                rerenderCaption();
            }
            if(TextBitmapRenderer2 !=null) {
                TextBitmapRenderer2.glowConfig.color =new GradientSpec(color,color);
                rerenderTitle();
            }
            // The swatch and the open flag are updated even when neither layer is set.
            hint_color_outline.setColor(color);
            colorDialogOpen = false;

        }

        @Override
        public void onGradientSelected(GradientSpec gradient){
            if(editor==null) return;
            if(layout!=null) {
                layout.shadow.color=gradient;
                rerenderCaption();
            }
            if(TextBitmapRenderer2 !=null) {
                TextBitmapRenderer2.glowConfig.color =gradient;
                rerenderTitle();
            }

            hint_color_outline.setColor(gradient);
            colorDialogOpen = false;

        }

        @Override
        public void onCancel(){
            colorDialogOpen = false;
        }


    };

    /**
     * Both references are reset first, so at most one holds the new layer. If the view isn't
     * created yet, the method returns with both left null.
     */
    public final void setLayer(Layer layer){
        layout=null;
        TextBitmapRenderer2 =null;

        if(layoutBinding==null) return;

        if(layer instanceof BitmapLayer){
            layout=(BitmapLayer) layer;
        }
        else if(layer instanceof BitmapSticker){
            TextBitmapRenderer2 =(BitmapSticker) layer;
        }

        if(layout!=null){
            style=layout.shadow;
        }
        if(TextBitmapRenderer2 !=null){
            style= TextBitmapRenderer2.glowConfig;
        }

        // The outline counts as on only when a model exists and its blur is positive. A model with
        // blur 0 shows as off.
        boolean isOutline = (style != null) && (style.blur > 0);
        // The listener is detached while the box is set from code. Otherwise gradientChange would
        // fire with changeVal true and write the model back into the layer and re-render it.
        check_box_gradient.setOnCheckedChangeListener(null);
        check_box_gradient.setChecked(isOutline);
        check_box_gradient.setOnCheckedChangeListener(gradientChange);
        // With changeVal false, only the rows' visibility and the swatch color are synced, and the
        // layer is left unchanged.
        setOutlineEnabled(layoutBinding.getLayout(), isOutline, false);
        if(style!=null)
        syncSizeBar();
    }


    /**
     * When enabling with changeVal true, this attaches `style` to the layer, syncs the bar and
     * re-renders in the background. With changeVal false it only reads the swatch color. Disabling
     * clears the layer's field only when both style and editor are set, and then hides the rows.
     */
    public final void  setOutlineEnabled(LinearLayout parent,boolean enable,boolean changeVal){

        ChangeType changeType2 = ChangeType.COLOR_OUTLINE_IMG;

        if(enable) {
            parent.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.VISIBLE);
           parent.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.VISIBLE);



            if (layout != null) {
                if (changeVal) {


                    // A default model is created only when neither the layer nor the panel has
                    // one. Otherwise the layer's field is replaced by style.
                    if(layout.shadow==null&&style==null)
                        style=new ShadowModel(0.02f,"#ffffff");
                    layout.shadow=style;
                    syncSizeBar();
                    rerenderCaption();
                    hint_color_outline.setColor(layout.shadow.color.getStartColor());
                } else {
                    if (layout.shadow != null)
                        hint_color_outline.setColor(layout.shadow.color.getStartColor());
                }
            }
            if (TextBitmapRenderer2 != null) {
                if (changeVal) {

                    if(TextBitmapRenderer2.glowConfig==null&&style==null)
                        style=new ShadowModel(0.02f,"#ffffff");

                    TextBitmapRenderer2.glowConfig = style;
                    syncSizeBar();
                    rerenderTitle();
                    hint_color_outline.setColor(TextBitmapRenderer2.glowConfig.color.getStartColor());
                } else {

                    if (TextBitmapRenderer2.glowConfig != null)
                        hint_color_outline.setColor(TextBitmapRenderer2.glowConfig.color.getStartColor());

                }
            }
        }
        else{
            // Unlike rerenderCaption and rerenderTitle, this path rebuilds the bitmap on the
            // calling thread and doesn't toggle the loading state.
            if(style!=null&&editor!=null){
                if(layout!=null){
                    layout.shadow=null;
                    layout.rebuildBitmap();
                    editor.refreshItem(layout,changeType2);

                }
                if(TextBitmapRenderer2 !=null){
                    TextBitmapRenderer2.glowConfig=null;
                    TextBitmapRenderer2.rebuildBitmaps();
                    editor.refreshItem(TextBitmapRenderer2,changeType2);
                }
            }
            parent.findViewById(R.id.layout_color_bg_outline_text).setVisibility(View.GONE);
            parent.findViewById(R.id.layout_width_bg_outline_text).setVisibility(View.GONE);

        }
    }
    /**
     * The BitmapLayer being edited. It is null when the selection is a BitmapSticker or another
     * layer type.
     */
    public BitmapLayer layout;
    public OutlineFragment3() {
    }

    /**
     * Stores the layer in whichever field matches its type. Any other Layer leaves both null, and
     * onCreateView then returns the layout without wiring its controls.
     */
    public OutlineFragment3(Resources resources, ImageSettingsFragment.EditorCallback editor, Layer layerText){

        this.editor = editor;
        if(layerText instanceof BitmapLayer){
            layout =(BitmapLayer) layerText;

        }

        if(layerText instanceof BitmapSticker){
            TextBitmapRenderer2 =(BitmapSticker) layerText;
        }

        this.resources = resources;
    }

    /**
     * Synchronized so that two concurrent first calls can't create two instances. The arguments
     * are ignored while current is set.
     */
    public static synchronized OutlineFragment3 getInstance(Resources resources, ImageSettingsFragment.EditorCallback editor, Layer layer) {
        if (current == null) {
            current = new OutlineFragment3(resources, editor, layer);
        }
        return current;
    }

    /**
     * Needs style to be non-null and the views to be bound. The value is truncated: a blur of 0.03
     * shows as (int)(0.03 × 250) = 7.
     */
    public final void  syncSizeBar(){
        int blurVal = (int) (style.blur * sizeScale);
        size_outline.setProgress(blurVal);
        status_size_outline.setText(String.valueOf(blurVal));
    }


    /**
     * The layer, callback and activity are copied into finals before the thread starts. Later
     * nulling of the fields by setLayer or onDestroyView then doesn't reach the running job.
     * requireActivity throws if the fragment isn't attached.
     */
    public final void rerenderCaption(){
        if(editor!=null){
            editor.setLoading(true);
            final BitmapLayer target = layout;
            final ImageSettingsFragment.EditorCallback callback = editor;
            final Activity activity = requireActivity();

            Thread th=new Thread(new Runnable() {
                @Override
                public void run() {
                    target.rebuildBitmap();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.refreshItem(target, ChangeType.COLOR_OUTLINE_IMG);

                            callback.setLoading(false);
                        }
                    });
                }
            });
            th.start();

        }
    }

    /**
     * Works like rerenderCaption, but for the sticker, whose rebuild method is rebuildBitmaps.
     */
    public final void rerenderTitle(){
        if(editor!=null){
            editor.setLoading(true);
            final BitmapSticker target = TextBitmapRenderer2;
            final ImageSettingsFragment.EditorCallback callback = editor;
            final Activity activity = requireActivity();

            Thread th=new Thread(new Runnable() {
                @Override
                public void run() {
                    target.rebuildBitmaps();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.refreshItem(target,ChangeType.COLOR_OUTLINE_IMG);
                            callback.setLoading(false);
                        }
                    });
                }
            });
            th.start();

        }

    }

    public RoundRectView hint_color_outline;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before the guards, so a view is always returned. An early return leaves
        // size_outline, hint_color_outline and the checkbox null and the controls unwired.
        layoutBinding = GradientBinding.inflate(inflater, container);
        LinearLayout v = layoutBinding.getLayout();
        if(resources==null)return v;
        if(TextBitmapRenderer2 ==null&& layout ==null)return v;
        if(editor==null)return v;


        status_size_outline =(TextView) v.findViewById(R.id.status_size_outline);
        hint_color_outline =      v.findViewById(R.id.hint_color_outline);
         hint_color_outline.setOnClickListener(colorClick);
        if(layout!=null)
        style=layout.shadow;
        if(TextBitmapRenderer2 !=null)
        style= TextBitmapRenderer2.glowConfig;

      
              size_outline = (SeekBar) v.findViewById(R.id.size_outline);


        check_box_gradient=v.findViewById(R.id.checkbox_gradient);
        boolean isOutline =  (style != null) && (style.blur > 0);
        // Checked before gradientChange is attached, so this initial state doesn't write back to
        // the layer.
        check_box_gradient.setChecked(isOutline);
        check_box_gradient.setText(resources.getString(R.string.stroke));

        check_box_gradient.setTypeface(FontUtils.getTypeface(getContext(),resources));

        setOutlineEnabled(v, isOutline,false);

        check_box_gradient.setOnCheckedChangeListener(gradientChange);


        if(style!=null)
        syncSizeBar();




        // The bar's range is 0 to 20, which is 0 to 0.08 of blur at the 250 scale.
        size_outline.setMax(20);
        size_outline.setOnSeekBarChangeListener(seekChange);





        View picker_color= v.findViewById(R.id.picker_color_outline);
        picker_color.setOnClickListener(pickerClick);

        return v;
    }

    /**
     * Checkbox changes made by the user pass changeVal true, so toggling writes the effect into
     * the layer or removes it.
     */
    public CompoundButton.OnCheckedChangeListener gradientChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            setOutlineEnabled(layoutBinding.getLayout(),b,true);

        }
    };

    /**
     * Only releasing the bar applies a change. Both the status text and the model update happen
     * then, not while dragging.
     */
    public SeekBar.OnSeekBarChangeListener seekChange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float shadow= (float) seekBar.getProgress()/sizeScale;


            if(editor==null) return;

            if(layout!=null) {
                // An unchanged blur returns early, so releasing at the same position doesn't start
                // a rebuild.
                if (layout.shadow.blur == shadow) return;

                int val = seekBar.getProgress();
                status_size_outline.setText(String.valueOf(val));
                layout.shadow.blur=shadow;
                rerenderCaption();


            }
            if(TextBitmapRenderer2 !=null) {
                if (TextBitmapRenderer2.glowConfig.blur == shadow) return;
                int val = seekBar.getProgress();
                status_size_outline.setText(String.valueOf(val));
                TextBitmapRenderer2.glowConfig.blur=shadow;
                rerenderTitle();

            }


        }
    };

    /**
     * Clearing current makes the next getInstance build a fresh fragment. With editor null, late
     * color or seek callbacks return without touching layers.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        current=null;
        editor=null;
        layout =null;
        TextBitmapRenderer2 =null;

        colorClick=null;
        gradientChange=null;
        seekChange=null;
        mColorCallback=null;
        pickerClick=null;



        if(layoutBinding!=null){
            layoutBinding.getLayout().removeAllViews();
            layoutBinding=null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens the color dialog seeded with the current effect color. The flag blocks a second dialog
     * until the first reports back.
     */
    public View.OnClickListener colorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!colorDialogOpen) {
                colorDialogOpen = true;
            }else{ return; }



            if(layout!=null)
                ColorDialogs.showColorDialog(resources,getActivity(),mColorCallback,layout.shadow.color);

            if(TextBitmapRenderer2 !=null)
                ColorDialogs.showColorDialog(resources,getActivity(),mColorCallback, TextBitmapRenderer2.glowConfig.color);


        }
    };

    /**
     * Passes whichever layer is set to the editor's applyEffect with FillMode.OUTLINE. It does
     * nothing after editor has been cleared.
     */
    public View.OnClickListener pickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editor != null) {
                if (layout != null) {
                   editor.applyEffect(layout,FillMode.OUTLINE);
                }
                if (TextBitmapRenderer2 != null) {
                    editor.applyEffect(TextBitmapRenderer2,FillMode.OUTLINE);
                }
            }
        }
    };



}

/*
 * Panel that edits one layer's outer shadow: a checkbox adds or removes the layer's ShadowModel, a
 * seek bar sets its blur, a color preview opens a color dialog, and a picker button hands the
 * layer back to the host. newInstance hands out one shared instance and onDestroyView drops it, so
 * the views, listeners and target layer live in fields that every handler reads. The view must be
 * created before setEntity can retarget it. Changes reach the host through OutlineListener: blur
 * changes and enabling call onUpdated, while color changes and disabling call onStyleChanged.
 */
package app.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;

public class OutlineFragment extends androidx.fragment.app.Fragment {

   /**
    * Shared instance returned by newInstance; onDestroyView clears it so the next request builds a
    * fresh fragment.
    */
   public static OutlineFragment instance;
   public Resources resources;
   public OutlineListener callback;
   public GradientBinding binding;
   public RoundRectView colorPreview;
   public TextView sizeText;
   public SeekBar sizeSeekBar;
   public CheckBox gradientCheckBox;
    /**
     * Each typed view of entity is set only when entity is of that type, and these views decide
     * which object receives the shadow mask.
     */
    public BitmapSticker shapeEntity;
   public BitmapLayer textEntity;

    /**
     * The ShadowModel being edited; it is kept after the shadow is switched off, so turning it
     * back on restores the same blur and color.
     */
    public ShadowModel outline;

   public  Layer entity;
   /**
    * Shadow mask saved when the shadow is switched off and reused on re-enable, instead of
    * rebuilding it from the layer bitmap.
    */
   public  Bitmap bitmap;

   /**
    * Blocks a second color dialog while one is open; it is reset when the dialog reports a color,
    * a gradient or a cancel.
    */
   public boolean pickerOpen;


    /**
     * The no-argument constructor leaves resources and entity null, which makes onCreateView
     * return the bare layout.
     */
    public OutlineFragment() {
    }

    public OutlineFragment(Resources resources,OutlineListener callback, Layer entity) {
       this.callback = callback;
       this.entity = entity;

       if (entity instanceof BitmapLayer) {
         this.textEntity = (BitmapLayer)entity;

      }
       if (entity instanceof BitmapSticker) {
           this.shapeEntity = (BitmapSticker)entity;
       }

       this.resources= resources;

   }

   /**
    * Returns the existing instance when there is one and ignores the new arguments, so a caller
    * that wants another layer must use setEntity.
    */
   public static synchronized OutlineFragment newInstance( Resources resources,OutlineListener callback, Layer entity) {
      if (OutlineFragment.instance == null) {
        OutlineFragment.instance = new OutlineFragment( resources,callback, entity);
      }

      return OutlineFragment.instance;
   }

   // Switches the fragment to another entity and refreshes the controls
   public final void setEntity( Layer entity) {
       // Before onCreateView the seek bar, preview and checkbox have not been found yet, so
       // nothing is touched.
       if (this.binding == null || entity == null) {
           return;
       }

       // The typed references and the cached mask are reset so nothing from the previous layer
       // carries over to the new one.
       this.shapeEntity = null;
       this.textEntity = null;
       this.bitmap = null;

       if (entity instanceof BitmapLayer) {
           this.textEntity = (BitmapLayer)entity;
       }
       if (entity instanceof BitmapSticker) {
           this.shapeEntity = (BitmapSticker)entity;
       }

       ShadowModel current = entity.getLayer().shadow;
       this.outline = current;
       this.entity = entity;

       boolean status = current != null;
       if (current != null) {
           // Blur is shown in thousandths; for example, blur 0.045 gives progress 45.
           int progress = (int) (current.blur * 1000.0F);
           this.sizeSeekBar.setProgress(progress);
           this.colorPreview.setColor(entity.getLayer().shadow.color.getStartColor());
           sizeText.setText(String.valueOf(progress));
       }
       // The listener is detached while the checkbox is synced, otherwise setChecked would run
       // setOutlineEnabled and add or remove a shadow on the new layer.
       gradientCheckBox.setOnCheckedChangeListener(null);
       gradientCheckBox.setChecked(status);
       gradientCheckBox.setOnCheckedChangeListener(this.checkedListener);
   }

   @Override
   public final void onCreate( Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView( LayoutInflater inflater,  ViewGroup container,   Bundle savedInstanceState) {

      this.binding = GradientBinding.inflate(inflater, container);
      LinearLayout v = (LinearLayout)this.binding.getLayout();

      // Without constructor arguments there is no layer to edit, so the layout is returned with no
      // controls wired.
      if (resources == null || entity == null) { //case activity recreated destroyed...
         return v;
      }

      this.colorPreview = (RoundRectView)v.findViewById(R.id.hint_color_outline);
       outline = entity.getLayer().shadow;

       sizeText = v.findViewById(R.id.status_size_outline);
       gradientCheckBox = v.findViewById(R.id.checkbox_gradient);

       boolean status = outline!=null;
       gradientCheckBox.setChecked(status);
       gradientCheckBox.setText(resources.getString(R.string.outer_shadow));

       this.sizeSeekBar = v.findViewById(R.id.size_outline);

       Typeface typeface = FontUtils.getTypeface(requireContext(), resources);
       gradientCheckBox.setTypeface(typeface);

       // Runs with updateui false, so it only sets visibility and, for an existing shadow,
       // rebuilds its mask, without notifying the host; it runs before the checkbox listener is
       // attached.
       this.setOutlineEnabled(v,false, status);
       gradientCheckBox.setOnCheckedChangeListener(this.checkedListener);

       if (outline != null) {
           int initialProgress = (int) (outline.blur * 1000.0F);
           this.sizeSeekBar.setProgress(initialProgress);
           this.colorPreview.setColor(entity.getLayer().shadow.color.getStartColor());
           sizeText.setText(String.valueOf(initialProgress));
       }
      // Caps progress at 100, which limits blur to 0.1.
      this.sizeSeekBar.setMax(100);
      this.sizeSeekBar.setOnSeekBarChangeListener(this.seekListener);
      this.colorPreview.setOnClickListener(this.colorClickListener);
      v.findViewById(R.id.picker_color_outline).setOnClickListener(this.pickerClickListener);


       return v;
   }

   @Override
   public final void onDestroyView() {

       if(this.binding != null) {
           ((LinearLayout)this.binding.getLayout()).removeAllViews();
           this.binding = null;
       }

       // Clearing the static instance lets newInstance create a new fragment; the layer references
       // and listener fields are nulled along with it.
       instance = null;
       this.callback = null;
       this.entity = null;
       this.shapeEntity = null;
       this.textEntity = null;
       this.colorClickListener = null;
       this.checkedListener = null;
       this.seekListener = null;
       this.pickerClickListener = null;
       this.colorListener = null;


       super.onDestroyView();
   }


   /**
    * Shows or hides the color and width rows. Enabling attaches outline to the layer, creating a
    * default one when neither exists, then supplies the shadow mask. With updateui true the host
    * is notified and, when disabling, the shadow is actually removed.
    */
   public final void setOutlineEnabled( LinearLayout view,boolean updateui,boolean isEnabled) {

      if (isEnabled) {
         android.support.v4.media.ExtractedHelpers.setVisibilities(view, R.id.layout_color_bg_outline_text, View.VISIBLE, R.id.layout_width_bg_outline_text,  View.VISIBLE);
          
            if (this.entity != null ) {
           if (this.entity.getLayer().shadow == null ) {
             if (this.outline == null ) {
                // Default shadow with blur 0.045, which the controls show as 45.
                this.outline = new ShadowModel(0.045F, "#45fcba");
                int size = (int)(outline.blur * 1000.0F);
                sizeSeekBar.setProgress(size);
                sizeText.setText(String.valueOf(size));
             }

            }

             this.entity.getLayer().shadow = this.outline;

            // A mask cached by an earlier disable is reused; otherwise a text layer builds it from
            // the layer bitmap and a shape layer takes that bitmap's alpha channel, which is
            // skipped when the bitmap is null.
            if(this.bitmap != null){

               if (textEntity != null ) {
                  textEntity.shadowBitmap = this.bitmap;
               }

               if (shapeEntity != null ) {
                  shapeEntity.shadowBitmap = this.bitmap;
               }
            }else{
               if (textEntity != null ) {
                  textEntity.setShadowMask(this.entity.getBitmap());

               }

               if (shapeEntity != null ) {

                  Bitmap bitmap = this.entity.getBitmap();
                  if(bitmap != null) {
                     shapeEntity.shadowBitmap = bitmap.extractAlpha();
                  }
               }
            }
             if(updateui) {

               this.notifyChanged();
               this.colorPreview.setColor(this.entity.getLayer().shadow.color.getStartColor());
            }
         }


      } else {
          // Disabling from a user toggle removes the shadow and moves the mask into bitmap for a
          // later re-enable; with updateui false only the rows are hidden.
          if (updateui && this.callback != null) {
               this.entity.getLayer().shadow = null;

         if (textEntity != null ) {
             bitmap = textEntity.shadowBitmap;
            textEntity.shadowBitmap = null;
         }

           if (shapeEntity != null ) {
               bitmap =  shapeEntity.shadowBitmap;
               shapeEntity.shadowBitmap = null;
           }



               this.callback.onStyleChanged();
            
         }

          android.support.v4.media.ExtractedHelpers.setVisibilities(view, R.id.layout_color_bg_outline_text, View.GONE, R.id.layout_width_bg_outline_text, View.GONE);
          
      }

   }

   public View.OnClickListener colorClickListener= (v) -> {
         if (this.pickerOpen) {
            return;
         } else {
           this.pickerOpen = true;
            // Opens the dialog on the layer's current shadow color; the results arrive in
            // colorListener.
            if(entity!=null) ColorDialogs.showColorDialog(resources,requireActivity(), this.colorListener,  this.entity.getLayer().shadow.color );
         }
      };

   /**
    * Hands the layer to the host, which decides how editing proceeds.
    */
   public View.OnClickListener pickerClickListener= (v) -> {
      if (this.callback != null && this.entity!=null) {
             this.callback.onEditRequested(this.entity);
         }
      };

   /**
    * Receives color dialog results and writes them to outline, which is the layer's attached
    * shadow while enabled, then refreshes the preview and unlocks the picker.
    */
   public ColorDialogs.ColorSelectionListener colorListener = new ColorDialogs.ColorSelectionListener() {
         public void onColorSelected(String selectedColor) {
          if(callback==null || entity==null)return;
          outline.color =   new GradientSpec(selectedColor);

          if (callback!=null ) callback.onStyleChanged();

             colorPreview.setColor(selectedColor);
             pickerOpen = false;
         }

          @Override
          public void onGradientSelected(GradientSpec gradientModel) {
              if (callback== null || entity==null) return;

            outline.color = gradientModel;
              if (callback!=null ) callback.onStyleChanged();
              colorPreview.setColor(gradientModel);
              pickerOpen = false;
          }

          public void onCancel() {
           pickerOpen = false;
         }
      };

   /**
    * User toggles pass updateui true, so the shadow is created or removed and the host is told.
    */
   public  CompoundButton.OnCheckedChangeListener checkedListener = (buttonView,  isChecked) -> setOutlineEnabled(this.binding.getLayout(), true, isChecked);

   public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
         public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
         }

         public void onStartTrackingTouch( SeekBar seekBar) {
         }

         // Blur is written only when the finger lifts, so one drag produces one update; for
         // example, a release at 30 sets blur 0.03.
         public void onStopTrackingTouch(SeekBar seekBar) {
          if (callback==null)return;

            sizeText.setText(String.valueOf(seekBar.getProgress()));

            if (entity != null) {
                 entity.getLayer().shadow.blur = (float)seekBar.getProgress() / 1000.0F;
                 notifyChanged();
          }
         }
      };

    /**
     * Applies a plain color from outside the dialog; each step is skipped when its target is
     * missing.
     */
    public final void applyColor(  String color) {
          if (colorPreview != null ) {
              colorPreview.setColor(color);
          }

          if (outline != null ) {
              outline.color =   new GradientSpec(color);
          }

          if (callback!=null ) callback .onStyleChanged();
      }


      public final void notifyChanged() {
          if (OutlineFragment.this.callback!=null ) callback.onUpdated();
      }


      /**
       * Host hooks: onUpdated after blur changes or shadow creation, onStyleChanged after color
       * changes or shadow removal, and onEditRequested from the picker button.
       */
      public  interface OutlineListener {

       void onUpdated();
       void onStyleChanged();
       void onEditRequested(Layer entity);
   }

}

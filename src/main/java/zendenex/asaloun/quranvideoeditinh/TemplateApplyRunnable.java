package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import app.colorpick.StudioUtils;

import drawing.Layer;
import app.drawing.LayerConfig;

import history.ChangeType;

import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

import app.model.effect.TransformHandles;

import sticker.MotionEntity;
import sticker.TextBitmapRenderer;

/**
 * Adds a text layer, or replaces the top text layer of the selected template with a new config.
 */
public final class TemplateApplyRunnable implements Runnable {
   public final DialogListener listener;
   public final boolean addNew;
   public final LayerConfig config;
   public final Layer layer;

   public TemplateApplyRunnable(DialogListener listener, boolean addNew, LayerConfig config, Layer layer) {
      this.listener = listener;
      this.addNew = addNew;
      this.config = config;
      this.layer = layer;
   }

   @Override
   public final void run() {
      // Replacing only works when the top layer is a text renderer; in any other case nothing is
      // changed.
      if(!this.addNew) {
         int last = this.listener.activity.motionView.getSelectedTemplate().layers.size() - 1;
         if(last < 0) {
            return;
         }

         MotionEntity first = this.listener.activity.motionView.getSelectedTemplate().layers.get(last).first;
         if(!(first instanceof TextBitmapRenderer)) {
            return;
         }

         TextBitmapRenderer renderer = (TextBitmapRenderer)first;
         LayerConfig config = this.config;
         // The old position is kept, so replacing text does not move it.
         Layer previous = (LayerConfig)renderer.config;
         config.translationX = previous.translationX;
         config.translationY = previous.translationY;
         renderer.config = config;
         String text = config.text;
         config.label = text;
         config.hint = text;
         // Arabic text is drawn mirrored so it reads right to left.
         if(StudioUtils.containsArabic(text)) {
            this.config.mirrored = true;
         }

         Point size = renderer.measureSize(this.config);
         int width = size.x;
         int height = size.y;
         // the text may take at most 63.8% of the shorter side of the view
         int maxSize = (int)((float)Math.min(this.listener.activity.motionView.getmWidth(), this.listener.activity.motionView.getmHeight()) * 0.638F);

         // Shrinks step by step until the text fits, or until shrink returns false and it can go
         // no smaller.
         while((width > maxSize || height > maxSize) && ((LayerConfig)renderer.config).transform.shrink()) {
            Point resized = renderer.measureSize(this.config);
            width = resized.x;
            height = resized.y;
         }

         // A color is picked automatically only when there is no border and no color has been set.
         if(this.layer.getTextStyle().border == null && this.config.transform.color == null) {
            int backgroundColor = this.listener.activity.motionView.getSelectedTemplate().backgroundColor;
            int pixel;
            if(this.listener.activity.motionView.getmCopyBitmap() != null) {
               int centerX = this.listener.activity.motionView.getmCopyBitmap().getWidth() / 2;
               int centerY = this.listener.activity.motionView.getmCopyBitmap().getHeight() / 2;
               pixel = this.listener.activity.motionView.getmCopyBitmap().getPixel(centerX, centerY);
            } else {
               pixel = this.listener.activity.motionView.getSelectedTemplate().backgroundColor;
            }

            // dark text on bright backgrounds, white text otherwise
            if((pixel >> 16 & 255) <= 235 && backgroundColor != 16777215) {
               this.config.transform.setColor("#ffffff");
            } else {
               this.config.transform.setColor("#000000");
            }
         }

         renderer.refreshBitmap();
         renderer.refresh();
      } else {
         if(StudioUtils.containsArabic(this.config.text)) {
            this.config.mirrored = true;
         }

         // A new layer gets its automatic color before measuring, unlike the replace path.
         TextBitmapRenderer renderer = new TextBitmapRenderer(this.config, this.listener.activity.motionView.getmWidth(), this.listener.activity.motionView.getmHeight(), this.listener.activity.videoEditor, (Drawable)null);
         if(this.layer.getTextStyle().border == null && this.config.transform.color == null) {
            int backgroundColor = this.listener.activity.motionView.getSelectedTemplate().backgroundColor;
            int pixel;
            if(this.listener.activity.motionView.getmCopyBitmap() != null) {
               int centerX = this.listener.activity.motionView.getmCopyBitmap().getWidth() / 2;
               int centerY = this.listener.activity.motionView.getmCopyBitmap().getHeight() / 2;
               pixel = this.listener.activity.motionView.getmCopyBitmap().getPixel(centerX, centerY);
            } else {
               pixel = this.listener.activity.motionView.getSelectedTemplate().backgroundColor;
            }

            // dark text on bright backgrounds, white text otherwise
            if((pixel >> 16 & 255) <= 235 && backgroundColor != 16777215) {
               this.config.transform.setColor("#ffffff");
            } else {
               this.config.transform.setColor("#000000");
            }
         }

         Point size = renderer.measureSize(this.config);
         int width = size.x;
         int height = size.y;
         // the text may take at most 63.8% of the shorter side of the view
         int maxSize = (int)((float)Math.min(this.listener.activity.motionView.getmWidth(), this.listener.activity.motionView.getmHeight()) * 0.638F);

         while((width > maxSize || height > maxSize) && ((LayerConfig)renderer.config).transform.shrink()) {
            Point resized = renderer.measureSize(this.config);
            width = resized.x;
            height = resized.y;
         }

         renderer.refreshBitmap();
         MotionViewAsaloun motionView = this.listener.activity.motionView;
         renderer.attachTo(motionView);
         renderer.paint = motionView.paint2;
         renderer.refresh();
         motionView.actionButton.setEnabled(true);
         // Pushed with ADD so the change can be undone; the index is the layer's position in that
         // stack.
         motionView.getSelectedTemplate().layers.push(new Pair<>(renderer, ChangeType.ADD));
         renderer.index = motionView.getSelectedTemplate().layers.size() - 1;
         TransformHandles handles = motionView.editHelper;
         if(handles != null) {
            // Turns off the edit handles and clears the selection, so the new layer does not start
            // selected.
            handles.active = false;
         }

         MotionViewAsaloun.EditListener editListener = motionView.listener;
         if(editListener != null) {
            ((EntityListener)editListener).onSelectionChanged(false);
         }
      }

      this.listener.activity.motionView.invalidate();
   }
}

/*
 * Applies a text LayerConfig to the selected template, either by replacing the config of the
 * newest text layer or by creating a new text layer. Both paths mirror Arabic text and shrink the
 * font step by step until the measured text fits a square limit tied to the view. When no shadow
 * and no color are set, both paths also pick black or white text from the background. The edit
 * path keeps the old position; the add path attaches a new renderer, pushes it onto the template's
 * history as an ADD and records its stack index.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import app.colorpick.StudioUtils;

import app.drawing.Layer;
import app.drawing.LayerConfig;

import history.ChangeType;

import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

import app.model.effect.TransformHandles;

import sticker.TextBitmapRenderer;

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
      // Edit mode works only on the newest history entry. An empty history, or a newest entry that
      // is not a TextBitmapRenderer, ends the run with no redraw.
      if(!this.addNew) {
         int last = this.listener.owner.motionView.getSelectedTemplate().history.size() - 1;
         if(last < 0) {
            return;
         }

         sticker.Layer first = this.listener.owner.motionView.getSelectedTemplate().history.get(last).first;
         if(!(first instanceof TextBitmapRenderer)) {
            return;
         }

         TextBitmapRenderer renderer = (TextBitmapRenderer)first;
         LayerConfig config = this.config;
         // The old config's translation is copied across, so the replaced text stays where it was.
         Layer previous = (LayerConfig)renderer.layer;
         config.translationX = previous.translationX;
         config.translationY = previous.translationY;
         renderer.layer = config;
         String text = config.text;
         // Label and hint both take the new text.
         config.label = text;
         config.hint = text;
         // Mirroring is only switched on here; text without Arabic keeps whatever mirrored value
         // the config already had.
         if(StudioUtils.containsArabic(text)) {
            this.config.mirrored = true;
         }

         Point size = renderer.measureSize(this.config);
         int width = size.x;
         int height = size.y;
         // the text may take at most 63.8% of the shorter side of the view
         int maxSize = (int)((float)Math.min(this.listener.owner.motionView.getmWidth(), this.listener.owner.motionView.getmHeight()) * 0.638F);

         // Each pass shrinks the font and measures again. The loop ends once both sides fit or
         // decreaseFontSize returns false. For a 1080x1920 view the limit is (int)(1080*0.638) =
         // 689, so text measuring 900x300 keeps shrinking until its width is at most 689.
         while((width > maxSize || height > maxSize) && ((LayerConfig)renderer.layer).transform.decreaseFontSize()) {
            Point resized = renderer.measureSize(this.config);
            width = resized.x;
            height = resized.y;
         }

         // Automatic coloring applies only when the layer's text style has no shadow and the
         // config has no color of its own.
         if(this.layer.getTextStyle().shadow == null && this.config.transform.color == null) {
            int backgroundColor = this.listener.owner.motionView.getSelectedTemplate().selectedIndex;
            int pixel;
            if(this.listener.owner.motionView.getmCopyBitmap() != null) {
               int centerX = this.listener.owner.motionView.getmCopyBitmap().getWidth() / 2;
               int centerY = this.listener.owner.motionView.getmCopyBitmap().getHeight() / 2;
               pixel = this.listener.owner.motionView.getmCopyBitmap().getPixel(centerX, centerY);
            } else {
               pixel = this.listener.owner.motionView.getSelectedTemplate().selectedIndex;
            }

            // dark text on bright backgrounds, white text otherwise
            if((pixel >> 16 & 255) <= 235 && backgroundColor != 16777215) {
               this.config.transform.setColor("#ffffff");
            } else {
               this.config.transform.setColor("#000000");
            }
         }

         // The bitmap is rebuilt after the text, size and color changes, so it reflects all of
         // them.
         renderer.refreshBitmap();
         renderer.refresh();
      } else {
         if(StudioUtils.containsArabic(this.config.text)) {
            this.config.mirrored = true;
         }

         TextBitmapRenderer renderer = new TextBitmapRenderer(this.config, this.listener.owner.motionView.getmWidth(), this.listener.owner.motionView.getmHeight(), this.listener.owner.fontLoader, (Drawable)null);
         if(this.layer.getTextStyle().shadow == null && this.config.transform.color == null) {
            int backgroundColor = this.listener.owner.motionView.getSelectedTemplate().selectedIndex;
            int pixel;
            if(this.listener.owner.motionView.getmCopyBitmap() != null) {
               int centerX = this.listener.owner.motionView.getmCopyBitmap().getWidth() / 2;
               int centerY = this.listener.owner.motionView.getmCopyBitmap().getHeight() / 2;
               pixel = this.listener.owner.motionView.getmCopyBitmap().getPixel(centerX, centerY);
            } else {
               pixel = this.listener.owner.motionView.getSelectedTemplate().selectedIndex;
            }

            // dark text on bright backgrounds, white text otherwise
            if((pixel >> 16 & 255) <= 235 && backgroundColor != 16777215) {
               this.config.transform.setColor("#ffffff");
            } else {
               this.config.transform.setColor("#000000");
            }
         }

         // On this path the color is set before measuring, whereas the edit path sets it after
         // shrinking.
         Point size = renderer.measureSize(this.config);
         int width = size.x;
         int height = size.y;
         // the text may take at most 63.8% of the shorter side of the view
         int maxSize = (int)((float)Math.min(this.listener.owner.motionView.getmWidth(), this.listener.owner.motionView.getmHeight()) * 0.638F);

         while((width > maxSize || height > maxSize) && ((LayerConfig)renderer.layer).transform.decreaseFontSize()) {
            Point resized = renderer.measureSize(this.config);
            width = resized.x;
            height = resized.y;
         }

         renderer.refreshBitmap();
         MotionViewAsaloun motionView = this.listener.owner.motionView;
         // The renderer is attached to the view and given its paint2 before the first refresh.
         renderer.attach(motionView);
         renderer.paint = motionView.paint2;
         renderer.refresh();
         motionView.actionButton.setEnabled(true);
         // Pushing onto history makes the new text the newest entry, which is the one edit mode
         // later reads. stackIndex records its position; for example, it is 2 when the history
         // then holds three entries.
         motionView.getSelectedTemplate().history.push(new Pair<>(renderer, ChangeType.ADD));
         renderer.stackIndex = motionView.getSelectedTemplate().history.size() - 1;
         TransformHandles handles = motionView.editHelper;
         if(handles != null) {
            // The edit helper is deactivated. Any listener, which must be an EntityListener for
            // the cast below, is then notified with onSelectionChanged(false).
            handles.active = false;
         }

         MotionViewAsaloun.EditListener editListener = motionView.listener;
         if(editListener != null) {
            ((EntityListener)editListener).onSelectionChanged(false);
         }
      }

      // Both paths end with this redraw; the early returns in edit mode skip it.
      this.listener.owner.motionView.invalidate();
   }
}

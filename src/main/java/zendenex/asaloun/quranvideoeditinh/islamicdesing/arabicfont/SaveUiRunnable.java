/*
 * Performs the export on the UI thread, reading and writing CropActivity's fields through the
 * SaveThread and SaveClickListener chain. Mode 24 stores the crop as rotation, flips and a
 * fractional clip on the edited item rather than as new pixels. A "Type" launch saves the cropped
 * bitmap as "mask.png" and opens StudioActivity as a new task. Mode 95 then saves the bitmap
 * itself and calls onCropComplete, while every other mode, mode 24 and "Type" launches included,
 * hands the bitmap to BitmapSaveTask.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.model.effect.InsetBox;
import app.model.effect.StickerAsset;

public  class SaveUiRunnable implements Runnable {
    public final SaveThread saveThread;

    public SaveUiRunnable(SaveThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void run() {
        // finish() does not stop this method, so for mode 24 the later steps below still run after
        // StudioActivity is started.
        if (saveThread.saveClickListener.activity.requestMode == 24){

            if (saveThread.saveClickListener.activity.editedItem != null && saveThread.saveClickListener.activity.workspace != null) {
                // Rotation and flips are copied from the crop view onto the item instead of being
                // applied to an image.
                saveThread.saveClickListener.activity.editedItem.view.setRotation(saveThread.saveClickListener.activity.cropView.getRotatedDegrees());
                saveThread.saveClickListener.activity.editedItem.view.flipH = saveThread.saveClickListener.activity.cropView.flipHorizontally;
                saveThread.saveClickListener.activity.editedItem.view.flipV = saveThread.saveClickListener.activity.cropView.flipVertically;
                Rect imageRect = saveThread.saveClickListener.activity.cropView.getWholeImageRect();
                InsetBox clipRect = saveThread.saveClickListener.activity.editedItem.view.clip;
                // The clip is stored as fractions of the whole image size
                if (clipRect != null) {
                    saveThread.saveClickListener.activity.editedItem.view.clip.set(
                            saveThread.saveClickListener.activity.cropView.getCropRect(),
                            imageRect.width(),
                            imageRect.height());
                } else {
                    // Each rect value is divided by the image size: a 2000x1000 image cropped at
                    // left 500, top 250, 1000 wide and 500 tall gives 0.25, 0.25, 0.5 and 0.5.
                    float scaleW = 1.0f / imageRect.width();
                    float scaleH = 1.0f / imageRect.height();
                    saveThread.saveClickListener.activity.editedItem.view.clip = new InsetBox(
                            saveThread.saveClickListener.activity.cropView.getCropRect().left * scaleW,
                            saveThread.saveClickListener.activity.cropView.getCropRect().top * scaleH,
                            saveThread.saveClickListener.activity.cropView.getCropRect().width() * scaleW,
                            saveThread.saveClickListener.activity.cropView.getCropRect().height() * scaleH);
                }
                // Written under the id the export button was given, the same "id_workspace" extra
                // onCreate read the workspace from.
                ObjectFileStore.writeObject(saveThread.saveClickListener.activity.getApplicationContext(), saveThread.saveClickListener.activity.workspace, saveThread.saveClickListener.workspaceId);
            }
            Intent intent = new Intent(saveThread.saveClickListener.activity.getApplicationContext(), StudioActivity.class);
            intent.putExtra("id_workspace", saveThread.saveClickListener.workspaceId);
            saveThread.saveClickListener.activity.startActivity(intent);
            saveThread.saveClickListener.activity.finish();

        }
        // "Type" launches get mode 97 in onCreate, so after this block the else branch below crops
        // and saves again through BitmapSaveTask.
        if (saveThread.saveClickListener.activity.fromExtra) {

            Bitmap croppedImage;
            Rect cropRect = saveThread.saveClickListener.activity.cropView.getCropRect();
            int width = cropRect.width();
            int height = cropRect.height();
            // Very large crops are scaled down to at most 3000 px
            if (width > 3000 && height > 3000) {
                Point point = BitmapUtils.scaleToMax(3000, width, height);
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage(point.x, point.y, 3);
            } else {
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage();
            }

            Intent intent = new Intent(saveThread.saveClickListener.activity, StudioActivity.class);
            // Null is written under "EXTRA_ID_TEMPLATE" before StudioActivity opens.
            ObjectFileStore.writeObject(saveThread.saveClickListener.activity.getApplicationContext(), null, "EXTRA_ID_TEMPLATE");
            intent.putExtra("mimeType", "image");
            intent.putExtra("w", croppedImage.getWidth());
            intent.putExtra("h", croppedImage.getHeight());
            // The bitmap is written to "mask.png" and the returned URI travels as a StickerAsset
            // with the bitmap's own size, which is smaller than the crop rect when it was scaled.
            intent.putExtra("img", new StickerAsset(croppedImage.getWidth(), croppedImage.getHeight(), StudioUtils.saveBitmap(saveThread.saveClickListener.activity.getApplicationContext(), croppedImage, "mask.png").toString()));
            intent.putExtra("id", saveThread.saveClickListener.activity.requestMode);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            saveThread.saveClickListener.activity.startActivity(intent);
        }

        // reqWidth holds the request mode, not a width.
        int reqWidth = saveThread.saveClickListener.activity.requestMode;
        Rect cropRect = saveThread.saveClickListener.activity.cropView.getCropRect();

        if (reqWidth == 95) {
            Bitmap croppedImage;
            int width1 = cropRect.width();
            int height1 = cropRect.height();
            if (width1 > 3000 && height1 > 3000) {
                Point point = BitmapUtils.scaleToMax(3000, width1, height1);
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage(point.x, point.y, 3);
            } else {
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage();
            }
            // Mode 95 saves synchronously and calls onCropComplete directly, which rewrites the
            // workspace and finishes the activity.
            saveThread.saveClickListener.activity.onCropComplete(StudioUtils.saveBitmap(saveThread.saveClickListener.activity.getApplicationContext(), croppedImage, "mask.png"), croppedImage.getWidth(), croppedImage.getHeight());

        } else {
            Bitmap croppedImage;
            int width1 = cropRect.width();
            int height1 = cropRect.height();
            if (width1 > 3000 && height1 > 3000) {
                Point point = BitmapUtils.scaleToMax(3000, width1, height1);
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage(point.x, point.y, 3);
            } else {
                croppedImage = saveThread.saveClickListener.activity.cropView.getCroppedImage();
            }
            // Stored on the activity so onDestroy can cancel it; the task gets the activity, the
            // bitmap and the MIME value worked out in onCreate.
            saveThread.saveClickListener.activity.saveTask = new BitmapSaveTask(saveThread.saveClickListener.activity, croppedImage, saveThread.saveClickListener.activity.mimeType);
            saveThread.saveClickListener.activity.saveTask.execute();

        }


    }
}

package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.effect.StickerAsset;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void savingAPickedPictureHandsItsPngToTheStudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CropActivity.class)
                .setData(CropImageViewTest.writePicture(context))
                .putExtra("Type", "png")
                .putExtra("mimeType", "image");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageViewTest.waitForImage(activity.cropView);
        assertEquals(200, activity.cropView.getImageWidth());
        assertTrue(((TextView) activity.findViewById(R.id.status_dimension)).getText().toString().contains("200"));

        activity.cropView.rotateImage(90);
        activity.findViewById(R.id.btn_export).performClick();
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next);
        }

        // SaveUiRunnable hands mask.png on at once; BitmapSaveTask's copy follows through
        // onCropComplete.
        assertEquals(2, started.size());
        for (Intent studio : started) {
            assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
            StickerAsset img = (StickerAsset) studio.getSerializableExtra("img");
            assertEquals(100, img.width);
            assertEquals(200, img.height);
            File file = new File(context.getExternalFilesDir(null), Uri.parse(img.path).getLastPathSegment());
            assertTrue(file.getName().endsWith(".png"));
            Bitmap saved;
            try (FileInputStream in = new FileInputStream(file)) {
                saved = BitmapFactory.decodeStream(in);
            }
            assertEquals(100, saved.getWidth());
            // Turned clockwise, the green top right quarter comes to the bottom right.
            assertEquals(Color.GREEN, saved.getPixel(75, 190));
        }
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CropActivity.class)
                .setData(Uri.fromFile(new File(context.getFilesDir(), "missing.png")))
                .putExtra("Type", "png")
                .putExtra("mimeType", "image");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Runs CropActivity and checks what leaves the screen in four cases. A rotated save must produce
 * the PNG files and StudioActivity intents. A file that does not exist must produce an error toast
 * and a finish. In mode 24 the clip and flip must be written into a saved project. An aspect row
 * must set the crop rectangle. Loading and saving complete asynchronously, so the tests sleep 10
 * ms and idle the main looper in rounds, up to 500, until the activity finishes.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.colorpick.ObjectFileStore;
import app.colorpick.WidgetBuilder;
import app.drawing.Layer;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.TextStyleModel;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * FileProvider keeps the folders it resolved in a static cache, and each Robolectric test gets
     * new folders; an earlier test's cache would make BitmapSaveTask's uri fail.
     */
    @Before
    public void clearFileProviderCache() throws Exception {
        // The private static field is found by name through reflection, and its value is read with
        // a null receiver because it belongs to the class.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void savingAPickedPictureHandsItsPngToTheStudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CropActivity.class)
                .setData(CropImageViewTest.writePicture(context))
                .putExtra("Type", "png")
                .putExtra("mimeType", "image");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageViewTest.waitForImage(activity.cropView);
        // The test picture is 200 pixels wide, and the status line must show that width.
        assertEquals(200, activity.cropView.getImageWidth());
        assertTrue(((TextView) activity.findViewById(R.id.status_dimension)).getText().toString().contains("200"));

        // A 90 degree turn swaps the sides of the 200x100 picture, which is why each saved image
        // is checked as 100 wide and 200 tall.
        activity.cropView.rotateImage(90);
        activity.findViewById(R.id.btn_export).performClick();
        List<Intent> started = new ArrayList<>();
        // Waits about 5 s at most: each round sleeps 10 ms for the background save, then runs
        // whatever it posted to the main thread.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drains every recorded start, since this save starts the studio twice.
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
            // img.path is a uri whose last segment names the file inside the app's external files
            // folder.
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
        // The failure shows the load_error string as a toast while the screen closes.
        assertEquals(context.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mode24RecordsTheCropAndFlipOnTheProjectsPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProjectState project = new ProjectState();
        // The project holds a single image item at index 0, which mode 24 edits, and it is stored
        // under the name "project" that id_workspace points to.
        project.addItem(new WidgetBuilder.RemoteImageItem(new TextStyleModel(), null, null, "picture", null, new Layer(), null, null, 1f));
        ObjectFileStore.writeObject(context, project, "project");
        Intent intent = new Intent(context, CropActivity.class)
                .setData(CropImageViewTest.writePicture(context))
                .putExtra("mimeType", "png")
                .putExtra("id", 24)
                .putExtra("id_workspace", "project");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageViewTest.waitForImage(activity.cropView);

        // On the 200x100 picture this window covers x 100 to 200 and y 0 to 50, the right half and
        // the top half.
        activity.cropView.cropOverlayView.setInitialCropWindowRect(new Rect(100, 0, 200, 50));
        activity.findViewById(R.id.crop_image_menu_flip_horizontally).performClick();
        activity.findViewById(R.id.btn_export).performClick();
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Mode 24 still runs BitmapSaveTask after it; let it end within this test.
        activity.saveTask.get(5, TimeUnit.SECONDS);
        // The screen returns to the studio with the same workspace name it was given.
        assertEquals("project", shadowOf(activity).getNextStartedActivity().getStringExtra("id_workspace"));
        ProjectState saved = (ProjectState) ObjectFileStore.readObject(context, "project");
        Layer layer = ((WidgetBuilder.RemoteImageItem) saved.pending.get(0)).view;
        assertTrue(layer.flipH);
        // The crop is stored as fractions of the picture: 100 of 200 pixels gives left 0.5, and 0
        // of 100 gives top 0.
        assertEquals(0.5f, layer.clip.left, 0.001f);
        assertEquals(0f, layer.clip.top, 0.001f);
        assertEquals(0.5f, layer.clip.right, 0.001f);
        assertEquals(0.5f, layer.clip.bottom, 0.001f);
    }

    @Test
    public void anAspectRowFixesTheCropToItsRatio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CropActivity.class)
                .setData(CropImageViewTest.writePicture(context))
                .putExtra("Type", "png");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageViewTest.waitForImage(activity.cropView);

        // Row 2 is "4:5".
        activity.aspectRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        // A 4:5 crop on the 200x100 picture keeps the full height of 100, which makes the width
        // 80; centered, it spans x 60 to 140, and the status reads 80x100.
        assertEquals(new Rect(60, 0, 140, 100), activity.cropView.getCropRect());
        assertEquals("80x100", activity.statusDimension.getText().toString());
        // The adapter records the chosen row so it can be marked.
        assertEquals(2, activity.aspectAdapter.selectedIndex);
    }
}

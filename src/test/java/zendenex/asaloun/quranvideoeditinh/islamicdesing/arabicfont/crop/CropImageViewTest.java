/*
 * Robolectric tests for CropImageView. setUp writes a 200x100 PNG to the app's files directory,
 * gives its Uri to setImageUriAsync on a 432x432 view, and polls until the background load reaches
 * the main thread. The tests then set or drag the window on cropOverlayView and check
 * getCroppedImage, getCropRect and getCroppingRect in picture pixels. This includes a fixed 4:5
 * aspect ratio and a 90 degree turn.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {
    private CropImageView view;

    /** A 200x100 picture: left half red, right half blue, with a green top right quarter. */
    public static Uri writePicture(Context context) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        paint.setColor(Color.GREEN);
        // Green is drawn after blue, so it covers x 100..199, y 0..49 and leaves blue only in the
        // bottom right quarter.
        canvas.drawRect(100, 0, 200, 50, paint);
        File file = new File(context.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the main looper until the background load has been handed over. */
    public static void waitForImage(CropImageView view) throws InterruptedException {
        // Tries at most 500 times with a 10 ms sleep, about 5 seconds. It idles the looper on each
        // pass so a result posted from the loading thread is delivered. If the image never loads,
        // it returns without error and the caller's asserts fail.
        for (int i = 0; i < 500 && view.getImageWidth() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        view = new CropImageView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 432, 432);
        view.setImageUriAsync(writePicture(context));
        waitForImage(view);
    }

    @Test
    public void cropsTheRegionUnderTheCropWindow() {
        // The rect is in picture pixels: the expected 100x50 all-green crop is exactly the green
        // quarter.
        view.cropOverlayView.setInitialCropWindowRect(new Rect(100, 0, 200, 50));

        Bitmap cropped = view.getCroppedImage();

        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(10, 10));
        assertEquals(Color.GREEN, cropped.getPixel(90, 40));
    }

    @Test
    public void fixedAspectRatioHoldsWhileACornerIsDragged() {
        view.cropOverlayView.setAspectRatioX(4);
        view.cropOverlayView.setAspectRatioY(5);
        view.setFixedAspectRatio(true);
        // With a 4:5 ratio on a 200x100 picture, the largest window is 100 high and 80 wide,
        // centred at (200 - 80) / 2 = 60, giving x 60..140.
        assertEquals(new Rect(60, 0, 140, 100), view.getCropRect());

        // The picture is fitted 2x, so the window's bottom right corner stands at (296, 316).
        drag(296, 316, 256, 276);

        // The 40 view pixel drag is 20 picture pixels, so the bottom rises from 100 to 80. The
        // width then follows the height: 80 * 4 / 5 = 64, putting the right edge at 60 + 64 = 124
        // rather than the dragged 120.
        assertEquals(new Rect(60, 0, 124, 80), view.getCropRect());
    }

    @Test
    public void aQuarterTurnSwapsWidthAndHeight() {
        view.rotateImage(90);

        Bitmap cropped = view.getCroppedImage();

        assertEquals(100, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Turned clockwise, the green top right quarter comes to the bottom right.
        assertEquals(Color.GREEN, cropped.getPixel(75, 190));
        // No window was set, so the cropping rect is expected to span the whole turned picture.
        assertEquals(new Rect(0, 0, 100, 200), view.getCroppingRect());
    }

    /**
     * Sends one down, one move and one up straight to the overlay, in view coordinates. The
     * overlay therefore sees a single jump, not a gradual drag.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.cropOverlayView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.cropOverlayView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.cropOverlayView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

/*
 * Saves a small red bitmap through BitmapSaveTask and checks what reaches the activity's
 * onCropComplete. It expects a content URI from the package's provider naming a PNG file, the
 * bitmap's width, and a real file in the external files folder.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import base.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class BitmapSaveTaskTest {
    /**
     * Records the callback's URI and width so the test can inspect them once the task finishes.
     */
    public static class SavingActivity extends BaseActivity {
        Uri saved;
        int savedWidth;

        @Override
        public void onCropComplete(Uri uri, int width, int height) {
            saved = uri;
            savedWidth = width;
        }
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, and every test gets its own
     * files folder: left filled, the cache would refuse the next test's files.
     */
    @After
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void writesThePngAndHandsOnItsContentUri() throws Exception {
        SavingActivity activity = Robolectric.buildActivity(SavingActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);

        new BitmapSaveTask(activity, bitmap, "png").execute();
        // Polls up to 100 times, 20 ms apart, and runs the main looper each time so a result
        // posted there is delivered. After about two seconds the null check below fails.
        for (int i = 0; i < 100 && activity.saved == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(activity.saved);
        assertEquals("content", activity.saved.getScheme());
        assertEquals(activity.getPackageName() + ".MyProvider", activity.saved.getAuthority());
        assertTrue(activity.saved.getPath().endsWith(".png"));
        assertEquals(30, activity.savedWidth);
        // The saved file lies directly in the external files folder, under the URI's last path
        // segment.
        File file = new File(activity.getExternalFilesDir(null), activity.saved.getLastPathSegment());
        byte[] png = Files.readAllBytes(file.toPath());
        // Bytes 1 to 3 of every PNG file spell PNG, so this checks the format and not only that a
        // file exists.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }
}

package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpick.ObjectFileStore;
import app.model.effect.ProjectState;

@RunWith(RobolectricTestRunner.class)
public class ExportVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportsTheSavedProjectAndOpensTheShareScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without the pro unlock the export lays the watermark over the video.
        Bitmap watermark = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        watermark.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "watermark.png"))) {
            watermark.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(folder.getRoot(), "export.mp4");
        ProjectState project = new ProjectState();
        project.outline = 64;
        project.padding = 64;
        project.width = 1000;
        project.rotation = Color.BLUE;
        project.textContent = video.getAbsolutePath();
        ObjectFileStore.writeObject(context, project, "export_test");

        Intent intent = new Intent(context, ExportVideoActivity.class).putExtra("id_workspace", "export_test");
        ActivityController<ExportVideoActivity> controller = Robolectric.buildActivity(ExportVideoActivity.class, intent).setup();
        ExportVideoActivity activity = controller.get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("export_test", next.getStringExtra("id_workspace"));
        assertTrue(video.length() > 0);
        assertTrue(activity.isFinishing());
    }
}

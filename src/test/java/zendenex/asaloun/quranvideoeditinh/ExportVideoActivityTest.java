/*
 * Tests the export of a saved ProjectState. project() writes a watermark picture and builds a
 * small project that holds the output path. start() saves it with ObjectFileStore under
 * "export_test" and launches ExportVideoActivity with that id. export() waits until the activity
 * starts its next screen. The tests check that a plain export and an export with a picture layer
 * both produce a video and open ShareVideoActivity, and that pressing back cancels and returns to
 * StudioActivity with the same id.
 */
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.colorpick.ObjectFileStore;
import app.colorpick.WidgetBuilder;
import app.drawing.LayerConfig;
import app.model.effect.ProjectState;

@RunWith(RobolectricTestRunner.class)
public class ExportVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    /** A 64x64 one-second project written under the id "export_test", exported into out. */
    ProjectState project(File out) throws Exception {
        // Without the pro unlock the export lays the watermark over the video.
        writePng(new File(context.getExternalFilesDir(null), "watermark.png"), Color.WHITE);
        ProjectState project = new ProjectState();
        project.outline = 64;
        project.padding = 64;
        project.width = 1000;
        project.rotation = Color.BLUE;
        // The output file path is held in textContent, and the tests later require that this file
        // is non-empty.
        project.textContent = out.getAbsolutePath();
        return project;
    }

    /**
     * An 8x8 PNG of one colour. PNG is lossless, so the quality argument of 100 has no effect.
     */
    static void writePng(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Saves the project and starts the export from its intent. */
    ExportVideoActivity start(ProjectState project) {
        ObjectFileStore.writeObject(context, project, "export_test");
        Intent intent = new Intent(context, ExportVideoActivity.class).putExtra("id_workspace", "export_test");
        // Because setup() creates the activity, the export begins straight from the saved id.
        return Robolectric.buildActivity(ExportVideoActivity.class, intent).setup().get();
    }

    /** Starts the export of the project and returns the screen it opens next. */
    Intent export(ProjectState project) throws Exception {
        ExportVideoActivity activity = start(project);
        Intent next = null;
        // At most 600 rounds of 50 ms, about 30 s. Each round idles the main looper so the
        // export's posted callbacks run. If nothing is started, null is returned, and the caller's
        // getComponent() call then fails.
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Handing off to the next screen must also finish the export screen.
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void exportsTheSavedProjectAndOpensTheShareScreen() throws Exception {
        File video = new File(folder.getRoot(), "export.mp4");

        Intent next = export(project(video));

        assertEquals(ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("export_test", next.getStringExtra("id_workspace"));
        assertTrue(video.length() > 0);
    }

    @Test
    public void exportsAPictureFadingInOverTheCanvas() throws Exception {
        File video = new File(folder.getRoot(), "picture.mp4");
        File picture = folder.newFile("picture.png");
        writePng(picture, Color.RED);
        ProjectState project = project(video);
        LayerConfig layer = new LayerConfig();
        layer.name = picture.getAbsolutePath();
        layer.top = 1000;
        layer.translationX = 0.25f;
        // The picture file's absolute path is set as the layer's name before it is added, so the
        // export reads the picture from that file.
        project.addItem(new WidgetBuilder.ImageViewItem(layer, "picture"));

        Intent next = export(project);

        assertEquals(ShareVideoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(video.length() > 0);
    }

    @Test
    public void leavingCancelsTheExportAndReturnsToTheStudio() throws Exception {
        ProjectState project = project(new File(folder.getRoot(), "long.mp4"));
        // The width is raised from the 1000 set in project() for this export.
        project.width = 600000;
        ExportVideoActivity activity = start(project);

        // Back does not leave at once; it shows a dialog. The button with id btn_try_pro in that
        // dialog is the one that leaves.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_try_pro).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("export_test", next.getStringExtra("id_workspace"));
        // Leaving must start the studio on the same workspace id and finish the export screen.
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the home screen's list of saved projects with Robolectric. Each test saves zero or two
 * projects through ObjectFileStore, starts GetMediaActivity and waits until its progress view is
 * gone. It then checks whether the list or the empty layout shows, or which screen the settings
 * button starts.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.colorpick.ObjectFileStore;
import app.model.effect.ProjectState;

@RunWith(RobolectricTestRunner.class)
public class GetMediaActivityTest {

    /**
     * Writes a ProjectState under the given file name. The title goes in fontFamily, and
     * textContent gets an .mp4 path named after the file in the app's external files folder. No
     * video file is written there.
     */
    private static void saveProject(Context context, String file, String title) {
        ProjectState state = new ProjectState();
        state.fontFamily = title;
        state.fontName = "2026-12-13";
        state.textContent = new File(context.getExternalFilesDir(null), file + ".mp4").getPath();
        ObjectFileStore.writeObject(context, state, file);
    }

    private static GetMediaActivity startAndWaitForTheList() throws InterruptedException {
        GetMediaActivity home = Robolectric.buildActivity(GetMediaActivity.class).setup().get();
        // the saved projects are read on a thread of their own, then handed to the main thread
        for (int i = 0; i < 50 && home.findViewById(R.id.view_progress).getVisibility() != View.GONE; i++) {
            // The sleep gives the loading thread time to finish, and idling the main looper runs
            // what it posted back. The poll stops after 50 passes of 50 ms, about 2.5 s, and the
            // activity is returned even if the progress view still shows.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return home;
    }

    @Test
    public void listsTheSavedProjects() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveProject(context, "first", "Al-Fatiha");
        saveProject(context, "second", "Al-Ikhlas");

        GetMediaActivity home = startAndWaitForTheList();

        // Two saves must give exactly two adapter items.
        assertEquals(2, home.adapter.getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_workspace).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ly_empty).getVisibility());
    }

    @Test
    public void showsTheEmptyStateWithoutProjects() throws Exception {
        // Nothing is saved before the start, so the empty layout is expected in place of the list.
        GetMediaActivity home = startAndWaitForTheList();

        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rv_workspace).getVisibility());
    }

    @Test
    public void settingsButtonOpensTheSettingsScreen() throws Exception {
        GetMediaActivity home = startAndWaitForTheList();
        home.findViewById(R.id.settings).performClick();
        // The click must have started the settings screen, checked by its full class name.
        assertEquals("zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

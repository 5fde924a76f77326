/*
 * Drives StudioActivity under Robolectric through three entry paths: a new canvas sized by intent
 * extras, a stored project opened by its workspace id, and the undo and redo histories. Each test
 * builds the activity through start and then reads its public fields and views directly. The first
 * test also saves through the export button and checks that the saved project reaches the home
 * screen's workspace list. It borrows addText from StudioTextPanelTest and started from
 * StudioLayersTest.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.adapter.WorkspaceAdapter;
import app.colorpick.ObjectFileStore;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import history.ChangeType;

@RunWith(RobolectricTestRunner.class)
public class StudioActivityTest {

    /**
     * setup() runs create, start and resume, so views such as the save button and motionView exist
     * before any test reads them.
     */
    private static StudioActivity start(Intent intent) {
        return Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
    }

    @Test
    public void newCanvasFromTheHomeScreenIsSavedAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as BissmillahAct starts a new square design
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("EXTRA_RESIZE_TYPE", 23);
        intent.putExtra("EXTRA_RESIZE_W", 1080);
        intent.putExtra("EXTRA_RESIZE_H", 1080);
        StudioActivity studio = start(intent);
        assertEquals(1080, studio.editorWidth);
        assertEquals(1080, studio.editorHeight);

        // The title is set on the selected template before saving, so the stored ProjectState is
        // expected to carry it.
        studio.motionView.getSelectedTemplate().title = "Al-Fatiha";
        // an empty design has nothing to export: its first layer enables the export button
        assertFalse(studio.findViewById(R.id.btn_save).isEnabled());
        StudioTextPanelTest.addText(studio, "Hello");
        assertTrue(studio.findViewById(R.id.btn_save).isEnabled());
        // The click both stores the project and starts the export screen; started passes over any
        // other started intents until ExportVideoActivity appears.
        studio.findViewById(R.id.btn_save).performClick();
        StudioLayersTest.started(studio, ExportVideoActivity.class);

        assertNotNull(studio.workspaceId);
        // The project is read back from the object store under the studio's workspace id, and its
        // outline holds the 1080 canvas size.
        ProjectState saved = (ProjectState) ObjectFileStore.readObject(context, studio.workspaceId);
        assertEquals(1080, saved.outline);
        assertEquals("Al-Fatiha", saved.title);

        GetMediaActivity home = Robolectric.buildActivity(GetMediaActivity.class).setup().get();
        // The home list fills asynchronously, so this polls at most 50 times, 50 ms apart (about
        // 2.5 s), running the main looper each round until the adapter has an item.
        for (int i = 0; i < 50 && home.adapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // the saved project is listed under its id and name (beside the canvas's unsaved design)
        WorkspaceAdapter.WorkspaceItem item = null;
        // If several items carry the studio's id, the last one wins.
        for (Object listed : home.adapter.items) {
            if (studio.workspaceId.equals(((WorkspaceAdapter.WorkspaceItem) listed).workspaceUri.toString())) item = (WorkspaceAdapter.WorkspaceItem) listed;
        }
        // The listed name is the app's default save string, not the "Al-Fatiha" title set on the
        // template.
        assertEquals(context.getString(R.string.defult_save), item.name);
    }

    @Test
    public void savedProjectOpensByItsWorkspaceId() {
        Context context = RuntimeEnvironment.getApplication();
        // The project is written straight to the store under a fixed id, so the studio can open it
        // without the home screen.
        ProjectState state = new ProjectState();
        state.title = "Al-Ikhlas";
        // The StickerAsset's 720 and 1280 are expected to become the editor's width and height
        // once the studio opens this project.
        state.setTextStyle(new StickerAsset(720, 1280, null));
        ObjectFileStore.writeObject(context, state, "1700000000000");

        // as the home screen's workspace list opens it
        Intent intent = new Intent(context, StudioActivity.class);
        // The id_workspace extra is what makes the studio load the stored project instead of
        // starting a new canvas.
        intent.putExtra("id_workspace", "1700000000000");
        StudioActivity studio = start(intent);

        assertEquals(720, studio.editorWidth);
        assertEquals(1280, studio.editorHeight);
        assertEquals("Al-Ikhlas", studio.projectTitle);
        assertEquals("1700000000000", studio.workspaceId);
    }

    @Test
    public void undoAndRedoMoveTheLastChangeBetweenTheHistories() {
        StudioActivity studio = start(new Intent(RuntimeEnvironment.getApplication(), StudioActivity.class));
        // A fresh studio has no recorded changes, so undo starts disabled.
        assertTrue(!studio.undoButton.isEnabled());
        // ADD then MOVE leaves MOVE on top of the undo history.
        studio.recordChange(ChangeType.ADD);
        studio.recordChange(ChangeType.MOVE);

        // Undo moves the top change, MOVE, to the redo history and leaves ADD.
        studio.undoButton.performClick();
        assertEquals(ChangeType.MOVE, studio.redoChanges.peek());
        assertTrue(studio.redoButton.isEnabled());

        // a new change drops what could be redone
        studio.recordChange(ChangeType.ROTATE);
        // ROTATE joins ADD in the undo history, hence a size of 2.
        assertTrue(studio.redoChanges.isEmpty());
        assertEquals(2, studio.undoChanges.size());
    }
}

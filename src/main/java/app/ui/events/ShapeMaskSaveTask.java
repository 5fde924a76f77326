package app.ui.events;

import app.colorpick.ObjectFileStore;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;

/**
 * Runnable that writes the ShapeMaskActivity's workspace through ObjectFileStore under the id
 * given at construction.
 */
public final class ShapeMaskSaveTask implements Runnable {
    public final ShapeMaskActivity activity;
    public final String workspaceId;

    public ShapeMaskSaveTask(ShapeMaskActivity activity, String workspaceId) {
        this.activity = activity;
        this.workspaceId = workspaceId;
    }

    @Override
    public void run() {
        // The workspace field is read when run, so it saves whatever state the activity holds at
        // that moment.
        ObjectFileStore.writeObject(activity.getApplicationContext(), activity.workspace, workspaceId);
    }
}

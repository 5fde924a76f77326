/*
 * Writes the activity's project object to the given path through ObjectFileStore. The project
 * field is read when run executes, not when the runnable is built, so edits made in between are
 * saved.
 */
package app.studio.listeners;

import app.colorpick.ObjectFileStore;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class DataSaveRunnable implements Runnable {
    public final StudioActivity activity;
    public final String path;

    public DataSaveRunnable(StudioActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        ObjectFileStore.writeObject(activity.getApplicationContext(), activity.project, path);
    }
}

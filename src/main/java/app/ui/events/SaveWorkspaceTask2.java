/*
 * Runnable that writes the CutOutActivity's project through ObjectFileStore under the id fixed at
 * construction; activity.project is read only when the task runs, not when it is built.
 */
package app.ui.events;

import app.colorpick.ObjectFileStore;

public final class SaveWorkspaceTask2 implements Runnable {
    public final CutOutActivity activity;
    public final String workspaceId;

    public SaveWorkspaceTask2(CutOutActivity activity, String workspaceId) {
        this.activity = activity;
        this.workspaceId = workspaceId;
    }

    @Override
    public void run() {
        ObjectFileStore.writeObject(activity.getApplicationContext(), activity.project, workspaceId);
    }
}

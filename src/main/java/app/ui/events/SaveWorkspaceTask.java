/*
 * Writes the brush editor's workspace to ObjectFileStore under the key given at construction.
 * BrushActivity.onPause runs it on a new thread, and the workspace is read when run executes.
 */
package app.ui.events;

import android.content.Context;

import app.colorpick.ObjectFileStore;

public final class SaveWorkspaceTask implements Runnable
{
    public final BrushActivity activity;
    public final String workspaceId;

    public SaveWorkspaceTask(BrushActivity activity, String workspaceId)
    {
        this.activity = activity;
        this.workspaceId = workspaceId;
    }

    @Override
    public void run()
    {
        BrushActivity owner = activity;
        Context context = owner.getApplicationContext();
        ObjectFileStore.writeObject(context, owner.workspace, workspaceId);
    }
}

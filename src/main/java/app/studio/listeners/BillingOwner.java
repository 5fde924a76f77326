package app.studio.listeners;

import android.content.Intent;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/**
 * The export's thread: the project was just written under its workspace id, so the export screen
 * makes the video from it; the studio closes, its timeline already released.
 */
public final class BillingOwner implements Runnable {
    public final StudioActivity activity;

    public BillingOwner(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity.getApplicationContext(), ExportVideoActivity.class);
        intent.putExtra("id_workspace", activity.workspaceId);
        activity.runOnUiThread(() -> {
            // The export screen writes the video to the project's textContent and the share screen shares it from there.
            activity.project.textContent = new java.io.File(activity.getExternalFilesDir(null), activity.workspaceId + ".mp4").getPath();
            new DataSaveRunnable(activity, activity.workspaceId).run();
            activity.startActivity(intent);
            activity.finish();
        });
    }
}

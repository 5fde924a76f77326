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
            activity.startActivity(intent);
            activity.finish();
        });
    }
}

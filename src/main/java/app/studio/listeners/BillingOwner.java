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

    /** Off the UI thread: a free user's watermark is loaded onto the canvas, then the canvas renders its layers for the export. */
    @Override
    public void run() {
        // A pro user gets no watermark, so the render starts on the UI thread at once.
        if (app.colorpick.BillingPreferences.isProUnlocked(activity)) {
            activity.runOnUiThread(new SafeRenderRunnable(activity));
        } else {
            // The watermark is loaded at a quarter of the canvas size, e.g. 1080 × 1920 gives 270
            // × 480, and is placed before the render starts.
            app.colorpick.BitmapLoader.loadSizedAsync(activity, activity.motionView.getmWidth() / 4, activity.motionView.getmHeight() / 4, zendenex.asaloun.quranvideoeditinh.R.drawable.watermark_asaloun,
                    bitmap -> { new WatermarkLoadCallback(activity).accept(bitmap); new SafeRenderRunnable(activity).run(); });
        }
    }

    /** The render is done (EntityListener.refresh): the project is written with the layers' pictures and the export screen opens. */
    public void open() {
        Intent intent = new Intent(activity.getApplicationContext(), ExportVideoActivity.class);
        // The export screen finds the project by this id.
        intent.putExtra("id_workspace", activity.workspaceId);
        {
            // The export screen writes the video to the project's textContent and the share screen shares it from there.
            activity.project.textContent = new java.io.File(activity.getExternalFilesDir(null), activity.workspaceId + ".mp4").getPath();
            // Saved before the export screen starts, so it reads the project with the video path
            // set above.
            new DataSaveRunnable(activity, activity.workspaceId).run();
            activity.startActivity(intent);
            // Started first, then finished, so the export screen takes the studio's place.
            activity.finish();
        }
    }
}

package app.studio.listeners;

import android.content.Intent;
import android.view.View;

import com.arthenica.mobileffmpeg.Config;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.concurrent.atomic.AtomicLong;

import ffmpeg.FFmpegExecutor;

/**
 * Cancels any running export, deletes temporary files and returns to the studio on the same
 * workspace.
 */
public final class ExportCancelListener implements View.OnClickListener {
    public final ExportVideoActivity activity;

    public ExportCancelListener(ExportVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ExportVideoActivity activity = this.activity;
        long taskId = activity.ffmpegTaskId;

        // A task id of -1 means no ffmpeg task is running, so only a real id is cancelled.
        if (taskId != -1L) {
            AtomicLong executionIds = FFmpegExecutor.activeSession;
            Config.nativeFFmpegCancel(taskId);
        }

        activity.exporting = true;
        activity.cleanTempFiles();
        Intent intent = new Intent(activity.getApplicationContext(), StudioActivity.class);
        intent.putExtra("id_workspace", activity.workspaceId);
        // Passes back the time extra this activity received, or 1500 if it had none.
        intent.putExtra("EXTRA_TIME", activity.getIntent().getIntExtra("EXTRA_TIME", 1500));
        activity.startActivity(intent);
        activity.finish();
        this.activity.rateDialog.dismiss();
    }
}

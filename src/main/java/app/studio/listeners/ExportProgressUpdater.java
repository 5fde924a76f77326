package app.studio.listeners;

import com.arthenica.mobileffmpeg.Statistics;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

import java.util.concurrent.Callable;

/**
 * Runs from the activity's queue rather than on ffmpeg's callback thread.
 */
public final class ExportProgressUpdater implements Callable<Object> {
    public final ExportActivityHolder holder;
    public final Statistics progress;

    public ExportProgressUpdater(ExportActivityHolder holder, Statistics progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final Object call() {
        ExportVideoActivity activity = holder.activity;
        Statistics progress = this.progress;
        // getClass() throws NullPointerException here if the holder has no activity.
        activity.getClass();

        // Null statistics or a time of zero or less leave the display unchanged.
        if (progress != null && progress.getTime() > 0) {
            float percent = Float.parseFloat(String.valueOf(progress.getTime())) / activity.workspace.getWidth() * 100.0F;
            if (activity.progressText != null && !(percent >= 100.0F)) {
                activity.progressIndicator.setProgress(Math.round(percent));
                // The "%%" prints a literal percent sign first, so progress 42 shows "% 42".
                activity.progressText.setText(String.format("%% %s", activity.progressIndicator.getProgress()));
            }
        }
        return null;
    }

}

package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

import java.util.concurrent.Callable;

public final class ExportProgressUpdater implements Callable<Object> {
    public final ExportActivityHolder holder;
    public final u1.g_2 progress;

    public ExportProgressUpdater(ExportActivityHolder holder, u1.g_2 progress) {
        this.holder = holder;
        this.progress = progress;
    }

    @Override
    public final Object call() {
        ExportVideoActivity activity = holder.activity;
        u1.g_2 progress = this.progress;
        activity.getClass();

        if (progress != null && progress.f > 0) {
            float percent = Float.parseFloat(String.valueOf(progress.f)) / activity.workspace.duration * 100.0F;
            if (activity.progressText != null && !(percent >= 100.0F)) {
                activity.progressIndicator.setProgress(Math.round(percent));
                activity.progressText.setText(String.format("%% %s", activity.progressIndicator.getProgress()));
            }
        }
        return null;
    }

}

package app.studio.listeners;

import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

/**
 * Adapts ffmpeg statistics callbacks to the export activity. Nothing here touches views directly.
 */
public final class ExportActivityHolder implements StatisticsCallback {
    public final ExportVideoActivity activity;

    public ExportActivityHolder(ExportVideoActivity activity) {
        this.activity = activity;
    }

    /** Statistics come on ffmpeg's thread; the update is queued for the activity's poll task. */
    @Override
    public final void apply(Statistics statistics) {
        activity.pendingCallbacks.add(new ExportProgressUpdater(this, statistics));
    }
}

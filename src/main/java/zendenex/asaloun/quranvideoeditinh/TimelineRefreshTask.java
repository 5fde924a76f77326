package zendenex.asaloun.quranvideoeditinh;

import android.util.Pair;

import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import history.ChangeType;

import java.util.Stack;

import app.sticker.StickerItem;

/**
 * Resets playback state and scrolls the timeline to the end of the newest undo entry.
 */
public final class TimelineRefreshTask implements Runnable {
    public final ActivityBridge bridge;

    public TimelineRefreshTask(final ActivityBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void run() {
        // While playing, the playback loop redraws the view, so only an idle view is invalidated
        // here.
        if (!StudioActivity.isPlaying(this.bridge.activity)) {
            this.bridge.activity.motionView.invalidate();
        }
        this.bridge.activity.frameIndex = 0;
        this.bridge.activity.pendingOffset = 0;
        this.bridge.activity.timeLineView.updateDuration();
        final TimeLineView timeLineView = this.bridge.activity.timeLineView;
        final Stack<Pair<StickerItem, ChangeType>> undoStack = timeLineView.undoStack;
        // move the timeline to the end of the last item
        timeLineView.scrollOffset = -(timeLineView.currentTime = Math.round(undoStack.get(undoStack.size() - 1).first.getBounds().right / timeLineView.getSecond_in_screen()) * 1000)
                * timeLineView.pixelsPerSecond / 1000.0f;
        timeLineView.invalidate();
        this.bridge.activity.playbackController.refresh();
    }
}

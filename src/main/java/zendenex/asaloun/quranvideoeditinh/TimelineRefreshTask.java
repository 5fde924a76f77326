package zendenex.asaloun.quranvideoeditinh;

import android.util.Pair;

import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import history.ChangeType;

import java.util.Stack;

import app.sticker.StickerItem;

/**
 * Scrolls the timeline to the end of the newest undo entry and brings the player to that point.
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
        if (!this.bridge.activity.isPlaying) {
            this.bridge.activity.motionView.invalidate();
        }
        this.bridge.activity.timeLineView.updateDuration();
        final TimeLineView timeLineView = this.bridge.activity.timeLineView;
        final Stack<Pair<StickerItem, ChangeType>> undoStack = timeLineView.undoStack;
        // move the timeline to the end of the last item
        timeLineView.currentPosition = -(timeLineView.cursorPosition = Math.round(undoStack.get(undoStack.size() - 1).first.getBounds().right / timeLineView.getSecond_in_screen()) * 1000)
                * timeLineView.secondInScreen / 1000.0f;
        timeLineView.invalidate();
        StudioActivity.refreshVideo(this.bridge.activity);
    }
}

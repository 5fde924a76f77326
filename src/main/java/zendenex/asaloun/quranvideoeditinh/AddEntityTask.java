/*
 * Wraps a text layer in a canvas entity, adds it to the motion view, and builds a matching
 * timeline strip placed from the layer's stored time range. The layer's left and top fields act as
 * start and end times in milliseconds, and equal values mean no range yet, in which case the full
 * timeline length is filled in. The strip takes the timeline's overlay slot, goes on the undo
 * stack as an addition, and is linked back to the entity before both views redraw.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.util.Pair;

import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import app.drawing.TextLayer;
import app.sticker.TiledBitmapItem;

public final class AddEntityTask implements Runnable {
    public final ToolbarListener owner;
    public final TextLayer entity;

    public AddEntityTask(ToolbarListener owner, TextLayer entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final void run() {
        sticker.TextLayer item = new sticker.TextLayer(entity,
                owner.activity.motionView.getmWidth(), owner.activity.motionView.getmHeight(), owner.activity.fontLoader);
        // Refresh runs before the entity is added and before its bitmap is read for the timeline
        // strip.
        item.refresh();
        owner.activity.motionView.addEntity(item);
        StudioActivity activity = owner.activity;
        TextLayer layer = (TextLayer) item.layer;
        float startTime = layer.left;
        TiledBitmapItem timelineItem;
        if (startTime != layer.top) {
            // the layer already has a time range: place the item over it
            float start = activity.timeLineView.getSecond_in_screen() * (startTime / 1000.0F);
            float end = activity.timeLineView.getSecond_in_screen() * (layer.top / 1000.0F);
            timelineItem = new TiledBitmapItem(item.getBitmap(), item, start, activity.timeLineView.getWidth() * 0.09F, end, -7950413);
        } else {
            // no range yet: the item spans the whole timeline
            layer.top = (layer.left = 0) + activity.timeLineView.getMaxTime();
            timelineItem = new TiledBitmapItem(item.getBitmap(), item, 0.0F, activity.timeLineView.getWidth() * 0.09F,
                    activity.timeLineView.getSecond_in_screen() * activity.timeLineView.getMaxTime() / 1000.0F, -4678013);
        }
        TimeLineView timeLineView = activity.timeLineView;
        timeLineView.mainOverlay = timelineItem;
        // The item takes the timeline's single overlay slot and is recorded as an addition, so an
        // undo removes it.
        timeLineView.undoStack.push(new Pair<>(timelineItem, ChangeType.ADD));
        // The callback is only notified when one is set, and the cast requires it to be a
        // StudioTimelineCallback.
        TimeLineView.TrimLineCallback listener = timeLineView.trimLineCallback;
        if (listener != null) {
            ((StudioTimelineCallback) listener).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
        // Links the entity to its strip so later code can reach one from the other.
        item.timelineItem = timelineItem;
        activity.timeLineView.invalidate();
        owner.activity.motionView.invalidate();
    }
}

package zendenex.asaloun.quranvideoeditinh;

import android.util.Pair;

import history.ChangeType;
import entity.TextEntity;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import sticker.TextLayer;
import timeline.EntityItem;

/**
 * Adds a text layer to the canvas and gives it a matching timeline item, selected and recorded on
 * the undo stack as an addition.
 */
public final class AddEntityTask implements Runnable {
    public final ToolbarListener owner;
    public final TextLayer entity;

    public AddEntityTask(ToolbarListener owner, TextLayer entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final void run() {
        TextEntity item = new TextEntity(entity,
                owner.activity.studioView.getmWidth(), owner.activity.studioView.getmHeight(), owner.activity.previewScale);
        item.refresh();
        owner.activity.studioView.addLayer(item);
        StudioActivity activity = owner.activity;
        TextLayer layer = (TextLayer) item.layer;
        float startTime = layer.startTime;
        EntityItem timelineItem;
        // Equal start and end times mean the layer has no range yet.
        if (startTime != layer.endTime) {
            // the layer already has a time range: place the item over it
            float start = activity.timeLineView.getSecond_in_screen() * (startTime / 1000.0F);
            float end = activity.timeLineView.getSecond_in_screen() * (layer.endTime / 1000.0F);
            timelineItem = new EntityItem(item.icon, item, start, activity.timeLineView.getWidth() * 0.09F, end, -7950413);
        } else {
            // no range yet: the item spans the whole timeline
            layer.endTime = (layer.startTime = 0) + 4.0F;
            timelineItem = new EntityItem(item.icon, item, 0.0F, activity.timeLineView.getWidth() * 0.09F,
                    activity.timeLineView.getSecond_in_screen() * activity.timeLineView.getMaxTime() / 1000.0F, -4678013);
        }
        TimeLineView timeLineView = activity.timeLineView;
        timeLineView.selectedItem = timelineItem;
        // Pushed only after selection so an undo removes the item just shown as selected.
        timeLineView.undoStack.push(new Pair<>(timelineItem, ChangeType.ADD));
        TimeLineView.Listener listener = timeLineView.listener;
        if (listener != null) {
            ((StudioActivity.TimeLineCallback) listener).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
        // Links the entity back to its timeline item so later edits on either side can find the
        // other.
        item.item = timelineItem;
        activity.timeLineView.invalidate();
        owner.activity.studioView.invalidate();
    }
}

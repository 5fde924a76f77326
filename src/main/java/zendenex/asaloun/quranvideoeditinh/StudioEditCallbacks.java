package zendenex.asaloun.quranvideoeditinh;

import android.util.Pair;

import app.resize.EditVideoAudioFragment;
import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import app.sticker.UriImageItem;
import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

/**
 * The studio's side of the panel of a timeline audio span or video clip: split at the cursor and
 * delete act on the timeline and go on its history.
 */
public final class StudioEditCallbacks implements EditVideoAudioFragment.EditVideoAudioListener {
    public final StudioActivity activity;

    public StudioEditCallbacks(StudioActivity activity) {
        this.activity = activity;
    }

    /** The entity menu's split button on a media item splits it like the panel's button. */
    @Override
    public void onEntitySelected(StickerItem item) {
        onSplit(item);
    }

    /**
     * Cuts the item at the cursor: the item keeps the part before it and a new item of the same
     * source plays the rest, starting that many milliseconds further into the source. A cursor
     * outside the item leaves it whole.
     */
    public void onSplit(StickerItem item) {
        TimeLineView timeline = activity.timeLineView;
        if (item == null || timeline == null) {
            return;
        }
        // Math.abs turns the timeline's scroll offset into the cursor's distance along the track.
        float position = Math.abs(timeline.getCurrentPosition());
        // A cursor exactly on an edge would leave a zero-width part, so it counts as outside and
        // nothing is split.
        if (position <= item.getBounds().left || position >= item.getBounds().right) {
            return;
        }
        float cut = position - item.getBounds().left;
        // Pixels become milliseconds: a cut 250 px into the item at 100 px per second is 2500 ms.
        float cutTime = cut / timeline.getSecond_in_screen() * 1000.0f;
        if (item instanceof UriImageItem) {
            UriImageItem audio = (UriImageItem) item;
            // The rest starts at the cursor and ends at the item's old right edge, and its crop
            // offset moves cut pixels further into the source.
            UriImageItem rest = new UriImageItem(audio.bitmap, audio.uri, position, audio.bounds.top, audio.height,
                    audio.bounds.right, audio.angle, audio.pixelsPerSecond, audio.maxTime / 1000, audio.cropOffset + cut);
            rest.setTop(audio.bounds.top);
            rest.startTime = audio.startTime + cutTime;
            rest.endTime = audio.endTime;
            rest.minTime = audio.minTime;
            // The item is shortened between saveState and pushState, so its state before and after
            // the split is kept.
            audio.saveState();
            audio.setRight(position);
            // The first part ends at the very time the rest starts, so no time is lost or doubled
            // at the cut.
            audio.endTime = rest.startTime;
            audio.pushState();
            // The shortened item is recorded before the rest is added to the timeline.
            timeline.recordSplit(audio);
            timeline.addAudio(rest);
        } else if (item instanceof ClipThumbnailItem) {
            ClipThumbnailItem clip = (ClipThumbnailItem) item;
            ClipThumbnailItem rest = new ClipThumbnailItem(clip.thumbnail, clip.uri, position, clip.bounds.top, clip.height,
                    clip.bounds.right, clip.duration, clip.maxRight, clip.scale, clip.cropOffset + cut);
            rest.setTop(clip.bounds.top);
            rest.startTime = clip.startTime + cutTime;
            rest.endTime = clip.endTime;
            clip.saveState();
            clip.setRight(position);
            clip.endTime = rest.startTime;
            clip.pushState();
            timeline.recordSplit(clip);
            timeline.addVideo2(rest);
        } else {
            // Other item types are left whole and nothing is redrawn.
            return;
        }
        timeline.invalidate();
        activity.motionView.invalidate();
    }

    /**
     * Takes the item off the timeline; it stays on the timeline's history as a deleted item, so
     * undo can bring it back.
     */
    public void onDelete(StickerItem item) {
        TimeLineView timeline = activity.timeLineView;
        if (item == null || timeline == null) {
            return;
        }
        // The item is disabled, not removed, so the undo entry below can bring it back.
        item.enabled = false;
        item.setSelected(false);
        // A deleted item must not remain the timeline's selection.
        if (timeline.selectedEntity == item) {
            timeline.selectedEntity = null;
        }
        timeline.undoStack.push(new Pair<>(item, ChangeType.DELETE));
        // The duration is recomputed only after the item is disabled.
        timeline.updateDuration();
        activity.recordChange(ChangeType.DELETE);
        StudioActivity.hideEntityMenu(activity);
        activity.closeEditTool();
        timeline.invalidate();
        activity.motionView.invalidate();
    }
}

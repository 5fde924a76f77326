/*
 * Click handler that trims the timeline's selected entity, recording undo entries. Entities other
 * than LightTextItem and MutedTextItem get their right edge set to the timeline width. Those two
 * kinds are cut at the cursor instead. The next entry in their list, quranList or translationList,
 * then starts where the cut ends, and every later entry shifts by the same amount. The item's type
 * field serves as its position in that list. Each moved item gets a MOVE undo entry and the
 * trimmed item a TRIM entry.
 */
package app.studio.listeners;

import android.util.Pair;
import android.view.View;

import history.ChangeType;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioTimelineCallback;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import app.sticker.LightTextItem;
import app.sticker.MutedTextItem;
import app.sticker.StickerItem;

public final class TrimEntityClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public TrimEntityClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.timeLineView.getSelectedEntity() == null) {
            return;
        }
        if (!(activity.timeLineView.getSelectedEntity() instanceof LightTextItem) && !(activity.timeLineView.getSelectedEntity() instanceof MutedTextItem)) {
            // Already ending exactly at the timeline width: nothing changes and no undo entry is
            // recorded.
            if (activity.timeLineView.getTimeLineW() == activity.timeLineView.getSelectedEntity().getBounds().right) {
                return;
            }
            // saveState, setRight and pushState bracket the change, and recordMove registers it.
            activity.timeLineView.getSelectedEntity().saveState();
            activity.timeLineView.getSelectedEntity().setRight(activity.timeLineView.getTimeLineW());
            activity.timeLineView.invalidate();
            activity.timeLineView.getSelectedEntity().pushState();
            activity.timeLineView.recordMove(activity.timeLineView.getSelectedEntity());
            activity.alignEndView.setVisibility(View.GONE);
        } else {
            // currentPosition is held as a negative offset, as the edit handler sets it from
            // cursorPosition, so its absolute value is the cut point in timeline pixels.
            float trimStart = Math.abs(activity.timeLineView.getCurrentPosition());
            // Rejects cuts within the first 20% of the entity. For example, with left 100 and
            // width 200, the cut must be at 140 or later.
            if (trimStart < activity.timeLineView.getSelectedEntity().getBounds().left + 0.2f * activity.timeLineView.getSelectedEntity().getBounds().width()) {
                return;
            }
            activity.timeLineView.getSelectedEntity().saveState();
            // Only saveState happens before the type checks below. The matching pushState and TRIM
            // entry come after any neighbours have moved.
            activity.timeLineView.getSelectedEntity().setRight(trimStart);
            TimeLineView timeLineView = activity.timeLineView;

            if (timeLineView.selectedEntity instanceof LightTextItem) {
                StickerItem selected = timeLineView.selectedEntity;
                // The next entry is at index type + 1, so the selected item must not be the last
                // in quranList.
                if (selected.type + 1 < timeLineView.quranList.size()) {
                    // If no item is found, nothing else moves, but the trim itself is still
                    // recorded below.
                    LightTextItem quranItemTwo = TimeLineView.findQuranAt(selected.type + 1, timeLineView.quranList, true);
                    if (quranItemTwo != null) {
                        float left2 = selected.bounds.right;
                        // right2 keeps the next item's width, so it moves without being resized.
                        float right2 = (left2 + quranItemTwo.bounds.width());
                        // diff is taken before the next item moves, so it is the distance its left
                        // edge travels. For example, a new right of 300 and a next left of 400
                        // give -100, and every later item also shifts by -100.
                        float diff = selected.bounds.right - quranItemTwo.bounds.left;

                        quranItemTwo.saveState();
                        quranItemTwo.setLeft(selected.bounds.right);
                        quranItemTwo.setRight(right2);
                        timeLineView.invalidate();
                        quranItemTwo.pushState();
                        // MOVE entries are pushed for each neighbour before the selected item's
                        // TRIM entry, which is pushed last.
                        timeLineView.undoStack.push(new Pair<>(quranItemTwo, ChangeType.MOVE));
                        // The callback is notified after each single item change, not once per
                        // click.
                        if (timeLineView.trimLineCallback != null) {
                            ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                        }
                        // Items from type + 2 onward shift by the same diff, keeping their widths
                        // and the gaps between them.
                        for (int i = selected.type + 2; i < timeLineView.quranList.size(); ++i) {
                            StickerItem temp = (StickerItem) timeLineView.quranList.get(i);
                            temp.saveState();
                            float newLeft = temp.getBounds().left + diff;
                            float newRight = newLeft + temp.getBounds().width();
                            temp.setLeft(newLeft);
                            temp.setRight(newRight);
                            timeLineView.invalidate();
                            temp.pushState();
                            timeLineView.undoStack.push(new Pair<>(temp, ChangeType.MOVE));
                            if (timeLineView.trimLineCallback != null) {
                                ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                            }
                        }
                        // edgeVisible is cleared only when a neighbour was actually moved.
                        timeLineView.edgeVisible = false;
                    }
                }
                // Runs whether or not a neighbour moved. It completes the selected item's saved
                // state change and records it as a TRIM.
                timeLineView.invalidate();
                timeLineView.selectedEntity.pushState();
                timeLineView.undoStack.push(new Pair<>(timeLineView.selectedEntity, ChangeType.TRIM));
                if (timeLineView.trimLineCallback != null) {
                    ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                }
            }
            // Same steps for MutedTextItem, using translationList and findTranslationAt. This is a
            // separate check rather than an else branch.
            if (timeLineView.selectedEntity instanceof MutedTextItem) {
                StickerItem selected = timeLineView.selectedEntity;
                // The selected item must not be the last in translationList, since the neighbour
                // is at type + 1.
                if (selected.type + 1 < timeLineView.translationList.size()) {
                    MutedTextItem quranItemTwo = TimeLineView.findTranslationAt(selected.type + 1, timeLineView.translationList, true);
                    if (quranItemTwo != null) {
                        float left2 = selected.bounds.right;
                        float right2 = (left2 + quranItemTwo.bounds.width());
                        // For example, a new right of 250 and a next left of 300 give -50 for this
                        // and every later translation item.
                        float diff = selected.bounds.right - quranItemTwo.bounds.left;

                        quranItemTwo.saveState();
                        quranItemTwo.setLeft(selected.bounds.right);
                        quranItemTwo.setRight(right2);
                        timeLineView.invalidate();
                        quranItemTwo.pushState();
                        timeLineView.undoStack.push(new Pair<>(quranItemTwo, ChangeType.MOVE));
                        if (timeLineView.trimLineCallback != null) {
                            ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                        }
                        // Later translation items keep their widths and move by the same diff.
                        for (int i = selected.type + 2; i < timeLineView.translationList.size(); ++i) {
                            StickerItem temp = (StickerItem) timeLineView.translationList.get(i);
                            temp.saveState();
                            float newLeft = temp.getBounds().left + diff;
                            float newRight = newLeft + temp.getBounds().width();
                            temp.setLeft(newLeft);
                            temp.setRight(newRight);
                            timeLineView.invalidate();
                            temp.pushState();
                            timeLineView.undoStack.push(new Pair<>(temp, ChangeType.MOVE));
                            if (timeLineView.trimLineCallback != null) {
                                ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                            }
                        }
                        timeLineView.edgeVisible = false;
                    }
                }
                // Records the selected translation item's trim last, after any MOVE entries.
                timeLineView.invalidate();
                timeLineView.selectedEntity.pushState();
                timeLineView.undoStack.push(new Pair<>(timeLineView.selectedEntity, ChangeType.TRIM));
                if (timeLineView.trimLineCallback != null) {
                    ((StudioTimelineCallback) timeLineView.trimLineCallback).onChanged(ChangeType.TIME_LINE_VIEW);
                }
            }
        }
    }
}

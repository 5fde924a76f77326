/*
 * Click handler that opens editing for the timeline's selected entity, choosing the action by its
 * type. Image items open panel 41. Clip thumbnail items enable, select and align the video entity.
 * Other items with content move the timeline cursor to the entity's middle, then make that content
 * visible, selected and aligned. Controls are refreshed whenever an entity is selected.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import app.sticker.UriImageItem;

public final class EntityEditClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public EntityEditClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.timeLineView.getSelectedEntity() == null) {
            return;
        }
        if (activity.timeLineView.getSelectedEntity() instanceof UriImageItem) {
            activity.openPanel(41);
        } else if (activity.timeLineView.getSelectedEntity() instanceof ClipThumbnailItem) {
            // The video layer is enabled before refreshVideo runs. The video entity is then
            // selected and aligned.
            activity.motionView.getVideoEntity().layerInfo.enabled = true;
            StudioActivity.refreshVideo(activity);
            activity.motionView.setSelected(activity.motionView.getVideoEntity(), false);
            activity.entityListener.alignEntity(activity.motionView.getVideoEntity());
        } else if (activity.timeLineView.getSelectedEntity().getContent() != null) {
            // Move the cursor to the middle of the selected entity.
            TimeLineView timeLineView = activity.timeLineView;
            StickerItem selected = timeLineView.selectedEntity;
            if (selected != null) {
                float left = selected.getBounds().left;
                // The entity's midpoint in pixels is divided by getSecond_in_screen() and rounded
                // to whole seconds, then stored in milliseconds. For example, left 100, width 200
                // and 50 per second give 200 / 50 = 4, so cursorPosition is 4000. With
                // secondInScreen also 50, currentPosition becomes -4000 * 50 / 1000 = -200.
                timeLineView.currentPosition = -(timeLineView.cursorPosition = Math.round((timeLineView.selectedEntity.getBounds().width() * 0.5f + left) / timeLineView.getSecond_in_screen()) * 1000)
                        * timeLineView.secondInScreen / 1000f;
                timeLineView.invalidate();
            }
            activity.timeLineView.getSelectedEntity().getContent().layerInfo.visible = true;
            activity.motionView.setSelected(activity.timeLineView.getSelectedEntity().getContent(), false);
            activity.entityListener.alignEntity(activity.timeLineView.getSelectedEntity().getContent());
        }
        // Also reached when the selected entity matched no branch, for example when its content is
        // null.
        StudioActivity.refreshControls(activity);
    }
}

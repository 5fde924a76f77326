/*
 * Click handler that deletes the entity selected on the timeline. Image and clip thumbnail items
 * are passed to the activity's audioListener through onDelete. Every other selected entity has its
 * content removed from the motion view, and panel 21 is then opened.
 */
package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.sticker.ClipThumbnailItem;
import app.sticker.UriImageItem;

public final class DeleteEntityClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public DeleteEntityClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.timeLineView.getSelectedEntity() == null) {
            return;
        }
        if (!(activity.timeLineView.getSelectedEntity() instanceof UriImageItem) && !(activity.timeLineView.getSelectedEntity() instanceof ClipThumbnailItem)) {
            // Nothing selected returns early above, so getContent() is only reached with a
            // selected entity.
            activity.motionView.deleteEntity(activity.timeLineView.getSelectedEntity().getContent());
            activity.openPanel(21);
        } else {
            // With no audioListener set, clicking on a selected image or clip item has no effect.
            if (activity.audioListener != null) {
                activity.audioListener.onDelete(activity.timeLineView.getSelectedEntity());
            }
        }
    }
}

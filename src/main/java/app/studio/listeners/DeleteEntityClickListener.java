package app.studio.listeners;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.sticker.ClipThumbnailItem;
import app.sticker.UriImageItem;

/**
 * Text-like entities are removed from the motion view and panel 21 opens. Image and video items
 * are handed to editListener.
 */
public final class DeleteEntityClickListener implements View.OnClickListener {
    public final StudioActivity activity;

    public DeleteEntityClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!(activity.timeLineView.getSelectedEntity() instanceof UriImageItem) && !(activity.timeLineView.getSelectedEntity() instanceof ClipThumbnailItem)) {
            // Throws when nothing is selected, because null fails both instanceof checks and
            // reaches getContent().
            activity.motionView.deleteEntity(activity.timeLineView.getSelectedEntity().getContent());
            activity.openPanel(21);
        } else {
            if (activity.audioListener != null) {
                activity.audioListener.onDelete(activity.timeLineView.getSelectedEntity());
            }
        }
    }
}

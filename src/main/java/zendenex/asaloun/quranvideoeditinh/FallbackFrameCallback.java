/*
 * Receives the extracted frame bitmap and builds the clip thumbnail that replaces the timeline's
 * video item, then sets it as the studio's clip thumbnail and schedules a redraw. startOffset is
 * treated as whole seconds and multiplied by pixels per second, so 4 at 120 pixels per second
 * gives 480.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;

import app.sticker.ClipThumbnailItem;
import app.colorpick.BitmapLoader;

public final class FallbackFrameCallback implements BitmapLoader.BitmapCallback {
    public final FallbackVideoPreparedListener owner;
    public final int startOffset;
    public final Uri uri;
    public final float thumbnailSize;

    public FallbackFrameCallback(FallbackVideoPreparedListener owner, int startOffset, Uri uri, float thumbnailSize) {
        this.owner = owner;
        this.startOffset = startOffset;
        this.uri = uri;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        owner.activity.timeLineView.getWidth();
        ClipThumbnailItem uriImageItem = new ClipThumbnailItem(uri, bitmap, 0,
                thumbnailSize, startOffset
                * owner.activity.timeLineView.getSecond_in_screen(), startOffset *
                owner.activity.timeLineView.getSecond_in_screen(),
                owner.activity.videoPlayer.getDuration(), owner.activity.timeLineView.getSecond_in_screen(), 0);
        // Copies the enabled flag from the current video entity's strip, so replacing the
        // thumbnail keeps the clip's on or off state. Both null checks skip this when there is no
        // video entity or it has no strip.
        if (owner.activity.motionView.getVideoEntity() != null) {
            if (owner.activity.motionView.getVideoEntity().timelineItem != null) {
                uriImageItem.enabled = ((ClipThumbnailItem) owner.activity.motionView.getVideoEntity().timelineItem).enabled;
            }
        }
        owner.activity.timeLineView.replaceVideo(uriImageItem);
        StudioActivity.setClipThumbnail(owner.activity, uriImageItem, bitmap);
        // Posting the redraw puts it on the timeline view's message queue, so it runs on the UI
        // thread whichever thread delivers the bitmap.
        owner.activity.timeLineView.post(new Runnable() {
            @Override
            public void run() {
                owner.activity.timeLineView.invalidate();
            }
        });
    }
}

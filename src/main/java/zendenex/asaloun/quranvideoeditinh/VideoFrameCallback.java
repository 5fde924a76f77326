/*
 * Turns an extracted frame bitmap into a clip thumbnail for the prepared video. The thumbnail
 * replaces the timeline's video item, is set as the studio's clip thumbnail, and a redraw is
 * posted. Pixel offsets come from startOffset, treated as seconds, times pixels per second.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;

import app.sticker.ClipThumbnailItem;
import app.colorpick.BitmapLoader;

public final class VideoFrameCallback implements BitmapLoader.BitmapCallback {
    public final VideoPreparedListener owner;
    public final int startOffset;
    public final Uri uri;
    public final float thumbnailSize;

    public VideoFrameCallback(VideoPreparedListener owner, int startOffset, Uri uri, float thumbnailSize) {
        this.owner = owner;
        this.startOffset = startOffset;
        this.uri = uri;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public final void accept(Bitmap bitmap) {
        owner.activity.timeLineView.getWidth();
        // Both offset arguments get the same pixel value; an offset of 2 at 100 pixels per second
        // gives 200 for each.
        ClipThumbnailItem uriImageItem = new ClipThumbnailItem(uri, bitmap, 0,
                thumbnailSize, startOffset
                * owner.activity.timeLineView.getSecond_in_screen(), startOffset *
                owner.activity.timeLineView.getSecond_in_screen(),
                owner.activity.videoPlayer.getDuration(), owner.activity.timeLineView.getSecond_in_screen(), 0);
        // The enabled flag is inherited from the existing video entity's strip when both the
        // entity and its strip exist, so replacing the thumbnail does not toggle the clip.
        if (owner.activity.motionView.getVideoEntity() != null) {
            if (owner.activity.motionView.getVideoEntity().timelineItem != null) {
                uriImageItem.enabled = ((ClipThumbnailItem) owner.activity.motionView.getVideoEntity().timelineItem).enabled;
            }
        }
        owner.activity.timeLineView.replaceVideo(uriImageItem);
        StudioActivity.setClipThumbnail(owner.activity, uriImageItem, bitmap);
        // The redraw is queued on the timeline view, so it runs on the UI thread after this
        // callback returns.
        owner.activity.timeLineView.post(new Runnable() {
            @Override
            public void run() {
                owner.activity.timeLineView.invalidate();
            }
        });
    }
}

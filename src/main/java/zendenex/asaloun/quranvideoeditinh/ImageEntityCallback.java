/*
 * After a video frame bitmap loads, builds one clip thumbnail item for each video sprite of the
 * project and adds them all to the timeline. Each item gets back its sprite's trim times, minimum
 * left position and visibility. The video is then refreshed and the first timeline video entry
 * becomes the clip thumbnail. Finally, on the UI thread, the timeline redraws and the progress
 * view is hidden.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.sprite.Sprite;
import app.sticker.ClipThumbnailItem;
import app.colorpick.BitmapLoader;

public final class ImageEntityCallback implements BitmapLoader.BitmapCallback {
    public final MetadataPreparedListener owner;
    public final int startOffset;
    public final Uri uri;
    public final float thumbnailSize;

    public ImageEntityCallback(MetadataPreparedListener owner, int startOffset, Uri uri, float thumbnailSize) {
        this.owner = owner;
        this.startOffset = startOffset;
        this.uri = uri;
        this.thumbnailSize = thumbnailSize;
    }

    @Override
    public final void accept(Bitmap bmp) {
        for (Sprite uriStickerObject : owner.activity.project.videoSprites) {
            ClipThumbnailItem uriImageItem;
            // Differing width and height mark a trimmed clip, and both are millisecond positions
            // converted to pixels; 1500 and 6000 at 100 pixels per second give 150 and 600.
            if (uriStickerObject.width != uriStickerObject.height) {
                owner.activity.timeLineView.getWidth();
                uriImageItem = new ClipThumbnailItem(uri, bmp, uriStickerObject.width / 1000.0F * owner.activity.timeLineView.getSecond_in_screen()
                        , thumbnailSize, uriStickerObject.height / 1000.0F * owner.activity.timeLineView.getSecond_in_screen()
                        , (startOffset * owner.activity.timeLineView.getSecond_in_screen())
                        , owner.activity.videoPlayer.getDuration()
                        , owner.activity.timeLineView.getSecond_in_screen(),
                        uriStickerObject.originX);
                uriImageItem.startTime = uriStickerObject.x;
                uriImageItem.endTime = uriStickerObject.y;
                // minLeft comes from the sprite's layer value, which limits how far left the clip
                // can move.
                uriImageItem.minLeft = uriStickerObject.layer;
            } else {
                // An untrimmed clip starts at 0, and both offset arguments come from startOffset
                // seconds times pixels per second.
                owner.activity.timeLineView.getWidth();
                uriImageItem = new ClipThumbnailItem(uri, bmp, 0,
                        thumbnailSize, (startOffset * owner.activity.timeLineView.getSecond_in_screen())
                        , (startOffset * owner.activity.timeLineView.getSecond_in_screen())
                        , owner.activity.videoPlayer.getDuration()
                        , owner.activity.timeLineView.getSecond_in_screen(),
                        uriStickerObject.originX);
            }
            // The timeline item is enabled when the sprite is visible.
            uriImageItem.enabled = uriStickerObject.visible;
            owner.activity.timeLineView.addVideo2(uriImageItem);
        }
        StudioActivity.refreshVideo(owner.activity);
        // The first timeline clip gives the canvas its video layer, so the clip list must not be
        // empty.
        StudioActivity.setClipThumbnail(owner.activity, (ClipThumbnailItem) owner.activity.timeLineView.getEntityVideo().get(0), bmp);
        // Hides the progress view that TemplateLoadTask made visible before loading video sprites.
        owner.activity.motionView.post(new Runnable() {
            @Override
            public void run() {
                owner.activity.timeLineView.invalidate();
                owner.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        });
    }
}

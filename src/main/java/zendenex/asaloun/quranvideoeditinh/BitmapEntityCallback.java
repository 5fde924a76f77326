/*
 * Turns a loaded bitmap into timeline audio items, one per audio sprite in the project, all
 * sharing this bitmap and uri, then redraws the timeline once. Each sprite's x and y are restored
 * as the item's start and end times, and its other fields set position and trim.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;

import app.sprite.Sprite;
import app.sticker.UriImageItem;
import app.colorpick.BitmapLoader;

public final class BitmapEntityCallback implements BitmapLoader.BitmapCallback {
    public final TemplateLoadTask owner;
    public final Uri uri;
    public final int width;
    public final int height;
    public final int duration;

    public BitmapEntityCallback(TemplateLoadTask owner, Uri uri, int width, int height, int duration) {
        this.owner = owner;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    @Override
    public final void accept(Bitmap bmp) {
        for (Sprite s : owner.activity.project.audioSprites) {
            // Equal x and y mark an untrimmed sprite. Its item is placed at the timeline cursor
            // and sized from the bitmap and the constructor's duration.
            if (s.x == s.y) {
                owner.activity.timeLineView.getWidth();
                owner.activity.timeLineView.getHeight();
                UriImageItem uriImageItem = new UriImageItem(bmp, uri, owner.activity.timeLineView.getXCursur()
                        , 0.0F, bmp.getHeight(), duration
                        , bmp.getWidth(), owner.activity.timeLineView.getSecond_in_screen(),
                        owner.activity.timeLineView.getDuration(), s.originX);
                uriImageItem.startTime = s.x;
                // The end time is only overwritten when y is non-zero, so a zero end keeps
                // whatever the constructor set.
                if (s.y != 0)
                    uriImageItem.endTime = s.y;

                owner.activity.timeLineView.addAudio(uriImageItem);
            } else {
                owner.activity.timeLineView.getWidth();
                owner.activity.timeLineView.getHeight();
                // In the trimmed case, the sprite's width and height are millisecond values
                // converted to pixels; a width of 3000 at 80 pixels per second gives 240.
                UriImageItem uriImageItem = new UriImageItem(bmp, uri, s.width / 1000.0F * owner.activity.timeLineView.getSecond_in_screen()
                        , 0.0F, width, s.height / 1000.0F * owner.activity.timeLineView.getSecond_in_screen()
                        , s.originY, owner.activity.timeLineView.getSecond_in_screen(),
                        height, s.originX);
                uriImageItem.startTime = s.x;
                uriImageItem.minTime = s.layer;
                if (s.y != 0)
                    uriImageItem.endTime = s.y;

                owner.activity.timeLineView.addAudio(uriImageItem);
            }
        }
        // One redraw after the loop covers every added item.
        owner.activity.timeLineView.invalidate();
    }
}

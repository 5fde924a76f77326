package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.sprite.Sprite;

import app.sticker.ClipThumbnailItem;

import app.colorpick.BitmapLoader;

/**
 * Once the frame bitmap is loaded, this adds one timeline thumbnail per sprite of the selected
 * template.
 */
public final class TemplateBitmapCallback implements BitmapLoader.BitmapCallback {
    public final StudioPreparedListener listener;
    public final int seconds;
    public final Uri uri;
    public final float offsetY;

    @Override
    public final void accept(Bitmap bitmap) {
        for (Sprite sprite : listener.activity.templateView.getSelectedTemplate().sprites) {
            ClipThumbnailItem clipThumbnailItem;
            // Sprite width and height hold start and end times in milliseconds, converted to
            // pixels at second_in_screen pixels per second; 2000 ms at 50 px/s gives 100.
            if (sprite.width != sprite.height) {
                listener.activity.timeLineView.getWidth();
                // Reading the timeline width here has no effect, since the value is discarded.
                clipThumbnailItem = new ClipThumbnailItem(uri, bitmap, (float) listener.activity.timeLineView.getSecond_in_screen() * (sprite.width / 1000.0f),
                        offsetY,
                        (float) listener.activity.timeLineView.getSecond_in_screen() * (sprite.height / 1000.0f),
                        (float) listener.activity.timeLineView.getSecond_in_screen() * seconds,
                        listener.activity.videoView.getDuration(),
                        listener.activity.timeLineView.getSecond_in_screen(), sprite.originX);
                clipThumbnailItem.x = sprite.x;
                clipThumbnailItem.y = sprite.y;
                clipThumbnailItem.layer = sprite.layer;
            } else {
                // equal start and end: the clip spans the whole video
                listener.activity.timeLineView.getWidth();
                clipThumbnailItem = new ClipThumbnailItem(uri, bitmap, 0, offsetY, (float) listener.activity.timeLineView.getSecond_in_screen() * seconds, (float) listener.activity.timeLineView.getSecond_in_screen() * seconds, listener.activity.videoView.getDuration(), listener.activity.timeLineView.getSecond_in_screen(), sprite.originX);
            }
            clipThumbnailItem.visible = sprite.visible;

            listener.activity.timeLineView.addVideo(clipThumbnailItem);
        }

        StudioActivity.onClipsAdded(listener.activity);
        StudioActivity studioActivity = listener.activity;
        // Assumes the template has at least one sprite and the timeline at least one video; an
        // empty list throws here.
        StudioActivity.bindFirstClip(studioActivity, studioActivity.templateView.getSelectedTemplate().sprites.get(0),
                listener.activity.timeLineView.getEntityVideo().get(0), bitmap);

        // Posted to the view queue so the redraw and hiding the progress bar happen on the UI
        // thread after the clips are added.
        listener.activity.templateView.post(new Runnable() {
            @Override
            public final void run() {
                listener.activity.timeLineView.invalidate();
                listener.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The last argument is stored as the vertical offset, whatever its name says.
     */
    public TemplateBitmapCallback(StudioPreparedListener listener, int seconds, Uri inputVideoUri, float oneThouthand) {
        this.listener = listener;
        this.seconds = seconds;
        this.uri = inputVideoUri;
        this.offsetY = oneThouthand;
    }
}

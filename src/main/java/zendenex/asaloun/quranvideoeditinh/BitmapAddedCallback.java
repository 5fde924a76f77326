/*
 * Places a bitmap loaded from a uri on the timeline as its single image item. It clears every
 * entry in the timeline's audioList and removes image entries from both history stacks. It then
 * records the new item as an ADD, notifies the timeline callback, redraws, and hides the progress
 * view through a post on the canvas.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import app.colorpick.BitmapLoader;

import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import java.util.Stack;

import app.sticker.StickerItem;
import app.sticker.UriImageItem;

import history.ChangeType;

public final class BitmapAddedCallback implements BitmapLoader.BitmapCallback {
    private final StudioActivity activity;
    private final Uri uri;
    private final int width;
    private final int height;

    public BitmapAddedCallback(StudioActivity activity, Uri uri, int width, int height) {
        this.activity = activity;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    public void accept(Bitmap bitmap) {
        activity.timeLineView.getWidth();
        activity.timeLineView.getHeight();
        // The item is built from the bitmap and uri at the origin. It takes the requested width,
        // the height passed twice, and the timeline's on-screen seconds and duration.
        final UriImageItem item = new UriImageItem(
                bitmap,
                uri,
                0.0F,
                0.0F,
                (float) width,
                (float) height,
                (float) height,
                (float) activity.timeLineView.getSecond_in_screen(),
                activity.timeLineView.getDuration(),
                0.0F
        );
        TimeLineView timeLine = activity.timeLineView;
        // Only one image item is kept: drop the previous one and its history entries
        if (!timeLine.audioList.isEmpty()) {
            timeLine.audioList.clear();
            Stack<Pair<StickerItem, ChangeType>> redo = new Stack<>();
            // The redo stack is rebuilt without any UriImageItem entries, so redo cannot bring
            // back a dropped image. Iteration runs bottom to top, so the other entries keep their
            // order.
            for (Pair<StickerItem, ChangeType> pair : timeLine.redoStack) {
                if (!(pair.first instanceof UriImageItem)) {
                    redo.add(pair);
                }
            }
            timeLine.redoStack.clear();
            timeLine.redoStack = redo;
            Stack<Pair<StickerItem, ChangeType>> undo = new Stack<>();
            // The undo stack is filtered the same way. For example, undo [text ADD, image ADD,
            // text MOVE] becomes [text ADD, text MOVE].
            for (Pair<StickerItem, ChangeType> pair : timeLine.undoStack) {
                if (!(pair.first instanceof UriImageItem)) {
                    undo.add(pair);
                }
            }
            timeLine.undoStack.clear();
            timeLine.undoStack = undo;
        }
        timeLine.audioList.add(item);
        // The ADD is pushed after the filtering, so it remains the only image entry in the undo
        // history.
        timeLine.undoStack.push(new Pair<>(item, ChangeType.ADD));
        TimeLineView.TrimLineCallback listener = timeLine.trimLineCallback;
        // Assumes the listener is a StudioTimelineCallback; any other implementation throws
        // ClassCastException.
        if (listener != null) {
            ((StudioTimelineCallback) listener).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
        activity.timeLineView.invalidate();
        // The spinner is hidden through a post on the canvas, so the change happens on the UI
        // thread after the current work finishes.
        activity.motionView.post(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
            }
        });
    }
}

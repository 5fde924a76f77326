/*
 * Loads the image that FilterActivity edits into motionView and builds centered cut paths to match
 * its size. In background mode, a missing image uri gives cut paths over the whole view with no
 * image. A uri without a sticker uses loadScaledAsync, and a uri with a sticker uses loadUriAsync.
 * In item mode, the item's placeholder is loaded at the view size times the item's scale. Existing
 * edits are then reapplied through CopyTask, and otherwise the loaded bitmap is simply copied.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import app.colorpick.BitmapLoader;
import zendenex.asaloun.quranvideoeditinh.R;

public final class RenderFilterTask implements Runnable {
    public final FilterActivity activity;

    public RenderFilterTask(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // onDestroy sets motionView to null, so a task that runs after destruction exits here.
        if (activity.motionView == null) return;

        int targetWidth;
        int targetHeight;
        Uri backgroundUri;

        if (activity.bgMode) {
            targetWidth = activity.motionView.getmWidth();
            targetHeight = activity.motionView.getmHeight();
            backgroundUri = activity.workspace.styleName != null ? Uri.parse(activity.workspace.styleName) : null;
            if (activity.workspace.textStyle == null || backgroundUri == null) {
                if (backgroundUri == null) {
                    // With no background image, cut paths cover the full view size and the copy
                    // bitmap is refreshed without loading anything.
                    activity.motionView.buildCenteredCutPaths(activity.motionView.getmWidth(), activity.motionView.getmHeight());
                    activity.motionView.updateCopyBitmap();
                    activity.motionView.invalidate();
                    // This is the only branch in this method that hides the progress layout
                    // itself.
                    activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                    return;
                }

                final Uri imageUri = backgroundUri;
                // A background uri without a sticker is decoded through the scaled loader at the
                // view's size.
                BitmapLoader.loadScaledAsync(targetWidth, targetHeight, activity, backgroundUri,
                        new BitmapLoader.BitmapCallback() {
                            @Override
                            public void accept(Bitmap b) {
                                if (b == null) return;

                                if (activity.motionView != null && activity.motionView.getSelectedTemplate() != null) {
                                    // The template keeps the decoded bitmap, while copy(config,
                                    // true) gives the copy bitmap its own mutable pixels.
                                    activity.motionView.getSelectedTemplate().setImage(b, imageUri);
                                    activity.motionView.buildCenteredCutPaths(b.getWidth(), b.getHeight());
                                    activity.motionView.setmCopyBitmap(b.copy(b.getConfig(), true));
                                    activity.motionView.updateCopyBitmap();
                                    activity.motionView.invalidate();
                                }
                            }
                        });
                return;
            }

            final Uri imageUri = backgroundUri;
            // When both a sticker and a background uri exist, the plain uri loader is used at the
            // view size.
            BitmapLoader.loadUriAsync(targetWidth, targetHeight, activity, backgroundUri,
                    new BitmapLoader.BitmapCallback() {
                        @Override
                        public void accept(Bitmap b) {
                            if (b == null) return;

                            if (activity.motionView != null && activity.motionView.getSelectedTemplate() != null) {
                                activity.motionView.getSelectedTemplate().setImage(b, imageUri);
                                activity.motionView.buildCenteredCutPaths(b.getWidth(), b.getHeight());
                                activity.motionView.setmCopyBitmap(b.copy(b.getConfig(), true));
                                activity.motionView.updateCopyBitmap();
                                activity.motionView.invalidate();
                            }
                        }
                    });
        } else {
            if (activity.selectedItem == null) return;

            // The item's scale shrinks or grows the decode size, e.g. a 1000 px view at scale 0.5
            // targets 500 px.
            targetWidth = (int) (activity.motionView.getmWidth() * activity.selectedItem.scale);
            targetHeight = (int) (activity.motionView.getmHeight() * activity.selectedItem.scale);
            backgroundUri = Uri.parse(activity.selectedItem.placeholderUrl);

            if (backgroundUri == null) return;

            final Uri imageUri = backgroundUri;
            BitmapLoader.loadUriAsync(targetWidth, targetHeight, activity, backgroundUri,
                    new BitmapLoader.BitmapCallback() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            if (bitmap == null || activity.motionView == null || activity.motionView.getSelectedTemplate() == null) return;
                            activity.motionView.buildCenteredCutPaths(bitmap.getWidth(), bitmap.getHeight());
                            activity.motionView.getSelectedTemplate().setImage(bitmap, imageUri);
                            // The view is told the image is scaled and by how much, using the
                            // item's own scale.
                            activity.motionView.scaled = true;
                            activity.motionView.displayScale = activity.selectedItem.scale;
                            // Settings that already differ from defaults must be reapplied through
                            // CopyTask; unedited settings only need a mutable copy of the bitmap.
                            if (activity.hasEdits()) {
                                activity.motionView.new CopyTask(activity.motionView).execute();
                            } else {
                                activity.motionView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
                                activity.motionView.updateCopyBitmap();
                                activity.motionView.invalidate();
                            }
                        }
                    });
        }
    }
}

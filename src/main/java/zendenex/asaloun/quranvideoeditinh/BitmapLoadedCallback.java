/*
 * Receives the style image loaded by ApplyTemplateTask and installs it on the selected template,
 * keeping a mutable copy on the motion view. It then repeats that task's background branching. The
 * value -3 builds layers at once through RenderDoneCallback, and other values load a square
 * background through ThumbnailCallback. With no background, it calls drawBackground and builds
 * through NoTemplateRenderCallback. Width and height carry the view size captured by the task.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;

import app.colorpick.BitmapLoader;
import app.colorpick.WidgetBuilder;

public final class BitmapLoadedCallback implements BitmapLoader.BitmapCallback {
    public final ApplyTemplateTask task;
    public final Uri uri;
    public final int width;
    public final int height;

    public BitmapLoadedCallback(final ApplyTemplateTask task, final Uri uri, final int width, final int height) {
        this.task = task;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void accept(final Bitmap bitmap) {
        // Nothing happens when the view, its template or the bitmap is missing, and the progress
        // indicator is not hidden either.
        if (this.task.activity.motionView != null && this.task.activity.motionView.getSelectedTemplate() != null && bitmap != null) {
            this.task.activity.motionView.getSelectedTemplate().setImage(bitmap, this.uri);
            // The copy is a new mutable bitmap in the source's config, so it does not share pixels
            // with the template image.
            this.task.activity.motionView.setmCopyBitmap(bitmap.copy(bitmap.getConfig(), true));
            if (this.task.activity.project.background != null) {
                if (this.task.activity.project.background.x == -3) {
                    this.task.activity.motionView.invalidate();
                    WidgetBuilder.buildSafely(this.task.activity, this.task.activity.fontLoader, this.width, this.height, this.task.activity.project, new RenderDoneCallback(this));
                }
                else {
                    final int max = Math.max(this.height, this.width);
                    BitmapLoader.loadSizedAsync(this.task.activity, max, max, this.task.activity.project.background.x, new ThumbnailCallback(this));
                }
            }
            else {
                this.task.activity.motionView.drawBackground();
                this.task.activity.motionView.invalidate();
                WidgetBuilder.buildSafely(this.task.activity, this.task.activity.fontLoader, this.width, this.height, this.task.activity.project, new NoTemplateRenderCallback(this));
            }
        }
    }
}

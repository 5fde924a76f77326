package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Point;

import app.adapter.AspectAdapter;

/** The studio behind the resize panel: a picked size becomes the canvas's, back closes the panel. */
public final class AspectCallback implements AspectAdapter.AspectListener {
    public final StudioActivity activity;

    public AspectCallback(StudioActivity activity) {
        this.activity = activity;
    }

    /** The canvas takes the picked width and height as its custom size (resize type 23). */
    @Override
    public void onAspectSelected(int width, int height) {
        // The size goes on the canvas first: resizeStudio with type 23 reads it back through
        // getCustom_dimension.
        activity.motionView.setCustom_dimension(new Point(width, height));
        StudioActivity.resizeStudio(activity, 23);
        StudioActivity.markChanged(activity);
    }

    @Override
    public void onReset() {
        activity.closeEditTool();
    }
}

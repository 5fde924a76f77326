/*
 * Starts computing the template for the current shape mask when clicked. It first sets the
 * activity's busy flag, clears canSave and shows the loading layout. If the view has a mask
 * entity, its layer index, gradient and layer are saved in workspace.animation.
 * computeTemplateSize then runs on a new thread. On an out-of-memory error or an exception it
 * clears busy and hides the loading layout; both are posted back to the UI thread, and an
 * out-of-memory error also shows a message.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.util.Log;
import android.view.View;

import app.colorpick.WidgetBuilder;

public final class ShapeMaskClickListener implements View.OnClickListener {
    public final ShapeMaskActivity activity;

    public ShapeMaskClickListener(ShapeMaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.busy = true;
        activity.canSave = false;
        activity.loadingLayout.setVisibility(View.VISIBLE);
        if (activity.motionView.getShapeMaskEntity() != null) {
            // The saved LayerItem is what ShapeMaskSetupTask later reads to rebuild the mask.
            activity.workspace.animation = new WidgetBuilder.LayerItem(
                    activity.motionView.getShapeMaskEntity().layerIndex,
                    activity.motionView.getShapeMaskEntity().gradientSpec,
                    activity.motionView.getShapeMaskEntity().layer.copy());
        }

        // These catches cover only creating and starting the thread; errors inside
        // computeTemplateSize are caught on the worker.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.motionView.computeTemplateSize();
                    } catch (final OutOfMemoryError e) {
                        // Posting through the loading layout moves these view changes back onto
                        // the UI thread from the worker.
                        activity.loadingLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.busy = false;
                                activity.loadingLayout.setVisibility(View.GONE);
                                activity.showMessage("OutOfMemoryError !" + e.getMessage());
                            }
                        });
                    } catch (Exception e1) {
                        // An empty message still logs, because the string concatenation turns a
                        // null message into "null".
                        Log.e("Exception ", "" + e1.getMessage());
                        activity.loadingLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.busy = false;
                                activity.loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // Thread creation failed, so no worker will clear the busy flag; it is reset here
            // instead.
            activity.busy = false;
            activity.showMessage("OutOfMemoryError !" + e.getMessage());
        } catch (Exception e1) {
            activity.busy = false;
            Log.e("Exception ", "" + e1.getMessage());
        }
    }
}

/*
 * Shows the progress overlay on the UI thread, then runs computeTemplateSize on a new thread so
 * the screen stays responsive. Failures in the worker come back to the UI thread and hide the
 * overlay; on success this class leaves the overlay shown.
 */
package app.ui.events;

import android.util.Log;
import android.view.View;

/**
 * Export button of the background editor: the picture is rendered at the template size on a
 * worker thread and handed to the save task through the canvas callback.
 */
public final class ExportClick implements View.OnClickListener {
    public final EditorActivity activity;

    public ExportClick(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.progressLayout.setVisibility(View.VISIBLE);
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.motionView.computeTemplateSize();
                    } catch (final OutOfMemoryError e) {
                        // Views may only be changed on the UI thread, so the worker posts the
                        // change to progressLayout's queue.
                        activity.progressLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.progressLayout.setVisibility(View.GONE);
                                activity.showMessage("OutOfMemoryError !" + e.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        // Concatenating with an empty string turns a null message into the text
                        // null, because Log.e needs a non-null message.
                        Log.e("Exception ", "" + e.getMessage());
                        activity.progressLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            activity.showMessage("OutOfMemoryError !" + e.getMessage());
        } catch (Exception e) {
            Log.e("Exception ", "" + e.getMessage());
        }
    }
}

/*
 * Starts an export when clicked. It turns off the activity's save-on-pause and marks it as
 * exporting. It writes the working settings back into the selected item or the workspace shadow,
 * shows the progress layout, and runs motionView.computeTemplateSize on a new thread. Failures on
 * that thread are posted back through progressLayout, which clears the exporting flag and hides
 * the progress layout. Only an OutOfMemoryError also shows a message.
 */
package app.ui.events;

import android.util.Log;
import android.view.View;

public final class ExportClickListener implements View.OnClickListener {
    public final FilterActivity activity;

    public ExportClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With this cleared, FilterActivity.onPause skips its own background save while the export
        // is in progress.
        activity.saveOnPause = false;
        // While this is true, the back-press callback ignores presses, so the exit dialog cannot
        // open mid-export.
        activity.exporting = true;

        // In item mode the edited settings go to the selected item's style; in background mode
        // they become the workspace shadow.
        if (!activity.bgMode)
            activity.selectedItem.style = activity.defaultSettings;
        else
            activity.workspace.shadow = activity.defaultSettings;

        activity.progressLayout.setVisibility(View.VISIBLE);

        // These catches cover only thread creation and start. Errors inside computeTemplateSize
        // happen on the worker and are caught there.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.motionView.computeTemplateSize();
                    } catch (final OutOfMemoryError e) {
                        // View.post moves the flag reset, the hiding and the message onto the main
                        // thread, because the worker thread must not touch views.
                        activity.progressLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.exporting = false;
                                activity.progressLayout.setVisibility(View.GONE);
                                activity.showMessage(android.support.v4.media.ExtractedHelpers.newStringBuilder("OutOfMemoryError !").append(e.getMessage()).toString());
                            }
                        });
                    } catch (Exception e) {
                        Log.e("Exception ", android.support.v4.media.ExtractedHelpers.newStringBuilder("").append(e.getMessage()).toString());
                        activity.progressLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.exporting = false;
                                activity.progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            // Reached only if creating or starting the thread fails, so the progress layout shown
            // above stays visible.
            activity.exporting = false;
            activity.showMessage(android.support.v4.media.ExtractedHelpers.newStringBuilder("OutOfMemoryError !").append(e.getMessage()).toString());
        } catch (Exception e) {
            activity.exporting = false;
            Log.e("Exception ", android.support.v4.media.ExtractedHelpers.newStringBuilder("").append(e.getMessage()).toString());
        }
    }
}

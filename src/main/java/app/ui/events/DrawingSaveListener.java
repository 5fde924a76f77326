/*
 * Exports the brush drawing when clicked. On the UI thread it sets the exporting flag, turns off
 * restore-on-pause and shows the progress layout. A worker thread then reads the drawing view's
 * real size and either replays the strokes onto a rendered background or loads the project's image
 * URI through BackgroundBitmapCallback. An out-of-memory failure on the worker is posted back to
 * clear the flag and show a message.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.colorpick.BitmapLoader;
import app.model.effect.ProjectState;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

public final class DrawingSaveListener implements View.OnClickListener {
    public final BrushActivity fragment;
    @Override
    public void onClick(View view) {
        BrushActivity fragment = this.fragment;
        // exporting is set before the thread starts, so RenderClickListener will not open its exit
        // dialog while the export runs.
        fragment.exporting = true;
        fragment.restoreOnPause = false;
        fragment.progressLayout.setVisibility(0);
        // This try covers only creating and starting the thread; errors thrown inside run() never
        // reach these catches.
        try {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    BrushActivity fragment = DrawingSaveListener.this.fragment;
                    DrawingView drawingView = fragment.drawingView;
                    // The drawing view is read on the worker thread, and a null view ends the
                    // thread with nothing done.
                    if (drawingView != null) {
                        int width = drawingView.getDimensionReal().x;
                        int height = fragment.drawingView.getDimensionReal().y;
                        fragment.canvasWidth = width;
                        fragment.canvasHeight = height;
                        // styleName is parsed as the optional image URI, and null means there is
                        // no image.
                        String uriString = fragment.workspace.styleName;
                        Uri uri;
                        if (uriString != null) {
                            uri = Uri.parse(uriString);
                        } else {
                            uri = null;
                        }
                        ProjectState project = fragment.workspace;
                        // Only a project with neither a text style nor an image URI is rendered
                        // locally; every other case goes to the async loader at the real canvas
                        // size.
                        if (project.textStyle == null && uri == null) {
                            try {
                                Bitmap bitmap = fragment.renderBackground(project);
                                // Strokes are replayed at 70% of the real size; for example, a
                                // 1000×1500 canvas gives 700×1050.
                                int scaledWidth = (int) (fragment.canvasWidth * 0.7F);
                                int scaledHeight = (int) (fragment.canvasHeight * 0.7F);
                                fragment.drawingView.replayStrokesOnBitmap(bitmap, scaledWidth, scaledHeight);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                final BrushActivity failed = fragment;
                                final String message = e.getMessage();
                                // Views may only be changed on the main thread, so the failure is
                                // posted to the progress layout instead of being handled on the
                                // worker.
                                failed.progressLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        failed.exporting = false;
                                        failed.progressLayout.setVisibility(8);
                                        failed.showMessage("OutOfMemoryError !" + message);
                                    }
                                });
                            }
                        } else {
                            BitmapLoader.loadUriAsync(width, height, fragment, uri, new BackgroundBitmapCallback(fragment));
                        }
                    }
                }
            }).start();
        } catch (OutOfMemoryError err) {
            fragment = this.fragment;
            fragment.exporting = false;
            fragment.showMessage("OutOfMemoryError !" + err.getMessage());
        } catch (Exception ex) {
            this.fragment.exporting = false;
            Log.e("Exception ", "" + ex.getMessage());
        }
    }
    public DrawingSaveListener(BrushActivity fragment) {
        this.fragment = fragment;
    }
}

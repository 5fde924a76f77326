/*
 * Prepares a BrushActivity's drawing view. It sets the brush size to 70% of the canvas and copies
 * the project animation into the template. It then gets a background either by loading the project
 * image asynchronously (when a sticker or a background uri exists) or by rendering one
 * synchronously with renderBackground. In both paths WidgetBuilder.buildSafely then creates the
 * project's layers: each one is attached to the view, given the view's paint and recorded as ADD
 * in the template history. When all are built, the shared BrushFragment is placed in the fragment
 * container.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

import app.colorpick.BitmapLoader;
import app.colorpick.WidgetBuilder;
import app.editor.BrushFragment;
import zendenex.asaloun.quranvideoeditinh.R;
import history.ChangeType;
import sticker.Layer;

public final class LoadDrawingTask implements Runnable {
    public final BrushActivity host;

    public LoadDrawingTask(BrushActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The runnable may run after the view has been released, so it stops here when there is no
        // view.
        if (host.drawingView == null) return;
        // The view size is read once and used for both image decoding and layer building.
        final int viewWidth = host.drawingView.getWidth();
        final int viewHeight = host.drawingView.getHeight();

        // E.g. a 1080 by 1920 canvas gives a 756 by 1344 brush area, because the int cast
        // truncates.
        host.drawingView.getBrushes().width = (int) (host.canvasWidth * 0.7f);
        host.drawingView.getBrushes().height = (int) (host.canvasHeight * 0.7f);

        host.drawingView.getSelectedTemplate().textAnimation = host.workspace.animation;

        Uri backgroundUri = host.workspace.styleName != null ? Uri.parse(host.workspace.styleName) : null;

        if (host.workspace.textStyle != null || backgroundUri != null) {
            final Uri imageUri = backgroundUri;
            BitmapLoader.loadUriAsync(viewWidth, viewHeight, host, backgroundUri,
                    new BitmapLoader.BitmapCallback() {
                        @Override
                        public void accept(Bitmap b) {
                            // If decoding returns no bitmap, nothing further happens: no layers
                            // are built and no fragment is shown.
                            if (b == null) return;

                            // The image is set on the template and as the view background only if
                            // the view and template still exist when decoding finishes.
                            if (host.drawingView != null && host.drawingView.getSelectedTemplate() != null) {
                                host.drawingView.getSelectedTemplate().setImage(b, imageUri);
                                host.drawingView.setBackgroundImage(b);
                            }

                            WidgetBuilder.buildSafely(host, host.stringHelper, viewWidth, viewHeight,
                                    host.workspace, new WidgetBuilder.BuildCallback() {
                                        @Override
                                        public void onBuilt(Layer l) {
                                            // The layer shares the view's entityPaint, and its
                                            // history entry is an ADD so the template records how
                                            // the layer appeared.
                                            l.attach(host.drawingView);
                                            l.paint = host.drawingView.entityPaint;
                                            host.drawingView.selectedTemplate.history.push(
                                                    new Pair<>(l, ChangeType.ADD));
                                            host.drawingView.invalidate();
                                        }

                                        @Override
                                        public void onComplete() {
                                            androidx.fragment.app.FragmentManager fm = host.getSupportFragmentManager();
                                            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                                            BrushFragment fragment;
                                            // A single shared BrushFragment is created on first use
                                            synchronized (BrushFragment.class) {
                                                if (BrushFragment.instance == null) {
                                                    BrushFragment.instance = new BrushFragment(
                                                            host.drawingView, host.resources, host.brushCallback);
                                                }
                                                fragment = BrushFragment.instance;
                                            }
                                            // replace removes whatever fragment is in
                                            // container_fragment before adding this one.
                                            transaction.replace(R.id.container_fragment, fragment);
                                            transaction.commit();
                                        }
                                    });
                        }
                    });

        } else {
            // With no sticker and no background uri, the background is rendered from the project
            // data on the calling thread and set right away.
            Bitmap testBitmap = host.renderBackground(host.workspace);
            host.drawingView.setBackgroundImage(testBitmap);
            WidgetBuilder.buildSafely(host, host.stringHelper, viewWidth, viewHeight,
                    host.workspace, new WidgetBuilder.BuildCallback() {
                        @Override
                        public void onBuilt(Layer l) {
                            l.attach(host.drawingView);
                            l.paint = host.drawingView.entityPaint;
                            host.drawingView.selectedTemplate.history.push(
                                    new Pair<>(l, ChangeType.ADD));
                            host.drawingView.invalidate();
                        }

                        @Override
                        public void onComplete() {
                            androidx.fragment.app.FragmentManager fm = host.getSupportFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
                            BrushFragment fragment;
                            // A single shared BrushFragment is created on first use
                            synchronized (BrushFragment.class) {
                                if (BrushFragment.instance == null) {
                                    BrushFragment.instance = new BrushFragment(
                                            host.drawingView, host.resources, host.brushCallback);
                                }
                                fragment = BrushFragment.instance;
                            }
                            transaction.replace(R.id.container_fragment, fragment);
                            transaction.commit();
                        }
                    });
        }
    }
}

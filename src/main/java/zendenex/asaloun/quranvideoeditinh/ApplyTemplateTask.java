/*
 * Restores a project onto the motion view by first copying the project's text animation to the
 * selected template. When a text style or style name exists, the style image is loaded and
 * BitmapLoadedCallback continues the work. Otherwise the background is set up and the project's
 * layers are built directly. Background handling splits three ways: no background calls
 * drawBackground, the value -3 builds layers at once, and any other value first loads a square
 * bitmap sized to the larger view side. Each path ends in WidgetBuilder.buildSafely, whose onBuilt
 * adds each layer and whose onComplete hides the progress indicator.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import sticker.Layer;
import sticker.TextBitmapRenderer;

import app.colorpick.BitmapLoader;
import app.colorpick.WidgetBuilder;

public final class ApplyTemplateTask implements Runnable {
    public final StudioActivity activity;

    public ApplyTemplateTask(final StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The view size is read once here and captured by every callback, so layers are built for
        // the size at the start rather than at completion.
        final int n = this.activity.motionView.getmWidth();
        final int n2 = this.activity.motionView.getmHeight();
        this.activity.motionView.getSelectedTemplate().textAnimation = this.activity.project.animation;
        Uri parse;
        // A null styleName leaves parse null; together with a null textStyle, that selects the
        // direct path.
        if (this.activity.project.styleName != null) {
            parse = Uri.parse(this.activity.project.styleName);
        }
        else {
            parse = null;
        }
        if (this.activity.project.textStyle == null && parse == null) {
            if (this.activity.project.background != null) {
                // loadBackground runs before either branch, so the background is set up before any
                // layer is built.
                this.activity.motionView.loadBackground();
                // The value -3 skips the bitmap load and builds the layers straight away.
                if (this.activity.project.background.x == -3) {
                    WidgetBuilder.buildSafely(this.activity, this.activity.fontLoader, n, n2, this.activity.project, new WidgetBuilder.BuildCallback() {
                        @Override
                        public final void onComplete() {
                            // Noise is added only when a background is present and visible, but
                            // the view is redrawn and the progress indicator hidden in every case.
                            if (ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background != null && ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background.visible) {
                                ApplyTemplateTask.this.activity.motionView.addNoise();
                            }
                            ApplyTemplateTask.this.activity.motionView.invalidate();
                            ApplyTemplateTask.this.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                        }

                        @Override
                        public final void onBuilt(final Layer layer) {
                            // Layers that arrive after the view is gone are dropped. Otherwise
                            // text renderers go through addTextLayer and anything else through
                            // addLayer, and each layer is then recorded and redrawn.
                            if (ApplyTemplateTask.this.activity.motionView != null) {
                                if (layer instanceof TextBitmapRenderer) {
                                    StudioActivity.addTextLayer(ApplyTemplateTask.this.activity, (TextBitmapRenderer)layer);
                                }
                                else {
                                    StudioActivity.addLayer(ApplyTemplateTask.this.activity, layer);
                                }
                                ApplyTemplateTask.this.activity.motionView.recordAddition(layer);
                                ApplyTemplateTask.this.activity.motionView.invalidate();
                            }
                        }
                    });
                }
                else {
                    // A square bitmap is requested using the larger side; for example, a 1080 ×
                    // 1920 view requests 1920 × 1920.
                    final int max = Math.max(n2, n);
                    BitmapLoader.loadSizedAsync(this.activity, max, max, this.activity.project.background.x, new BitmapLoader.BitmapCallback() {
                        @Override
                        public final void accept(final Bitmap bitmap) {
                            // A failed load keeps the current background bitmap, but the view is
                            // still redrawn and the layers still built.
                            if (bitmap != null) {
                                ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background.bitmap = bitmap;
                            }
                            ApplyTemplateTask.this.activity.motionView.invalidate();
                            WidgetBuilder.buildSafely(ApplyTemplateTask.this.activity, ApplyTemplateTask.this.activity.fontLoader, n, n2, ApplyTemplateTask.this.activity.project, new WidgetBuilder.BuildCallback() {
                                @Override
                                public final void onComplete() {
                                    // The view is redrawn here only when noise is added, since it
                                    // was already invalidated when the bitmap arrived.
                                    if (ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background.visible) {
                                        ApplyTemplateTask.this.activity.motionView.addNoise();
                                        ApplyTemplateTask.this.activity.motionView.invalidate();
                                    }
                                    ApplyTemplateTask.this.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                                }

                                @Override
                                public final void onBuilt(final Layer layer) {
                                    if (ApplyTemplateTask.this.activity.motionView != null) {
                                        if (layer instanceof TextBitmapRenderer) {
                                            StudioActivity.addTextLayer(ApplyTemplateTask.this.activity, (TextBitmapRenderer)layer);
                                        }
                                        else {
                                            StudioActivity.addLayer(ApplyTemplateTask.this.activity, layer);
                                        }
                                        ApplyTemplateTask.this.activity.motionView.recordAddition(layer);
                                        ApplyTemplateTask.this.activity.motionView.invalidate();
                                    }
                                }
                            });
                        }
                    });
                }
            }
            else {
                // When the project has no background, drawBackground and a redraw come first, then
                // the layers are built.
                this.activity.motionView.drawBackground();
                this.activity.motionView.invalidate();
                WidgetBuilder.buildSafely(this.activity, this.activity.fontLoader, n, n2, this.activity.project, new WidgetBuilder.BuildCallback() {
                    @Override
                    public final void onComplete() {
                        if (ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background != null && ApplyTemplateTask.this.activity.motionView.getSelectedTemplate().background.visible) {
                            ApplyTemplateTask.this.activity.motionView.addNoise();
                            ApplyTemplateTask.this.activity.motionView.invalidate();
                        }
                        ApplyTemplateTask.this.activity.findViewById(R.id.mprogress).setVisibility(View.GONE);
                    }

                    @Override
                    public final void onBuilt(final Layer layer) {
                        if (ApplyTemplateTask.this.activity.motionView != null) {
                            if (layer instanceof TextBitmapRenderer) {
                                StudioActivity.addTextLayer(ApplyTemplateTask.this.activity, (TextBitmapRenderer)layer);
                            }
                            else {
                                StudioActivity.addLayer(ApplyTemplateTask.this.activity, layer);
                            }
                            ApplyTemplateTask.this.activity.motionView.recordAddition(layer);
                            ApplyTemplateTask.this.activity.motionView.invalidate();
                        }
                    }
                });
            }
        }
        else {
            // With a text style or style image present, the image loads at view size, and
            // BitmapLoadedCallback repeats the background branching once it arrives.
            BitmapLoader.loadUriAsync(n, n2, this.activity, parse, new BitmapLoadedCallback(this, parse, n, n2));
        }
    }
}

/*
 * Loads the source image for the cut view after it has been measured, using its width and height,
 * which are zero before layout. In background mode the image comes from the project's shapeName
 * URI, or, when none is set, a view-sized bitmap filled with the project's gradient or plain color
 * is generated. In item mode the image is the current item's placeholder URL. Each bitmap is
 * handed to cutView along with the matching cut list, and the brush-cut opacity slider is synced.
 * Then either a TemplateTask starts when effects exist, or the view is redrawn and the progress
 * layout hidden.
 */
package app.ui.events;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import app.colorpick.BitmapLoader;
import app.colorpick.WidgetBuilder.RemoteImageItem;
import app.editor.BrushCutFragment;
import app.model.effect.GradientSpec;

public final class CutImageLoader implements Runnable { private final CutOutActivity owner;

    public CutImageLoader(CutOutActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Without the view there is nothing to size or fill.
        if (owner.cutView == null) return;

        int w = owner.cutView.getWidth();
        int h = owner.cutView.getHeight();

        if (owner.isForBg) {
            // A null shapeName means no background image, which selects the generated fill in the
            // else branch.
            Uri currentImage = owner.project.shapeName != null ? Uri.parse(owner.project.shapeName) : null;

            if (currentImage != null) {
                // Loads asynchronously, scaled against the view's w by h; the rest of the work
                // happens in the callback.
                BitmapLoader.loadScaledAsync(w, h, owner, currentImage, new BitmapLoader.BitmapCallback() {
                    @Override
                    public final void accept(Bitmap bitmap) {
                        owner.cutView.setBitmap(bitmap);
                        owner.cutView.setItemCutList(owner.project.extras);

                        // The brush fragment is reached through its static instance and may not
                        // exist. Its slider shows stroke opacity as a percentage, e.g.
                        // getPerStroke 0.5 gives progress 50.
                        if (BrushCutFragment.instance != null) {
                            final BrushCutFragment fragment = BrushCutFragment.instance;
                            float opacity = owner.cutView.getPerStroke();
                            if (fragment.opacitySeekBar != null) {
                                fragment.opacitySeekBar.setProgress((int) (opacity * 100));
                            }
                        }

                        // With effects, a TemplateTask is created on the view and kept in
                        // templateTask. The progress layout is hidden here only in the no-effects
                        // branch.
                        if (owner.cutView.hasEffects()) {
                            owner.cutView.templateTask = owner.cutView.new TemplateTask(owner.cutView);
                            owner.cutView.templateTask.execute();
                        } else {
                            owner.cutView.invalidate();
                            owner.progressLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }else {
                // No background image: a view-sized ARGB_8888 bitmap is filled with the project's
                // gradient or plain color instead.
                Bitmap bitmap = Bitmap.createBitmap(owner.cutView.getWidth(), owner.cutView.getHeight() ,Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The stroke is 10% of the bitmap width and the brush radius is half of that; e.g.
                // width 1080 gives stroke 108 and radius 54.
                owner.cutView.stroke = bitmap.getWidth() * 0.1f;
                owner.cutView.pathPaint.setStrokeWidth(owner.cutView.stroke);
                owner.cutView.brushRadius = owner.cutView.pathPaint.getStrokeWidth() * 0.5f;
                GradientSpec gradient = owner.project.gradient;
                if (gradient != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    int[] colors = new int[2];
                    // Gradient colors are strings parsed by Color.parseColor, which throws
                    // IllegalArgumentException on an unknown format.
                    colors[0] = Color.parseColor(gradient.getStartColor());
                    colors[1] = Color.parseColor(gradient.getEndColor());

                    drawable.setColors(colors);
                    drawable.setGradientType(gradient.shape);

                    if (gradient.shape == GradientDrawable.RADIAL_GRADIENT) {
                        // The radial radius scales centerOffset by the shorter side; e.g. offset
                        // 0.5 on a 1080 by 1920 bitmap gives 540.
                        drawable.setGradientRadius(gradient.centerOffset * Math.min(bitmap.getHeight(), bitmap.getWidth()));
                    }

                    drawable.setOrientation(gradient.getOrientation());
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.draw(canvas);
                }else {
                    // Without a gradient, the whole canvas is filled with project.rotation, which
                    // is used here as a color int.
                    canvas.drawColor(owner.project.rotation);
                }
                owner.cutView.setBitmap(bitmap);
                owner.cutView.setItemCutList(owner.project.extras);

                if (BrushCutFragment.instance != null) {
                    final BrushCutFragment fragment = BrushCutFragment.instance;
                    float opacity = owner.cutView.getPerStroke();
                    if (fragment.opacitySeekBar != null) {
                        fragment.opacitySeekBar.setProgress((int) (opacity * 100));
                    }
                }

                if (owner.cutView.hasEffects()) {
                    owner.cutView.templateTask = owner.cutView.new TemplateTask(owner.cutView);
                    owner.cutView.templateTask.execute();
                } else {
                    owner.cutView.invalidate();
                    owner.progressLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else  {
            // Item mode: a null item or a null placeholderUrl loads nothing and leaves the view
            // unchanged.
            RemoteImageItem item = owner.currentItem;
            if (item != null) {
                Uri currentImage = item.placeholderUrl != null ? Uri.parse(item.placeholderUrl) : null;

                if (currentImage != null) {

                    // The requested size is the view size times the item's scale, truncated to
                    // int; e.g. 1080 by 1920 at scale 0.5 requests 540 by 960.
                    BitmapLoader.loadUriAsync(
                            (int)((w * owner.currentItem.scale))
                            ,
                            (int)((h * owner.currentItem.scale))
                            , owner, currentImage, new BitmapLoader.BitmapCallback() {
                                @Override
                                public final void accept(Bitmap bitmap) {
                                    owner.cutView.setBitmap(bitmap);
                                    // Item mode takes its cut list from the item's keyframes, not
                                    // from the project's extras.
                                    owner.cutView.setItemCutList(owner.currentItem.keyframes);

                                    if (BrushCutFragment.instance != null) {
                                        final BrushCutFragment fragment = BrushCutFragment.instance;
                                        float opacity = owner.cutView.getPerStroke();
                                        if (fragment.opacitySeekBar != null) {
                                            fragment.opacitySeekBar.setProgress((int) (opacity * 100));
                                        }
                                    }

                                    if (owner.cutView.hasEffects()) {
                                        owner.cutView.templateTask = owner.cutView.new TemplateTask(owner.cutView);
                                        owner.cutView.templateTask.execute();
                                    } else {
                                        owner.cutView.invalidate();
                                        owner.progressLayout.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                    );
                }
            }
        }
    }
}

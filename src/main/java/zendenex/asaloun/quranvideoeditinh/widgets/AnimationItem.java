/*
 * Plays a looping preview of a named transition on one bitmap. setupAnimation starts a 1.5 s
 * animator that repeats until cancelled; each frame writes the fraction into progress and
 * invalidates. onDraw fits the bitmap centred in the view and turns progress into an alpha,
 * translation, clip, scale or rotation chosen by name. Calling setupAnimation again cancels the
 * running animator first, and detaching from the window cancels it too.
 */
package zendenex.asaloun.quranvideoeditinh.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of one transition: plays the named effect (fade_in, slideleft, wiperight, zoomin,
 * rotate_l...) on the bitmap over and over.
 */
public class AnimationItem extends View {
    public Bitmap bitmap;
    public String animationName;
    /**
     * Starts at 1, the end state of every effect, so before any animation runs the bitmap draws
     * whole and still.
     */
    public float progress = 1.0f;
    public ValueAnimator animator;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF bounds = new RectF();

    public AnimationItem(Context context) {
        super(context);
    }

    public AnimationItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setupAnimation(String name) {
        this.animationName = name;
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setDuration(1500L);
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.addUpdateListener(animation -> {
            this.progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        this.animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        // Fit-centre scaling: a 200 × 100 view and a 400 × 400 bitmap give scale 0.25, a 100 × 100
        // image and bounds from x 50 to 150.
        float scale = Math.min(width / this.bitmap.getWidth(), height / this.bitmap.getHeight());
        float drawWidth = this.bitmap.getWidth() * scale;
        float drawHeight = this.bitmap.getHeight() * scale;
        this.bounds.set((width - drawWidth) / 2.0f, (height - drawHeight) / 2.0f, (width + drawWidth) / 2.0f, (height + drawHeight) / 2.0f);
        float p = this.progress;
        String name = this.animationName == null ? "" : this.animationName;
        int alpha = 255;
        // The canvas changes below are wrapped in save and restore so that none of them outlasts
        // this draw.
        canvas.save();
        switch (name) {
            case "fade_in":
                alpha = (int) (255 * p);
                break;
            case "fade_out":
                alpha = (int) (255 * (1.0f - p));
                break;
            case "slideleft":
                // At p 0 the image sits a full view width to the right and slides in until it is
                // in place at p 1. slideright mirrors this from the left.
                canvas.translate(width * (1.0f - p), 0.0f);
                break;
            case "slideright":
                canvas.translate(-width * (1.0f - p), 0.0f);
                break;
            case "wipeleft":
                // Each wipe reveals a growing strip: wipeleft grows from the right edge leftward,
                // wiperight from the left edge rightward. Both cover the view at p 1.
                canvas.clipRect(width * (1.0f - p), 0.0f, width, height);
                break;
            case "wiperight":
                canvas.clipRect(0.0f, 0.0f, width * p, height);
                break;
            case "zoomin":
                canvas.scale(p, p, width / 2.0f, height / 2.0f);
                break;
            case "zoomout":
                // Shrinks from double size to normal, while zoomin grows from nothing to normal.
                // Both scale about the view centre.
                canvas.scale(2.0f - p, 2.0f - p, width / 2.0f, height / 2.0f);
                break;
            case "rotate_l":
                canvas.rotate(-360.0f * p, width / 2.0f, height / 2.0f);
                break;
            case "rotate_r":
                canvas.rotate(360.0f * p, width / 2.0f, height / 2.0f);
                break;
            // Unknown names, and a null name turned into an empty string above, draw the bitmap
            // with no effect.
            default:
                break;
        }
        // Set on every draw because the paint is reused: a fade's last alpha would otherwise carry
        // over to other effects.
        this.paint.setAlpha(alpha);
        canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
        canvas.restore();
    }
}

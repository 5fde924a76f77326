package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import app.motion.MotionListener;
import java.util.Random;
import frames.FrameBuilder;
import app.model.effect.TransformHandles;
import gestures.DragDetector;
import gestures.RotateGesture;
import sticker.AddButtonLayer;
import sticker.Layer;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {
    public int lastHeight;
    public float scaleFactor;
    public FrameBuilder colorPicker;
    public boolean isDirty;
    public ScaleGestureDetector rotateDetector;
    public RotateGesture rotateDetector2;
    public boolean isBusy;
    public final Random random = new Random();
    public Bitmap bitmap;
    public Path drawPath;
    public Paint paint;
    public Path dashPath;
    public Layer selectedEntity;
    public TransformHandles editHelper;
    public DragDetector dragHelper;
    public EditListener listener;
    public AddButtonLayer backgroundLayer;
    public int activeIndex;
    public int backgroundColor;
    public int gestureState;
    public float translateX;
    public float translateY;
    public float scaleFactor2;
    public float lastTouchY;
    public float startAngle;
    public Canvas canvas;
    public final float[] centerBuffer;
    public final float[] focusBuffer;

    public static void checkInstance(MotionViewAsaloun motionViewAsaloun) {
    }

    public static FrameBuilder getLayerListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.colorPicker;
    }

    public static boolean isTouchActive(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.isDirty;
    }

    public static boolean isMoving(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.isBusy;
    }

    public static float getTranslateX(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.translateX;
    }

    public static float getTranslateY(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.translateY;
    }

    public static float getScaleFactor(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.scaleFactor2;
    }

    public static TransformHandles getGestureHelper(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.editHelper;
    }

    public static EditListener getListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.listener;
    }

    public static DragDetector getDragHelper(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.dragHelper;
    }

    public static float getPivotX(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.startAngle;
    }

    public static float getPivotY(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.lastTouchY;
    }

    public static AddButtonLayer getLayerHolder(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.backgroundLayer;
    }

    public static RotateGesture getViewChangeListener(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.rotateDetector2;
    }

    public static ScaleGestureDetector getScaleDetector(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.rotateDetector;
    }

    public static Layer getLayerInfo(MotionViewAsaloun motionViewAsaloun) {
        return motionViewAsaloun.selectedEntity;
    }

    public static void deactivateTouch(MotionViewAsaloun motionViewAsaloun) {
        motionViewAsaloun.isDirty = false;
    }

    public static void setMoving(MotionViewAsaloun motionViewAsaloun, boolean moving) {
        motionViewAsaloun.isBusy = moving;
    }

    public static void setPivotY(MotionViewAsaloun motionViewAsaloun, float pivotY) {
        motionViewAsaloun.lastTouchY = pivotY;
    }

    /**
     * Calls save() once and never restores, so the caller must restore the canvas after drawing.
     * The first clip works in view pixels and limits drawing to the padded area. Translate and
     * scale then map bitmap pixels onto the view. The second clip is in bitmap coordinates, so it
     * must come after the transform. Requires a non-null bitmap.
     */
    private void setupZoom(Canvas canvas) {
        canvas.save();
        canvas.clipRect(
                getPaddingStart(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()
        );
        canvas.translate(getPaddingStart() + this.translateX, getPaddingTop() + this.translateY);
        canvas.scale(this.scaleFactor2, this.scaleFactor2);
        canvas.clipRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    // Keeps the zoomed bitmap from being moved too far out of the view.
    public final void clampPosition() {
        // Returns without change when no bitmap is set, so this is safe to call before an image is
        // loaded. The margin is one sixth of the view: a 1200 px wide view gives 200 px.
        float clampedY;
        if (this.bitmap == null) {
            return;
        }
        // Records the bitmap's on-screen size at the current zoom. Truncating to int drops
        // fractions, so a 1000 px bitmap at scale 0.3335 gives 333.
        this.gestureState = (int) (this.bitmap.getWidth() * this.scaleFactor2);
        this.lastHeight = (int) (this.bitmap.getHeight() * this.scaleFactor2);
        float width = getWidth() / 6.0f;
        float height = getHeight() / 6.0f;
        int scaledWidth = this.gestureState;
        // An image narrower than the margin may move until only half of it shows on either edge.
        // With a scaled width of 150 in a 1200 px view, translateX stays within -75 to 1125.
        if (scaledWidth < width) {
            float currentX = this.translateX;
            if (currentX < (-scaledWidth) / 2.0f) {
                this.translateX = (-scaledWidth) / 2.0f;
            } else if (currentX > getWidth() - (this.gestureState / 2.0f)) {
                this.translateX = getWidth() - (this.gestureState / 2.0f);
            }
        } else if (this.translateX > getWidth() - width) {
            this.translateX = getWidth() - width;
        } else if (this.translateX + this.gestureState < width) {
            this.translateX = width - this.gestureState;
        }
        int scaledHeight = this.lastHeight;
        // The vertical clamp follows the same rules as the horizontal one, using the height and a
        // margin of one sixth of the view height.
        if (scaledHeight < height) {
            float currentY = this.translateY;
            if (currentY < (-scaledHeight) / 2.0f) {
                clampedY = (-scaledHeight) / 2.0f;
            } else if (currentY > getHeight() - (this.lastHeight / 2.0f)) {
                clampedY = getHeight() - (this.lastHeight / 2.0f);
            } else {
                return;
            }
            this.translateY = clampedY;
            return;
        }
        if (this.translateY > getHeight() - height) {
            this.translateY = getHeight() - height;
        } else if (this.translateY + this.lastHeight < height) {
            this.translateY = height - this.lastHeight;
        }
    }

    public final void drawVignette(Canvas canvas) {
        int alpha = this.paint.getAlpha();
        float width = canvas.getWidth() * 0.5f;
        float height = canvas.getHeight() * 0.5f;
        // The gradient runs from transparent at the canvas centre to opaque black at a radius of
        // 0.98 of the larger side. On a 1080x1920 canvas it is centred at (540, 960) with a radius
        // of 1881.6. The assignment inside the call also sets backgroundColor to opaque black.
        RadialGradient radialGradient = new RadialGradient(width,
                height,
                Math.max(canvas.getHeight(), canvas.getWidth()) * 0.98f,
                0,
                this.backgroundColor = 0xFF000000,
                Shader.TileMode.CLAMP
        );
        this.paint.setShader(radialGradient);
        this.paint.setColor(this.backgroundColor);
        canvas.drawRect(0f, 0f, canvas.getWidth(), canvas.getHeight(), this.paint);
        // Clears the shader so later draws with this shared paint are not tinted by the vignette.
        // Restores the alpha read at the start.
        this.paint.setShader(null);
        this.paint.setAlpha(alpha);
        this.paint.setXfermode(null);
    }

    public interface EditListener {
    }
}

/*
 * Draws a crop rectangle over a displayed picture and lets the user edit it by touch. On
 * ACTION_DOWN, onTouchEvent picks a handle. Each ACTION_MOVE then moves or resizes the window
 * through moveWindow or dragCorner and reports it to the owner. onDraw shades everything outside
 * the window and draws the border and corner marks, plus thirds guidelines while a gesture holds a
 * handle. The owner supplies the bounds and window through setCropWindowRect. The aspect ratio
 * setters call back into the owner to refit the window while the ratio is fixed. Touches are
 * refused until the bounds are non-empty.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the picture of a CropImageView. The window lives in view
 * coordinates inside the bounds of the picture as shown; a corner drag resizes it against the
 * opposite corner, a drag inside moves it. With a fixed aspect ratio a corner drag keeps the ratio.
 * Every change is handed to the owning CropImageView, which keeps the window in picture pixels.
 */
public class CropOverlayView extends View {
    /**
     * Handle codes kept in pressedHandle: NONE means no gesture is in progress, MOVE means a drag
     * inside the window, and the other four mean a corner drag.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    /**
     * Set by the owning CropImageView; every use below checks it for null, so without an owner the
     * overlay still edits the window but reports nothing.
     */
    CropImageView owner;
    /** Where the picture stands in this view. */
    private final RectF bounds = new RectF();
    /** The crop window, in this view's coordinates. */
    private final RectF window = new RectF();
    boolean fixedAspectRatio;
    int aspectRatioX = 1;
    int aspectRatioY = 1;
    /** The window to start with, in picture pixels; null starts with the whole picture. */
    Rect initialCropWindowRect;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final float touchRadius;
    private final float minSize;
    private final float cornerLength;
    /**
     * Which handle the current gesture holds; onDraw also uses it to decide whether to show the
     * guidelines.
     */
    private int pressedHandle = NONE;
    /**
     * Previous touch position, used to turn each ACTION_MOVE into a delta for moveWindow.
     */
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        super(context);
        // Touch radius, minimum size and corner mark length are given in dp and scaled here;
        // density 2 gives a 48 px touch radius, a 64 px minimum side and 32 px corner marks.
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 32 * density;
        cornerLength = 16 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0xAAFFFFFF);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        cornerPaint.setColor(0xFFFFFFFF);
        guidelinePaint.setStrokeWidth(density / 2);
        guidelinePaint.setColor(0x88FFFFFF);
        shadePaint.setColor(0x99000000);
    }

    public void setInitialCropWindowRect(Rect rect) {
        // Copies the rect so later changes by the caller don't reach it; only a non-null rect
        // calls owner.resetCropRect, so passing null just clears the stored start window.
        initialCropWindowRect = rect != null ? new Rect(rect) : null;
        if (owner != null && rect != null) {
            owner.resetCropRect();
        }
    }

    public void setAspectRatioX(int aspectRatioX) {
        // Zero or negative values are ignored, which keeps the ratio's divisor in dragCorner above
        // zero; the owner refits the window only while the ratio is fixed.
        if (aspectRatioX > 0) {
            this.aspectRatioX = aspectRatioX;
            if (fixedAspectRatio && owner != null) {
                owner.fitCropRectToAspectRatio();
            }
        }
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY > 0) {
            this.aspectRatioY = aspectRatioY;
            if (fixedAspectRatio && owner != null) {
                owner.fitCropRectToAspectRatio();
            }
        }
    }

    void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        if (fixedAspectRatio && owner != null) {
            owner.fitCropRectToAspectRatio();
        }
    }

    /**
     * Called with the picture bounds and window in view coordinates; both are copied into this
     * view's own rects before the redraw.
     */
    void setCropWindowRect(RectF bounds, RectF window) {
        this.bounds.set(bounds);
        this.window.set(window);
        invalidate();
    }

    RectF getCropWindowRect() {
        // Returns a copy so callers can't change the live window.
        return new RectF(window);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bounds.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = findHandle(x, y);
                // Returning false for a touch away from the window and its corners leaves the
                // gesture to other views, and this view gets no further events of it.
                if (pressedHandle == NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == MOVE) {
                    moveWindow(x - lastX, y - lastY);
                } else if (pressedHandle != NONE) {
                    dragCorner(x, y);
                }
                // Updated for corner drags too, though only MOVE uses the delta.
                lastX = x;
                lastY = y;
                invalidate();
                if (owner != null) {
                    // Hands the live window to the owner after every step, so the owner's
                    // picture-pixel window follows the drag.
                    owner.onCropWindowChanged(window);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedHandle = NONE;
                invalidate();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a handle is held.
                return pressedHandle != NONE;
        }
    }

    private int findHandle(float x, float y) {
        // Each flag says the touch is within touchRadius of one edge line, and a corner needs two
        // flags; corners are tested in this order, so on a window narrower than twice the radius a
        // touch near both sides picks a left corner.
        boolean left = Math.abs(x - window.left) <= touchRadius;
        boolean right = Math.abs(x - window.right) <= touchRadius;
        boolean top = Math.abs(y - window.top) <= touchRadius;
        boolean bottom = Math.abs(y - window.bottom) <= touchRadius;
        if (left && top) return TOP_LEFT;
        if (right && top) return TOP_RIGHT;
        if (left && bottom) return BOTTOM_LEFT;
        if (right && bottom) return BOTTOM_RIGHT;
        return window.contains(x, y) ? MOVE : NONE;
    }

    private void moveWindow(float dx, float dy) {
        // Clamps the delta so the window stays inside bounds: with bounds.left 0, window.left 10
        // and dx -30, dx becomes max(-10, -30) = -10 and the window stops at the edge.
        dx = Math.max(bounds.left - window.left, Math.min(dx, bounds.right - window.right));
        dy = Math.max(bounds.top - window.top, Math.min(dy, bounds.bottom - window.bottom));
        window.offset(dx, dy);
    }

    /** Moves the pressed corner to (x, y); the opposite corner stays where it is. */
    private void dragCorner(float x, float y) {
        boolean towardLeft = pressedHandle == TOP_LEFT || pressedHandle == BOTTOM_LEFT;
        boolean towardTop = pressedHandle == TOP_LEFT || pressedHandle == TOP_RIGHT;
        // The anchor is the corner opposite the pressed one; the room is how far the window can
        // grow from the anchor before leaving bounds.
        float anchorX = towardLeft ? window.right : window.left;
        float anchorY = towardTop ? window.bottom : window.top;
        float roomX = towardLeft ? anchorX - bounds.left : bounds.right - anchorX;
        float roomY = towardTop ? anchorY - bounds.top : bounds.bottom - anchorY;
        // Takes the finger's distance from the anchor, capped at the room and never below minSize
        // unless the room is smaller. With minSize 64, room 300 and a finger 20 px from the
        // anchor, width is 64. A finger that has crossed over the anchor gives a negative distance
        // and also yields 64.
        float width = Math.max(Math.min(minSize, roomX), Math.min(towardLeft ? anchorX - x : x - anchorX, roomX));
        float height = Math.max(Math.min(minSize, roomY), Math.min(towardTop ? anchorY - y : y - anchorY, roomY));
        if (fixedAspectRatio) {
            // With 16:9 (about 1.78), width 200 and height 100 give 2.0 > 1.78, so height becomes
            // 112.5; if roomY is only 100, height is cut to 100 and width to 177.8. The width
            // check runs before the height check, and each keeps the ratio.
            float ratio = (float) aspectRatioX / aspectRatioY;
            // The side the finger went further along leads; the other follows the ratio.
            if (width / height > ratio) {
                height = width / ratio;
            } else {
                width = height * ratio;
            }
            if (width > roomX) {
                width = roomX;
                height = width / ratio;
            }
            if (height > roomY) {
                height = roomY;
                width = height * ratio;
            }
        }
        // The anchored sides keep their coordinates, and the dragged sides are placed width or
        // height away from them.
        window.left = towardLeft ? anchorX - width : anchorX;
        window.right = towardLeft ? anchorX : anchorX + width;
        window.top = towardTop ? anchorY - height : anchorY;
        window.bottom = towardTop ? anchorY : anchorY + height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty window, such as before the owner sets one, draws nothing, not even the shade.
        if (window.isEmpty()) {
            return;
        }
        // Shade everything outside the window.
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        // The top and bottom bands span the full width and the side bands only the window's rows,
        // so no area is shaded twice.
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        // Thirds guidelines show only while a gesture holds a handle; ACTION_UP resets
        // pressedHandle and invalidates, which hides them.
        if (pressedHandle != NONE) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
        // Corner marks are capped at half the shorter side so the two marks on one edge never
        // overlap: with a 16 dp cap and a 20 dp wide window, each mark is 10 dp long.
        float length = Math.min(cornerLength, Math.min(window.width(), window.height()) / 2);
        drawCorner(canvas, window.left, window.top, length, length);
        // The signs of dx and dy point each mark along its two edges into the window.
        drawCorner(canvas, window.right, window.top, -length, length);
        drawCorner(canvas, window.left, window.bottom, length, -length);
        drawCorner(canvas, window.right, window.bottom, -length, -length);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }
}

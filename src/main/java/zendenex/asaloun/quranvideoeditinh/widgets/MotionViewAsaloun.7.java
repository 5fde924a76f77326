package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import v6.MotionListener;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public int activeEntityIndex;
    public View controlPanel;
    public Bitmap backgroundImage;
    public Bitmap secondaryImage;
    public int activePointerId;
    public boolean isDraggingImage;
    public float imageTranslateX;
    public float imageTranslateY;
    public final float[] focalPointBuffer;
    public final float[] scalingMatrixBuffer;
    public ScaleGestureDetector scaleDetector;

    public final void hideControlPanel() {
        View view = controlPanel;
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    public final boolean processTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Lifting the last remaining pointer ends the gesture without consuming the event.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP &&
                event.getPointerCount() == 1) {
            return false;
        }

        // Two or more fingers with no selected entity means a pinch on the background image rather
        // than an entity gesture.
        boolean isEntitySelected = (event.getPointerCount() > 1 && getSelectedEntity() == null);
        boolean shouldConsume = isEntitySelected || isDraggingImage;

        if (!shouldConsume) return false;

        if (isEntitySelected) {
            scaleDetector.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Move by the distance the tracked pointer travelled since the last event
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    imageTranslateX += event.getX(pointerIndex) - focalPointBuffer[0];
                    // Y coordinates are kept in scalingMatrixBuffer and X in focalPointBuffer,
                    // index 0 for the first pointer, so a move from x=100 to x=112 adds 12.
                    imageTranslateY += event.getY(pointerIndex) - scalingMatrixBuffer[0];
                }
                break;
        }

        // Stores pointer 0 position as the reference for the next move delta; it must run after
        // the switch, otherwise the delta would always be zero.
        focalPointBuffer[0] = event.getX(0);
        scalingMatrixBuffer[0] = event.getY(0);

        if (event.getPointerCount() > 1) {
            focalPointBuffer[1] = event.getX(1);
            scalingMatrixBuffer[1] = event.getY(1);
        }

        // Applied after every consumed event so the translation stays within bounds before
        // redrawing.
        clampPosition();
        invalidate();
        return true;
    }
}

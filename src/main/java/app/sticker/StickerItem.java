/*
 * Shared base for the box items. It holds the bounds, left and right, timing fields, handles and
 * paints, and draw paints the rounded box, the subclass's drawContent clipped to it, and both side
 * handles when selected. For undo, saveState snapshots the fields into pendingState before an
 * edit. pushState then pushes the current state and that pending one onto redoStack as a pair, and
 * undo and redo move such pairs between the two stacks.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import app.sprite.StickerSnapshot;
import sticker.Layer;

import java.util.Stack;

public abstract class StickerItem {

    public StickerSnapshot pendingState;
    /**
     * Both stacks are meant to hold snapshots in pairs. undo and redo each pop two, so an odd
     * count throws EmptyStackException on the second pop.
     */
    public Stack<StickerSnapshot> undoStack = new Stack<>();
    public Stack<StickerSnapshot> redoStack = new Stack<>();

    /**
     * Restores the top of undoStack and moves the pair to redoStack in reversed order; redo
     * mirrors this, restoring the top of redoStack. Right after pushState, redo restores the
     * pending snapshot and leaves the current one on top of undoStack, which a following undo then
     * restores.
     */
    public final void undo(){
        if(!undoStack.isEmpty()) {
            StickerSnapshot istate = undoStack.pop();
            StickerSnapshot ostate = undoStack.pop();
            redoStack.push(istate);
            redoStack.push(ostate);
            // Copying keeps the snapshot safe from later edits. bounds now points to a new rect,
            // so anyone holding the old getBounds() result no longer sees changes.
            bounds = new RectF(istate.bounds);
            cropOffset = istate.cropOffset;
            endTime = istate.endTime;
            startTime = istate.startTime;
            right = istate.right;
            left = istate.left;
            angle = istate.angle;
        }
    }

    public final void redo(){
        if(!redoStack.isEmpty()) {
            StickerSnapshot ostate = redoStack.pop();
            StickerSnapshot istate = redoStack.pop();
            undoStack.push(ostate);
            undoStack.push(istate);
            bounds = new RectF(ostate.bounds);
            cropOffset = ostate.cropOffset;
            endTime = ostate.endTime;
            startTime = ostate.startTime;
            right = ostate.right;
            left = ostate.left;
            angle = ostate.angle;
        }
    }

    /**
     * saveState must run first; otherwise null is pushed, and restoring it throws
     * NullPointerException.
     */
    public final void pushState(){
        redoStack.push(new StickerSnapshot(new RectF(bounds), cropOffset, endTime, startTime, left, right, angle));
        redoStack.push(pendingState);
    }

    public final void saveState(){
        pendingState = new StickerSnapshot(new RectF(bounds), cropOffset, endTime, startTime, left, right, angle);
    }

    public final Paint borderPaint;
    public final Paint fillPaint;
    public RectF bounds;
    public RectF activeRect;
    public RectF leftHandle, rightHandle;
    public float handleInset;
    public boolean selected, enabled = true;
    public int borderColor = 0xffffffff;
    public int backgroundColor;
    public float cornerRadius;
    public float left, right, cropOffset;
    public float startTime, endTime, offset;
    public float angle, referenceX;
    public int type, activeHandle;

    /**
     * Field initializers run before this body, so borderColor is already white here. The stroke is
     * 10% of containerHeight, for example 10 for 100.
     */
    public StickerItem(float containerHeight) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(containerHeight * 0.1f);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public abstract void snapLeft();
    public abstract void snapRight();
    public abstract void setLeftLimit(float limit);
    public abstract void setRightLimit(float limit);
    public abstract void setTouchX(float touchX);
    public abstract boolean selectAt(PointF touch);
    public abstract void drawContent(Canvas canvas);
    public abstract Layer getContent();
    public abstract int getActiveHandle();
    public abstract float getTouchX();
    public abstract RectF getBounds();
    public abstract RectF getActiveRect();
    public abstract float getLeft();
    public abstract float getRight();
    public abstract void setLeft(float left);
    public abstract void setRight(float right);
    public abstract void updateOffset();
    public abstract void setSelected(boolean selected);
    public abstract void setTop(float top);

    public final int getType(){
        return type;
    }

    public final boolean isEnabled(){
        return enabled;
    }

    public final void draw(Canvas canvas) {
        fillPaint.setColor(this.backgroundColor);
        if (this.selected) {
            // The border is drawn under the fill, so only the half of the stroke lying outside the
            // box edge stays visible.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.save();
        canvas.clipRect(this.bounds);
        drawContent(canvas);
        canvas.restore();
        if (this.selected) {
            // Each far edge is computed from the current width before the near edge moves, which
            // keeps the handle widths fixed. For bounds 100..300 and width 46, the handles land at
            // 54..100 and 300..346.
            rightHandle.right = bounds.right + rightHandle.width();
            rightHandle.left = bounds.right;
            rightHandle.top = bounds.top + this.handleInset;
            rightHandle.bottom = bounds.bottom - this.handleInset;
            leftHandle.left = bounds.left - leftHandle.width();
            leftHandle.right = bounds.left;
            leftHandle.top = bounds.top + this.handleInset;
            leftHandle.bottom = bounds.bottom - this.handleInset;
            // Leaves fillPaint white, which is why backgroundColor is set again at the start of
            // every draw.
            fillPaint.setColor(0xffffffff);
            canvas.drawRoundRect(leftHandle, cornerRadius, cornerRadius, fillPaint);
            canvas.drawRoundRect(rightHandle, cornerRadius, cornerRadius, fillPaint);
        }
    }

    /**
     * TiledBitmapItem returns activeHandle from getActiveHandle. The text items and UriImageItem
     * report their own handleIndex instead.
     */
    public final void clearActiveHandle() {
        activeHandle = -1;
    }
}

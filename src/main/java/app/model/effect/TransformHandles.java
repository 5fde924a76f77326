/*
 * Builds the on-canvas handle icons for a selected layer, places and draws them around four corner
 * points, and hit-tests touches against where they were last drawn. The constructor renders each
 * icon once. draw must run before pickHandle, because pickHandle reads the bounds that draw
 * writes; both apply the same visibility rules, driven by hidden, expanded and mirrored.
 * pickHandle stores the hit handle's type in selectedHandle, which the selection queries and
 * hasSelection read and reset clears. After release the icons are gone, so nothing can be drawn
 * again.
 */
package app.model.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import zendenex.asaloun.quranvideoeditinh.R;
import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.Iterator;

public final class TransformHandles {
    /**
     * Side length of the round icons in pixels: 6% of the size passed to the constructor. While
     * the small edge square is being built it briefly holds 3%.
     */
    public int handleSize;
    /**
     * Centre of the small edge-handle icon, which types 4 and 7 are rotated about; e.g. (15, 15)
     * for a 30 px square.
     */
    public float pivotX;
    public float pivotY;
    /**
     * Extra margin around every handle's bounds that still counts as a hit: 38.5% of the round
     * icon's width, e.g. 23.1 px for a 60 px icon.
     */
    public float touchSlop;
    /**
     * Centre of the round icons; it is the rotation pivot for handle types 1, 2, 3, 8 and 10.
     */
    public float centerX;
    public float centerY;
    /**
     * How far above a corner the upper handles sit: 1.1 times handleSize, e.g. 66 px for a 60 px
     * handle.
     */
    public float offsetY;
    /**
     * offsetY minus handleSize, a tenth of handleSize (6 px at 60), used to push lower handles
     * just below their corner.
     */
    public float bottomOffset;
    /**
     * Equal to handleSize, so left-side handles sit one icon width to the left of their corner.
     */
    public float offsetX;
    /**
     * offsetX minus handleSize, which the constructor makes zero.
     */
    public float rightOffset;
    public boolean active;
    public float rotationAngle;
    public float scaleFactor;
    /**
     * The last point passed to pickHandle; release sets it to null.
     */
    public PointF touchPoint;
    /** A copy of the selected layer as it stood when a handle was grabbed. */
    public sticker.Layer lastTouchPoint;
    public final PointF anchor = new PointF();
    /**
     * Created in the order 4, 7, 2, 10, 3, 1, 8, and pickHandle keeps the first hit in that order.
     */
    public ArrayList<ControlHandle> handles;
    /**
     * Type of the handle hit by the last pickHandle call, or 0 when none was hit or after reset.
     */
    public int selectedHandle;
    /**
     * Switches between the two handle sets that draw and pickHandle use; collapse clears it.
     */
    public boolean expanded;
    /**
     * One matrix reused for every icon in draw and reset before each icon.
     */
    public final Matrix matrix;


    /**
     * When set, draw draws nothing and pickHandle finds nothing; reset clears it.
     */
    public boolean hidden;
    /** Set when the layer that is already selected is tapped again. */
    public boolean tapped;
    /**
     * When set, edge handles 4 and 7 are neither drawn nor hit.
     */
    public boolean mirrored;

    /**
     * corners holds four points as x,y pairs in eight entries, read by index; rotation is in
     * degrees, as Matrix.postRotate takes it. Besides drawing, this call records each shown
     * handle's bounds, and for handle 2 the anchor; pickHandle and getAnchor read these later.
     */
    public final void draw(Canvas canvas, float[] corners, float rotation, Paint paint) {
        ControlHandle handle;
        boolean cond = this.hidden;
        if(cond) {
            return;
        }

        Iterator<ControlHandle> iter = this.handles.iterator();
        while(iter.hasNext()) {
            handle = iter.next();
            int i = handle.type;
            // expanded mode shows only the delete and duplicate handles; the settings handle is skipped
            if((i == 1 || i == 3 || i == 10) && !this.expanded) continue;
            // By Java precedence this reads as (expanded and not 1 or 3) or (4 or 7 while
            // mirrored) or type 8. Together with the line above, collapsed mode therefore draws
            // only 2, 4 and 7, and drops 4 and 7 as well while mirrored.
            if(this.expanded && (i != 1 && i != 3) || (((i == 4 || i == 7) && this.mirrored) || i == 8)) continue;
            this.matrix.reset();
            // Edge handles are placed from a pair of corners through the shared helper with a
            // factor of 0.5. Each is rotated about its own centre and then moved so that centre
            // lands on the computed point, while its bounds start at that point and extend by the
            // icon size.
            if(handle.type == 4) {
                float corner_x = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[4], corners[2], 0.5f, corners[4]);
                float corner_y = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[5], corners[3], 0.5f, corners[5]);
                handle.bounds.set(corner_x, corner_y, corner_x + handle.icon.getWidth(), corner_y + handle.icon.getHeight());
                this.matrix.postRotate(rotation, this.pivotX, this.pivotY);
                this.matrix.postTranslate(handle.bounds.left - this.pivotX, handle.bounds.top - this.pivotY);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            if(handle.type == 5) {
                float corner_x = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[6], corners[0], 0.5f, corners[6]);
                float corner_y = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[7], corners[1], 0.5f, corners[7]);
                handle.bounds.set(corner_x, corner_y, corner_x + handle.icon.getWidth(), corner_y + handle.icon.getHeight());
                this.matrix.postRotate(rotation, this.pivotX, this.pivotY);
                this.matrix.postTranslate(handle.bounds.left - this.pivotX, handle.bounds.top - this.pivotY);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            if(handle.type == 7) {
                float corner_x = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[4], corners[6], 0.5f, corners[4]);
                float corner_y = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[5], corners[7], 0.5f, corners[5]);
                handle.bounds.set(corner_x, corner_y, corner_x + handle.icon.getWidth(), corner_y + handle.icon.getHeight());
                this.matrix.postRotate(rotation, this.pivotX, this.pivotY);
                this.matrix.postTranslate(handle.bounds.left - this.pivotX, handle.bounds.top - this.pivotY);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            if(handle.type == 6) {
                float corner_x = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[2], corners[0], 0.5f, corners[2]);
                float corner_y = android.support.v4.media.ExtractedHelpers.minusScaledDifference(corners[3], corners[1], 0.5f, corners[3]);
                handle.bounds.set(corner_x, corner_y, corner_x + handle.icon.getWidth(), corner_y + handle.icon.getHeight());
                this.matrix.postRotate(rotation, this.pivotX, this.pivotY);
                this.matrix.postTranslate(handle.bounds.left - this.pivotX, handle.bounds.top - this.pivotY);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            // Delete handle: offsetX to the left of and offsetY above the first point, with bounds
            // shrunk by 5% of handleSize on each side. For a 60 px handle the box is 54 px wide
            // and starts 57 px left of the point; the icon is drawn from the box's top-left.
            if(handle.type == 1) {
                handle.bounds.set(corners[0] - this.offsetX + this.handleSize * 0.05f, corners[1] - this.offsetY + this.handleSize * 0.05f, corners[0] - this.offsetX + this.handleSize - this.handleSize * 0.05f, corners[1] - this.offsetY + this.handleSize - this.handleSize * 0.05f);
                // Round icons are rotated about their own centre and then moved so that their
                // unrotated top-left sits on the bounds' top-left.
                this.matrix.postRotate(rotation, this.centerX, this.centerY);
                this.matrix.postTranslate(handle.bounds.left, handle.bounds.top);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            if(handle.type == 2) {
                // The corner across from the scale handle stays where it is while the layer scales.
                this.anchor.set(corners[2], corners[3]);
                // The scale handle goes below and to the left of the fourth point; e.g. with that
                // point at (100, 200) and a 60 px handle it lands at (40, 206).
                float corner_y = corners[7] + this.bottomOffset;
                float corner_x = corners[6] - this.offsetX;
                handle.bounds.set(corner_x, corner_y, corner_x + handle.icon.getWidth(), corner_y + handle.icon.getHeight());
                this.matrix.postRotate(rotation, this.centerX, this.centerY);
                this.matrix.postTranslate(handle.bounds.left, handle.bounds.top);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            // Rotate handle: rightOffset (zero) to the right of the second point and offsetY above
            // it. Bounds are set from the top-left first and then widened to handleSize.
            if(handle.type == 10) {
                handle.bounds.set(corners[2] + this.rightOffset, corners[3] - this.offsetY, 0f, 0f);
                handle.bounds.right = handle.bounds.left + ((float)this.handleSize);
                handle.bounds.bottom = handle.bounds.top + ((float)this.handleSize);
                this.matrix.postRotate(rotation, this.centerX, this.centerY);
                this.matrix.postTranslate(handle.bounds.left, handle.bounds.top);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            // Duplicate handle: at the third point, nudged down by bottomOffset and widened to
            // handleSize like the rotate handle.
            if(handle.type == 3) {
                handle.bounds.set(corners[4] + this.rightOffset, corners[5] + this.bottomOffset, 0f, 0f);
                handle.bounds.right = handle.bounds.left + ((float)this.handleSize);
                handle.bounds.bottom = handle.bounds.top + ((float)this.handleSize);
                this.matrix.postRotate(rotation, this.centerX, this.centerY);
                this.matrix.postTranslate(handle.bounds.left, handle.bounds.top);
                canvas.drawBitmap(handle.icon, this.matrix, paint);
            }

            if(handle.type != 8) {
                continue;
            }

            handle.bounds.set(corners[0] - this.offsetX, corners[1] - this.offsetY, 0f, 0f);
            handle.bounds.right = handle.bounds.left+ ((float)this.handleSize);
            handle.bounds.bottom = handle.bounds.top+ ((float)this.handleSize);
            this.matrix.postRotate(rotation, this.centerX, this.centerY);
            this.matrix.postTranslate(handle.bounds.left, handle.bounds.top);
            canvas.drawBitmap(handle.icon, this.matrix, paint);
        }
    }



    public final float getRotationAngle() {
        return this.rotationAngle;
    }


    public final float getScaleFactor() {
        return this.scaleFactor;
    }


    /**
     * True for every handle type except 8, and false when nothing is selected (0), so a hit on the
     * settings handle does not count here.
     */
    public final boolean hasSelection() {
        boolean v5 = this.isDeleteSelected() || (this.isDuplicateSelected() || (this.isCorner4Selected() || (this.isCorner5Selected() || (this.isCorner6Selected() || (this.isCorner7Selected() || (this.isScaleSelected() || this.isRotateSelected())))))) ? true : false;
        return v5;
    }

    /** The point a scaled layer is pinned to: the corner across from the scale handle. */
    public final PointF getAnchor() {
        // Returns null unless handle 2 is selected; otherwise returns the point stored by the last
        // draw.
        return isScaleSelected() ? this.anchor : null;
    }

    /** Handle 5 sits on the layer's left edge, 6 on its top edge, 4 on its right and 7 on its bottom. */
    public final boolean isLeftHandle() {
        return this.selectedHandle == 5;
    }

    public final boolean isTopHandle() {
        return this.selectedHandle == 6;
    }

    public final boolean isHorizontalHandle() {
        return this.selectedHandle == 4;
    }

    public final boolean isVerticalHandle() {
        return this.selectedHandle == 7;
    }

    /** The settings handle opens the layer's editor. */
    public final boolean isEditSelected() {
        return this.selectedHandle == 8;
    }

    public final boolean isCorner4Selected() {
        return this.selectedHandle == 4 ? true : false;
    }

    public final boolean isCorner5Selected() {
        return this.selectedHandle == 5 ? true : false;
    }

    public final boolean isCorner6Selected() {
        return this.selectedHandle == 6 ? true : false;
    }

    public final boolean isCorner7Selected() {
        return this.selectedHandle == 7 ? true : false;
    }

    public final boolean isDeleteSelected() {
        boolean v0 = false;
        if (this.selectedHandle == 1) {
            v0 = true;
        }
        return v0;
    }

    public final boolean isDuplicateSelected() {
        boolean v0 = false;
        if (this.selectedHandle == 3) {
            v0 = true;
        }
        return v0;
    }

    public final boolean isRotateSelected() {
        boolean v0 = false;
        if (this.selectedHandle == 10) {
            v0 = true;
        }
        return v0;
    }

    public final boolean isScaleSelected() {
        boolean v0 = false;
        if (this.selectedHandle == 2) {
            v0 = true;
        }
        return v0;
    }

    /**
     * Builds every icon up front, sized relative to bitmapSize. The order of steps matters:
     * handleSize is first 3% for the edge square and then 6% for the round icons, and
     * drawCircleBackground reads whichever value is current. With bitmapSize 1000 the edge square
     * is 30 px with a 3 px stroke, the round icons are 60 px, touchSlop is 23.1, and the offsets
     * are 60 and 66.
     */
    public TransformHandles(final Context context, final int bitmapSize, final Bitmap.Config config) {

        this.active = true;
        this.touchPoint = new PointF();
        this.lastTouchPoint = null;
        this.matrix = new Matrix();
        this.handles = new ArrayList<>();
        this.handleSize = (int) (0.03f * bitmapSize);
        final Bitmap bitmap = Bitmap.createBitmap(this.handleSize, this.handleSize,config);

        final Canvas canvas = new Canvas(bitmap);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        // The fill is opaque white (ARGB -1), and the stroke set below is opaque black.
        gradientDrawable.setColor(-1);
        // The stroke is a tenth of the square's width, and the drawable is inset by that much on
        // each side, e.g. 3 px on a 30 px square.
        final int strokeWidth = (int)(0.1f * ((float)bitmap.getWidth()));
        gradientDrawable.setStroke(strokeWidth, -16777216);
        gradientDrawable.setBounds(strokeWidth, strokeWidth, bitmap.getWidth()-strokeWidth, bitmap.getHeight()-strokeWidth);
        gradientDrawable.draw(canvas);
        // Edge handles 4 and 7 share this one bitmap object.
        this.handles.add(new ControlHandle(4, bitmap));
        this.handles.add(new ControlHandle(7, bitmap));
        // The pivot is taken from the edge square before handleSize changes, so it stays at that
        // square's centre.
        this.pivotX = ((float)bitmap.getWidth())*0.5f;
        this.pivotY = ((float)bitmap.getHeight())*0.5f;
        this.handleSize = (int)(0.06f * ((float)bitmapSize));
        // The scale, rotate and duplicate icons are inset by a quarter of handleSize on each side,
        // e.g. 15 px of 60, leaving a 30 px icon.
        int scaleMargin = (int)(0.25f * ((float)this.handleSize));
        final Bitmap scaleBitmap = Bitmap.createBitmap( this.handleSize,  this.handleSize,config);
        canvas.setBitmap(scaleBitmap);
        drawCircleBackground(canvas,context);
        final Drawable scaleIcon = AppCompatResources.getDrawable(context, R.drawable.icone_scale);
        scaleIcon.setBounds(scaleMargin, scaleMargin, this.handleSize-scaleMargin, this.handleSize-scaleMargin);
        scaleIcon.draw(canvas);
        this.handles.add(new ControlHandle(2, scaleBitmap));
        // 0.385 of the round icon's width, e.g. 23.1 px at 60.
        this.touchSlop = ((float)scaleBitmap.getWidth())*0.385f;
        this.offsetX = this.handleSize;
        this.centerX = ((float)scaleBitmap.getWidth())*0.5f;
        this.centerY = ((float)scaleBitmap.getHeight())*0.5f;
        this.offsetY = this.handleSize*1.1f;
        // bottomOffset is 0.1 × handleSize (6 px at 60), and rightOffset works out to 0 because
        // offsetX equals handleSize.
        this.bottomOffset = this.offsetY-this.handleSize;
        this.rightOffset = this.offsetX-this.handleSize;
        final Bitmap rotateBitmap = Bitmap.createBitmap(this.handleSize, this.handleSize, config);
        canvas.setBitmap(rotateBitmap);
        drawCircleBackground(canvas,context);
        final Drawable rotateIcon = AppCompatResources.getDrawable(context, R.drawable.icone_rotate);
        rotateIcon.setBounds(scaleMargin, scaleMargin, this.handleSize-scaleMargin, this.handleSize-scaleMargin);
        rotateIcon.draw(canvas);
        this.handles.add(new ControlHandle(10, rotateBitmap));

        final Bitmap duplicateBitmap= Bitmap.createBitmap( this.handleSize,  this.handleSize,config);
        canvas.setBitmap(duplicateBitmap);
        drawCircleBackground(canvas,context);
        Drawable duplicateIcon = AppCompatResources.getDrawable(context, R.drawable.icone_duplicate);
        duplicateIcon.setBounds(scaleMargin, scaleMargin, this.handleSize-scaleMargin, this.handleSize-scaleMargin);
        duplicateIcon.draw(canvas);
        this.handles.add(new ControlHandle(3, duplicateBitmap));
        // The delete and settings icons use a smaller 15% inset, e.g. 9 px of 60, so they draw at
        // 42 px instead of 30.
        scaleMargin = (int)(0.15f * ((float)this.handleSize));
        final Bitmap deleteBitmap = Bitmap.createBitmap( this.handleSize,  this.handleSize,config);
        canvas.setBitmap(deleteBitmap);
        drawCircleBackground(canvas,context);
        final Drawable deleteIcon = AppCompatResources.getDrawable(context, R.drawable.icone_delete);
        deleteIcon.setBounds(scaleMargin, scaleMargin, this.handleSize-scaleMargin, this.handleSize-scaleMargin);
        deleteIcon.draw(canvas);
        this.handles.add(new ControlHandle(1, deleteBitmap));
        final Bitmap settingsBitmap = Bitmap.createBitmap( this.handleSize,  this.handleSize,config);
        canvas.setBitmap(settingsBitmap);
        drawCircleBackground(canvas,context);
        final Drawable settingsIcon = AppCompatResources.getDrawable(context, R.drawable.ic_settings);
        settingsIcon.setBounds(scaleMargin, scaleMargin, this.handleSize-scaleMargin, this.handleSize-scaleMargin);
        settingsIcon.draw(canvas);
        this.handles.add(new ControlHandle(8, settingsBitmap));
    }

    public final sticker.Layer getLastTouchPoint() {
        return this.lastTouchPoint;
    }

    public final PointF getTouchPoint() {
        return this.touchPoint;
    }

    /**
     * Records the touch, clears the previous selection, then walks the handles in list order and
     * keeps the first whose bounds, grown by touchSlop on every side, contain the point. It reads
     * only bounds written by draw, so draw must have run for the current layout.
     */
    public final void pickHandle(float x, float y) {
        this.touchPoint.x = x;
        this.touchPoint.y = y;
        this.selectedHandle = 0;
        Iterator<ControlHandle> iter = this.handles.iterator();
        ControlHandle obj;
        boolean isHit;
        while(iter.hasNext()) {
            obj = iter.next();
            int type = obj.type;
            // delete and duplicate handles only react while expanded, and like draw the collapsed
            // mode skips handle 10
            if((type == 1 || type == 3 || type == 10) && !this.expanded) {
                continue;
            }
            // handles that draw skips keep stale bounds, so they do not react either
            if(this.hidden || (this.expanded && type != 1 && type != 3) || ((type == 4 || type == 7) && this.mirrored) || type == 8) {
                continue;
            }
            isHit = false;
            // E.g. bounds from 100 to 160 with a slop of 23.1 accept x from 76.9 to 183.1, so x =
            // 80 hits and x = 70 does not.
            if(x >= obj.bounds.left - this.touchSlop && x <= obj.bounds.right + this.touchSlop && y >= obj.bounds.top - this.touchSlop && y <= obj.bounds.bottom + this.touchSlop) {
                isHit = true;
            }

            if(isHit) {
                this.selectedHandle = type;
                break;
            }
        }
    }

    /**
     * Unhides the handles and clears the selection; expanded, mirrored, the stored bounds and
     * lastTouchPoint are left as they are.
     */
    public final void reset() {
        this.hidden = false;
        this.selectedHandle = 0;
        Iterator<ControlHandle> iter = this.handles.iterator();
        while(iter.hasNext()) {
            ControlHandle v0 = iter.next();
            v0.getClass();
        }
    }

    /**
     * Paints the circle_bg drawable over a handleSize square from the origin, so handleSize must
     * already match the bitmap the canvas is drawing into.
     */
    public final void drawCircleBackground(Canvas canvas,Context context) {
        Drawable circleBgDrawable = AppCompatResources.getDrawable(context, R.drawable.circle_bg);
        circleBgDrawable.setBounds(0, 0, handleSize, handleSize);
        circleBgDrawable.draw(canvas);
    }
    public final void clearLastTouchPoint() {
        this.lastTouchPoint = null;
    }

    public final void collapse() {
        this.expanded = false;
    }

    /**
     * Handles 4 and 7 share one bitmap, so the isRecycled check keeps it from being recycled
     * twice; each icon is then set to null. Afterwards touchPoint and the icons are null, so draw
     * and pickHandle must not be called again.
     */
    public final void release() {
        this.touchPoint = null;
        Iterator<ControlHandle> iter = this.handles.iterator();
        while (iter.hasNext()) {
            ControlHandle v0 = iter.next();
            Bitmap icon = v0.icon;
            if (icon != null) {
                if (!icon.isRecycled())
                    v0.icon.recycle();
                v0.icon = null;
            }
        }
    }
}

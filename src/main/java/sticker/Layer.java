package sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.animation.ValueAnimator;
import android.util.Pair;

import java.io.Serializable;
import java.util.Stack;

/**
 * Base class of the canvas layers (stickers, texts, shapes). It wraps the serializable model
 * (position as a fraction of the canvas, scale, rotation, flips) and turns it into a matrix that
 * maps the content quad `srcPoints` onto the canvas; the mapped corners are kept in `points`.
 * Both arrays hold the four corners clockwise from the top left and then the first corner again.
 */
public abstract class Layer {

    /** The model this layer draws. */
    public app.drawing.Layer layer;
    /**
     * Final and reused; updateMatrix resets it before building it again.
     */
    public final Matrix matrix = new Matrix();
    public int canvasWidth;
    public int canvasHeight;
    /** Extra scale of the content inside the matrix, 1 once the content has its canvas size. */
    public float scale;
    /** Pixels per unit of the model's sizes (text sizes, stroke widths): the canvas width. */
    public float density;
    /**
     * Ten floats: x, y of corners 0–3, then corner 0 again so that drawLines can close the
     * outline.
     */
    public final float[] srcPoints = new float[10];
    public final float[] points = new float[10];
    public boolean selected;
    public boolean selectable = true;
    public boolean movable = true;
    /** Drawn for a preview or a draft: blurred shadows and depth layers are left out. */
    public boolean preview;
    /** Set when the content changed since the canvas last drew it. */
    public boolean dirty;
    /** Leaves the drop shadow out of the next draws. */
    public boolean shadowHidden;
    public boolean active = true;
    public int zOrder;
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The canvas's shared paint, given to each layer it adds (bitmap layers keep their own). */
    public Paint paint;
    /** The canvas the layer was added to. */
    public android.view.View view;
    /** The layer's place in its template's history. */
    public int stackIndex;
    /** The top-left corner of the unturned content on the canvas, in pixels. */
    public final float[] position = new float[2];
    /** The layer's time on the timeline and its animation. */
    public model.LayerInfo layerInfo = new model.LayerInfo();
    /** The item that stands for this layer on the timeline. */
    public app.sticker.StickerItem timelineItem;
    /** The canvas's gesture state on this layer. */
    public boolean editing;
    public boolean resizing;
    public boolean controlsVisible = true;
    public boolean touched;
    public boolean pressed;
    public boolean modified;
    /** Held by the move panel's arrow buttons: the layer moves that way while set. */
    public boolean movingLeft;
    public boolean movingRight;
    public boolean movingTop;
    public boolean movingBottom;

    public Layer(app.drawing.Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // Model sizes are fractions of the canvas width: a text size of 0.05 on a 1080 px canvas
        // is 54 px.
        density = canvasWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3F);
        borderPaint.setColor(Color.WHITE);
    }

    /** The layer is put on a canvas: it takes the canvas's size. */
    public void attach(android.view.View view) {
        this.view = view;
        // A view that has not been laid out yet reports 0, so the constructor's size is kept until
        // it has one.
        resize(view.getWidth() > 0 ? view.getWidth() : canvasWidth, view.getHeight() > 0 ? view.getHeight() : canvasHeight);
    }

    /** The layer's own size where a kind has one (a shape's); the others take it as the canvas's. */
    public void setSize(int width, int height) {
        resize(width, height);
    }

    /** The canvas changed size: positions are fractions of it, so only the matrix is rebuilt. */
    public void resize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        density = width;
        updateMatrix();
    }

    public void setChanged(boolean changed) {
        dirty = changed;
    }

    public boolean isChanged() {
        return dirty;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** The untransformed corners of the content, from which the matrix maps the shown ones. */
    public void updateBounds() {
        // Without a bitmap both sizes are 0 and the quad collapses to a point.
        float w = getWidth();
        float h = getHeight();
        srcPoints[0] = 0F;
        srcPoints[1] = 0F;
        srcPoints[2] = w;
        srcPoints[3] = 0F;
        srcPoints[4] = w;
        srcPoints[5] = h;
        srcPoints[6] = 0F;
        srcPoints[7] = h;
        srcPoints[8] = 0F;
        srcPoints[9] = 0F;
    }

    /** A move to the position fractions x, y is allowed while part of the layer stays on the canvas. */
    public boolean canMoveTo(float x, float y) {
        float left = x * canvasWidth;
        float top = y * canvasHeight;
        // Rotation is ignored. On a 1000 px canvas with a 200 px layer at scale 1, x = −0.19 is
        // allowed (10 px stay on the canvas), but x = −0.2 is refused.
        return left + getWidth() * scale > 0 && left < canvasWidth
                && top + getHeight() * scale > 0 && top < canvasHeight;
    }

    public model.LayerInfo getInfo() {
        return layerInfo;
    }

    public app.drawing.Layer getLayer() {
        return layer;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** Width of the content in its own pixels. */
    public int getWidth() {
        return getBitmapWidth();
    }

    public int getHeight() {
        return getBitmapHeight();
    }

    /** Size of the shown bitmap, 0 while there is none. */
    public int getBitmapWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getBitmapHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    public Bitmap getBitmap() {
        return null;
    }

    /** The bitmap the effects were drawn into; the shown bitmap where a layer keeps only one. */
    public Bitmap getWorkBitmap() {
        return getBitmap();
    }

    /** The bitmap the layer was made from, before any effect. */
    public Bitmap getSourceBitmap() {
        return getBitmap();
    }

    /** Draws the content into a bitmap of its own size. */
    public Bitmap render() {
        return getWorkBitmap();
    }

    /** Draws the layer with its matrix on the canvas. */
    public void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = getBitmap();
        // Drawing a recycled bitmap throws, so a released layer is skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /** Frees the bitmaps; the layer is not drawn afterwards. */
    public void release() {
    }

    /** A layer of the same kind over a copy of the model; kinds that can be copied override it. */
    public Layer copy() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " cannot be copied");
    }

    /** The model's transition was set to come in: the timeline plays it from the layer's start. */
    public void prepareInTransition() {
        applyTransition();
    }

    /** The model's transition was set to go out: the timeline plays it before the layer's end. */
    public void prepareOutTransition() {
        applyTransition();
    }

    /** The model's transition was set to come in and go out. */
    public void prepareBothTransition() {
        applyTransition();
    }

    /**
     * Turns the model's transition settings into the animation the timeline plays: reversed is
     * in and out with the distance as both durations, enabled is in with the intensity, looping is
     * out with the speed.
     */
    public void applyTransition() {
        app.model.effect.EffectSettings filter = layer.filter;
        if (filter == null) {
            return;
        }
        // The existing animation is reused, so fields a branch does not set keep their old values.
        // If none of the three flags is set, only the name changes.
        model.LayerInfo.Animation animation = layerInfo.animation != null ? layerInfo.animation : new model.LayerInfo.Animation();
        animation.name = filter.effectName != null ? filter.effectName : "none";
        animation.isLoop = false;
        // The order decides the winner: reversed wins over enabled, and enabled wins over looping.
        if (filter.reversed) {
            animation.hasEnter = true;
            animation.hasExit = true;
            // The cast truncates: a distance of 350.9 gives 350 ms.
            animation.enterDuration = (int) filter.distance;
            animation.exitDuration = (int) filter.distance;
        } else if (filter.enabled) {
            animation.hasEnter = true;
            animation.hasExit = false;
            animation.enterDuration = (int) filter.intensity;
        } else if (filter.looping) {
            animation.hasEnter = false;
            animation.hasExit = true;
            animation.exitDuration = (int) filter.speed;
        }
        layerInfo.animation = animation;
        // Flags the layer so that the canvas draws it again.
        setChanged(true);
    }

    /** Marks the content as changed before it is built again. */
    public void prepare() {
        dirty = true;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPreview() {
        return preview;
    }

    public int getZOrder() {
        return zOrder;
    }

    /**
     * Left edge of the scaled content on the canvas: the position fraction of the canvas plus
     * half the width lost to scaling about the centre.
     */
    public float getOffsetX() {
        // With translationX 0.1 on 1000 px, a width of 200 and scaleX 0.5: 100 + (200 − 100) × 0.5
        // = 150.
        return layer.translationX * canvasWidth + (getWidth() - layer.scaleX * getWidth()) * .5F;
    }

    public float getOffsetY() {
        return layer.translationY * canvasHeight + (getHeight() - layer.scaleY * getHeight()) * .5F;
    }

    /**
     * Builds the matrix from the model: the content is scaled by `scale`, moved to the position,
     * skewed about its centre (each side slants by the model's skew times the other side's length),
     * turned about its centre and then scaled about its centre; a flip mirrors it about the
     * centre. The mapped corners are written to `points`.
     */
    public void updateMatrix() {
        // The pre calls compose onto whatever the matrix holds, so it must start from identity.
        matrix.reset();
        float left = layer.translationX * canvasWidth;
        float top = layer.translationY * canvasHeight;
        // The pivot is the centre of the content at `scale` on the canvas, before the model's
        // scale, skew or rotation.
        float centerX = left + getWidth() * scale * .5F;
        float centerY = top + getHeight() * scale * .5F;
        float rotation = layer.rotation;
        float scaleX = layer.scaleX;
        float scaleY = layer.scaleY;
        // A mirror turns the rotation the other way, so the angle is negated to keep the shown
        // angle.
        if (layer.flipH) {
            rotation = -rotation;
            scaleX = -scaleX;
        }
        // With both flips the angle is negated twice and stays as it was.
        if (layer.flipV) {
            rotation = -rotation;
            scaleY = -scaleY;
        }
        // Each pre call acts before the ones already added. Points are therefore scaled by
        // `scale`, translated, skewed, rotated and then scaled by the model. The pivots are canvas
        // coordinates, so reordering these calls moves the pivots.
        matrix.preScale(scaleX, scaleY, centerX, centerY);
        matrix.preRotate(rotation, centerX, centerY);
        matrix.preSkew(layer.skewX, layer.skewY, centerX, centerY);
        matrix.preTranslate(left, top);
        matrix.preScale(scale, scale);
        matrix.mapPoints(points, srcPoints);
        // The unturned top-left corner; the outline is in `points`.
        position[0] = left;
        position[1] = top;
    }

    /** Centre of the layer on the canvas. */
    public PointF getCenter() {
        updateMatrix();
        // The midpoint of the diagonal from corner 0 to corner 2 is the centre even after rotation
        // or skew.
        return new PointF((points[0] + points[4]) * .5F, (points[1] + points[5]) * .5F);
    }

    /** Moves the layer by a distance in canvas pixels. */
    public void moveBy(float dx, float dy) {
        // Pixels become canvas fractions: 54 px on a 1080 px canvas is 0.05.
        layer.translate(dx / canvasWidth, dy / canvasHeight);
        updateMatrix();
    }

    /** The content was rebuilt at a new size: the layer moves so that its centre stays on the given point. */
    public void centerOn(int width, int height, PointF center) {
        // Uses the given size rather than getWidth, because the content may not report its new
        // size yet.
        layer.translationX = (center.x - width * scale * .5F) / canvasWidth;
        layer.translationY = (center.y - height * scale * .5F) / canvasHeight;
        updateMatrix();
    }

    /** Moves the layer so that its centre lies on the given canvas point. */
    public void moveCenterTo(PointF center) {
        PointF current = getCenter();
        moveBy(center.x - current.x, center.y - current.y);
    }

    /** Moves the layer so that the right edge of its turned outline meets the canvas's right edge. */
    public void moveToRightEdge() {
        updateMatrix();
        // Starts with corner 0's x, then takes the largest of corners 1–3.
        float right = points[0];
        for (int i = 2; i < 8; i += 2) {
            right = Math.max(right, points[i]);
        }
        moveBy(canvasWidth - right, 0F);
    }

    /** Moves the layer so that the bottom of its turned outline meets the canvas's bottom edge. */
    public void moveToBottomEdge() {
        updateMatrix();
        float bottom = points[1];
        // Odd indexes are the y values of corners 1–3.
        for (int i = 3; i < 8; i += 2) {
            bottom = Math.max(bottom, points[i]);
        }
        moveBy(0F, canvasHeight - bottom);
    }

    public void scaleBy(float factor) {
        // Both axes get the same factor, so the aspect ratio is kept.
        layer.setScaleX(layer.scaleX * factor);
        layer.setScaleY(layer.scaleY * factor);
        updateMatrix();
    }

    public void rotateBy(float degrees) {
        layer.rotate(degrees);
        updateMatrix();
    }

    public void flip() {
        // Mirrors horizontally only.
        layer.flipH = !layer.flipH;
        updateMatrix();
    }

    /** Whether the canvas point lies inside the mapped quad (as two triangles). */
    public boolean contains(PointF point) {
        updateMatrix();
        // The quad is split along the diagonal from corner 0 to corner 2. This is exact for the
        // parallelograms that scale, rotate and skew produce.
        return inTriangle(point, 0, 2, 4) || inTriangle(point, 0, 6, 4);
    }

    private boolean inTriangle(PointF p, int a, int b, int c) {
        float d1 = side(p, a, b);
        float d2 = side(p, b, c);
        float d3 = side(p, c, a);
        // Inside means the three signs never disagree. A zero counts as either sign, so points on
        // an edge are inside, and both windings work.
        boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(negative && positive);
    }

    private float side(PointF p, int a, int b) {
        // The sign of the cross product tells which side of the line a→b the point is on.
        return (p.x - points[b]) * (points[a + 1] - points[b + 1])
                - (points[a] - points[b]) * (p.y - points[b + 1]);
    }

    /** Draws the outline of the mapped quad when the layer is selected. */
    public void drawSelection(Canvas canvas, Paint paint) {
        if (!selected) {
            return;
        }
        // The border borrows the layer paint's alpha so it fades with the layer; its own alpha is
        // restored afterwards.
        int alpha = borderPaint.getAlpha();
        if (paint != null) {
            borderPaint.setAlpha(paint.getAlpha());
        }
        // The matrix may have changed since `points` was last mapped.
        matrix.mapPoints(points, srcPoints);
        // drawLines takes pairs of points as segments. Offset 0 draws sides 0–1 and 2–3; offset 2
        // draws sides 1–2 and 3–0, the last using the closing corner.
        canvas.drawLines(points, 0, 8, borderPaint);
        canvas.drawLines(points, 2, 8, borderPaint);
        borderPaint.setAlpha(alpha);
    }

    /**
     * The layer's own history: each step holds the state of the layer's extras and a copy of its
     * model. The top is the state the layer shows; undo moves it to redoStates.
     */
    public final Stack<Pair<Serializable, app.drawing.Layer>> undoStates = new Stack<>();
    public final Stack<Pair<Serializable, app.drawing.Layer>> redoStates = new Stack<>();
    /** The timeline animation running on the layer, with its name and progress from 0 to 1. */
    public ValueAnimator animator;
    public String animationName;
    /**
     * 1 shows the layer at its full state when no animation has run.
     */
    public float animationProgress = 1F;

    /** The model the canvas's resize and stretch handles edit. */
    public app.drawing.Layer getTextState() {
        return layer;
    }

    /** The layer takes the given model and is laid out again from it. */
    public void applyState(app.drawing.Layer state) {
        layer = state;
        updateMatrix();
        dirty = true;
    }

    /** The layer takes the state on top of its history. */
    public void applyState() {
        if (undoStates.isEmpty()) {
            return;
        }
        // Peek, not pop: the applied step stays on top as the state shown.
        Pair<Serializable, app.drawing.Layer> top = undoStates.peek();
        restoreExtraState(top.first);
        applyState(top.second.copy());
    }

    /** Records the layer as it stands on its history; a new step drops what could be redone. */
    public void commit() {
        // Any new step after an undo drops the redo steps.
        undoStates.push(new Pair<>(saveExtraState(), layer.copy()));
        redoStates.clear();
    }

    /** A layer just added gets its first history step, the state it was added in. */
    public void confirmAdd() {
        // Only when the history is empty, so calling this again adds no duplicate step.
        if (undoStates.isEmpty()) {
            commit();
        }
    }

    /** State kept outside the model (a shape's style...) that a history step also holds. */
    public Serializable saveExtraState() {
        return null;
    }

    public void restoreExtraState(Serializable state) {
    }

    /** Puts the layer in the middle of the canvas. */
    public void initialize() {
        // A 200 px layer at scale 1 on a 1000 px canvas gets (800 × 0.5) / 1000 = 0.4.
        layer.translationX = (canvasWidth - getWidth() * scale) * .5F / canvasWidth;
        layer.translationY = (canvasHeight - getHeight() * scale) * .5F / canvasHeight;
        updateMatrix();
    }

    /** Moves the layer's top-left corner to a canvas point in pixels. */
    public void setTranslation(PointF point) {
        layer.setTranslationX(point.x / canvasWidth);
        layer.setTranslationY(point.y / canvasHeight);
        updateMatrix();
    }

    /**
     * The content was rebuilt at a new size: its quad takes that size and its centre stays on the
     * given canvas point.
     */
    public void relayout(int width, int height, PointF center) {
        // Only corners 1–3 take the new size; corner 0 and the closing corner stay at the origin.
        srcPoints[2] = srcPoints[4] = width;
        srcPoints[5] = srcPoints[7] = height;
        moveCenterTo(center);
    }

    /**
     * The content was rebuilt at a new size: the corner nearest to the pinned point is moved back
     * onto it, so the pinned corner does not jump.
     */
    public void alignToPoint(int width, int height, PointF anchor) {
        // Lays out about the current centre first, then shifts so the pinned corner does not move.
        relayout(width, height, getCenter());
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < 8; i += 2) {
            float dx = points[i] - anchor.x;
            float dy = points[i + 1] - anchor.y;
            // A strict comparison, so on a tie the earlier corner wins.
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = i;
            }
        }
        moveBy(anchor.x - points[nearest], anchor.y - points[nearest + 1]);
    }

    /** Turns the layer to the nearest right angle when the angle is within 3 degrees of it. */
    public boolean snapToAngle(float angle) {
        // 88 snaps to 90, and −91 gives −90, stored as 270. 359 gives 360, stored as 0. An angle
        // exactly 3 degrees away is not snapped.
        float nearest = Math.round(angle / 90F) * 90F;
        if (Math.abs(angle - nearest) < 3F) {
            layer.setRotation(((nearest % 360F) + 360F) % 360F);
            updateMatrix();
            return true;
        }
        return false;
    }

    public boolean isLocked() {
        // Only LayerConfig models can be locked; other layers never are.
        return layer instanceof app.drawing.LayerConfig && ((app.drawing.LayerConfig) layer).locked;
    }

    public boolean isActive() {
        return active;
    }

    /** The corners of the layer on the canvas, clockwise from the top left, then the first again. */
    public float[] getCornerPoints() {
        updateMatrix();
        // Returns the internal array, which the next updateMatrix overwrites.
        return points;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** The model was moved from outside the canvas's gestures: the matrix follows and the canvas redraws. */
    public void onPositionChanged() {
        updateMatrix();
        if (view != null) {
            // postInvalidate, so this may be called from a thread other than the UI thread.
            view.postInvalidate();
        }
    }

    public boolean isMoved() {
        return modified;
    }

    public void resetMoved() {
        modified = false;
    }

    /** The finger left the layer. */
    public void endTouch() {
        editing = false;
        touched = false;
    }

    public void setReleased(boolean released) {
        // pressed is the inverse of released.
        pressed = !released;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /** Plays the layer's animation in, over its enter time. */
    public void startEnterAnimation() {
        startAnimation(layerInfo.animation.name, layerInfo.animation.enterDuration, false, false);
    }

    /** Plays the layer's animation out, over its exit time. */
    public void startExitAnimation() {
        startAnimation(layerInfo.animation.name, layerInfo.animation.exitDuration, true, false);
    }

    /** Plays the layer's animation over and over over its time on the timeline. */
    public void startLoopAnimation() {
        // One loop lasts the enter duration, at least 1 ms.
        startAnimation(layerInfo.animation.name, Math.max(1, layerInfo.animation.enterDuration), false, true);
    }

    private void startAnimation(String name, int duration, boolean reverse, boolean loop) {
        // The previous animator is cancelled so two animators never write the progress at once.
        if (animator != null) {
            animator.cancel();
        }
        animationName = name;
        // Exit runs from 1 down to 0, playing the enter effect backwards.
        animator = reverse ? ValueAnimator.ofFloat(1F, 0F) : ValueAnimator.ofFloat(0F, 1F);
        // At least 1 ms, because setDuration rejects negative values.
        animator.setDuration(Math.max(1, duration));
        if (loop) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(animation -> {
            animationProgress = (Float) animation.getAnimatedValue();
            if (view != null) {
                view.invalidate();
            }
        });
        animator.start();
    }

    /**
     * Draws the layer with its running animation (fade, slide, wipe, zoom, rotate, by name) at its
     * progress; without one, as it is. The matrix is built from the model as it now stands.
     */
    public void drawAnimated(Canvas canvas, Paint paint) {
        // The matrix is built first so the layer is drawn from the model as it now stands.
        updateMatrix();
        if (!isAnimating() || animationName == null) {
            draw(canvas, paint);
            return;
        }
        PointF center = getCenter();
        float p = animationProgress;
        // Without a paint, 255 is assumed, and nothing is restored afterwards.
        int alpha = paint != null ? paint.getAlpha() : 255;
        // The translate, clip, scale or rotate touches only this layer and is undone by restore.
        canvas.save();
        switch (animationName) {
            case "fade_in":
            case "fade_out":
                if (paint != null) {
                    // Both fades scale the alpha; fade_out fades because the exit progress runs
                    // backwards. An alpha of 200 at p = 0.25 gives 50.
                    paint.setAlpha((int) (alpha * p));
                }
                break;
            case "slideleft":
                // At p = 0 the layer is one canvas width to the right, and it reaches its place at
                // p = 1.
                canvas.translate(canvasWidth * (1F - p), 0F);
                break;
            case "slideright":
                canvas.translate(-canvasWidth * (1F - p), 0F);
                break;
            case "wipeleft":
                // The visible strip grows from the right edge leftwards.
                canvas.clipRect(canvasWidth * (1F - p), 0F, canvasWidth, canvasHeight);
                break;
            case "wiperight":
                canvas.clipRect(0F, 0F, canvasWidth * p, canvasHeight);
                break;
            case "zoomin":
                canvas.scale(p, p, center.x, center.y);
                break;
            case "zoomout":
                // Starts at twice the size and shrinks to 1× at p = 1.
                canvas.scale(2F - p, 2F - p, center.x, center.y);
                break;
            case "rotate_l":
                canvas.rotate(-360F * p, center.x, center.y);
                break;
            case "rotate_r":
                canvas.rotate(360F * p, center.x, center.y);
                break;
            // Unknown names are drawn as they are.
            default:
                break;
        }
        draw(canvas, paint);
        canvas.restore();
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }
}

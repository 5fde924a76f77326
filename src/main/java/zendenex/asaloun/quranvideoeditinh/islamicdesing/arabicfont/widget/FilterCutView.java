/*
 * Previews and exports an edited picture: a background (picture, gradient or solid colour), an
 * optional border around it, erase strokes cut through both, and an optional movable shape mask on
 * top. On screen, onDraw centres a working bitmap (canvasBitmap, made by setCanvasSize) inside the
 * padding, and setup composes copyBitmap, the border, the cut paths and the mask into it;
 * updateCopyBitmap and CopyTask prepare copyBitmap beforehand. Touches are shifted into canvas
 * coordinates and fed to scale, rotate, drag and tap detectors, whose listeners move, scale and
 * rotate the mask entity. For export, computeTemplateSize picks an output size and exportBitmap
 * renders the same layers at that size, often after an asynchronous picture load, and hands the
 * result to MotionViewCallback.onBitmapReady. The selected EditorState supplies the picture,
 * colours, gradient, cut actions and filter settings, and applyFilters applies those filters in a
 * fixed order.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import app.drawing.CheckerboardDrawable;
import app.model.effect.Transform;
import filters.ImageFilters;
import gesture2.DragDetector;
import gesture2.RotateGesture;
import history.ChangeType;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import model.PathPoint;
import app.model.effect.PointerState;
import app.model.effect.StickerAsset;
import app.model.effect.TextStyleModel;
import app.model.effect.TransformHandles;
import motion.MotionListener;
import resources.DrawableLoader;
import sticker.AddButtonLayer;
import sticker.GradientShadowLayer;
import sticker.Layer;
import app.compat.FrameBuilder;
import app.colorpick.BitmapLoader;
import app.colorpick.BitmapUtils;
import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;
import app.colorpick.TextBitmapRenderer;
import app.colorpick.WidgetBuilder;

/**
 * getSelectedTemplate is the only MotionListener method overridden here, and it returns the shared
 * selectedTemplate field.
 */
public class FilterCutView extends FrameLayout implements MotionListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Each entry holds ((path, paint), stroke width), with the width stored as a fraction of the
     * canvas width. It is multiplied by the target canvas width at draw time, so the same strokes
     * fit both the preview and the export: 0.02 on a 1080-wide canvas gives a 21.6 px stroke.
     */
    public Stack<Pair<Pair<Path, Paint>, Float>> cutPaths = new Stack<>();
    /**
     * Layers paired with their change type. They are exposed by getUndoneEntity and released and
     * cleared by releaseResources.
     */
    public final Stack<Pair<Layer, ChangeType>> undoneEntities = new Stack<>();

    /**
     * Border settings copied in by setBorder. dragY and pressure are the outer and inner
     * thicknesses and offsetX is the corner radius, each a fraction of the smaller canvas side.
     * action 1 turns on the border drawing, index is the outer fill colour and mode is the inner
     * rounded-rect colour.
     */
    public PointerState border;

    /**
     * Shared paint for bitmaps and rectangles. The drawing methods change its colour and xfermode
     * temporarily and reset them afterwards, so any new drawing step that uses it must do the
     * same.
     */
    public Paint filterPaint;
    /**
     * Stroke paint with a repeating gradient shader; setShapeMaskEntity hands it to the mask
     * entity as its paint.
     */
    public Paint strokePaint;

    /**
     * Path being assembled while buildCutPaths walks the action list. Each end action pushes it
     * and replaces it with a fresh Path, so pushed paths are never mutated afterwards.
     */
    public Path currentPath;
    /**
     * Every path that buildCutPaths pushes uses this paint, so strokes erase pixels to
     * transparency instead of painting over them.
     */
    public Paint clearPaint;

    public boolean zoomEnabled;
    /**
     * When true, setup draws the picture centred without the border padding offset,
     * computeTemplateSize multiplies the export size by displayScale, and CopyTask copies the
     * template image instead of calling updateCopyBitmap.
     */
    public boolean scaled;
    /**
     * Factor applied to the export width and height when scaled is true; e.g. 1080 x 1080 at 0.5
     * exports 540 x 540.
     */
    public float displayScale;

    public Paint shapePaint;

    /**
     * Lets onDraw go ahead when there is no selected template and without requiring canvasBitmap
     * and copyBitmap.
     */
    public boolean customBg = false;

    /**
     * setup makes this visible at the start of every draw and hides it at the end.
     */
    public View loadingView;

    /**
     * this object used for drawing the background color behind the image .
     *
     * @see {#updateCopyBitmap()}
     */
    public Bitmap copyBitmap;

    public MotionViewCallback motionViewCallback;

    /**
     * Shift that centres canvasBitmap within the padded area, set by setCanvasSize. onDraw
     * translates by it and the touch listener subtracts it, which keeps drawing and gesture
     * coordinates in the same space.
     */
    public float offsetLeft = 0;
    public float offsetTop = 0;

    /**
     * The four detectors are created in the constructor, fed every event by touchListener and set
     * to null by releaseResources.
     */
    public ScaleGestureDetector scaleDetector;
    public RotateGesture rotateDetector;
    public DragDetector dragDetector;
    public FrameBuilder tapDetector;

    /**
     * Set to the mask entity while DragListener moves it; getSelectedEntity returns it.
     */
    public GradientShadowLayer selectedEntity;
    /**
     * Drawn under the canvas by onDraw when the background colour is Color.TRANSPARENT or
     * 0xFFFFFF.
     */
    public CheckerboardDrawable transparentBg;
    public TextBitmapRenderer textTool;

    /**
     * When true and a mask entity exists, exportBitmap takes the mask route; picture loads also
     * prefer selectedTemplate.cachedPath while this is set.
     */
    public boolean maskEnabled;
    /**
     * Handles drawn around the mask, rebuilt by setCanvasSize. pickHandle in TapListener decides
     * whether a drag scales or rotates the mask.
     */
    public TransformHandles shapeHandler;

    public GradientShadowLayer shapeMaskEntity;
    public Paint dimPaint;
    /**
     * Angle in degrees from the touch point to the mask centre, captured in onDown and moved
     * forward by each rotate step that does not snap.
     */
    public float rotationStart;
    /**
     * Distance from the mask centre to the finger when the scale handle was grabbed; the divisor
     * for handle scaling in touchListener.
     */
    public float scaleStart;

    /**
     * Output size used by computeTemplateSize for resize type 23; it must be set first through
     * setCustom_dimension.
     */
    public Point customDimension;
    /**
     * Working bitmap the preview is composed into. Its size drives getmWidth and getmHeight, which
     * fall back to 1 while it is null.
     */
    public Bitmap canvasBitmap;
    public Canvas canvasTool;
    /**
     * Smaller side of canvasBitmap; setup and updateCopyBitmap multiply the border fractions by
     * it.
     */
    public int minSize;

    public View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Moves the event origin to canvasBitmap's top-left corner, matching the translate in
            // onDraw, so every detector and listener below works in canvas pixels. Example:
            // padding 20 and offsetLeft 100 turn a touch at x 170 into x 50.
            event.setLocation(
                    event.getX() - getPaddingStart() - offsetLeft,
                    event.getY() - getPaddingTop() - offsetTop);

            // The detectors are null after releaseResources, and events are then consumed without
            // effect.
            if (scaleDetector != null) {
                if (shapeMaskEntity != null) {
                    // Only the last pointer lifting reports ACTION_UP, because secondary pointers
                    // carry different action codes; that is when the mask ends its touch.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        shapeMaskEntity.endTouch();
                        invalidate();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE
                            && shapeHandler != null) {
                        if (shapeHandler.isScaleSelected()) {
                            float cx = shapeMaskEntity.getCenter().x;
                            float cy = shapeMaskEntity.getCenter().y;
                            float tx = event.getX();
                            float ty = event.getY();
                            double dx = cx - tx;
                            double dy = cy - ty;
                            float dist = (float) Math.sqrt(dy * dy + dx * dx);
                            // rotationAngle and scaleFactor hold the scaleY and scaleX captured in
                            // onDown. The mask therefore scales by the ratio of the finger's
                            // current distance from the centre to scaleStart. With scaleStart 100
                            // and a starting scale of 1, a finger 150 px from the centre gives
                            // scale 1.5 on both axes.
                            float s = shapeHandler.rotationAngle * dist;
                            float t = shapeHandler.scaleFactor * dist;
                            float s_ = s / scaleStart;
                            float t_ = t / scaleStart;
                            shapeMaskEntity.layer.scaleY = s_;
                            shapeMaskEntity.layer.scaleX = t_;
                            shapeMaskEntity.setChanged(true);
                            invalidate();
                        }
                        if (shapeHandler.isRotateSelected()) {
                            float cx = shapeMaskEntity.getCenter().x;
                            float cy = shapeMaskEntity.getCenter().y;
                            float dx = cx - event.getX();
                            float dy = cy - event.getY();
                            // atan2 of the centre-minus-finger vector gives the finger's angle
                            // around the mask centre; delta is the change since rotationStart.
                            float angle = (float) Math.toDegrees(
                                    Math.atan2(dy, dx));
                            float delta = angle - rotationStart;
                            float projected = (shapeMaskEntity.layer.rotation + delta) % 360f;
                            // While snapToAngle returns true, rotationStart stays put, so delta
                            // keeps growing. Once the projected angle no longer snaps, the whole
                            // accumulated turn is applied in one step.
                            if (!shapeMaskEntity.snapToAngle(projected)) {
                                float adj = delta;
                                // Each flip reverses the on-screen turning direction, so a mask
                                // flipped both ways rotates as if unflipped.
                                if (shapeMaskEntity.layer.flipH) adj *= -1;
                                if (shapeMaskEntity.layer.flipV) adj *= -1;
                                shapeMaskEntity.layer.rotate(adj);
                                rotationStart = angle;
                            }
                            shapeMaskEntity.setChanged(true);
                            invalidate();
                        }
                    }
                } else {
                    // With no mask, down and up only notify the callback; the detectors below
                    // still receive the event.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && motionViewCallback != null) {
                        motionViewCallback.onTouchDown();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP && motionViewCallback != null) {
                        motionViewCallback.onTouchUp();
                    }
                }
                // All four detectors see every event, including during a handle drag. DragListener
                // returns early while a handle is selected, so the mask is not translated at the
                // same time.
                scaleDetector.onTouchEvent(event);
                rotateDetector.onTouchEvent(event);
                dragDetector.onTouchEvent(event);
                tapDetector.handleTouch(event);
            }
            // Returning true for every event keeps the later MOVE and UP events coming to this
            // listener.
            return true;
        }
    };

    public GradientShadowLayer getShapeMaskEntity() {
        return shapeMaskEntity;
    }

    /**
     * Attaches the mask to this view, gives it strokePaint and records an ADD entry in the
     * selected template's history. Both the mask and selectedTemplate must be non-null.
     */
    public void setShapeMaskEntity(GradientShadowLayer mask) {
        shapeMaskEntity = mask;
        mask.attach(this);
        shapeMaskEntity.paint = strokePaint;
        getSelectedTemplate().history.push(new Pair<>((Layer) mask, ChangeType.ADD));
    }

    public void setBorder(WidgetBuilder.ConstraintState border) {
        // The field names differ between the two types, so this mapping is the only link between
        // them; for example gravity becomes action, which enables border drawing when it is 1. A
        // maxWidth of -1 leaves border.level unchanged and loads nothing.
        this.border.action = border.gravity;
        this.border.dragY = border.scaleX;
        this.border.pressure = border.translationX;
        this.border.mode = border.translationY;
        this.border.index = border.scaleMode;
        this.border.offsetX = border.rotation;
        this.border.offsetY = border.pivotX;
        if (border.maxWidth != -1) {
            DrawableLoader.load(this.getContext(), border.maxWidth);
            this.border.level = border.maxWidth;
        }
        invalidate();
    }

    /**
     * Same copy as setBorder but without invalidate, so the new border appears only when something
     * else triggers a redraw.
     */
    public void setBorderNoInvalid(WidgetBuilder.ConstraintState border) {
        this.border.action = border.gravity;
        this.border.dragY = border.scaleX;
        this.border.pressure = border.translationX;
        this.border.mode = border.translationY;
        this.border.index = border.scaleMode;
        this.border.offsetX = border.rotation;
        this.border.offsetY = border.pivotX;
        if (border.maxWidth != -1) {
            DrawableLoader.load(this.getContext(), border.maxWidth);
            this.border.level = border.maxWidth;
        }
    }

    /* Sets the {@link MotionViewCallback} for this view.
     * @param callback - the callback.
     */
    public void setMotionViewCallback(MotionViewCallback callback) {
        this.motionViewCallback = callback;
    }

    /**
     * Used by the export routes. All entries share clearPaint, so the stroke width is set again
     * before each path; otherwise every stroke would take the last width set. onCutDrawn reports
     * progress: with three paths it receives (0,3), (1,3) and (2,3).
     */
    public final void drawCutPaths(Canvas canvas) {
        int index = 0;
        int total = cutPaths.size();
        for (Pair<Pair<Path, Paint>, Float> entry : cutPaths) {
            Paint p = entry.first.second;
            float scale = entry.second * canvas.getWidth();
            p.setStrokeWidth(scale);
            Pair<Path, Paint> pair = entry.first;
            canvas.drawPath(pair.first, pair.second);
            if (motionViewCallback != null) {
                motionViewCallback.onCutDrawn(index, total);
            }
            index++;
        }
    }

    public final void drawShapeEntity(Canvas canvas) {
        // The mask is drawn with filterPaint here, whereas setup draws it with a null paint.
        if (shapeMaskEntity != null) {
            shapeMaskEntity.draw(canvas, filterPaint);
        }
    }

    /**
     * Sets the canvas size with the specified width and height.
     * Does nothing unless both values are positive.
     *
     * @param width  the width of the canvas.
     * @param height the height of the canvas.
     */
    public final void setCanvasSize(int width, int height) {
        // Everything sized by the canvas is recreated here: the picker entity, the working bitmap
        // and its canvas, and the handles. The offsets come from the view's size at call time;
        // e.g. a 1100-wide view with 50 padding on each side and an 800-wide bitmap gives
        // offsetLeft (1000 - 800) / 2 = 100. A call before layout works from a zero view size, and
        // a bitmap larger than the view gives negative offsets.
        if (width > 0 && height > 0) {
            pickerColorEntity = new AddButtonLayer(new app.drawing.Layer(), width, height);
            minSize = Math.min(width, height);
            canvasBitmap = Bitmap.createBitmap(width, height, StudioUtils.getBitmapConfig());
            int screenMinSize = StudioUtils.getScreenMinSize(StudioUtils.findActivity(getContext()));
            shapeHandler = new TransformHandles(getContext(), screenMinSize, StudioUtils.getBitmapConfig());
            canvasTool = new Canvas(canvasBitmap);
            float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
            float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            offsetLeft = (availableWidth - canvasBitmap.getWidth()) / 2.0f;
            offsetTop = (availableHeight - canvasBitmap.getHeight()) / 2.0f;
            if (motionViewCallback != null) {
                motionViewCallback.onSizeChanged();
            }
        }
    }

    /**
     * Offsets used to center the cut paths on the canvas.
     **/
    public float offsetX;
    public float offsetY;

    public void setTextTool(TextBitmapRenderer textTool) {
        this.textTool = textTool;
    }

    public Point getCustom_dimension() {
        return customDimension;
    }

    public void setCustom_dimension(Point customDimension) {
        this.customDimension = customDimension;
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. The view also
     * renders through a software layer.
     */
    public FilterCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        border = new PointerState();
        filterPaint = new Paint();
        filterPaint.setAntiAlias(true);
        filterPaint.setFilterBitmap(true);
        // The mask stroke is 0.8% of the smaller screen side; 1080 gives 8 px after truncation.
        int size = (int) (StudioUtils.getScreenMinSize(StudioUtils.findActivity(getContext())) * 0.008f);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(size);
        strokePaint.setAntiAlias(true);
        StudioUtils.getScreenWidthFraction(StudioUtils.findActivity(getContext()), 0.50f);
        strokePaint.setShader(GradientFactory.createRepeatingGradient(StudioUtils.getScreenWidthFraction(StudioUtils.findActivity(getContext()), 0.50f)));
        currentPath = new Path();
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setDither(true);
        // CLEAR with round joins and caps makes each erase stroke a smooth transparent line.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setFilterBitmap(true);
        dimPaint = new Paint();
        // Alpha 38 of 255 is roughly 15% opacity.
        dimPaint.setAlpha(38);
        dimPaint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector = new RotateGesture(context, new RotateListener());
        dragDetector = new DragDetector(context, new DragListener());
        tapDetector = new FrameBuilder(context, new TapListener());
        // Every touch goes through touchListener, which adjusts coordinates before any detector
        // sees it.
        setOnTouchListener(touchListener);
    }

    public void setZoom(boolean zoom) {
        this.zoomEnabled = zoom;
    }

    public void setCustomBg(boolean adjustBg) {
        this.customBg = adjustBg;
    }

    /**
     * Composes the preview on each draw. If copyBitmap exists, canvasBitmap is wiped and rebuilt
     * from border, picture, cut paths and mask. It is then blitted to the view, with the mask
     * handles drawn only on the view canvas so they stay out of canvasBitmap. When copyBitmap is
     * null, whatever canvasBitmap last held is shown.
     */
    private void setup(Canvas mCanvas) {
        if (loadingView != null && loadingView.getVisibility() != VISIBLE)
            loadingView.setVisibility(VISIBLE);

        if (copyBitmap != null) {
            Canvas canvasCut = new Canvas(canvasBitmap);
            // Wiping first matters because the cut strokes erase to transparency; each frame
            // re-applies them to a fresh picture instead of stacking on the previous frame.
            canvasBitmap.eraseColor(Color.TRANSPARENT);
            int w = canvasCut.getWidth();
            int mPadindBorderLia = (int) (border.dragY * minSize);
            int mPadindBorderViens = (int) (border.pressure * minSize);
            int radius = (int) (border.offsetX * minSize);
            // The picture sits at half the combined border thickness. Example: minSize 1000, dragY
            // 0.04 and pressure 0.02 give 40 and 20, so addPadding is 30. updateCopyBitmap shrinks
            // copyBitmap by the full 60, so a 940-wide picture drawn at 30 is centred on the
            // 1000-wide canvas.
            int addPadding = Math.round(((float) mPadindBorderLia + mPadindBorderViens) * 0.5f);

            if (canvasBitmap != null
                    && (border.dragY > 0 || border.pressure > 0)) {
                int color = filterPaint.getColor();
                // The outer colour fills the whole canvas, then the inner rounded rect is inset by
                // half the outer thickness (20 px for a 40 px outer border).
                if (border.action == 1) {
                    if (mPadindBorderLia > 0) {
                        canvasCut.drawColor(border.index);
                    }
                    if (mPadindBorderViens > 0) {
                        filterPaint.setColor(border.mode);
                        int dp = (int) (mPadindBorderLia * 0.5f);
                        RectF rectF = new RectF(dp, dp, getmWidth() - dp, getmHeight() - dp);
                        canvasCut.drawRoundRect(rectF, radius, radius, filterPaint);
                    }
                    // The colour is put back because filterPaint is shared with the other drawing
                    // methods.
                    filterPaint.setColor(color);
                }

            }

            if (!scaled) {
                // Draw the picture at the padding offset (inside the border).
                canvasCut.drawBitmap(copyBitmap, addPadding, addPadding, null);
            } else {
                // Scaled mode: draw the picture centered, without padding offset.
                canvasCut.drawBitmap(copyBitmap,
                        (getmWidth() - copyBitmap.getWidth()) * 0.5f,
                        (getmHeight() - copyBitmap.getHeight()) * 0.5f,
                        null);
            }

            // The cut paths come after the picture and border, so their CLEAR strokes erase
            // through both.
            for (Pair<Pair<Path, Paint>, Float> entry : cutPaths) {
                Paint p = entry.first.second;
                float scale = entry.second * w;
                p.setStrokeWidth(scale);
                Pair<Path, Paint> pair = entry.first;
                canvasCut.drawPath(pair.first, pair.second);
            }

            if (shapeMaskEntity != null) {
                shapeMaskEntity.draw(canvasCut, null);
            }
        }
        mCanvas.drawBitmap(canvasBitmap, 0, 0, null);
        if (shapeMaskEntity != null) {
            // The third and fourth (x, y) pairs of the corner array give the angle the handles are
            // drawn at.
            float[] corners = shapeMaskEntity.getCornerPoints();
            float tx = corners[4];
            float ty = corners[5];
            float bx = corners[6];
            float by = corners[7];
            float handleAngle = (float) Math.toDegrees(
                    Math.atan2(ty - by, tx - bx));
            shapeHandler.draw(mCanvas, corners, handleAngle, shapePaint);
        }
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Used by the no-picture export when the border has movement and filters are set. The border
     * is drawn on the full canvas; the background goes into a separate bitmap shrunk by both
     * thicknesses, and only that bitmap is filtered before being centred. Example: 1080 x 1080
     * with fractions 0.04 and 0.02 gives 43 and 21, a 1016 x 1016 inner bitmap drawn at 32.
     */
    public final void drawBackground(Canvas mCanvas) {

        int w = Math.min(mCanvas.getWidth(), mCanvas.getHeight());
        int mPadindBorderLia = (int) (border.dragY * w);
        int mPadindBorderViens = (int) (border.pressure * w);
        int radius = (int) (border.offsetX * w);
        int width = (int) (mCanvas.getWidth()
                - (mPadindBorderLia + mPadindBorderViens));
        int height = (int) (mCanvas.getHeight()
                - (mPadindBorderLia + mPadindBorderViens));
        int color = filterPaint.getColor();
        if (border.action == 1) {
            if (mPadindBorderLia > 0) {
                mCanvas.drawColor(border.index);
            }
            if (mPadindBorderViens > 0) {
                filterPaint.setColor(border.mode);
                int dp = (int) (mPadindBorderLia * 0.5f);
                RectF rectF = new RectF(dp, dp, mCanvas.getWidth() - dp, mCanvas.getHeight() - dp);
                mCanvas.drawRoundRect(rectF, radius, radius, filterPaint);
            }
        }
        filterPaint.setColor(color);
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        int r = 0;
        // This reads the selectedTemplate field; there is no template parameter as in
        // drawTemplate.
        GradientSpec grd = selectedTemplate.currentGradient;
        if (grd != null) {

            final GradientDrawable gradientDrawable = new GradientDrawable();

            // Both colours are parsed from strings, and Color.parseColor throws on a string it
            // cannot read.
            int[] colors = {Color.parseColor(grd.getStartColor()), Color.parseColor(grd.getEndColor())};

            gradientDrawable.setColors(colors);
            if (radius > 0) {
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(radius);
            }
            gradientDrawable.setGradientType(grd.shape);
            // The bounds start at 0 because this drawable paints into the separate inner bitmap,
            // which is placed later.
            gradientDrawable.setBounds(r, r, width, height);
            gradientDrawable.setOrientation(grd.getOrientation());
            if (grd.shape == GradientDrawable.RADIAL_GRADIENT) {
                // The radial radius is a fraction of the smaller canvas side, e.g. 0.5 on 1080
                // gives 540.
                gradientDrawable.setGradientRadius(grd.centerOffset * w);
            }

            gradientDrawable.draw(canvas);

        } else {
            // selectedIndex is used directly as the ARGB fill colour.
            filterPaint.setColor(selectedTemplate.selectedIndex);
            RectF rectF = new RectF(r, r, width, height);
            canvas.drawRoundRect(rectF, radius, radius, filterPaint);
        }

        Bitmap filteredBitmap = applyFilters(bitmap1);
        mCanvas.drawBitmap(filteredBitmap,
                (mCanvas.getWidth() - filteredBitmap.getWidth()) * 0.5f,
                (mCanvas.getHeight() - filteredBitmap.getHeight()) * 0.5f, null);
    }

    public final boolean hasFilters() {
        // With no settings object nothing is filtered, matching the early return in applyFilters.
        TextStyleModel ts = getSelectedTemplate().filterSettings;
        if (ts == null) return false;
        // Each check below compares one setting against the value that applyFilters treats as
        // neutral, so a true result means applyFilters will change at least one stage.
        if (getSelectedTemplate().filterSettings.spacing > 0) return true;
        if (getSelectedTemplate().filterSettings.paddingLeft != 0) return true;
        if (getSelectedTemplate().filterSettings.maxLength != 100) return true;
        if (getSelectedTemplate().filterSettings.paddingRight != 0) return true;
        if (getSelectedTemplate().filterSettings.paddingBottom != 3) return true;
        if (getSelectedTemplate().filterSettings.paddingTop != 0) return true;
        // A null fontName counts as no preset, as in applyFilters, and "original" is the no-preset
        // value.
        if (getSelectedTemplate().filterSettings.fontName != null && !getSelectedTemplate().filterSettings.fontName.equalsIgnoreCase("original")) return true;
        // Each of these three channel checks reports a change only when all three channels differ
        // from the neutral value.
        if (getSelectedTemplate().filterSettings.fillColor.getGreen() != 2.5 && getSelectedTemplate().filterSettings.fillColor.getBlue() != 2.5 && getSelectedTemplate().filterSettings.fillColor.getRed() != 2.5) return true;
        if (getSelectedTemplate().filterSettings.strokeColor.green != 100 && getSelectedTemplate().filterSettings.strokeColor.blue != 100 && getSelectedTemplate().filterSettings.strokeColor.red != 100) return true;
        if (getSelectedTemplate().filterSettings.shadowColor.getGreen() != 0 && getSelectedTemplate().filterSettings.shadowColor.getBlue() != 0 && getSelectedTemplate().filterSettings.shadowColor.getRed() != 0) return true;
        if (getSelectedTemplate().filterSettings.opacityOverride != null) return true;
        return false;
    }

    /**
     * Draws the border, then fills the inner area with the filtered picture, the gradient, or the
     * solid colour, in that order of preference. Example: a 1080 canvas with 43 and 21 px borders
     * gives a 1016 x 1016 inner area at r = round(64 * 0.5) = 32, which equals the centring offset
     * used for the picture.
     */
    public final void drawTemplate(Canvas mCanvas, EditorState template, Bitmap src) {
        int w = Math.min(mCanvas.getWidth(), mCanvas.getHeight());
        int mPadindBorderLia = (int) (border.dragY * w);
        int mPadindBorderViens = (int) (border.pressure * w);
        int radius = (int) (border.offsetX * w);
        int width = (int) (mCanvas.getWidth()
                - (mPadindBorderLia + mPadindBorderViens));
        int height = (int) (mCanvas.getHeight()
                - (mPadindBorderLia + mPadindBorderViens));
        int color = filterPaint.getColor();
        if (border.action == 1) {
            if (mPadindBorderLia > 0) {
                mCanvas.drawColor(border.index);
            }
            if (mPadindBorderViens > 0) {
                filterPaint.setColor(border.mode);
                int dp = (int) (mPadindBorderLia * 0.5f);
                RectF rectF = new RectF(dp, dp, mCanvas.getWidth() - dp, mCanvas.getHeight() - dp);
                mCanvas.drawRoundRect(rectF, radius, radius, filterPaint);
            }
        }
        filterPaint.setColor(color);
        int r = Math.round(((float) mPadindBorderLia + mPadindBorderViens) * 0.5f);
        // src is read only in this branch; the other two branches ignore it.
        if (template.currentImage != null) {
            // the picture is rendered with the filters the screen shows on it
            Bitmap bitmap = applyFilters(src);
            // With a border, the picture is scaled to the inner size and rounded, then drawn once
            // with CLEAR. That punches a transparent hole of its shape through the border before
            // the normal draw below fills it.
            if (mPadindBorderLia > 0 || mPadindBorderViens > 0) {
                if (src.getWidth() != width) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
                if (radius > 0) bitmap = BitmapUtils.roundCorners(bitmap, radius);
                filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mCanvas.drawBitmap(bitmap, r, r, filterPaint);
                // The xfermode is reset before the second draw so the picture is painted rather
                // than erased.
                filterPaint.setXfermode(null);
            }
            // Without a border, the filtered picture is drawn at its own size and centred, so a
            // src whose size differs from the canvas is not stretched.
            mCanvas.drawBitmap(bitmap,
                    (mCanvas.getWidth() - bitmap.getWidth()) * 0.5f,
                    (mCanvas.getHeight() - bitmap.getHeight()) * 0.5f, filterPaint);
        } else {
            GradientSpec grd = template.currentGradient;
            if (grd != null) {

                final GradientDrawable gradientDrawable = new GradientDrawable();

                int[] colors = {Color.parseColor(grd.getStartColor()), Color.parseColor(grd.getEndColor())};

                gradientDrawable.setColors(colors);

                if (radius > 0) {
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(radius);
                }
                gradientDrawable.setGradientType(grd.shape);
                // The bounds are shifted by r because this gradient is drawn straight onto the
                // output canvas, not into a separate bitmap.
                gradientDrawable.setBounds(r, r, width + r, height + r);
                gradientDrawable.setOrientation(grd.getOrientation());
                if (grd.shape == GradientDrawable.RADIAL_GRADIENT) {
                    gradientDrawable.setGradientRadius(grd.centerOffset * w);
                }


                gradientDrawable.draw(mCanvas);

            } else {
                // white with zero alpha clears the area
                if (template.selectedIndex == 0xFFFFFF) {
                    filterPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                filterPaint.setColor(template.selectedIndex);
                RectF rectF = new RectF(r, r, width + r, height + r);
                mCanvas.drawRoundRect(rectF, radius, radius, filterPaint);
                // The CLEAR mode is dropped right away so later draws with the shared paint are
                // not erasing.
                filterPaint.setXfermode(null);
            }
        }
    }

    /**
     * Runs the filter stages in a fixed order, skipping any stage whose setting is at its neutral
     * value, and returns src unchanged when the settings are null or all neutral. Most stages
     * return a new bitmap that replaces result, so later stages work on earlier output; the order
     * changes the final look.
     */
    public final Bitmap applyFilters(Bitmap src) {
        TextStyleModel fs = getSelectedTemplate().filterSettings;
        if (fs == null) return src;
        Bitmap result = src;
        if (fs.paddingLeft != 0)
            result = ImageFilters.adjustBrightness(result, fs.paddingLeft);
        if (fs.paddingTop != 0)
            result = ImageFilters.adjustContrast(result, fs.paddingTop);
        if (fs.maxLength != 100)
            result = ImageFilters.adjustIntensity(result, fs.maxLength);
        if (fs.paddingRight != 0)
            result = ImageFilters.adjustSaturation(result, fs.paddingRight);
        // The depth argument is 2^(7 - paddingBottom): 3 is neutral, 5 passes 4 and 1 passes 64.
        if (fs.paddingBottom != 3)
            result = ImageFilters.reduceColorDepth(result, (int) Math.pow(2, 7 - fs.paddingBottom));
        // works on the bitmap in place
        if (fs.spacing != 0)
            ImageFilters.blurInPlace(this.getContext(), result, fs.spacing);
        if (fs.fillColor.getGreen() != 2.5 && fs.fillColor.getBlue() != 2.5 && fs.fillColor.getRed() != 2.5)
            result = ImageFilters.adjustGamma(result, fs.fillColor.getRed(), fs.fillColor.getGreen(), fs.fillColor.getBlue());
        // colour balance: red / green / blue
        if (fs.strokeColor.green != 100 && fs.strokeColor.blue != 100 && fs.strokeColor.red != 100)
            result = ImageFilters.applyColorBalance(result,
                    fs.strokeColor.red, fs.strokeColor.green, fs.strokeColor.blue);
        if (fs.shadowColor.getGreen() != 0 && fs.shadowColor.getBlue() != 0 && fs.shadowColor.getRed() != 0)
            result = ImageFilters.applyColorShift(result, fs.shadowColor.getRed(), fs.shadowColor.getGreen(), fs.shadowColor.getBlue());
        if (fs.opacityOverride != null)
            result = ImageFilters.applyTint(result, fs.opacityOverride);
        // Preset filter
        if (fs.fontName != null) {
            switch (fs.fontName) {
                case "grayscale": result = ImageFilters.grayscale(result); break;
                case "sepia": result = ImageFilters.sepia(result); break;
                case "vignette": ImageFilters.vignette(result); break;
                case "gaussian": result = ImageFilters.gaussianBlur(result); break;
                case "emboss": result = ImageFilters.emboss(result); break;
                case "invert": result = ImageFilters.invert(result); break;
                case "noise": result = ImageFilters.addNoise(result); break;
                case "sharpen": result = ImageFilters.sharpen(result); break;
                case "sketch":
                    // Sketch always runs on a grayscale copy first.
                    result = ImageFilters.sketch(ImageFilters.grayscale(result));
                    break;
            }
        }
        return result;
    }

    /**
     * Rebuilds cutPaths from the template's action list, whose coordinates are fractions of the
     * output size. Action 0 moves, action 1 adds a quad curve from (x, y) to (x2, y2), and action
     * 2 adds a line and closes the stroke. Example: point (0.5, 0.25) at 1080 x 1920 lands at
     * (540, 480). Points after the last action 2 stay in currentPath and continue into the next
     * build.
     */
    public final void buildCutPaths(int width, int height) {
        cutPaths.clear();
        if (getSelectedTemplate() != null) {
            for (Object item : getSelectedTemplate().actions) {
                PathPoint point = (PathPoint) item;
                if (point.action == 0) {
                    currentPath.moveTo(point.x * width, point.y * height);
                }
                if (point.action == 2) {
                    currentPath.lineTo(point.x * width, point.y * height);
                    // Each finished stroke keeps its own width fraction, which drawCutPaths and
                    // setup scale by the canvas width.
                    cutPaths.push(new Pair<>(new Pair<>(currentPath, clearPaint), point.strokeWidth));
                    currentPath = new Path();
                }
                if (point.action == 1) {
                    currentPath.quadTo(point.x * width, point.y * height, point.x2 * width, point.y2 * height);
                }
            }
        }
    }

    /**
     * Same walk as buildCutPaths, but the width x height region is centred in canvasBitmap.
     * Example: a 1000-wide canvas and a 800-wide region give offsetX 100, which is also kept in
     * the field.
     */
    public final void buildCenteredCutPaths(int width, int height) {
        cutPaths.clear();
        offsetX = getmWidth() * 0.5f - width * 0.5f;
        offsetY = getmHeight() * 0.5f - 0.5f * height;
        if (getSelectedTemplate() != null && getSelectedTemplate().actions != null) {
            for (Object item : getSelectedTemplate().actions) {
                PathPoint point = (PathPoint) item;
                if (point.action == 0) {
                    currentPath.moveTo(point.x * width + offsetX, point.y * height + offsetY);
                }
                if (point.action == 2) {
                    currentPath.lineTo(point.x * width + offsetX, point.y * height + offsetY);
                    cutPaths.push(new Pair<>(new Pair<>(currentPath, clearPaint), point.strokeWidth));
                    currentPath = new Path();
                }
                if (point.action == 1) {
                    currentPath.quadTo(point.x * width + offsetX, point.y * height + offsetY,
                            point.x2 * width + offsetX, point.y2 * height + offsetY);
                }
            }
        }
    }

    public final void computeTemplateSize() {
        // the picture screens hand the project's canvas format over in fontSize (from ProjectState.opacity)
        int resizeType = selectedTemplate.fontSize;
        // 1920 x 630 is the base size, so types that set only one side keep the other: 9 gives
        // 1920 x 1080, 20 gives 1702 x 630, 22 gives 1920 x 480 and 14 gives 1200 x 630. Any type
        // not listed falls to 1080 x 1920.
        int w = 1920;
        int h = 630;
        if (resizeType == 3) {
            w = 1080;
            h = 1080;
        } else if (resizeType == 4) {
            w = 750;
            h = 1334;
        } else if (resizeType == 9) {
            h = 1080;
        } else if (resizeType == 19) {
            w = 1024;
            h = 500;
        } else if (resizeType == 7) {
            w = 750;
            h = 1334;
        } else if (resizeType == 18) {
            w = 1080;
            h = 608;
        } else if (resizeType == 12) {
            w = 1280;
            h = 720;
        } else if (resizeType == 13) {
            w = 1640;
            h = 624;
        } else if (resizeType == 20) {
            w = 1702;
        } else if (resizeType == 22) {
            h = 480;
        } else if (resizeType == 11) {
            w = 1200;
            h = 675;
        } else if (resizeType == 21) {
            w = 1500;
            h = 500;
        } else if (resizeType == 14) {
            w = 1200;
        } else if (resizeType == 17) {
            w = 1600;
            h = 1200;
        } else if (resizeType == 10) {
            w = 2560;
            h = 1440;
        } else if (resizeType == 6) {
            w = 1080;
            h = 1350;
        } else if (resizeType == 15) {
            w = 1080;
            h = 566;
        } else if (resizeType == 8) {
            w = 735;
            h = 1102;
        } else if (resizeType == 16) {
            w = 1200;
            h = 628;
        } else if (resizeType == 0) {
            // Type 0 takes the sticker's own size and needs selectedTemplate.sticker to be set.
            StickerAsset sticker = selectedTemplate.sticker;
            w = sticker.width;
            h = sticker.height;
            // If either side exceeds 3000, both sides are replaced by the size scaleToFit returns
            // for a 3000 limit.
            if (w > 3_000 || h > 3_000) {
                Point fitted = BitmapUtils.scaleToFit(3000f, w, h);
                w = fitted.x;
                h = fitted.y;
            }
        } else if (resizeType == 23) {
            // Type 23 dereferences customDimension, so it must have been set through
            // setCustom_dimension.
            w = customDimension.x;
            h = customDimension.y;
        } else {
            w = 1080;
            h = 1920;
        }

        if (!scaled) {
            exportBitmap(w, h);
        } else {
            // The product is truncated, e.g. 1080 x 0.33 = 356.4 gives 356.
            int ww = (int) (w * displayScale);
            int hh = (int) (h * displayScale);
            exportBitmap(ww, hh);
        }

    }

    /**
     * Has three routes: the mask route, the picture route, which loads the image asynchronously,
     * and the no-picture route, which renders synchronously. Each draws the template, rebuilds
     * cutPaths at the output size, draws the cuts and the mask, and passes the bitmap to
     * onBitmapReady. If an asynchronous load returns null, no callback is made.
     */
    public final void exportBitmap(int w, int h) {


        if (maskEnabled && shapeMaskEntity != null) {
            // The mask is resized to the output size, and its gradient bitmap is recycled and
            // recreated at the mask's new canvas size before anything draws with it.
            shapeMaskEntity.resize(w, h);
            Bitmap bitG = shapeMaskEntity.gradientBitmap;
            if (bitG != null && !bitG.isRecycled())
                shapeMaskEntity.gradientBitmap.recycle();
            shapeMaskEntity.gradientBitmap = Bitmap.createBitmap(shapeMaskEntity.canvasWidth,
                    shapeMaskEntity.canvasHeight,
                    StudioUtils.getBitmapConfigCopy());
            BitmapLoader.loadSizedAsync(StudioUtils.findActivity(getContext()),
                    w,
                    h,
                    shapeMaskEntity.layerIndex,
                    (ca) -> {
                        if (ca != null) {
                            Bitmap resultBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfig());
                            Canvas canvas = new Canvas(resultBitmap);
                            drawTemplate(canvas, selectedTemplate, ca);
                            // buildCutPaths replaces the shared cutPaths, so afterwards the list
                            // holds paths in export-size coordinates.
                            buildCutPaths(w, h);
                            drawCutPaths(canvas);
                            drawShapeEntity(canvas);
                            if (motionViewCallback != null)
                                motionViewCallback.onBitmapReady(resultBitmap);
                        }
                    });
            return;
        }
        // For a picture, the source is chosen as follows. When not scaled and the sticker has a
        // path, that path is loaded with loadScaledAsync; otherwise currentImage.first is loaded
        // with loadUriAsync. With the mask enabled, cachedPath is used first when it is set. When
        // scaled, currentImage.first is always loaded with loadScaledAsync.
        if (selectedTemplate.currentImage != null) {
            if (!scaled) {
                // the cached path is only used while the mask is active
                if (selectedTemplate.sticker != null
                        && selectedTemplate.sticker.path != null) {
                    String p = maskEnabled ? selectedTemplate.cachedPath : null;
                    Uri u = p != null
                            ? Uri.parse(p)
                            : Uri.parse(selectedTemplate.sticker.path);
                    BitmapLoader.loadScaledAsync(w, h, StudioUtils
                            .findActivity(getContext()), u, (ca) -> {
                        if (ca != null) {
                            Bitmap resultBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfig());
                            Canvas canvas = new Canvas(resultBitmap);
                            drawTemplate(canvas, selectedTemplate, ca);
                            buildCutPaths(w, h);
                            drawCutPaths(canvas);
                            drawShapeEntity(canvas);
                            if (motionViewCallback != null)
                                motionViewCallback.onBitmapReady(resultBitmap);
                        }
                    });
                } else {
                    String p = maskEnabled ? selectedTemplate.cachedPath : null;
                    Uri u = p != null
                            ? Uri.parse(p)
                            : selectedTemplate.currentImage.first;
                    BitmapLoader.loadUriAsync(w, h, StudioUtils
                            .findActivity(getContext()), u, (ca) -> {
                        if (ca != null) {
                            Bitmap resultBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfig());
                            Canvas canvas = new Canvas(resultBitmap);
                            drawTemplate(canvas, selectedTemplate, ca);
                            buildCutPaths(w, h);
                            drawCutPaths(canvas);
                            drawShapeEntity(canvas);
                            if (motionViewCallback != null)
                                motionViewCallback.onBitmapReady(resultBitmap);
                        }
                    });
                }
            } else {
                BitmapLoader.loadScaledAsync(w, h, StudioUtils
                        .findActivity(getContext()), selectedTemplate.currentImage.first, (ca) -> {
                    if (ca != null) {
                        Bitmap resultBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfig());
                        Canvas canvas = new Canvas(resultBitmap);
                        drawTemplate(canvas, selectedTemplate, ca);
                        buildCutPaths(w, h);
                        drawCutPaths(canvas);
                        drawShapeEntity(canvas);
                        if (motionViewCallback != null)
                            motionViewCallback.onBitmapReady(resultBitmap);
                    }
                });
            }
        } else {
            // With no picture, the template is drawn synchronously; travailBitmap is passed as src
            // only to satisfy the signature, since drawTemplate reads it only for pictures.
            Bitmap travailBitmap = Bitmap.createBitmap(w, h, StudioUtils.getBitmapConfig());
            Canvas canvas = new Canvas(travailBitmap);
            Bitmap resultBitmap = null;
            // When a moving border meets active filters, drawBackground filters only the inner
            // area. Otherwise the whole canvas, border included, goes through applyFilters.
            if (border.hasMovement() && hasFilters()) {
                drawBackground(canvas);
            } else {
                drawTemplate(canvas, selectedTemplate, travailBitmap);
                resultBitmap = applyFilters(travailBitmap);
                // The canvas is re-pointed at the filtered bitmap so the cuts and mask land on the
                // bitmap that is delivered. When no filter applies, applyFilters returns
                // travailBitmap itself.
                canvas = new Canvas(resultBitmap);
            }

            buildCutPaths(w, h);
            drawCutPaths(canvas);
            drawShapeEntity(canvas);

            if (motionViewCallback != null)
                if (resultBitmap != null)
                    motionViewCallback.onBitmapReady(resultBitmap);
                else motionViewCallback.onBitmapReady(travailBitmap);
        }


    }

    /**
     * Scales the template image to the given size.
     */
    public final Bitmap scaleTemplateImage(int w, int h) {
        // The stored template bitmap is stretched to exactly w x h with filtering, without keeping
        // its aspect ratio.
        return Bitmap.createScaledBitmap
                (selectedTemplate.currentImage.second, w, h, true);
    }

    /**
     * Builds copyBitmap, the background layer that setup draws, at the inner size: the canvas
     * minus both border thicknesses. The last radius is cached in selectedTemplate.offsetY and the
     * last width in offsetX, so a redraw at the same size skips the rebuild. A picture becomes a
     * scaled, optionally rounded copy of the template image; otherwise a bitmap is filled with
     * selectedIndex or the gradient.
     */
    public final void updateCopyBitmap() {
        try {
            int width = getmWidth();
            int height = getmHeight();
            int radius = 0;
            if (border.hasMovement()) {
                int mPadindBorderLia = (int) (border.dragY * minSize);
                int mPadindBorderViens = (int) (border.pressure * minSize);
                radius = (int) (border.offsetX * minSize);
                // The full sum is subtracted here, while setup offsets by half of it, which
                // centres the result: 1000 - 60 = 940 drawn at 30.
                int addPadding = mPadindBorderLia + mPadindBorderViens;
                width -= addPadding;
                height -= addPadding;
            }

            // Add picture image
            if (selectedTemplate.currentImage != null) {
                if (copyBitmap != null) {
                    // In scaled mode the existing copy, taken at the image's own size by CopyTask,
                    // is kept.
                    if (scaled) return;
                    // Cache hit: same radius and width as last time, so nothing is rebuilt.
                    if (radius == selectedTemplate.offsetY
                            && copyBitmap.getWidth() == width) {
                        return;
                    }
                    // Size changed — update
                    if (copyBitmap.getWidth() != width
                            && radius < 1) {
                        if (!copyBitmap.isRecycled())
                            copyBitmap.recycle();
                        copyBitmap = scaleTemplateImage(width, height);
                    }
                    // Square corners are finished here; a rounded border needs a fresh scaled copy
                    // with its corners cut.
                    if (radius <= 0) return;
                    if (copyBitmap != null && !copyBitmap.isRecycled())
                        copyBitmap.recycle();
                    copyBitmap = scaleTemplateImage(width, height);
                    copyBitmap = BitmapUtils.roundCorners(copyBitmap, radius);
                } else {
                    copyBitmap = scaleTemplateImage(width, height);
                    if (radius == selectedTemplate.offsetY
                            && copyBitmap.getWidth() == width) {
                        return;
                    }
                    // Size changed — update
                    if (copyBitmap.getWidth() != width
                            && radius < 1){
                        if (!copyBitmap.isRecycled())
                            copyBitmap.recycle();
                        copyBitmap = scaleTemplateImage(width, height);
                    }
                    if (radius <= 0) return;
                    if (!copyBitmap.isRecycled())
                        copyBitmap.recycle();
                    copyBitmap = scaleTemplateImage(width, height);
                    copyBitmap = BitmapUtils.roundCorners(copyBitmap, radius);
                }
                selectedTemplate.offsetY = radius;
                return;
            }

            // (ONLY border is applied .)
            // -------------------------
            if (copyBitmap == null
                    && !border.hasMovement()) {
                copyBitmap = canvasBitmap.copy(
                        canvasBitmap.getConfig(), true);
                selectedTemplate.offsetX = width;
            } else if (radius != selectedTemplate.offsetY
                    || selectedTemplate.offsetX != width) {
                if (selectedTemplate.offsetX != width
                        && radius < 1) {
                    if (copyBitmap != null
                            && !copyBitmap.isRecycled()) {
                        copyBitmap.recycle();
                        copyBitmap = null;
                    }
                    // The scaled canvas copy serves only as a blank of the right size; eraseColor
                    // overwrites its content at once.
                    copyBitmap = Bitmap.createScaledBitmap(
                            canvasBitmap, width, height, true);
                    copyBitmap.eraseColor(
                            selectedTemplate.selectedIndex);
                }
                if (radius > 0) {
                    if (copyBitmap != null
                            && !copyBitmap.isRecycled())
                        copyBitmap.recycle();
                    copyBitmap = Bitmap.createScaledBitmap(
                            canvasBitmap, width, height, true);
                    copyBitmap.eraseColor(
                            selectedTemplate.selectedIndex);
                    copyBitmap = BitmapUtils
                            .roundCorners(copyBitmap, radius);
                    // Caching the radius lets the next call skip the rebuild when the size is
                    // unchanged.
                    selectedTemplate.offsetY = radius;
                }
                selectedTemplate.offsetX = width;
            }

            // Apply gradient on copyBitmap (border)
            GradientSpec grd = selectedTemplate.currentGradient;
            // The gradient covers all of copyBitmap. Rounded corners come from the drawable's
            // corner radius; the pixels outside them keep what copyBitmap already held.
            if (grd != null) {
                Canvas canvas = new Canvas(copyBitmap);
                final GradientDrawable gradientDrawable = new GradientDrawable();
                int[] colors = {Color.parseColor(grd.getStartColor()), Color.parseColor(grd.getEndColor())};
                gradientDrawable.setColors(colors);
                if (radius > 0) {
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(radius);
                }
                gradientDrawable.setGradientType(grd.shape);
                if (grd.shape == GradientDrawable.RADIAL_GRADIENT) {
                    gradientDrawable.setGradientRadius(grd.centerOffset * Math.min(copyBitmap.getHeight(), copyBitmap.getWidth()));
                }
                gradientDrawable.setOrientation(grd.getOrientation());
                gradientDrawable.setBounds(0, 0, copyBitmap.getWidth(), copyBitmap.getHeight());
                gradientDrawable.draw(canvas);
            } else {
                // With rounded corners the bitmap was already filled and rounded above; filling it
                // again would paint over the transparent corners.
                if (radius < 1) {
                    int col = selectedTemplate.selectedIndex;
                    copyBitmap.eraseColor(col);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a null selectedTemplate, is only printed, and
            // copyBitmap keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Reused list for the exclusion rects, cleared on each layout change.
     */
    public ArrayList<Rect> systemGestureExclusions = new ArrayList<>();

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // From API 29, the left and right system gesture strips are excluded so edge swipes
            // reach this view; for example, a 40 px left inset excludes a 40 x height strip.
            if (changed && Build.VERSION.SDK_INT >= 29) {
                systemGestureExclusions.clear();
                Insets systemGestures = getRootWindowInsets().getSystemGestureInsets();
                Rect exclude = new Rect(0, 0, systemGestures.left, getHeight());
                Rect exclude2 = new Rect(getRight() - systemGestures.right, 0, getRight(), getHeight());
                systemGestureExclusions.add(exclude);
                systemGestureExclusions.add(exclude2);
                setSystemGestureExclusionRects(systemGestureExclusions);
            }
        }catch (Exception ignored){}
    }

    /**
     * Two-finger rotation of the mask with snapping to right angles. rotated is the angle this
     * step would lead to, taken modulo 360.
     */
    public final class RotateListener extends RotateGesture.RotateListener {

        @Override
        public final void onRotate(RotateGesture detector) {
            if (shapeMaskEntity != null) {
                float rotated = (shapeMaskEntity.layer.rotation - detector.getRotation()) % 360;

                // Snap tuning is created lazily from the mask canvas. With a smaller side of 1000:
                // snapDecay 0.15, snapBase 0.0005 and snapLimit 1.5e-6.
                if (shapeMaskEntity.snapBase == 0f) {
                    float base = Math.min(shapeMaskEntity.canvasWidth, shapeMaskEntity.canvasHeight);
                    shapeMaskEntity.snapDecay = 0.00015f * base;
                    shapeMaskEntity.snapBase = base * 5e-7f;
                    shapeMaskEntity.snapLimit = shapeMaskEntity.snapBase * 0.003f;
                }

                if (shapeMaskEntity.snapping) {
                    // While snapping, the mask stays put as long as the projected angle is within
                    // 1 degree of 0, 90, 180 or 270. Leaving that window clears snapping and the
                    // cooldown, so the next event can snap again.
                    if ((rotated >= -1 && rotated <= 1)
                            || (rotated >= 179 && rotated <= 181)
                            || (rotated >= 269 && rotated <= 271)
                            || (rotated >= 89 && rotated <= 91)) {
                    } else {
                        shapeMaskEntity.snapping = false;
                        shapeMaskEntity.snapCooldown = 0f;
                    }
                } else {
                    float cooldown = shapeMaskEntity.snapCooldown;
                    // Snaps are tried only with no cooldown pending, and not when the projected
                    // angle already sits exactly on 0 or ±180.
                    if (cooldown == 0f
                            && rotated != 0
                            && rotated != 180
                            && rotated != -180) {
                        // Each window of ±snapRange around a right angle sets the rotation to that
                        // angle exactly and starts a cooldown of snapBase. With a snapRange of 5,
                        // a projected 87 becomes 90.
                        if (rotated >= -shapeMaskEntity.snapRange && rotated <= shapeMaskEntity.snapRange) {
                            shapeMaskEntity.layer.setRotation(0f);
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                        }
                        if (rotated >= 90 - shapeMaskEntity.snapRange && rotated <= 90 + shapeMaskEntity.snapRange) {
                            shapeMaskEntity.layer.setRotation(90f);
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                        }
                        if (rotated >= -90 + shapeMaskEntity.snapRange && rotated <= -90 - shapeMaskEntity.snapRange) {
                            shapeMaskEntity.layer.setRotation(90f);
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                        }
                        if (rotated >= 270 - shapeMaskEntity.snapRange && rotated <= 270 + shapeMaskEntity.snapRange) {
                            shapeMaskEntity.layer.setRotation(270f);
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                        }
                        if (rotated >= -270 + shapeMaskEntity.snapRange && rotated <= -270 - shapeMaskEntity.snapRange) {
                            shapeMaskEntity.layer.setRotation(270f);
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                        }
                        if (rotated >= 180 - shapeMaskEntity.snapRange && rotated <= 180 + shapeMaskEntity.snapRange) {
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                            shapeMaskEntity.layer.setRotation(180f);
                        }
                        if (rotated <= -180 + shapeMaskEntity.snapRange && rotated >= -183 - shapeMaskEntity.snapRange) {
                            shapeMaskEntity.snapCooldown = shapeMaskEntity.snapBase;
                            shapeMaskEntity.layer.setRotation(180f);
                        }
                    } else if (cooldown != 0f) {
                        // Each later event lowers the cooldown by snapDecay. With the numbers
                        // above, 0.0005 - 0.15 falls below snapLimit after one event, and the mask
                        // enters the snapping state.
                        shapeMaskEntity.snapCooldown = cooldown - shapeMaskEntity.snapDecay;
                        if (shapeMaskEntity.snapCooldown < shapeMaskEntity.snapLimit) {
                            shapeMaskEntity.snapping = true;
                        }
                    }
                }

                // Free rotation happens only while the cooldown is exactly 0. After a snap the
                // cooldown stays nonzero until the snapping branch resets it, so the mask holds
                // the snapped angle until then.
                if (!(shapeMaskEntity.snapCooldown != 0f)) {
                    float value = -detector.getRotation();
                    if (shapeMaskEntity.layer.flipH) {
                        value *= -1;
                    }
                    if (shapeMaskEntity.layer.flipV) {
                        value *= -1;
                    }
                    shapeMaskEntity.layer.rotate(value);
                }
                invalidate();
            }
        }
    }


    /**
     * Moves the mask by the finger delta, stored as a fraction of the canvas size: 10 px on a
     * 1000-wide canvas adds 0.01 to translationX. Nothing moves while a scale or rotate handle is
     * selected, because that drag belongs to the handle code in touchListener.
     */
    public final class DragListener
            extends DragDetector.DragCallback {
        @Override
        public final boolean onMove(DragDetector d) {
            if (shapeHandler != null && shapeMaskEntity != null) {
                // The first drag marks the handles active.
                if (!shapeHandler.active) shapeHandler.active = true;
                if (shapeHandler.isScaleSelected()) return false;
                if (shapeHandler.isRotateSelected()) return false;
            }
            if (shapeMaskEntity != null) {
                PointF p = d.delta;
                selectedEntity = shapeMaskEntity;
                float adX = p.x / getmWidth();
                float adY = p.y / getmHeight();

                float reX = adX + selectedEntity.layer.translationX;
                float reY = adY + selectedEntity.layer.translationY;
                float flipX = selectedEntity.layer.pivotX;
                float flipY = selectedEntity.layer.pivotY;
                float value = selectedEntity.layer.rotation;
                boolean flipH = false, flipV = false;
                boolean needRotation = false;
                // Pivot, flips and rotation are cleared and the bounds recomputed, so canMoveTo
                // tests the unrotated position. All of them are restored afterwards.
                if (flipX != 0
                        || flipY != 0
                        || selectedEntity.layer.flipV
                        || selectedEntity.layer.flipH
                        || value != 0) {
                    needRotation = true;
                    flipH = selectedEntity.layer.flipH;
                    flipV = selectedEntity.layer.flipV;
                    selectedEntity.layer.pivotX = 0;
                    selectedEntity.layer.pivotY = 0;
                    selectedEntity.layer.flipH = false;
                    selectedEntity.layer.flipV = false;
                    selectedEntity.layer.setRotation(0f);

                    selectedEntity.updateBounds();
                    selectedEntity.updateMatrix();
                }
                // A move that canMoveTo rejects is dropped entirely rather than clamped.
                if (selectedEntity.canMoveTo(reX, reY)) {
                    selectedEntity.layer.translationX = reX;
                    selectedEntity.layer.translationY = reY;
                }

                if (needRotation) {
                    selectedEntity.layer.pivotX = flipX;
                    selectedEntity.layer.pivotY = flipY;
                    selectedEntity.layer.flipH = flipH;
                    selectedEntity.layer.flipV = flipV;
                    selectedEntity.layer.setRotation(value);

                    selectedEntity.updateBounds();
                    selectedEntity.updateMatrix();
                }
                invalidate();
            }
            return true;
        }
    }

    /**
     * Pinch scaling adds (factor - 1) to both axes instead of multiplying, so each event changes
     * the scale by the same amount whatever the current scale: scaleY 1.0 at factor 1.1 becomes
     * 1.1. Only scaleY is checked against the 0.05 to 4 range, and both axes update only when it
     * passes.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            if (shapeMaskEntity != null) {
                float sc = shapeMaskEntity.layer.scaleY + (detector.getScaleFactor() - 1);
                float sc2 = shapeMaskEntity.layer.scaleX + (detector.getScaleFactor() - 1);
                if (sc >= 0.05f && sc <= 4) {
                    shapeMaskEntity.layer.scaleY = sc;
                    shapeMaskEntity.layer.scaleX = sc2;
                }
                invalidate();
            }
            return true;
        }
    }

    /**
     * Picks the handle under the finger and captures the starting angle or distance that
     * touchListener's ACTION_MOVE handling reads. The handle must therefore be picked on the down
     * event before any move arrives.
     */
    public final class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent e)
        {
            if (motionViewCallback != null)
                motionViewCallback.onDown2();
            if (shapeMaskEntity != null && shapeHandler != null) {
                shapeHandler.pickHandle(e.getX(), e.getY());
                if (shapeHandler.isRotateSelected()) {
                    float cx = shapeMaskEntity.getCenter().x;
                    float cy = shapeMaskEntity.getCenter().y;
                    float tx = e.getX();
                    float ty = e.getY();
                    rotationStart = (float) Math.toDegrees(Math.atan2(cy - ty, cx - tx));
                }
                if (shapeHandler.isScaleSelected()) {
                    float cx = shapeMaskEntity.getCenter().x;
                    float cy = shapeMaskEntity.getCenter().y;
                    float tx = e.getX();
                    float ty = e.getY();
                    double dx = cx - tx;
                    double dy = cy - ty;
                    float dist = (float) Math.sqrt(dy * dy + dx * dx);
                    scaleStart = dist;
                    // The mask is marked as editing and a copy of it is stored as lastTouchPoint
                    // before its scale changes. rotationAngle and scaleFactor receive the starting
                    // scaleY and scaleX.
                    shapeMaskEntity.editing = true;
                    shapeHandler.lastTouchPoint = shapeMaskEntity.copy();
                    shapeHandler.rotationAngle = shapeMaskEntity.layer.scaleY;
                    shapeHandler.scaleFactor = shapeMaskEntity.layer.scaleX;
                }
            }
            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed without any action.
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        @Override
        public final void onLongPress(MotionEvent e) {
        }

    }

    /**
     * The editor state being shown. Most rendering and export methods dereference it without a
     * null check, so it must be set before drawing or exporting.
     */
    public EditorState selectedTemplate;

    @Override
    public EditorState getSelectedTemplate() {
        return selectedTemplate;
    }

    public Layer getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public final void onDraw(Canvas canvas) {

        // Nothing is drawn until a template or customBg is present. Without customBg, both the
        // working bitmap and copyBitmap must exist.
        if (selectedTemplate != null || customBg) {

            if ((canvasBitmap == null || copyBitmap == null) && !customBg) return;

            try {
                // The first clip keeps drawing inside the padding; the translate and second clip
                // limit it to the centred canvasBitmap rectangle.
                canvas.clipRect(getPaddingStart(), getPaddingTop(),
                        getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                canvas.translate(getPaddingStart() + offsetLeft, getPaddingTop() + offsetTop);
                canvas.clipRect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight());
                if (transparentBg != null
                        && getSelectedTemplate() != null
                        && (getSelectedTemplate().selectedIndex == Color.TRANSPARENT
                        || getSelectedTemplate().selectedIndex == 0xFFFFFF)) {
                    transparentBg.drawBorder(canvas);
                }
                if (motionViewCallback != null) {
                    motionViewCallback.onBeforeDraw();
                }
                setup(canvas);
            } catch (Exception e) {
                // Drawing errors are printed and that frame is skipped; with customBg and no
                // canvasBitmap, the clip call throws and ends up here.
                e.printStackTrace();
            }

        }
        super.onDraw(canvas);
    }

    /**
     * Hooks for the host. onDown2 comes from TapListener, onTouchDown and onTouchUp from
     * touchListener when no mask exists, onCutDrawn from drawCutPaths, onBitmapReady from
     * exportBitmap, onSizeChanged from setCanvasSize and onBeforeDraw from onDraw.
     */
    public interface MotionViewCallback {


        void onDown2();

        void onTouchDown();

        void onTouchUp();

        void onCutDrawn(int index, int total);

        void onBitmapReady(Bitmap bitmap);

        void onSizeChanged();

        void onBeforeDraw();
    }

    public void setResizeType(int resizeType) {
        // The resize type is stored in fontSize, where computeTemplateSize reads it; it is ignored
        // when no template is set.
        if (selectedTemplate != null)
            selectedTemplate.fontSize = resizeType;

    }

    public Canvas getCanvasTool() {
        return canvasTool;
    }

    public Bitmap getBitmapCanvas() {
        return canvasBitmap;
    }

    public int getCutsSize() {
        return cutPaths != null ? cutPaths.size() : 0;
    }

    public Stack<Pair<Layer, ChangeType>> getUndoneEntity() {
        return undoneEntities;
    }

    public PointerState getmBorder() {
        return border;
    }

    public Bitmap getmCopyBitmap() {
        return copyBitmap;
    }

    public void setmCopyBitmap(Bitmap bitmap) {
        copyBitmap = bitmap;
    }

    public int getmHeight() {
        // Returning 1 instead of 0 while there is no bitmap keeps the divisions in DragListener
        // from dividing by zero.
        return canvasBitmap != null ? canvasBitmap.getHeight() : 1;
    }

    public int getmWidth() {
        return canvasBitmap != null ? canvasBitmap.getWidth() : 1;
    }

    public void setLoadingModel(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setTransparentBg(CheckerboardDrawable transparentBg) {
        this.transparentBg = transparentBg;
    }

    public AddButtonLayer pickerColorEntity;

    public AddButtonLayer getPickerColorEntity() {
        return pickerColorEntity;
    }

    /**
     * Rebuilds copyBitmap on the UI thread in onPreExecute, runs applyFilters on it in the
     * background, then swaps in the result and redraws. Fields are reached through the outer
     * instance; viewRef is used only for loadingView and invalidate.
     */
    public final class CopyTask extends AsyncTask<Void, Void, Bitmap> {

        public final WeakReference<FilterCutView> viewRef;
        public Bitmap resulta;

        public CopyTask(FilterCutView cropImageView) {
            viewRef = new WeakReference<>(cropImageView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (viewRef.get().loadingView != null && viewRef.get().loadingView.getVisibility() != VISIBLE)
                viewRef.get().loadingView.setVisibility(VISIBLE);

            // Dropping the bitmap and zeroing the cached width and radius makes updateCopyBitmap
            // miss its cache and rebuild.
            if (FilterCutView.this.copyBitmap != null) {
                if (!FilterCutView.this.copyBitmap.isRecycled())
                    FilterCutView.this.copyBitmap.recycle();
                FilterCutView.this.copyBitmap = null;
                FilterCutView.this.selectedTemplate.offsetX = 0;
                FilterCutView.this.selectedTemplate.offsetY = 0;
            }
            if (!FilterCutView.this.scaled) {
                FilterCutView.this.updateCopyBitmap();
            } else {
                // In scaled mode the copy keeps the image's own size, and setup centres it.
                Bitmap image = FilterCutView.this.selectedTemplate.currentImage.second;
                FilterCutView.this.copyBitmap = image.copy(image.getConfig(), true);
            }
            resulta = FilterCutView.this.copyBitmap;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Filtering runs off the UI thread; resulta was captured in onPreExecute.
            return FilterCutView.this.applyFilters(resulta);
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {

            super.onPostExecute(resultBitmap);
            // The filtered bitmap replaces copyBitmap, and the next draw shows it.
            FilterCutView.this.copyBitmap = resultBitmap;
            viewRef.get().invalidate();


        }
    }

    public void setMaskAct(boolean enabled) {
        maskEnabled = enabled;
    }

    /**
     * Releases every layer in the history and the undone stack, the handles, the mask and the
     * picker; recycles both working bitmaps; resets the template; and drops the paints, detectors
     * and touch listener. None of these are recreated here, so drawing or gestures afterwards find
     * null fields.
     */
    public final void releaseResources() {
        // Recycle bitmaps stored in history & undone entities
        if (getSelectedTemplate() != null) {
            for (Pair<Layer, ChangeType> p : getSelectedTemplate().history) {
                p.first.release();
            }
        }
        for (Pair<Layer, ChangeType> p : undoneEntities) {
            p.first.release();
        }
        // Release shape handler bitmaps
        if (shapeHandler != null)
            shapeHandler.release();
        // Release mask entity
        if (shapeMaskEntity != null)
            shapeMaskEntity.release();
        if (pickerColorEntity != null)
            pickerColorEntity.release();
        // Clear cut paths (just reference holders)
        if (cutPaths != null) {
            cutPaths.clear();
        }
        // Release EditorState
        if (selectedTemplate != null) {
            selectedTemplate.releaseImage();
        }
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (copyBitmap != null && !copyBitmap.isRecycled()) {
            copyBitmap.recycle();
            copyBitmap = null;
        }
        if (selectedTemplate != null){
            selectedTemplate.reset();
            selectedTemplate.releaseImage();
        }
        cutPaths.clear();
        undoneEntities.clear();
        // Release Paints (hold references)
        selectedEntity = null;
        filterPaint = null;
        shapePaint = null;
        dimPaint = null;
        motionViewCallback = null;
        scaleDetector = null;
        rotateDetector = null;
        dragDetector = null;
        tapDetector = null;
        touchListener = null;
        shapeMaskEntity = null;
        if (textTool != null) {
            textTool = null;
        }
        // Detaching the listener means later touches never reach the null detectors.
        setOnTouchListener(null);
    }
}

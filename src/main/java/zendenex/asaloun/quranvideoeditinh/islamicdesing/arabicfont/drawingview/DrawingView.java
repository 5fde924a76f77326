/*
 * A View that shows a background bitmap with a drawing bitmap above it. Depending on the effect
 * field, it paints freehand brush strokes or reveals a mosaic or blurred copy of the background
 * through the user's paths. Touch events take one of three routes. In pan mode they change
 * translateX, translateY and scaleFactor. In select mode they hit-test, move, scale and rotate the
 * layers of the selected EditorState. Otherwise they are mapped into bitmap coordinates and drawn,
 * and onDraw applies the same padding, translation and scale, so both sides depend on those
 * fields. Brush strokes are also recorded as point lists in output-size coordinates, so
 * replayStrokesOnBitmap can redraw them onto a new bitmap on a worker thread. Undo snapshots go
 * through UndoRecorder into actionStack before each change.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.drawing2.Brush;
import app.drawing2.BrushManager;
import app.drawing2.StrokeHandler;
import app.drawing2.BrushSettings;

import app.bitmapbrush.BitmapBrush;
import app.bitmapbrush.ImageBrush;

import app.penbrush.ColorBrush;
import app.penbrush.GradientBrush;
import app.penbrush.PlainBrush;
import app.penbrush.WidthBrush;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Stack;

import app.model.effect.BrushPreset;
import app.model.effect.DrawingLayer;
import app.model.effect.EditorState;
import app.model.effect.ShadowModel;
import app.model.effect.StickerAsset;
import app.model.effect.StrokePoint;
import app.model.effect.TransformHandles;

import app.colorpick.BitmapLoader;
import app.colorpick.GradientFactory;
import app.colorpick.StudioUtils;

import app.ui.events.BrushActivity;
import app.ui.events.LoadDrawingTask;

import sticker.AddButtonLayer;
import sticker.GradientShadowLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextLayer;
import sticker.TextSticker;

import history.ChangeType;

import app.drawing.TouchSample;
import app.history.ActionItem;
import app.history.ActionStack;

import gesture2.DragDetector;
import app.compat.FrameBuilder;
import app.util.ViewFinder;
import motion.MotionListener;

public class DrawingView extends View implements MotionListener {
    public static final int NO_INDEX = 0;
    public Bitmap gridMosaic;
    public Bitmap blurMosaic;
    /**
     * The bitmap shown under mosaic or blur paths. In setBackgroundImage and setEffect it is the
     * same object as gridMosaic or blurMosaic, so recycling one recycles the other.
     */
    public Bitmap mosaic;
    /**
     * Derived as cornerRatio times the background width and used for the CornerPathEffect of
     * mosaic paths. With the default ratio 0.005, a 1000-pixel-wide background gives a 5-pixel
     * corner radius.
     */
    public float cornerRadius;
    public EffectType effect;
    /**
     * Path of the mosaic or blur stroke in progress, in drawing-bitmap coordinates. It is created
     * on ACTION_DOWN and extended on every ACTION_MOVE.
     */
    public Path currentPath;
    /**
     * Stroke being recorded for replay. It is created on ACTION_DOWN, receives every DOWN, MOVE
     * and UP point, and is pushed to strokeHistory only on ACTION_UP.
     */
    public DrawingLayer currentStroke;
    public Canvas drawingCanvas;
    public Bitmap drawingBitmap;
    public Bitmap backgroundBitmap;
    public int drawingBackground;
    /**
     * A null value means undo is disabled. Snapshot code checks for null before calling
     * saveRegion, and setUndoAndRedoEnable creates or drops the stack.
     */
    public ActionStack actionStack;
    public DrawingPerformer drawingPerformer;
    public BrushManager brushes;
    /**
     * Output size in pixels chosen in onSizeChanged. Recorded stroke points are scaled from
     * background-bitmap coordinates into this size.
     */
    public Point dimensionReal;
    /**
     * Smaller side of dimensionReal. onTouchEvent uses it with viewMinSize to convert a brush
     * width into output pixels.
     */
    public int minDimension;
    public Paint strokePaint;
    public int viewMinSize;
    public Canvas drawingOverlayCanvas;
    /**
     * Id of the first pointer, taken at ACTION_DOWN in pan mode. Later move events look up their
     * index by this id.
     */
    public int currentPointerId;
    public EditorState selectedTemplate;
    /**
     * Set to true for a replay. While it is set, onDraw skips the background and the layers,
     * UndoRecorder stores no snapshots, and finished strokes do not trigger a redraw.
     */
    public boolean suppressRedraw;
    /**
     * Distance from the layer center to the finger when a scale or edge handle is pressed. Move
     * events divide the current distance by it to get the scale ratio.
     */
    public float initialDistance;
    /**
     * Angle of the finger around the selected layer's center, taken when the rotate handle is
     * pressed and updated each time a rotation step is applied.
     */
    public float scaleAngle;
    public Layer selectedEntity;
    public TransformHandles tm;
    public DrawingViewCallback drawingViewCallback;
    public int drawingWidth;
    public int drawingHeight;
    public ArrayList<Rect> exclusionRects = new ArrayList<>();
    /**
     * Each finished mosaic or blur path is pushed here with its width and effect on ACTION_UP or
     * ACTION_CANCEL.
     */
    public Stack<Pair<Pair<Path, Integer>, EffectType>> undoStack = new Stack<>();
    public Stack<Pair<Pair<Path, Integer>, EffectType>> redoStack = new Stack<>();
    /**
     * Every mosaic or blur path drawn since the background was set, with its width and a flag
     * copied from isErasing. The whole stack is repainted on each move, and replay clears it.
     */
    public Stack<Pair<Pair<Path, Integer>, Boolean>> drawingStack = new Stack<>();
    /**
     * Copied into each drawingStack entry. True makes the path paint an opaque mask that the
     * mosaic then shows through; false makes the path clear pixels.
     */
    public boolean isErasing = true;
    /**
     * Width of new mosaic paths. setEffect also uses it as the grid cell size.
     */
    public int strokeWidth = 30;
    /**
     * Side length in pixels of each square in the grid mosaic. setBackgroundImage sets it to 20%
     * of the background width, and replay scales it with the bitmap width.
     */
    public int mosaicCellSize = 30;
    public float cornerRatio = 0.005f;
    /**
     * Set to the drawing bitmap's bounds. The mosaic branch maps touches through it and uses it as
     * the undo region.
     */
    public Rect drawingRect = new Rect();
    /**
     * Finished strokes waiting for replayStrokesOnBitmap, which draws them in push order and then
     * clears the stack.
     */
    public Stack<DrawingLayer> strokeHistory = new Stack<>();
    public Stack<DrawingLayer> redoStrokes = new Stack<>();
    public boolean panMode = false;
    public boolean selectMode = false;
    /**
     * onDraw translates by padding plus translateX and translateY and then scales. A bitmap point
     * p therefore shows at padding + translate + p × scaleFactor, and onTouchEvent inverts exactly
     * this.
     */
    public float translateX = 0.0f;
    public float translateY = 0.0f;
    public float scaleFactor = 1.0f;
    /**
     * Last positions of the first two pointers. In pan mode they act as the previous position for
     * panning and as the pinch focus.
     */
    public float[] touchX = new float[2];
    public float[] touchY = new float[2];
    /**
     * Set to false once any brush stroke is committed to the drawing bitmap.
     */
    public boolean isUntouched = true;
    /**
     * Writes with SRC mode, so a copied region replaces the destination pixels, transparent ones
     * included, instead of blending over them.
     */
    public SrcPaint srcModePaint = new SrcPaint();
    public ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The focus is the midpoint of the two pointer positions recorded by onTouchEvent, not
            // the detector's own focus.
            float focusX = (touchX[0] + touchX[1]) / 2.0f;
            float focusY = (touchY[0] + touchY[1]) / 2.0f;
            float offsetX = focusX - translateX;
            float offsetY = focusY - translateY;
            // The scale builds up by multiplication. For example, 1.0 followed by steps of 1.1 and
            // 1.2 gives 1.32.
            scaleFactor = detector.getScaleFactor() * scaleFactor;
            float scale = scaleFactor;
            // Translation is adjusted unless the accumulated scale equals exactly 5.0 or 0.1. No
            // clamp to that range is applied here.
            if (scale != 5.0f && scale != 0.1f) {
                // Keeps the bitmap point under the focus in place. For example, with focus 500,
                // translateX 100 and a factor of 2, the new translateX is 500 − 2 × 400 = −300,
                // and the point that was 400 screen pixels right of the origin now appears at −300
                // + 800 = 500.
                translateX = focusX - (detector.getScaleFactor() * offsetX);
                translateY = focusY - (detector.getScaleFactor() * offsetY);
                clampTranslation();
                invalidate();
            }
            return true;
        }
    });
    /**
     * Counts onSizeChanged calls. Setup runs only on the second one.
     */
    public int layoutPassCount = 0;
    /**
     * Becomes false as soon as a second pointer appears and stays false until ACTION_UP. This
     * stops one-finger panning from jumping when one finger of a pinch is lifted.
     */
    public boolean singleTouch = true;
    /**
     * Snapshot listener shared with DrawingPerformer. It is also called directly by the touch code
     * before each change.
     */
    public UndoRecorder undoRecorder = new UndoRecorder();
    public Paint entityPaint;
    public Paint srcPaint;
    public Paint dashedPaint;
    /**
     * Both detectors receive events only in select mode, after the handle code in onTouchEvent has
     * run.
     */
    public DragDetector dragDetector;
    public FrameBuilder pinchZoomDetector;

    public interface DrawingViewCallback {
    }

    public DrawingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);

        this.entityPaint = new Paint();
        this.entityPaint.setAntiAlias(true);
        this.entityPaint.setFilterBitmap(true);

        this.srcPaint = new Paint();
        this.srcPaint.setAntiAlias(true);
        this.srcPaint.setFilterBitmap(true);

        // The dashed outline width is 0.8% of the smaller screen side. For example, a 1080-pixel
        // side gives 8 pixels.
        int strokeWidthSz = (int) (StudioUtils.getScreenMinSize(StudioUtils.findActivity(getContext())) * 0.008f);
        this.dashedPaint = new Paint();
        this.dashedPaint.setStyle(Paint.Style.STROKE);
        this.dashedPaint.setStrokeWidth(strokeWidthSz);
        this.dashedPaint.setAntiAlias(true);
        Paint paintFloat = this.dashedPaint;
        StudioUtils.getScreenWidthFraction(StudioUtils.findActivity(getContext()), 0.5f);
        // Gives the outline paint a repeating gradient shader built from half the screen width.
        paintFloat.setShader(GradientFactory.createRepeatingGradient(StudioUtils.getScreenWidthFraction(StudioUtils.findActivity(getContext()), 0.5f)));
        this.dragDetector = new DragDetector(context, new MoveListener());
        this.pinchZoomDetector = new FrameBuilder(context, new TouchListener());
    }

    /**
     * Recycles the snapshot bitmap of every undo and redo entry and then empties both lists, so
     * the snapshots free their memory at once. It does nothing when undo is disabled.
     */
    public final void clearUndoHistory() {
        ActionStack stack = this.actionStack;
        if (stack != null) {
            for (ActionItem item : (ArrayList<ActionItem>) stack.redoList) {
                Bitmap bitmap = item.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    item.bitmap.recycle();
                    item.bitmap = null;
                }
            }
            for (ActionItem item : (ArrayList<ActionItem>) this.actionStack.undoList) {
                Bitmap bitmap = item.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    item.bitmap.recycle();
                    item.bitmap = null;
                }
            }
            ActionStack stack2 = this.actionStack;
            ArrayList undoList = stack2.undoList;
            if (undoList != null) {
                undoList.clear();
            }
            ArrayList redoList = stack2.redoList;
            if (redoList != null) {
                redoList.clear();
            }
        }
    }

    /**
     * Re-renders every recorded stroke onto a new background bitmap of the given size. It resets
     * the brush state, swaps in the bitmap and builds a matching drawing bitmap, then replays the
     * strokes on a worker thread. At the end it composites the drawing onto the bitmap and passes
     * the result to the activity callback.
     */
    public final void replayStrokesOnBitmap(Bitmap bitmap, int width, int height) {
        try {
            BrushManager manager = this.brushes;
            if (manager != null) {
                // Drops the current brush, recycling it first if it holds a bitmap, and sets the
                // replay size. This forces the first stroke to build a fresh brush.
                BrushManager.BrushNode holder = manager.brushWrapper;
                if (holder != null) {
                    Brush brush = holder.brush;
                    if (brush instanceof BitmapBrush) {
                        ((BitmapBrush) brush).recycle();
                    }
                }
                BrushManager manager2 = this.brushes;
                manager2.brushWrapper = null;
                manager2.brushConfig = null;
                manager2.width = width;
                manager2.height = height;
            }
            // Set before anything is drawn, so that the replay neither stores undo snapshots nor
            // shows a half-finished state.
            this.suppressRedraw = true;
            // Read before releaseResources, which recycles the old background and sets it to null.
            int oldWidth = this.backgroundBitmap.getWidth();
            releaseResources();
            this.backgroundBitmap = bitmap;
            if (this.effect != EffectType.BRUSH) {
                // Scales the cell size by the width ratio. For example, 30 at a width of 1000
                // becomes 60 at a width of 2000.
                this.mosaicCellSize = (int) (this.mosaicCellSize * 1.0f / oldWidth * bitmap.getWidth());
            }
            // Canvas over the new background. The replayed drawing is composited through it once
            // all strokes are done.
            final Canvas backgroundCanvas = new Canvas(this.backgroundBitmap);
            // Builds a drawing bitmap at the new size and, in brush mode, points the performer and
            // its stamp renderer at it.
            createDrawingBitmap(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
            this.drawingStack.clear();
            BrushManager manager3 = this.brushes;
            if (manager3 != null) {
                // Clears and drops the listener list held by the brush settings before the replay.
                BrushSettings settings = manager3.colorModel;
                ArrayList recentColors = settings.listeners;
                if (recentColors != null) {
                    recentColors.clear();
                    settings.listeners = null;
                }
            }
            // The strokes are drawn off the UI thread, and this thread reads and writes the same
            // view fields that touch handling uses.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    for (DrawingLayer layer : DrawingView.this.strokeHistory) {
                        try {
                            // Color last applied to a bitmap brush within this layer. Starting at
                            // −3 makes the first comparison differ unless the layer's color is −3.
                            int[] lastColor = {-3};
                            for (StrokePoint point : (ArrayList<StrokePoint>) layer.points) {
                                // The brush is set up only at a point with action 0 (ACTION_DOWN),
                                // so each stroke configures its brush once, from its first point.
                                if (point.action == 0) {
                                    BrushManager brushManager = DrawingView.this.brushes;
                                    boolean needsNewBrush;
                                    // The current brush is reused only when the stored preset's
                                    // maxSize and color both match this layer's. Otherwise, an old
                                    // bitmap brush is recycled before it is replaced.
                                    if (brushManager.brushWrapper != null) {
                                        BrushPreset preset = brushManager.brushConfig;
                                        if (preset != null && preset.maxSize == layer.preset.maxSize && preset.color == layer.getBrushInfo().getColor()) {
                                            needsNewBrush = false;
                                        } else {
                                            Brush oldBrush = DrawingView.this.brushes.brushWrapper.brush;
                                            if (oldBrush instanceof BitmapBrush) {
                                                ((BitmapBrush) oldBrush).recycle();
                                            }
                                            needsNewBrush = true;
                                        }
                                    } else {
                                        needsNewBrush = true;
                                    }
                                    DrawingView view = DrawingView.this;
                                    BrushManager manager = view.brushes;
                                    // The layer's preset becomes the active one, and its maxSize
                                    // selects the brush kind. Values 6 and 4 take the bitmap
                                    // branch below. Values 1, 5 and 3 create a GradientBrush, a
                                    // PlainBrush and a WidthBrush.
                                    int type = (manager.brushConfig = layer.preset).maxSize;
                                    if (type != 6 && type != 4) {
                                        if (needsNewBrush) {
                                            if (type == 1) {
                                                GradientBrush penBrush = new GradientBrush(layer.getBrushInfo().getSize(), layer.getBrushInfo().getSpacing());
                                                view.brushes.setBrushWrapper(new BrushManager.BrushNode(penBrush));
                                            }
                                            if (layer.getBrushInfo().getMaxSize() == 5) {
                                                PlainBrush markerBrush = new PlainBrush(layer.getBrushInfo().getSize(), layer.getBrushInfo().getSpacing());
                                                DrawingView.this.brushes.setBrushWrapper(new BrushManager.BrushNode(markerBrush));
                                            }
                                            if (layer.getBrushInfo().getMaxSize() == 3) {
                                                WidthBrush dotBrush = new WidthBrush(layer.getBrushInfo().getSize(), layer.getBrushInfo().getSpacing(), layer.getBrushInfo().getDensity());
                                                DrawingView.this.brushes.setBrushWrapper(new BrushManager.BrushNode(dotBrush));
                                            }
                                        }
                                        // A brush is tinted with the layer color unless it is a
                                        // bitmap brush that keeps its own colors. A ColorBrush
                                        // other than PlainBrush gets setColor; any other brush
                                        // gets an SRC_ATOP color filter plus the color's alpha.
                                        if (DrawingView.this.brushes.getBrushWrapper() != null && (DrawingView.this.brushes.getBrushWrapper().getBrush() instanceof BitmapBrush
                                                ? !((BitmapBrush) DrawingView.this.brushes.getBrushWrapper().getBrush()).keepsOwnColors : true)) {
                                            Brush currentBrush = DrawingView.this.brushes.getBrushWrapper().getBrush();
                                            if (currentBrush instanceof ColorBrush) {
                                                if (!(currentBrush instanceof PlainBrush)) {
                                                    currentBrush.setColor(layer.getColor());
                                                }
                                            } else {
                                                Paint paint = currentBrush.getPaint();
                                                paint.setColorFilter(new PorterDuffColorFilter(layer.getColor(), PorterDuff.Mode.SRC_ATOP));
                                                DrawingView.this.brushes.getBrushWrapper().getBrush().getPaint().setAlpha(Color.alpha(layer.getColor()));
                                            }
                                        }
                                        Brush brush = DrawingView.this.brushes.getBrush();
                                        DrawingView.this.drawingPerformer.setBrush(brush);
                                        // A WidthBrush takes its width through setWidth, and other
                                        // brushes through their paint's stroke width.
                                        if (brush instanceof WidthBrush) {
                                            brush.setWidth(layer.getStrokeWidth());
                                        } else {
                                            brush.getPaint().setStrokeWidth(layer.getStrokeWidth());
                                        }
                                    } else {
                                        if (needsNewBrush) {
                                            Bitmap brushBitmap;
                                            try {
                                                // Decodes the brush bitmap at the replay size. On
                                                // failure, continue skips this point entirely,
                                                // including addPoint, and the following points use
                                                // whatever brush is already set.
                                                brushBitmap = BitmapLoader.decodeBitmapAt(view.getContext(), view.brushes.width, view.brushes.height, layer.getBrushInfo().getColor());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }
                                            if (layer.getBrushInfo().getMaxSize() == 6) {
                                                ImageBrush pathBrush = new ImageBrush(brushBitmap, layer.getBrushInfo().getSize(), layer.getBrushInfo().getSpacing(), layer.getBrushInfo().getDensity(), layer.getBrushInfo().isSmooth());
                                                DrawingView.this.brushes.setBrushWrapper(new BrushManager.BrushNode(pathBrush));
                                            }
                                            if (layer.getBrushInfo().getMaxSize() == 4) {
                                                BitmapBrush stampBrush = new BitmapBrush(brushBitmap, layer.getBrushInfo().getSize(), layer.getBrushInfo().getSpacing(), layer.getBrushInfo().getDensity(), layer.getBrushInfo().isSmooth());
                                                DrawingView.this.brushes.setBrushWrapper(new BrushManager.BrushNode(stampBrush));
                                            }
                                            if (DrawingView.this.brushes.getBrushWrapper() != null) {
                                                // A new bitmap brush first takes the settings color
                                                // at 0.53 opacity. applyLayerStyle then applies the
                                                // layer's own color when the brush does not keep its
                                                // colors.
                                                applySettingsColor();
                                                DrawingView.this.brushes.getBrushWrapper().getBrush().setOpacity(0.53f);
                                            }
                                            Brush brush = DrawingView.this.brushes.getBrush();
                                            if (brush == null) {
                                                // Returning here leaves run() entirely, so the
                                                // remaining layers, the cleanup and the callback are
                                                // skipped.
                                                return;
                                            }
                                            applyLayerStyle(brush, layer, point, lastColor);
                                        } else {
                                            if (manager.brushWrapper != null) {
                                                applySettingsColor();
                                                DrawingView.this.brushes.getBrushWrapper().getBrush().setOpacity(0.53f);
                                            }
                                            Brush brush = DrawingView.this.brushes.getBrush();
                                            if (brush == null) {
                                                return;
                                            }
                                            applyLayerStyle(brush, layer, point, lastColor);
                                        }
                                    }
                                }
                                // Every point, the first one included, goes to the performer with
                                // its action. The coordinates are in output-size space, which
                                // matches the replay bitmap when it has that size.
                                DrawingPerformer performer = DrawingView.this.drawingPerformer;
                                PointF position = point.point;
                                performer.addPoint(position.x, position.y, point.action);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    BrushManager manager = DrawingView.this.brushes;
                    if (manager != null) {
                        BrushManager.BrushNode holder = manager.brushWrapper;
                        if (holder != null) {
                            Brush brush = holder.brush;
                            if (brush instanceof BitmapBrush) {
                                ((BitmapBrush) brush).recycle();
                            }
                        }
                    }
                    DrawingView view = DrawingView.this;
                    // Clears the recorded strokes and the mosaic bitmaps, so a second replay has
                    // nothing to draw.
                    view.drawingStack.clear();
                    view.strokeHistory.clear();
                    Bitmap mosaicBitmap = view.mosaic;
                    if (mosaicBitmap != null) {
                        if (!mosaicBitmap.isRecycled()) {
                            view.mosaic.recycle();
                        }
                        view.mosaic = null;
                    }
                    Bitmap blurBitmap = view.blurMosaic;
                    if (blurBitmap != null) {
                        if (!blurBitmap.isRecycled()) {
                            view.blurMosaic.recycle();
                        }
                        view.blurMosaic = null;
                    }
                    Bitmap gridBitmap = view.gridMosaic;
                    if (gridBitmap != null) {
                        if (!gridBitmap.isRecycled()) {
                            view.gridMosaic.recycle();
                        }
                        view.gridMosaic = null;
                    }
                    // Composites the replayed strokes onto the new background.
                    backgroundCanvas.drawBitmap(DrawingView.this.drawingBitmap, 0.0f, 0.0f, null);
                    Bitmap drawn = DrawingView.this.drawingBitmap;
                    // After this, onDraw returns early until a new drawing bitmap is created.
                    if (drawn != null && !drawn.isRecycled()) {
                        DrawingView.this.drawingBitmap.recycle();
                        DrawingView.this.drawingBitmap = null;
                    }
                    DrawingViewCallback callback = DrawingView.this.drawingViewCallback;
                    // The callback runs on the worker thread with the finished background.
                    if (callback != null) {
                        ((BrushActivity.EditorCallback) callback).onDrawingReady(DrawingView.this.backgroundBitmap);
                    }
                }

                // Tints the current brush with the color chosen in the brush settings.
                private void applySettingsColor() {
                    // Brushes that keep their own colors are left untouched. Otherwise, a
                    // ColorBrush other than PlainBrush gets setColor with the settings color, and
                    // other brushes get an SRC_ATOP filter and alpha.
                    if (DrawingView.this.brushes.getBrushWrapper().getBrush() instanceof BitmapBrush
                            ? !((BitmapBrush) DrawingView.this.brushes.getBrushWrapper().getBrush()).keepsOwnColors : true) {
                        if (DrawingView.this.brushes.getBrushWrapper().getBrush() instanceof ColorBrush) {
                            if (!(DrawingView.this.brushes.getBrushWrapper().getBrush() instanceof PlainBrush)) {
                                DrawingView.this.brushes.getBrushWrapper().getBrush().setColor(DrawingView.this.getBrushSettings().getColor());
                            }
                        } else {
                            Paint paint = DrawingView.this.brushes.getBrushWrapper().getBrush().getPaint();
                            paint.setColorFilter(new PorterDuffColorFilter(DrawingView.this.getBrushSettings().getColor(), PorterDuff.Mode.SRC_ATOP));
                            DrawingView.this.brushes.getBrushWrapper().getBrush().getPaint().setAlpha(Color.alpha(DrawingView.this.getBrushSettings().getColor()));
                        }
                    }
                }

                // Applies the recorded color, width and angle of a stroke to a bitmap brush.
                private void applyLayerStyle(Brush brush, DrawingLayer layer, StrokePoint point, int[] lastColor) {
                    // The performer must hold this brush before addPoint is called for the point.
                    DrawingView.this.drawingPerformer.setBrush(brush);
                    if (brush instanceof BitmapBrush) {
                        BitmapBrush stampBrush = (BitmapBrush) brush;
                        if (!stampBrush.keepsOwnColors) {
                            // The filter and color are set again only when the layer color differs
                            // from the last one applied in this layer. The width is set every
                            // time.
                            if (lastColor[0] != layer.getColor()) {
                                Paint paint = stampBrush.getPaint();
                                paint.setColorFilter(new PorterDuffColorFilter(layer.getColor(), PorterDuff.Mode.SRC_ATOP));
                                stampBrush.getPaint().setAlpha(Color.alpha(layer.getColor()));
                            }
                            stampBrush.setWidth(layer.getStrokeWidth());
                            if (lastColor[0] != layer.getColor()) {
                                lastColor[0] = layer.getColor();
                                stampBrush.setColor(layer.getColor());
                            }
                        } else {
                            brush.setWidth(layer.getStrokeWidth());
                        }
                    } else {
                        if (brush instanceof ColorBrush && !(brush instanceof PlainBrush)) {
                            brush.setColor(layer.getColor());
                        }
                        brush.getPaint().setStrokeWidth(layer.getStrokeWidth());
                    }
                    // An ImageBrush takes the angle recorded with the point, so stamps keep their
                    // orientation on replay.
                    if (brush instanceof ImageBrush) {
                        ((ImageBrush) brush).setAngle(point.getAngle());
                    }
                }
            }).start();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the drawing bitmap and rebinds every canvas that draws into it. In brush mode, the
     * performer and its stamp renderer write into this same bitmap. Otherwise, the mosaic source
     * is rebuilt for the new size.
     */
    public final void createDrawingBitmap(int width, int height) {
        this.drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Reuses the existing canvas where there is one, so code holding drawingCanvas keeps
        // drawing into the new bitmap.
        if (this.drawingCanvas == null) {
            this.drawingCanvas = new Canvas(this.drawingBitmap);
        } else {
            this.drawingCanvas.setBitmap(this.drawingBitmap);
        }

        if (this.effect == EffectType.BRUSH) {
            // Created lazily with undoRecorder as its listener, so the performer's dirty rects can
            // produce snapshots.
            if (this.drawingPerformer == null) {
                this.drawingPerformer = new DrawingPerformer(this.brushes);
                this.drawingPerformer.listener = this.undoRecorder;
            }
            DrawingPerformer performer = this.drawingPerformer;
            performer.bitmap = this.drawingBitmap;
            if (performer.canvas == null) {
                performer.canvas = new Canvas(performer.bitmap);
            } else {
                performer.canvas.setBitmap(performer.bitmap);
            }
            StampRenderer stampRenderer = performer.stampRenderer;
            // Marks the stamp renderer to clear before its next stroke, and the performer is
            // flagged as reset below.
            stampRenderer.needsClear = true;
            stampRenderer.bitmap = performer.bitmap;
            if (stampRenderer.canvas == null) {
                stampRenderer.canvas = new Canvas(stampRenderer.bitmap);
            } else {
                stampRenderer.canvas.setBitmap(stampRenderer.bitmap);
            }
            this.drawingPerformer.isReset = true;
        }

        if (this.backgroundBitmap != null && this.effect != EffectType.BRUSH) {
            this.drawingWidth = width;
            this.drawingHeight = height;
            this.drawingRect.set(0, 0, width, height);
            // Keeps the corner radius proportional to the background width.
            this.cornerRadius = this.cornerRatio * ((float) this.backgroundBitmap.getWidth());
            // Only the mosaic for the current effect is rebuilt here. gridMosaic and blurMosaic
            // are not assigned.
            this.mosaic = (this.effect == EffectType.MOSAIC ? this.getGridMosaic() : this.getBlurMosaic());
        }
    }

    /**
     * Frees, in this order, the undo snapshots, the mosaics, the drawing bitmap, the handles, each
     * layer in the template history, the background and the template image. Afterwards, onDraw
     * draws nothing until new bitmaps are set.
     */
    public final void releaseResources() {
        clearUndoHistory();
        Bitmap bitmap = this.mosaic;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                this.mosaic.recycle();
            }
            this.mosaic = null;
        }
        Bitmap bitmap2 = this.blurMosaic;
        if (bitmap2 != null) {
            if (!bitmap2.isRecycled()) {
                this.blurMosaic.recycle();
            }
            this.blurMosaic = null;
        }
        Bitmap bitmap3 = this.gridMosaic;
        if (bitmap3 != null) {
            if (!bitmap3.isRecycled()) {
                this.gridMosaic.recycle();
            }
            this.gridMosaic = null;
        }
        Bitmap bitmap4 = this.drawingBitmap;
        if (bitmap4 != null) {
            if (!bitmap4.isRecycled()) {
                this.drawingBitmap.recycle();
            }
            this.drawingBitmap = null;
        }
        TransformHandles transformHandles = this.tm;
        if (transformHandles != null) {
            transformHandles.release();
        }
        EditorState projectState = this.selectedTemplate;
        if (projectState != null) {
            AbstractCollection<Pair<Layer, ChangeType>> entities = projectState.history;
            if (entities != null) {
                for (Pair<Layer, ChangeType> pair : entities) {
                    pair.first.release();
                }
            }
        }
        Bitmap bitmap5 = this.backgroundBitmap;
        // The background is set to null only when it was not already recycled.
        if (bitmap5 != null && !bitmap5.isRecycled()) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
        EditorState projectState2 = this.selectedTemplate;
        if (projectState2 != null) {
            projectState2.releaseImage();
        }
    }

    /**
     * Deselects the current layer and redraws. It does nothing when no layer is selected.
     */
    public final void clearSelection() {
        Layer layer = this.selectedEntity;
        if (layer != null) {
            layer.selected = false;
            this.selectedEntity = null;
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        DrawingPerformer drawingPerformer;
        super.onDraw(canvas);
        // Both bitmaps must exist, and brush mode also needs a performer, before anything can be
        // drawn.
        if (this.drawingBitmap == null || this.backgroundBitmap == null) {
            return;
        }
        if (this.effect == EffectType.BRUSH && (drawingPerformer = this.drawingPerformer) == null) {
            return;
        }
        // Clips to the padded area in view coordinates before the transform, so a zoomed bitmap
        // cannot paint over the padding.
        canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingStart() + this.translateX, getPaddingTop() + this.translateY);

        float scale = this.scaleFactor;
        canvas.scale(scale, scale);
        // This second clip is in bitmap coordinates, so nothing is drawn outside the bitmap
        // bounds.
        canvas.clipRect(0, 0, this.drawingBitmap.getWidth(), this.drawingBitmap.getHeight());

        try {
            if (!this.suppressRedraw) {
                Bitmap bitmap = this.backgroundBitmap;
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                }
            }
            DrawingPerformer performer = this.drawingPerformer;
            // While a stroke is in progress, the performer draws the bitmap together with its live
            // stroke; otherwise the bitmap is drawn as it is.
            if (performer == null || !performer.isDrawing) {
                canvas.drawBitmap(this.drawingBitmap, 0.0f, 0.0f, null);
            } else {
                performer.draw(this.drawingBitmap, canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!this.suppressRedraw) {
            EditorState projectState = this.selectedTemplate;
            if (projectState != null) {
                // Layers are drawn in history order, so later entries appear on top. Only visible,
                // active ADD entries are drawn, and shadow and add-button layers are skipped.
                for (Pair<Layer, ChangeType> pair : projectState.history) {
                    if (pair.first.layer.visible) {
                        Layer layer = pair.first;
                        if (layer.active && pair.second == ChangeType.ADD && !(layer instanceof GradientShadowLayer) && !(layer instanceof AddButtonLayer)) {
                            layer.draw(canvas, this.entityPaint);
                        }
                    }
                }
            }
        }

        Layer layer = this.selectedEntity;
        // The handles are drawn only in select mode, and only when the layer shows its controls
        // and the handles are not hidden.
        if (layer != null && this.selectMode) {
            TransformHandles transformHandles = this.tm;
            if (transformHandles != null && layer.controlsVisible && !transformHandles.hidden) {
                float[] corners = layer.getCornerPoints();
                // The handle angle comes from the third and fourth corner pairs of the layer's
                // corner array.
                float angle = ViewFinder.angleBetween(corners[4], corners[5], corners[6], corners[7]);
                this.tm.draw(canvas, corners, angle, this.srcPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setup runs once, on the second size change, and only when a callback is set. A later
        // resize does not run it again.
        if (++this.layoutPassCount == 2 && this.drawingViewCallback != null) {
            // Returns only when both sides are non-positive. One zero side still passes.
            if (w <= 0 && h <= 0) {
                return;
            }
            this.viewMinSize = Math.min(w, h);
            // Brushes and handles are created only in brush mode, so in the other effects brushes
            // stays null unless set elsewhere.
            if (this.effect == EffectType.BRUSH) {
                this.brushes = new BrushManager(getResources());
                this.tm = (Build.VERSION.SDK_INT > 28) ? new TransformHandles(getContext(), StudioUtils.getScreenMinSize(StudioUtils.findActivity(getContext())), StudioUtils.getBitmapConfig()) : new TransformHandles(getContext(), StudioUtils.getScreenMinSize(StudioUtils.findActivity(getContext())), StudioUtils.getBitmapConfig());
            }

            BrushActivity.EditorCallback editorCallback = (BrushActivity.EditorCallback) this.drawingViewCallback;
            BrushActivity brushActivity = editorCallback.activity;
            app.model.effect.ProjectState editorState = brushActivity.workspace;
            if (editorState != null) {
                DrawingView view = brushActivity.drawingView;
                // Output size in pixels for the selected canvas ratio.
                int width = 750;
                int height = 630;
                // The code picks a fixed output size. Codes 4 and 7 keep the width of 750 and set
                // a height of 1334; 14 and 20 change only the width and keep 630; any code not
                // listed gets 1080×1920.
                switch (editorState.opacity) {
                    case 3:
                        width = 1080;
                        height = 1080;
                        break;
                    case 4:
                    case 7:
                        height = 1334;
                        break;
                    case 9:
                        width = 1920;
                        height = 1080;
                        break;
                    case 19:
                        width = 1024;
                        height = 500;
                        break;
                    case 18:
                        width = 1080;
                        height = 608;
                        break;
                    case 12:
                        width = 1280;
                        height = 720;
                        break;
                    case 13:
                        width = 1640;
                        height = 624;
                        break;
                    case 20:
                        width = 1702;
                        break;
                    case 22:
                        width = 1920;
                        height = 480;
                        break;
                    case 11:
                        width = 1200;
                        height = 675;
                        break;
                    case 21:
                        width = 1500;
                        height = 500;
                        break;
                    case 14:
                        width = 1200;
                        break;
                    case 17:
                        width = 1600;
                        height = 1200;
                        break;
                    case 10:
                        width = 2560;
                        height = 1440;
                        break;
                    case 6:
                        width = 1080;
                        height = 1350;
                        break;
                    case 15:
                        width = 1080;
                        height = 566;
                        break;
                    case 8:
                        width = 735;
                        height = 1102;
                        break;
                    case 16:
                        width = 1200;
                        height = 628;
                        break;
                    case 0:
                        // Code 0 uses the image's own size. If either side exceeds 3000,
                        // BitmapUtils.fitWithin computes a replacement size with 3000 as the
                        // limit.
                        StickerAsset image = editorState.textStyle;
                        width = image.width;
                        height = image.height;
                        if (width > 3000 || height > 3000) {
                            Point point = app.colorpick.BitmapUtils.fitWithin(3000.0f, width, height);
                            width = point.x;
                            height = point.y;
                        }
                        break;
                    case 23:
                        // Code 23 takes a custom size from the state's outline and padding fields.
                        width = editorState.outline;
                        height = editorState.padding;
                        break;
                    default:
                        width = 1080;
                        height = 1920;
                        break;
                }
                view.setDimensionReal(new Point(width, height));
                BrushActivity brushActivity2 = editorCallback.activity;
                // Posted rather than run directly, so the load starts after the current layout
                // pass.
                brushActivity2.drawingView.post(new LoadDrawingTask(brushActivity2));
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        boolean handled = true;
        if (this.panMode) {
            super.onTouchEvent(motionEvent);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP && motionEvent.getPointerCount() == 1) {
                handled = false;
            } else {
                // A second finger sends events to the pinch detector, and panning stops until the
                // gesture ends.
                if (motionEvent.getPointerCount() > 1) {
                    this.singleTouch = false;
                    this.scaleGestureDetector.onTouchEvent(motionEvent);
                } else if (this.singleTouch) {
                    int actionMasked = motionEvent.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_DOWN) {
                        // Pans by the change since the previous event. For example, a last x of
                        // 200, a current x of 230 and a translateX of 50 give 80. ACTION_CANCEL
                        // applies its last movement too.
                        if (actionMasked == MotionEvent.ACTION_MOVE || actionMasked == MotionEvent.ACTION_CANCEL) {
                            int pointerIndex = motionEvent.findPointerIndex(this.currentPointerId);
                            if (pointerIndex != -1) {
                                this.translateX = motionEvent.getX(pointerIndex) - this.touchX[0] + this.translateX;
                                this.translateY = motionEvent.getY(pointerIndex) - this.touchY[0] + this.translateY;
                            }
                        }
                    } else {
                        this.currentPointerId = motionEvent.getPointerId(0);
                    }
                }
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    this.singleTouch = true;
                }
                // The positions are recorded after they are used, so the next event measures its
                // change from this one.
                this.touchX[0] = motionEvent.getX(0);
                this.touchY[0] = motionEvent.getY(0);
                if (motionEvent.getPointerCount() > 1) {
                    this.touchX[1] = motionEvent.getX(1);
                    this.touchY[1] = motionEvent.getY(1);
                }
                clampTranslation();
                invalidate();
            }
            return handled;
        }

        // Converts the event into bitmap coordinates as (x − padding − translate) / scale. For
        // example, x = 600 with no padding, translate 100 and scale 2 gives 250. The event itself
        // is changed, so the detectors and the code below all see bitmap coordinates.
        motionEvent.setLocation((motionEvent.getX() - getPaddingStart() - this.translateX) / this.scaleFactor, (motionEvent.getY() - getPaddingTop() - this.translateY) / this.scaleFactor);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            DrawingViewCallback callback = this.drawingViewCallback;
            if (callback != null) {
                BrushActivity brushActivity = ((BrushActivity.EditorCallback) callback).activity;
                // The hint is hidden on the first touch only. Visibility 4 is View.INVISIBLE.
                if (!brushActivity.hintHidden) {
                    brushActivity.hintHidden = true;
                    brushActivity.hintView.setVisibility(4);
                }
            }
        }

        if (this.selectMode) {
            // Action 1 is ACTION_UP. Ending a gesture folds any scale into the layer's real size.
            if (motionEvent.getAction() == 1) {
                Layer layer = this.selectedEntity;
                if (layer != null) {
                    layer.endTouch();
                    if (layer instanceof TextLayer) {
                        TextLayer textLayer = (TextLayer) layer;
                        textLayer.resizing = false;
                        // A text layer's scale becomes its font size: width × scaleX × size /
                        // width is size × scaleX. For example, size 40 at scaleX 1.5 becomes 60.
                        // The scale then returns to 1 and the text is realigned to the handle
                        // anchor.
                        if (this.tm.isScaleSelected()) {
                            textLayer.markClean();
                            float textSize = textLayer.getTextState().getTextStyle().getSize();
                            float newTextSize = textLayer.getWidth() * textLayer.getTextState().scaleX * textSize / textLayer.getWidth();
                            textLayer.getTextState().getTextStyle().setSize(newTextSize);
                            textLayer.getTextState().scaleX = 1.0f;
                            textLayer.getTextState().scaleY = 1.0f;
                            textLayer.applyState(textLayer.getTextState());
                            textLayer.refresh();
                            PointF anchor = this.tm.getAnchor();
                            if (anchor != null) {
                                textLayer.alignToPoint(textLayer.getWidth(), textLayer.getHeight(), anchor);
                            }
                        }
                    }

                    Layer selected = this.selectedEntity;
                    if (selected instanceof ShapeLayer) {
                        ShapeLayer shapeLayer = (ShapeLayer) selected;
                        shapeLayer.resizing = false;
                        // A shape's scale becomes its pixel size. For example, 200×100 at scales
                        // 1.5 and 2 becomes 300×200, and both scales return to 1.
                        if (this.tm.isScaleSelected() || shapeLayer.layer.scaleX != 1.0f) {
                            shapeLayer.setSize((int) (shapeLayer.getWidth() * shapeLayer.layer.scaleX), (int) (shapeLayer.getHeight() * shapeLayer.layer.scaleY));
                            shapeLayer.layer.scaleX = 1.0f;
                            shapeLayer.layer.scaleY = 1.0f;
                            PointF anchor = this.tm.getAnchor();
                            if (anchor != null) {
                                shapeLayer.alignToPoint(shapeLayer.getWidth(), shapeLayer.getHeight(), anchor);
                            }
                        }
                    }
                }

                // Confirms every ADD entry in the template history on each ACTION_UP. This assumes
                // a template is selected.
                for (Pair<Layer, ChangeType> pair : this.getSelectedTemplate().history) {
                    if (pair.second == ChangeType.ADD) {
                        pair.first.confirmAdd();
                    }
                }

                TransformHandles transformHandles2 = this.tm;
                if (transformHandles2 != null) {
                    transformHandles2.reset();
                    this.invalidate();
                }
            }

            // Action 2 is ACTION_MOVE. The starting scales stored in onDown are multiplied by
            // current distance / initialDistance. For example, a start of 1.0, an initial distance
            // of 100 and a current distance of 150 give 1.5. The rotationAngle field holds the
            // starting vertical scale.
            if (motionEvent.getAction() == 2) {
                TransformHandles transformHandles3 = this.tm;
                if (transformHandles3 != null && this.selectedEntity != null) {
                    TransformHandles handles = transformHandles3;
                    Layer entity = this.selectedEntity;
                    if (handles.isScaleSelected()) {
                        float distance = ViewFinder.distanceBetween(entity.getCenter().x, entity.getCenter().y, motionEvent.getX(), motionEvent.getY());
                        entity.layer.scaleX = handles.scaleFactor * distance / this.initialDistance;
                        entity.layer.scaleY = handles.rotationAngle * distance / this.initialDistance;
                        entity.setChanged(true);
                        this.invalidate();
                    }

                    // A shape's horizontal scale is the drag from the handle's touch point as a
                    // fraction of the view width, plus the starting scale. For example, 108 pixels
                    // on a 1080 view from 1.0 gives 1.1. Other layers scale horizontally by
                    // distance from the center.
                    if (handles.isHorizontalHandle() || handles.isLeftHandle()) {
                        if (entity instanceof ShapeLayer) {
                            ((ShapeLayer) entity).setScaleX((motionEvent.getX() - handles.getTouchPoint().x) / ((float) this.getWidth()) + handles.scaleFactor);
                        } else {
                            float distance = ViewFinder.distanceBetween(entity.getCenter().x, entity.getCenter().y, motionEvent.getX(), motionEvent.getY());
                            entity.layer.scaleX = handles.scaleFactor * distance / this.initialDistance;
                        }
                        entity.setChanged(true);
                        this.invalidate();
                    }

                    // The same as the horizontal case, using the vertical drag over the view
                    // height and the stored starting vertical scale.
                    if (handles.isTopHandle() || handles.isVerticalHandle()) {
                        if (entity instanceof ShapeLayer) {
                            ((ShapeLayer) entity).setScaleY((motionEvent.getY() - handles.getTouchPoint().y) / ((float) this.getHeight()) + handles.rotationAngle);
                        } else {
                            float distance = ViewFinder.distanceBetween(entity.getCenter().x, entity.getCenter().y, motionEvent.getX(), motionEvent.getY());
                            entity.layer.scaleY = handles.rotationAngle * distance / this.initialDistance;
                        }
                        entity.setChanged(true);
                        this.invalidate();
                    }

                    if (handles.isRotateSelected()) {
                        float angle = ViewFinder.angleBetween(entity.getCenter().x, entity.getCenter().y, motionEvent.getX(), motionEvent.getY());
                        float delta = angle - this.scaleAngle;
                        // The rotation is only applied if the resulting angle is allowed.
                        // scaleAngle moves only when it is applied, so the blocked part of the
                        // drag builds up.
                        // An angle near a right angle snaps to it instead.
                        if (!entity.snapToAngle((entity.layer.rotation + delta) % 360.0f)) {
                            // Each flip negates the delta, so that a mirrored layer turns with the
                            // finger. With both flips set, the delta is unchanged.
                            if (entity.layer.flipH) {
                                delta *= -1.0f;
                            }
                            float rotation = entity.layer.flipV ? delta * -1.0f : delta;
                            entity.layer.rotate(rotation);
                            this.scaleAngle = angle;
                        }

                        entity.setChanged(true);
                        this.invalidate();
                    }
                }
            }

            // The detectors run after the handle code and receive the event already converted to
            // bitmap coordinates.
            this.dragDetector.onTouchEvent(motionEvent);

            this.pinchZoomDetector.handleTouch(motionEvent);

            return true;
        }

        // Each recorded point is scaled from background-bitmap to output size. For example, x =
        // 100 on a 540-wide background with a 1080-wide output is stored as 200. ImageBrush points
        // also keep the brush's current angle.
        StrokePoint currentPoint;
        if (this.effect == EffectType.BRUSH) {
            Brush brush = this.brushes.brushWrapper.brush;
            if (brush instanceof ImageBrush) {
                currentPoint = new StrokePoint(motionEvent.getActionMasked(), new PointF(motionEvent.getX() / ((float) this.backgroundBitmap.getWidth()) * ((float) this.getDimensionReal().x), motionEvent.getY() / ((float) this.backgroundBitmap.getHeight()) * ((float) this.getDimensionReal().y)), ((ImageBrush) brush).angle);
            } else {
                currentPoint = new StrokePoint(motionEvent.getActionMasked(), new PointF(motionEvent.getX() / ((float) this.backgroundBitmap.getWidth()) * ((float) this.getDimensionReal().x), motionEvent.getY() / ((float) this.backgroundBitmap.getHeight()) * ((float) this.getDimensionReal().y)));
            }
        } else {
            currentPoint = new StrokePoint(motionEvent.getActionMasked(), new PointF(motionEvent.getX() / ((float) this.backgroundBitmap.getWidth()) * ((float) this.getDimensionReal().x), motionEvent.getY() / ((float) this.backgroundBitmap.getHeight()) * ((float) this.getDimensionReal().y)));
        }

        // ACTION DOWN
        if (motionEvent.getActionMasked() == 0) {
            // The brush width is converted from view-relative to output size as width /
            // viewMinSize × minDimension. For example, 30 on a 1080 view with a 2160 output side
            // gives 60. Non-brush effects record only the effect type.
            currentStroke = this.effect == EffectType.BRUSH ? new DrawingLayer(this.effect, this.brushes.colorModel.color, (int) (this.brushes.brushWrapper.brush.getWidth() * 1.0f / this.viewMinSize * this.minDimension), this.brushes.brushConfig) : new DrawingLayer(this.effect);
            currentStroke.points.add(currentPoint);
        }

        // ACTION UP
        if (motionEvent.getActionMasked() == 1) {
            // Only ACTION_UP finishes a layer. A cancelled gesture leaves currentStroke unpushed.
            currentStroke.points.add(currentPoint);
            strokeHistory.push(currentStroke);
        }

        // MOVE
        if (motionEvent.getActionMasked() == 2) {
            currentStroke.points.add(currentPoint);
        }

        if (this.effect == EffectType.BRUSH) {
            DrawingPerformer performer = this.drawingPerformer;
            int eventAction = motionEvent.getActionMasked();
            // A cancel is rendered as a lift, so the stroke in progress is still committed.
            if (eventAction == MotionEvent.ACTION_CANCEL) {
                eventAction = MotionEvent.ACTION_UP;
            }
            float touchPosX = motionEvent.getX();
            float touchPosY = motionEvent.getY();
            // The renderer is chosen at the start of each stroke: stamp rendering for PlainBrush,
            // path rendering for the rest. The sampler's previous points are dropped so the stroke
            // does not join the last one.
            if (eventAction == MotionEvent.ACTION_DOWN) {
                Brush brush = performer.brushes.brushWrapper.brush;
                performer.brush = brush;
                StrokeHandler renderer;
                if (brush instanceof PlainBrush) {
                    renderer = performer.stampRenderer;
                } else {
                    renderer = performer.pathRenderer;
                }
                performer.renderer = renderer;
                renderer.setBrush(brush);
                performer.strokeHandler.spacing = DrawingPerformer.spacingOf(performer.brush);
                performer.isDrawing = true;
                StrokeSampler strokeHandler = performer.strokeHandler;
                strokeHandler.lastPoint = null;
                strokeHandler.previousPoint = null;
            }

            if (performer.isDrawing) {
                TouchSample sample = performer.sample;
                // The sampler refills the sample with interleaved x and y values. count is the
                // number of floats, so the loop below steps through them in pairs.
                sample.count = 0;
                performer.strokeHandler.addPoint(touchPosX, touchPosY, sample);
                TouchSample sample2 = performer.sample;
                sample2.action = eventAction;
                // The stroke bounds start at the DOWN point and grow with every later sampled
                // point. They become the dirty rect on ACTION_UP.
                if (eventAction != MotionEvent.ACTION_DOWN) {
                    DrawingPerformer.StrokeBounds bounds = performer.bounds;
                    int count = sample2.count;
                    int index = 0;
                    while (true) {
                        int next = index + 1;
                        if (next >= count) {
                            break;
                        }
                        float[] coords = sample2.points;
                        float pointX = coords[index];
                        if (pointX < bounds.minX) {
                            bounds.minX = pointX;
                        } else if (pointX > bounds.maxX) {
                            bounds.maxX = pointX;
                        }
                        float pointY = coords[next];
                        if (pointY < bounds.minY) {
                            bounds.minY = pointY;
                        } else if (pointY > bounds.maxY) {
                            bounds.maxY = pointY;
                        }
                        index += 2;
                    }
                } else {
                    DrawingPerformer.StrokeBounds bounds = performer.bounds;
                    bounds.maxX = touchPosX;
                    bounds.minX = touchPosX;
                    bounds.maxY = touchPosY;
                    bounds.minY = touchPosY;
                }

                performer.renderer.onColorSelected(performer.sample);
                // On lift, the dirty rect is the bounds padded by half the brush width and clamped
                // to the bitmap. For example, minX 100, maxX 300 and width 40 give left 80 and
                // width 240. The half width uses integer division, so a width of 41 pads by 20.
                if (eventAction == MotionEvent.ACTION_UP) {
                    performer.isDrawing = false;
                    int brushSize = performer.brush.getWidth();
                    Log.d("DrawingPerformer", "getDrawingBoundsRect: " + brushSize);
                    DrawingPerformer.StrokeBounds bounds = performer.bounds;
                    float minX = bounds.minX;
                    float halfSize = brushSize / 2;
                    int left = (int) (minX - halfSize);
                    if (left <= 0) {
                        left = 0;
                    }
                    int top = (int) (bounds.minY - halfSize);
                    if (top <= 0) {
                        top = 0;
                    }
                    float spanX = bounds.maxX - minX;
                    float size = brushSize;
                    int width = (int) (spanX + size);
                    int clippedWidth = width > performer.bitmap.getWidth() - left ? performer.bitmap.getWidth() - left : width;
                    DrawingPerformer.StrokeBounds bounds2 = performer.bounds;
                    int height = (int) (bounds2.maxY - bounds2.minY + size);
                    int clippedHeight = height > performer.bitmap.getHeight() - top ? performer.bitmap.getHeight() - top : height;
                    Rect rect = new Rect(left, top, clippedWidth + left, clippedHeight + top);
                    int rectWidth = rect.right - rect.left;
                    // An empty rect means nothing to commit, so no snapshot is taken.
                    if (rectWidth > 0) {
                        int rectHeight = rect.bottom - rect.top;
                        if (rectHeight > 0) {
                            // For stamp strokes, the rect is copied out of the performer's bitmap
                            // and written over the same rect of drawingBitmap in SRC mode.
                            // saveRegion runs first, so the snapshot holds the pixels from before
                            // the stroke.
                            if (performer.brush instanceof PlainBrush) {
                                try {
                                    Bitmap region = Bitmap.createBitmap(performer.bitmap, rect.left, rect.top, rectWidth, rectHeight);
                                    UndoRecorder recorder = (UndoRecorder) performer.listener;
                                    this.isUntouched = false;
                                    if (this.actionStack != null) {
                                        try {
                                            recorder.saveRegion(rect);
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    this.drawingCanvas.drawBitmap(region, rect.left, rect.top, this.srcModePaint);
                                    if (!this.suppressRedraw) {
                                        this.invalidate();
                                    }
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    this.isUntouched = false;
                                    if (this.actionStack != null) {
                                        this.clearUndoHistory();
                                    }
                                }
                            } else {
                                // For path strokes, the snapshot is taken before the path renderer
                                // draws the finished stroke onto drawingCanvas.
                                UndoRecorder recorder = (UndoRecorder) performer.listener;
                                app.drawing2.PathStrokeHandler pathRenderer = performer.pathRenderer;
                                this.isUntouched = false;
                                if (this.actionStack != null) {
                                    recorder.saveRegion(rect);
                                }
                                pathRenderer.draw(this.drawingCanvas);
                                if (!this.suppressRedraw) {
                                    this.invalidate();
                                }
                            }
                        }
                    }
                }
            }

            this.invalidate();
        } else {
            // Touch coordinates are truncated to whole pixels. The ratio is the drawingRect width
            // over drawingWidth; both are set to the bitmap width, so it is 1 unless one of them
            // changes.
            int actionMasked = motionEvent.getActionMasked();
            float touchPosX = (int) motionEvent.getX();
            float touchPosY = (int) motionEvent.getY();
            EffectType effectType = this.effect;
            Rect rect = this.drawingRect;
            float ratio = (float) (rect.right - rect.left) / this.drawingWidth;
            float x = (int) ((touchPosX - rect.left) / ratio);
            float y = (int) ((touchPosY - rect.top) / ratio);

            if (actionMasked == MotionEvent.ACTION_DOWN) {
                UndoRecorder recorder = this.undoRecorder;
                // The snapshot covers the whole drawing rect and is taken at the start of each
                // mosaic path.
                if (recorder != null && this.actionStack != null) {
                    recorder.saveRegion(rect);
                }

                this.currentPath = new Path();
                this.currentPath.moveTo(x, y);
                // The path is stored with the current width and erase flag, so later changes to
                // those settings do not alter it.
                this.drawingStack.add(new Pair<>(new Pair<>(this.currentPath, this.strokeWidth), this.isErasing));
            } else if (actionMasked == MotionEvent.ACTION_MOVE) {
                currentPath.lineTo(x, y);
                if (this.drawingBitmap == null) {
                    this.drawingBitmap = Bitmap.createBitmap(this.drawingWidth, this.drawingHeight, Bitmap.Config.ARGB_8888);
                }

                if (this.drawingOverlayCanvas == null) {
                    this.drawingOverlayCanvas = new Canvas();
                }

                this.drawingOverlayCanvas.setBitmap(this.drawingBitmap);
                if (this.strokePaint == null) {
                    this.strokePaint = new Paint(1);
                    this.strokePaint.setStyle(Paint.Style.STROKE);
                    this.strokePaint.setAntiAlias(true);
                    this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
                    this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
                }

                this.strokePaint.setPathEffect(new CornerPathEffect(this.cornerRadius));
                // Every path since the background was set is repainted on each move. Paint paths
                // leave an opaque mask, and clear paths erase it.
                for (Pair<Pair<Path, Integer>, Boolean> pair : this.drawingStack) {
                    if (pair.second.booleanValue()) {
                        this.strokePaint.setXfermode(null);
                        // An opaque color is used for the mask because only its alpha matters to
                        // the SRC_IN pass below.
                        this.strokePaint.setColor(-16776961);
                    } else {
                        this.strokePaint.setColor(0);
                        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    }

                    this.strokePaint.setStrokeWidth(pair.first.second.intValue());
                    this.drawingOverlayCanvas.drawPath(pair.first.first, this.strokePaint);
                }

                this.strokePaint.setColor(-16776961);
                this.strokePaint.setAntiAlias(true);
                // SRC_IN keeps the mosaic only where the mask is opaque, so the paths reveal the
                // mosaic and leave the rest transparent.
                this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                this.drawingOverlayCanvas.drawARGB(0, 0, 0, 0);
                this.drawingOverlayCanvas.drawBitmap(this.mosaic, 0.0f, 0.0f, this.strokePaint);
                this.strokePaint.setXfermode(null);
                invalidate();
            } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                // Finished paths go to undoStack with their effect.
                this.undoStack.push(new Pair<>(new Pair<>(this.currentPath, this.strokeWidth), effectType));
            }
        }
        return true;
    }

    /**
     * Shrinks the image to fit the padded area, centers it, and creates drawing bitmaps of the
     * same size. It also sets up mosaics or the brush performer for the current effect. When the
     * image is larger on both sides, it fits the height first and falls back to the width if that
     * is still too wide. For example, 2000×1500 in 1000×1000 tries 0.667, gets 1333 > 1000, and
     * uses 0.5 to give 1000×750.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scale;
        if (bitmapWidth > availableWidth && bitmapHeight > availableHeight) {
            scale = availableHeight / bitmapHeight;
            if ((int) (bitmap.getWidth() * scale) > availableWidth) {
                scale = availableWidth / bitmapWidth;
            }
        } else if (bitmapWidth > availableWidth && bitmapHeight < availableHeight) {
            scale = availableWidth / bitmapWidth;
        } else if (bitmapWidth < availableWidth && bitmapHeight > availableHeight) {
            scale = availableHeight / bitmapHeight;
        } else {
            scale = 1.0f;
        }
        if (scale != 1.0f) {
            int width = (int) (bitmap.getWidth() * scale);
            int height = (int) (bitmap.getHeight() * scale);
            int width2 = bitmap.getWidth();
            int height2 = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The matrix uses the truncated target size, so the result is exactly width × height.
            matrix.postScale((float) width / width2, (float) height / height2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width2, height2, matrix, false);
        }
        this.backgroundBitmap = bitmap;
        this.scaleFactor = fitScale(bitmap.getWidth(), this.backgroundBitmap.getHeight());
        // Centers the bitmap. For example, a 750-high bitmap at scale 1 in a 1000-high area gets
        // translateY 125.
        this.translateX = (availableWidth - this.backgroundBitmap.getWidth() * this.scaleFactor) / 2.0f;
        this.translateY = (availableHeight - this.backgroundBitmap.getHeight() * this.scaleFactor) / 2.0f;
        int width = this.backgroundBitmap.getWidth();
        int height = this.backgroundBitmap.getHeight();
        this.drawingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (this.drawingCanvas == null) {
            this.drawingCanvas = new Canvas(this.drawingBitmap);
        } else {
            this.drawingCanvas.setBitmap(this.drawingBitmap);
        }
        if (this.backgroundBitmap != null && this.effect != EffectType.BRUSH) {
            this.drawingWidth = width;
            this.drawingHeight = height;
            this.drawingRect.set(0, 0, width, height);
            this.cornerRadius = this.cornerRatio * this.backgroundBitmap.getWidth();
            // In the mosaic and blur effects, each cell is 20% of the width. For example, a
            // 1000-wide image gives 200-pixel cells, so about five cells across.
            this.mosaicCellSize = (int) (this.backgroundBitmap.getWidth() * 0.2f);
            this.gridMosaic = getGridMosaic();
            this.blurMosaic = getBlurMosaic();
            this.mosaic = this.effect == EffectType.MOSAIC ? this.gridMosaic : this.blurMosaic;
        } else {
            if (this.drawingPerformer == null) {
                this.drawingPerformer = new DrawingPerformer(this.brushes);
                this.drawingPerformer.listener = this.undoRecorder;
            }
            DrawingPerformer performer = this.drawingPerformer;
            // Here the performer gets its own bitmap, separate from drawingBitmap.
            // createDrawingBitmap instead makes them share one.
            performer.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            performer.canvas = new Canvas(performer.bitmap);
            StampRenderer stampRenderer = performer.stampRenderer;
            stampRenderer.bitmap = performer.bitmap;
            if (stampRenderer.canvas == null) {
                stampRenderer.canvas = new Canvas(stampRenderer.bitmap);
            } else {
                stampRenderer.canvas.setBitmap(stampRenderer.bitmap);
            }
        }
        // A new stack replaces the old one only when undo is enabled, so a disabled state stays
        // disabled.
        if (this.actionStack != null) {
            this.actionStack = new ActionStack();
        }
        invalidate();
    }

    public static BrushManager brushesOf(DrawingView view) {
        return view.brushes;
    }

    public static DrawingPerformer performerOf(DrawingView view) {
        return view.drawingPerformer;
    }

    /**
     * Returns a blurred ARGB_8888 copy of the background, passed to ImageFilters.blurInPlace with
     * 25. It returns null when the drawing size is not positive or there is no background.
     */
    private Bitmap getBlurMosaic() {
        int width = this.drawingWidth;
        Bitmap bitmap = null;
        if (width > 0 && this.drawingHeight > 0) {
            if (this.backgroundBitmap == null) {
                return null;
            }
            Context context = getContext();
            bitmap = this.backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            filters.ImageFilters.blurInPlace(context, bitmap, 25);
        }
        return bitmap;
    }

    /**
     * Builds a pixelated copy of the background. Each cell is filled with the background pixel at
     * the cell's top-left corner. The counts are rounded up, so edge cells are clipped: a width of
     * 1000 with 300-pixel cells gives 4 columns, the last covering 900 to 1000. The background
     * must be at least the drawing size for getPixel to stay in range.
     */
    private Bitmap getGridMosaic() {
        int width = this.drawingWidth;
        if (width <= 0 || this.drawingHeight <= 0) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, this.drawingHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        int columns = (int) Math.ceil((float) this.drawingWidth / this.mosaicCellSize);
        int rows = (int) Math.ceil((float) this.drawingHeight / this.mosaicCellSize);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int column = 0; column < columns; column++) {
            for (int row = 0; row < rows; row++) {
                int cellSize = this.mosaicCellSize;
                int left = column * cellSize;
                int top = row * cellSize;
                int right = left + cellSize;
                if (right > this.drawingWidth) {
                    right = this.drawingWidth;
                }
                int bottom = top + cellSize;
                if (bottom > this.drawingHeight) {
                    bottom = this.drawingHeight;
                }
                int pixel = this.backgroundBitmap.getPixel(left, top);
                Rect rect = new Rect(left, top, right, bottom);
                paint.setColor(pixel);
                canvas.drawRect(rect, paint);
            }
        }
        canvas.save();
        return createBitmap;
    }

    /**
     * Returns 1 when the image already meets or exceeds either padded side. Otherwise it enlarges
     * the image to fit the height, or the width if that would overflow. For example, 500×400 in
     * 1000×1000 tries 2.5, gets 1250 > 1000, and returns 2.0.
     */
    public final float fitScale(int imageWidth, int imageHeight) {
        float availableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        if (imageWidth >= availableWidth || imageHeight >= availableHeight)
            return 1f;

        float scaleH = availableHeight / imageHeight;

        // Fall back to fitting the width when the height-based scale overflows it
        if (imageWidth * scaleH > availableWidth) {
            scaleH = availableWidth / imageWidth;
        }
        return scaleH;

    }

    /**
     * Keeps at least a sixth of the view's width and height covered by the scaled bitmap. For
     * example, a 1200-wide view and a 900-wide scaled bitmap limit translateX to between −700 and
     * 1000. A bitmap smaller than that sixth instead keeps at least half of itself on screen.
     */
    public final void clampTranslation() {
        Bitmap bitmap = this.drawingBitmap;
        if (bitmap == null) {
            return;
        }
        int width = (int) (bitmap.getWidth() * this.scaleFactor);
        int height = (int) (this.drawingBitmap.getHeight() * this.scaleFactor);
        float minVisibleWidth = getWidth() / 6.0f;
        float minVisibleHeight = getHeight() / 6.0f;

        float scaledWidth = width;
        if (scaledWidth < minVisibleWidth) {
            if (this.translateX < -width / 2.0f) {
                this.translateX = -width / 2.0f;
            } else if (this.translateX > getWidth() - (scaledWidth / 2.0f)) {
                this.translateX = getWidth() - (scaledWidth / 2.0f);
            }
        } else if (this.translateX > getWidth() - minVisibleWidth) {
            this.translateX = getWidth() - minVisibleWidth;
        } else if (this.translateX + scaledWidth < minVisibleWidth) {
            this.translateX = minVisibleWidth - scaledWidth;
        }

        float scaledHeight = height;
        if (scaledHeight < minVisibleHeight) {
            if (this.translateY < -height / 2.0f) {
                this.translateY = -height / 2.0f;
            } else if (this.translateY > getHeight() - (scaledHeight / 2.0f)) {
                this.translateY = getHeight() - (scaledHeight / 2.0f);
            }
        } else if (this.translateY > getHeight() - minVisibleHeight) {
            this.translateY = getHeight() - minVisibleHeight;
        } else if (this.translateY + scaledHeight < minVisibleHeight) {
            this.translateY = minVisibleHeight - scaledHeight;
        }
    }

    public BrushSettings getBrushSettings() {
        return this.brushes.colorModel;
    }

    public BrushManager getBrushes() {
        return this.brushes;
    }

    public Point getDimensionReal() {
        return this.dimensionReal;
    }

    public int getDrawingBackground() {
        return this.drawingBackground;
    }

    public float getDrawingTranslationX() {
        return this.translateX;
    }

    public float getDrawingTranslationY() {
        return this.translateY;
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public Layer getSelectedEntity() {
        return this.selectedEntity;
    }

    @Override
    public EditorState getSelectedTemplate() {
        return this.selectedTemplate;
    }

    public Bitmap getmBGBitmap() {
        return this.backgroundBitmap;
    }

    /**
     * On API 29 and above, excludes strips as wide as the system gesture insets at the left and
     * right edges, so strokes near the edges are not taken as system back gestures. Any exception,
     * such as getRootWindowInsets returning null while detached, is ignored.
     */
    public final void updateGestureExclusionRects() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                this.exclusionRects.clear();
                Insets systemGestureInsets = getRootWindowInsets().getSystemGestureInsets();
                this.exclusionRects.add(new Rect(0, 0, systemGestureInsets.left, getHeight()));
                this.exclusionRects.add(new Rect(getRight() - systemGestureInsets.right, 0, getRight(), getHeight()));
                setSystemGestureExclusionRects(this.exclusionRects);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            updateGestureExclusionRects();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is 250 dp plus padding on each axis, resolved against the parent's
        // constraints. At a density of 3 that is 750 pixels before padding.
        int minSize = (int) (getResources().getDisplayMetrics().density * 250.0f);

        int paddingTop = getPaddingTop() + minSize;
        setMeasuredDimension(
                View.resolveSize(getPaddingEnd() + (minSize + getPaddingStart()), widthMeasureSpec),
                View.resolveSize(paddingTop + getPaddingBottom(), heightMeasureSpec)
        );
    }

    @Override
    public final void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        updateGestureExclusionRects();
    }

    /**
     * minDimension must be set together with dimensionReal, because brush widths are scaled by it.
     */
    public void setDimensionReal(Point point) {
        this.dimensionReal = point;
        this.minDimension = Math.min(point.x, point.y);
    }

    public void setDrawingBackground(int color) {
        this.drawingBackground = color;
        invalidate();
    }

    public void setDrawingTranslationX(float translationX) {
        this.translateX = translationX;
        invalidate();
    }

    public void setDrawingTranslationY(float translationY) {
        this.translateY = translationY;
        invalidate();
    }

    public void setDrawingViewCallback(DrawingViewCallback drawingViewCallback) {
        this.drawingViewCallback = drawingViewCallback;
    }

    /**
     * BLUR reuses the existing blurred copy. Every other effect uses the grid mosaic, rebuilt when
     * strokeWidth differs from the cell size, so the cell size follows the stroke width. For
     * example, a width of 40 with 30-pixel cells rebuilds the grid with 40-pixel cells.
     */
    public void setEffect(EffectType effectType) {
        this.effect = effectType;
        Bitmap bitmap;
        if (effectType == EffectType.BLUR) {
            bitmap = this.blurMosaic;
        } else {
            int width = this.strokeWidth;
            if (width != this.mosaicCellSize) {
                this.mosaicCellSize = width;
                this.gridMosaic = this.getGridMosaic();
            }
            bitmap = this.gridMosaic;
        }
        this.mosaic = bitmap;
    }

    public void setErase(boolean erase) {
        this.isErasing = erase;
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
    }

    public void setScaleFactor(float scale) {
        this.scaleFactor = scale;
        invalidate();
    }

    public void setSelectMode(boolean enabled) {
        this.selectMode = enabled;
    }

    public void setSelectedTemplate(EditorState projectState) {
        this.selectedTemplate = projectState;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
    }

    public void setUndoAndRedoEnable(boolean enabled) {
        this.actionStack = enabled ? new ActionStack() : null;
    }

    public enum EffectType {
        MOSAIC,
        BLUR,
        BRUSH,
        ERASER
    }

    public interface OnDrawListener {
        void onDraw();
    }

    /**
     * Snapshot listener. Each snapshot holds the drawing pixels under a rect from before a change,
     * so the change can be undone.
     */
    public final class UndoRecorder implements DrawingPerformer.DirtyRectListener {
        public UndoRecorder() {
        }

        // Stores the drawing area under the rect so the change can be undone.
        public final void saveRegion(Rect rect) {
            DrawingView view = DrawingView.this;
            // No snapshot is taken while suppressRedraw is set. Otherwise actionStack must be
            // non-null, which callers check.
            if (!view.suppressRedraw) {
                Bitmap bitmapCreateBitmap = Bitmap.createBitmap(view.drawingBitmap, rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                ActionItem actionItem = new ActionItem(bitmapCreateBitmap, rect);
                ActionStack stack = DrawingView.this.actionStack;

                Log.d("ActionStack", "Add getAction: " + actionItem);
                // A new action makes the redo entries unreachable, so they are dropped and their
                // sizes are subtracted from the stack's running total.
                if (stack.redoList.size() > 0) {
                    for (ActionItem item : (ArrayList<ActionItem>) stack.redoList) {
                        stack.totalSize -= (long) item.getSize();
                    }
                    stack.redoList.clear();
                }

                stack.push(stack.undoList, actionItem);
            }
        }
    }

    /**
     * Drags the selected layer by the finger movement. It stays out of the way while a handle is
     * engaged, since onTouchEvent drives those gestures.
     */
    public final class MoveListener extends DragDetector.DragCallback {
        @Override
        public final boolean onMove(DragDetector dragDetector) {
            TransformHandles transformHandles = DrawingView.this.tm;
            if (transformHandles != null) {
                if (DrawingView.this.selectedEntity != null) {
                    if (transformHandles.hidden) {
                        transformHandles.hidden = false;
                    }
                    // Returns false for every engaged handle, so the move code below does not
                    // compete with scaling, rotating, deleting or editing.
                    if (transformHandles.isScaleSelected()) {
                        return false;
                    }
                    TransformHandles transformHandles2 = DrawingView.this.tm;
                    if (transformHandles2 != null) {
                        if (transformHandles2.isRotateSelected()) {
                            return false;
                        }
                        TransformHandles transformHandles3 = DrawingView.this.tm;
                        if (transformHandles3 != null) {
                            if (transformHandles3.isHorizontalHandle() || DrawingView.this.tm.isLeftHandle() || DrawingView.this.tm.isTopHandle() || DrawingView.this.tm.isVerticalHandle()) {
                                return false;
                            }
                            TransformHandles transformHandles4 = DrawingView.this.tm;
                            if (transformHandles4 != null) {
                                if (transformHandles4.isDeleteSelected()) {
                                    return false;
                                }
                                TransformHandles transformHandles5 = DrawingView.this.tm;
                                if (transformHandles5 != null) {
                                    if (transformHandles5.isEditSelected()) {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            PointF pointF = dragDetector.delta;
            if (DrawingView.this.selectedEntity != null) {
                // The movement is added as a fraction of the view size, because layer translations
                // are stored in that unit. For example, 54 pixels on a 1080-wide view adds 0.05.
                float width = pointF.x / ((float) DrawingView.this.getWidth());
                float height = pointF.y / ((float) DrawingView.this.getHeight());
                float newX = width + DrawingView.this.selectedEntity.layer.translationX;
                float newY = height + DrawingView.this.selectedEntity.layer.translationY;
                boolean resetTransform = false;
                if (DrawingView.this.selectedEntity instanceof AddButtonLayer) {
                    DrawingView.this.selectedEntity.layer.translationX = newX;
                    DrawingView.this.selectedEntity.layer.translationY = newY;
                } else {
                    float rotation = DrawingView.this.selectedEntity.layer.rotation;
                    boolean flipVertical = DrawingView.this.selectedEntity.layer.flipV;
                    boolean flipHorizontal = DrawingView.this.selectedEntity.layer.flipH;
                    // Rotation and flips are removed while canMoveTo checks the new position, then
                    // restored, so the check runs on the layer's unrotated, unflipped bounds.
                    if (DrawingView.this.selectedEntity.layer.flipV || DrawingView.this.selectedEntity.layer.flipH || DrawingView.this.selectedEntity.layer.rotation != 0.0f) {
                        resetTransform = true;
                    }
                    if (resetTransform) {
                        DrawingView.this.selectedEntity.layer.flipH = false;
                        DrawingView.this.selectedEntity.layer.flipV = false;
                        DrawingView.this.selectedEntity.layer.setRotation(0.0f);
                        DrawingView.this.selectedEntity.updateMatrix();
                        DrawingView.this.selectedEntity.updateBounds();
                    }
                    if (DrawingView.this.selectedEntity.canMoveTo(newX, newY)) {
                        DrawingView.this.selectedEntity.layer.translationX = newX;
                        DrawingView.this.selectedEntity.layer.translationY = newY;
                    }
                    if (resetTransform) {
                        DrawingView.this.selectedEntity.layer.flipH = flipHorizontal;
                        DrawingView.this.selectedEntity.layer.flipV = flipVertical;
                        DrawingView.this.selectedEntity.layer.setRotation(rotation);
                        DrawingView.this.selectedEntity.updateMatrix();
                        DrawingView.this.selectedEntity.updateBounds();
                    }
                }
                DrawingView.this.selectedEntity.setModified(true);
                DrawingView.this.invalidate();
            }
            return true;
        }
    }

    /**
     * Handles taps in select mode. onDown either starts a gesture on a handle of the selected
     * layer or picks the layer under the finger.
     */
    public final class TouchListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
            return super.onDoubleTapEvent(motionEvent);
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            DrawingView view = DrawingView.this;
            ChangeType add = ChangeType.ADD;
            if (view.getSelectedTemplate() != null && view.getSelectedTemplate().history != null) {
                Layer selected = view.selectedEntity;
                Layer behind = null;
                // Handles are tested only on a selected layer that is not an add button or a
                // shadow, and only while they are shown.
                if (selected != null && !(selected instanceof AddButtonLayer) && !(selected instanceof GradientShadowLayer)) {
                    selected.controlsVisible = true;
                    TransformHandles handles = view.tm;
                    if (!handles.hidden) {
                        handles.pickHandle(motionEvent.getX(), motionEvent.getY());
                        if (view.tm.isDeleteSelected()) {
                            Layer layer = view.selectedEntity;
                            if (layer == null) {
                                return true;
                            }
                            // Deleting marks the layer inactive and pushes a DELETE entry instead
                            // of removing its ADD entry. Drawing and hit-testing skip inactive
                            // layers.
                            layer.active = false;
                            view.getSelectedTemplate().history.push(new Pair<>(layer, ChangeType.DELETE));
                            layer.selected = false;
                            Layer layer2 = view.selectedEntity;
                            if (layer2 != null) {
                                layer2.selected = false;
                            }
                            view.selectedEntity = null;
                            view.invalidate();
                            return true;
                        }
                        if (view.tm.isRotateSelected()) {
                            Layer layer = view.selectedEntity;
                            // Stores the starting angle of the finger around the layer's center,
                            // from which move events measure rotation.
                            view.scaleAngle = ViewFinder.angleBetween(layer.getCenter().x, layer.getCenter().y, motionEvent.getX(), motionEvent.getY());
                            return true;
                        }
                        if (view.tm.isEditSelected()) {
                            return true;
                        }
                        if (view.tm.isScaleSelected() || view.tm.isHorizontalHandle() || view.tm.isLeftHandle() || view.tm.isTopHandle() || view.tm.isVerticalHandle()) {
                            Layer layer = view.selectedEntity;
                            view.initialDistance = ViewFinder.distanceBetween(layer.getCenter().x, layer.getCenter().y, motionEvent.getX(), motionEvent.getY());
                            layer.editing = true;
                            if (layer instanceof TextLayer) {
                                ((TextLayer) layer).updateWidth();
                            }
                            // Stores the starting scale so the move handler can multiply it by the
                            // change in distance.
                            // A shape's edges start from its own style scale.
                            if (layer instanceof ShapeLayer) {
                                handles.scaleFactor = ((ShapeLayer) layer).style.scaleX;
                                handles.rotationAngle = ((ShapeLayer) layer).style.scaleY;
                            } else {
                                handles.scaleFactor = layer.layer.scaleX;
                                handles.rotationAngle = layer.layer.scaleY;
                            }
                            return true;
                        }
                    }
                }
                float x10 = motionEvent.getX();
                float y10 = motionEvent.getY();
                PointF pointF = new PointF(x10, y10);
                // Searches from the end of the history, so the topmost visible, selectable, active
                // ADD layer under the finger wins.
                int index = view.selectedTemplate.history.size() - 1;
                Layer hit;
                while (true) {
                    if (index < 0) {
                        hit = null;
                        break;
                    }
                    if (view.selectedTemplate.history.get(index).first.active && view.selectedTemplate.history.get(index).second == add
                            && view.selectedTemplate.history.get(index).first.layer.visible && view.selectedTemplate.history.get(index).first.selectable
                            && view.selectedTemplate.history.get(index).first.contains(pointF)) {
                        hit = view.getSelectedTemplate().history.get(index).first;
                        break;
                    }
                    index--;
                }
                if (hit != null) {
                    TransformHandles transformHandles3 = view.tm;
                    if (transformHandles3 != null) {
                        transformHandles3.hidden = false;
                    }
                }
                // Also looks for the next layer below the hit. That lower layer can take the tap
                // when the hit's row under the finger is transparent.
                if (hit != null && !(hit instanceof AddButtonLayer)) {
                    float x11 = motionEvent.getX();
                    float y11 = motionEvent.getY();
                    PointF pointF2 = new PointF(x11, y11);
                    for (int index2 = view.selectedTemplate.history.size() - 1; index2 >= 0; index2--) {
                        if (view.selectedTemplate.history.get(index2).first.layer.visible && view.selectedTemplate.history.get(index2).first.selectable
                                && view.selectedTemplate.history.get(index2).first.active && view.selectedTemplate.history.get(index2).second == add
                                && view.selectedTemplate.history.get(index2).first != hit && view.selectedTemplate.history.get(index2).first.contains(pointF2)) {
                            behind = view.getSelectedTemplate().history.get(index2).first;
                            break;
                        }
                    }
                    if (behind != null) {
                        try {
                            // If the hit's pixel under the finger is transparent, scans that pixel
                            // row to the right, then from the touch point to the left, until it
                            // finds a non-transparent pixel.
                            int pixel = hit.getBitmap().getPixel((int) (motionEvent.getX() - hit.position[0]), (int) (motionEvent.getY() - hit.position[1]));
                            if (pixel == 0) {
                                int x12 = (int) (motionEvent.getX() - hit.position[0]);
                                int width = hit.getBitmap().getWidth();
                                int column = x12 + 1;
                                int step = 1;
                                while (pixel == 0 && column < width && column > 0) {
                                    pixel = hit.getBitmap().getPixel(column, (int) (motionEvent.getY() - hit.position[1]));
                                    column += step;
                                    if (column == width) {
                                        column = (int) (motionEvent.getX() - hit.position[0]);
                                        step = -1;
                                    }
                                }
                            }
                            // When the whole row is transparent, the layer behind wins if its
                            // pixel under the finger is opaque. Coordinates outside a bitmap
                            // throw, and the exception is logged.
                            if (pixel == 0) {
                                int x13 = (int) (motionEvent.getX() - behind.position[0]);
                                int y12 = (int) (motionEvent.getY() - behind.position[1]);
                                if (x13 > 0 && x13 < behind.getBitmap().getWidth() && y12 > 0 && y12 < behind.getBitmap().getHeight() && behind.getBitmap().getPixel(x13, y12) != 0) {
                                    hit = behind;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("findCollisionEntity :", e.getMessage());
                        }
                    }
                }
                if (hit != null) {
                    hit.setEditing(false);
                }
                Layer current = view.selectedEntity;
                // Moves the selection flag from the old layer to the new one. Tapping empty space
                // deselects.
                if (hit != current) {
                    if (current != null) {
                        current.selected = false;
                    }
                    if (hit != null) {
                        hit.selected = true;
                    }
                    view.selectedEntity = hit;
                    view.invalidate();
                    return true;
                }
                // Tapping the already selected layer again sets the tapped flag on the transform
                // handles.
                if (view.drawingViewCallback != null && hit != null) {
                    view.tm.tapped = true;
                }
                return true;
            }
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }
    }

}

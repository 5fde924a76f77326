/*
 * Shows an image centered in the view and lets the user erase parts of it in one of two ways. In
 * MANUEL_CLEAR, dragging a brush handle draws smoothed strokes with a clearing paint at a point
 * offset from the handle. In AUTO_CLEAR, the user drags a color picker, and on release every pixel
 * close to the sampled color is replaced in a background task. Touches go first to a drag detector
 * whose callback moves the active layer; each move of the brush handle adds a stroke point, and
 * touch up ends the stroke. Finished strokes go onto the cut stack and are also stored as records
 * normalized to the image size, grouped per stroke, next to an action stack that setItemCutList
 * can rebuild from saved records. A second task applies the selected template's filter settings to
 * the image, and the view casts its callback to CutOutCallback throughout.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.editor.BrushCutFragment;
import app.model.effect.EditorState;
import app.model.effect.IntRect;
import app.model.effect.Transform;
import app.ui.events.CutImageLoader;
import app.ui.events.CutOutActivity;
import app.ui.events.CutOutActivity.CutOutCallback;
import zendenex.asaloun.quranvideoeditinh.R;
import com.alexvasilkov.gestures.Settings;
import gesture2.DragDetector;
import sticker.AddButtonLayer;
import sticker.Layer;
import geometry.CutGeometry;
import filters.ImageFilters;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class CutView extends View {

    /**
     * Index stored with every AUTO_CLEAR action, where manual strokes store a running record count
     * instead.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Radius of the translucent circle drawn around the brush center, and the pen tip's distance
     * beyond it; setStrokeWidth makes it half the stroke width in pixels.
     */
    public float brushRadius;
    /**
     * View coordinates of the image's top-left corner; stroke records are stored relative to this
     * point and divided by the image size.
     */
    public float imageLeft;
    public float imageTop;

    /**
     * Stroke width as a fraction of the image width, written into every stroke record; startStroke
     * recomputes it from the paint, so 80 px on an 800 px image gives 0.1.
     */
    public float stroke = 0.1f;
    /**
     * Width fraction restored from the last record when saved strokes are replayed.
     */
    public float perStroke = 0.1f;

    /**
     * Last accepted stroke point in view coordinates; it moves only when addStrokePoint accepts a
     * point.
     */
    public float lastX;
    public float lastY;

    /**
     * Each entry holds either a path with its paint and a null bitmap for a manual stroke, or a
     * null path with the image as it was before an automatic fill, plus the stroke width in
     * pixels.
     */
    public final Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> cuts = new Stack<>();
    public final Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> redoCuts = new Stack<>();

    public ImageButton undoButton;
    public ImageButton redoButton;
    public Bitmap imageBitmap;

    /**
     * Records of finished strokes, one list per stroke, in drawing order; getItemCutList joins
     * them.
     */
    public final Stack<List<Transform>> doneItemCuts = new Stack<>();
    public final Stack<List<Transform>> unDoneItemCuts = new Stack<>();

    /**
     * Each entry pairs an action type with an index and a point. For MANUEL_CLEAR the index is the
     * running count of stroke records and the point is null. For AUTO_CLEAR the index is
     * DEFAULT_INDEX, and the point holds the replacement color as x and the replaced color as y.
     */
    public final Stack<Pair<CutView.ActionType, Pair<Integer, Point>>> actionStack = new Stack<>();
    public final Stack<Pair<CutView.ActionType, Pair<Integer, Point>>> redoActionStack = new Stack<>();

    /**
     * Layer moved by drags: the color picker in AUTO_CLEAR, the brush handle in MANUEL_CLEAR, or
     * null so drags move nothing.
     */
    public Layer activeLayer;
    public AddButtonLayer pickerColorEntity;
    public CutGeometry pointRedEntity;

    /**
     * Records of the stroke in progress: a type-0 start, type-1 curve segments and a type-2 end,
     * all with coordinates normalized to the image size.
     */
    public ArrayList itemCutList = new ArrayList<Transform>();

    public boolean autoClear;
    /**
     * Number of automatic fills, counted when each task is launched.
     */
    public int autoCount = 0;

    /**
     * Pen tip, one brush radius beyond the brush center on the handle's side.
     */
    public float penX;
    public float penY;
    /**
     * Counts size changes; setup runs only on the second one.
     */
    public int sizeChangeCount = 0;

    /**
     * Distance from the handle center to the brush center, set to 30% of the view width.
     */
    public float brushOffset;
    public float centerXBrush;
    public float centerYBrush;
    /**
     * Replacement color written over matching pixels by the fill; the default 0 is fully
     * transparent, so a fill erases those pixels.
     */
    public int colorSelected = 0;

    /**
     * getActionList exports the ordinals, so reordering these constants changes the exported
     * action values.
     */
    public enum ActionType {
        ZOOM,
        AUTO_CLEAR,
        MANUEL_CLEAR,
        ERASER
    }

    public Paint pathPaint;
    public Paint circlePaint;
    /**
     * Path of the stroke in progress, drawn only in MANUEL_CLEAR; endStroke moves it onto the cut
     * stack and starts a new one.
     */
    public Path livePath = new Path();
    public EditorState selectedTemplate;
    public View loadingModal;
    public TemplateTask templateTask;

    public ActionType currentAction;
    public CutViewCallback callback;

    public final DragDetector dragDetector;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The CLEAR transfer mode makes each stroke remove the pixels under it instead of painting
        // them, and round joins and caps keep the erased line smooth at turns and ends.
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setDither(true);
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);

        // Red paint for the brush circle; onDraw makes it translucent and filled before each use.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.RED);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

		// Touch events reach this detector only outside ZOOM mode, and its listener moves the
		// active layer.
		dragDetector = new DragDetector(context, new DragListener());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (imageBitmap == null) {
            canvas.restore();
            return;
        }
        if (imageBitmap.isRecycled()) {
            return;
        }
        // Cuts are drawn after the image and in push order, so later strokes erase on top of
        // earlier ones.
        canvas.drawBitmap(imageBitmap, imageLeft, imageTop, null);
        for (Pair<Pair<Pair<Path, Paint>, Bitmap>, Float> p : cuts) {
            if (p.first.first != null) {
                // Several cuts can share one Paint object, since replayed strokes all use the
                // current paint, so each entry's own width is set just before its path is drawn.
                p.first.first.second.setStrokeWidth(p.second);
                canvas.drawPath(p.first.first.first, p.first.first.second);
            }
        }
        if (currentAction == ActionType.MANUEL_CLEAR) {
            canvas.drawPath(livePath, pathPaint);
        }
        // The picker and the brush handle are drawn only while selected, so only the active tool
        // shows.
        if (pickerColorEntity != null && pickerColorEntity.selected) {
            pickerColorEntity.draw(canvas, null);
        }
        if (pointRedEntity != null && pointRedEntity.selected) {
            // Alpha 50 of 255 keeps the image visible through the brush circle.
            circlePaint.setAlpha(50);
            circlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerXBrush, centerYBrush, brushRadius, circlePaint);
            pointRedEntity.draw(canvas, null);
        }
        if (magnifierShown) {
            // The loupe: the picture and its cuts around the magnifier point, twice as big, in a
            // circle at the top left corner.
            float r = Math.min(getWidth(), getHeight()) / 6f;
            Path circle = new Path();
            circle.addCircle(r, r, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circle);
            // These steps map the magnifier point to the circle's center: on a 600 by 900 view r
            // is 100, so a point 10 px right of the magnifier point lands at 100 + 2 × 10 = 120.
            canvas.translate(r, r);
            canvas.scale(2f, 2f);
            canvas.translate(-magnifierX, -magnifierY);
            canvas.drawBitmap(imageBitmap, imageLeft, imageTop, null);
            for (Pair<Pair<Pair<Path, Paint>, Bitmap>, Float> p : cuts) {
                if (p.first.first != null) canvas.drawPath(p.first.first.first, p.first.first.second);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    public boolean magnifierShown;
    public float magnifierX;
    public float magnifierY;

    /**
     * Shows the enlarged view around (x, y), in view coordinates, until hideMagnifier is called.
     */
    public void showMagnifier(float x, float y) {
        magnifierShown = true;
        magnifierX = x;
        magnifierY = y;
        invalidate();
    }

    public void hideMagnifier() {
        magnifierShown = false;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sizeChangeCount++;
        // Setup runs once, on the second size change and only with a callback set. If both sizes
        // are zero or less, the early return still uses up that second change, so setup never
        // runs.
        if (sizeChangeCount == 2 && callback != null) {
            if (w <= 0 && h <= 0) {
                return;
            }
            // The picker gets a default layer, while the brush handle starts with translations of
            // 0.4 on both axes.
            pickerColorEntity = new AddButtonLayer(new app.drawing.Layer(), w, h);
            app.drawing.Layer layer = new app.drawing.Layer();
            layer.translationY = 0.4f;
            layer.translationX = 0.4f;
            pointRedEntity = new CutGeometry(layer, w, h);
            brushOffset = w * 0.3f;
            // Sizes come from the smaller side, truncated. For a 1080 by 1600 view, i is 216, the
            // brush radius 86.4, the stroke 43.2 and the offset 324, so the brush center starts
            // 324 px above the handle and the pen 86.4 px above that.
            float i = (int) (Math.min(w, h) * 0.2f);
            brushRadius = 0.4f * i;
			stroke = i * 0.2f;
            PointF p = pointRedEntity.getCenter();
            centerXBrush = p.x;
            centerYBrush = p.y - brushOffset;
            penX = centerXBrush;
            penY = centerYBrush - brushRadius;
            // The cast fails unless the callback is a CutOutCallback.
            CutOutCallback cutOutCallback = (CutOutCallback) callback;
            CutOutActivity activity = cutOutCallback.activity;
            if (activity.project != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                CutGeometry brushEntity = cutOutCallback.activity.cutView.getPointRedEntity();
                Resources res = cutOutCallback.activity.resources;
                BrushCutFragment.CutCallback cb = cutOutCallback.activity.progressListener;
                BrushCutFragment brushCutFragment;
                // The fragment is built once and shared through its static instance, under the
                // class lock so two callers cannot both create it.
                synchronized (BrushCutFragment.class) {
                    if (BrushCutFragment.instance == null) {
                        BrushCutFragment.instance = new BrushCutFragment(brushEntity, res, cb);
                    }
                    brushCutFragment = BrushCutFragment.instance;
                }
                transaction.replace(R.id.container_fragment, brushCutFragment);
                transaction.disallowAddToBackStack();
                transaction.commit();
                CutOutActivity postActivity = cutOutCallback.activity;
                // Posting the loader queues it to run after this size change has finished rather
                // than inside it.
                postActivity.cutView.post(new CutImageLoader(postActivity));
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // With two or more fingers, a new finger switches the activity's cut view to ZOOM and
        // configures the gesture layout for pan, zoom and rotation; lifting a finger calls
        // onSinglePointer.
        if (e.getPointerCount() > 1) {
            switch (e.getAction() & 0xff) {
                case MotionEvent.ACTION_POINTER_DOWN:
				    if (this.callback == null) return true;
                    if (((CutOutCallback) this.callback).activity.cutView.getmCurrentAction() != ActionType.ZOOM) {
                        ((CutOutCallback) this.callback).activity.cutView.setAction(ActionType.ZOOM);
                        Settings g = ((CutOutCallback) this.callback).activity.gestureLayout.getController().getSettings();
                        g.setMaxZoom(5.0f);
                        g.setMinZoom(-5.0f);
                        g.setDoubleTapZoom(-1.0f);
                        g.setPanEnabled(true);
                        g.setZoomEnabled(true);
                        g.setRotationEnabled(true);
                        g.setOverscrollDistance(0.0f, 0.0f);
                        g.setOverzoomFactor(2.0f);
                        ((CutOutCallback) this.callback).activity.findViewById(R.id.pause_fragment).setVisibility(View.VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    if (this.callback != null) {
                        ((CutOutCallback) this.callback).onSinglePointer();
                    }
                    return false;
                default:
                    break;
            }
        } else {
           ((CutOutCallback) this.callback).onSinglePointer();
        }
        // In ZOOM mode neither the drag detector nor the strokes see events. Moves are not handled
        // in this switch: the detector's callback moves the layer, and moving the brush handle
        // adds the stroke points.
        if (currentAction != ActionType.ZOOM) {
            dragDetector.onTouchEvent(e);
            if (imageBitmap == null) return true;
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (this.callback != null) {
						((CutOutCallback) this.callback).activity.menuLayout.setVisibility(View.GONE);
						PointF p = ((CutOutCallback) this.callback).activity.cutView.getPointRedEntity().getCenter();
						((CutOutCallback) this.callback).activity.cutView.startStroke(p.x, p.y);
					}
					// startStroke uses the touch coordinates only for the picker hit test in
					// AUTO_CLEAR.
					startStroke(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    // One end per stroke: a second call would push an empty cut that undo must pop
                    // before the stroke itself.
                    endStroke();
                    if (this.callback != null) {
						((CutOutCallback) this.callback).activity.menuLayout.setVisibility(View.VISIBLE);
					}
                    invalidate();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public final void startStroke(float x, float y) {
        // The stroke starts at the brush center, where its later points are added.
        lastX = centerXBrush;
        lastY = centerYBrush;
        // A new stroke drops the redo history, so redoButton must be set before the first touch.
        redoCuts.clear();
        redoButton.setEnabled(false);
        // In AUTO_CLEAR, a touch while the picker is unselected selects it and samples the color
        // under it. A touch on the selected picker keeps it active, and a touch elsewhere
        // deselects it so that drags move nothing.
        if (currentAction == ActionType.AUTO_CLEAR) {
            if (!pickerColorEntity.selected) {
                activeLayer = pickerColorEntity;
                if (pointRedEntity != null) {
                    pointRedEntity.selected = false;
                    invalidate();
                }
                sampleAddButtonColor();
            } else if (pickerColorEntity.contains(new PointF(x, y))) {
                activeLayer = pickerColorEntity;
            } else {
                activeLayer = null;
                if (pickerColorEntity != null) {
                    pickerColorEntity.selected = false;
                    invalidate();
                }
            }
        }
        if (currentAction == ActionType.MANUEL_CLEAR) {
            activeLayer = pointRedEntity;
            // Storing the width as a fraction of the image width keeps records valid at other
            // image sizes: a 108 px stroke on a 1080 px image gives 0.1.
            stroke = pathPaint.getStrokeWidth() / imageBitmap.getWidth();
            livePath.moveTo(centerXBrush, centerYBrush);
            // The type-0 start record holds the brush center normalized: a center 540 px right of
            // the image's left edge on a 1080 px wide image gives x = 0.5.
            itemCutList.add(new Transform((centerXBrush - imageLeft) / imageBitmap.getWidth(), (centerYBrush - imageTop) / imageBitmap.getHeight(), stroke, 0));
        }
    }

    /**
     * Selects the picker in place of the brush handle, and tints the picker icon with the image
     * pixel under the picker's position.
     */
    public final void sampleAddButtonColor() {
        if (pointRedEntity != null) {
            pointRedEntity.selected = false;
            invalidate();
        }
        if (pickerColorEntity != null) {
            pickerColorEntity.selected = true;
            if (imageBitmap != null) {
                // The half-open bounds keep the pixel index inside the image. With imageLeft 40
                // and a 1000 px image, x = 1039.9 reads column 999, while x = 1040 reads nothing
                // and leaves the icon as it was.
                if (pickerColorEntity.getX() >= imageLeft && pickerColorEntity.getX() < imageLeft + imageBitmap.getWidth() && pickerColorEntity.getY() >= imageTop && pickerColorEntity.getY() < imageTop + imageBitmap.getHeight()) {
                    int pixel = imageBitmap.getPixel((int) (pickerColorEntity.getX() - imageLeft), (int) (pickerColorEntity.getY() - imageTop));
					pickerColorEntity.drawIconWithColor(pixel);
                }
            } else {
                // Without an image the icon is redrawn in its current color.
                pickerColorEntity.drawIconWithColor(pickerColorEntity.iconColor);
            }
            invalidate();
        }
    }

    public final void endStroke() {
        // A manual stroke ends only while the brush handle is active; the path closes at the last
        // accepted point and is pushed with the current paint and its width.
        if (currentAction == ActionType.MANUEL_CLEAR && activeLayer != null) {
            livePath.lineTo(lastX, lastY);
            cuts.push(new Pair<>(new Pair<>(new Pair<>(livePath, pathPaint), null), pathPaint.getStrokeWidth()));
            // A fresh path here, and a fresh record list below, keep later strokes from changing
            // the entries just pushed.
            livePath = new Path();
            undoButton.setEnabled(true);
            itemCutList.add(new Transform((lastX - imageLeft) / imageBitmap.getWidth(), (lastY - imageTop) / imageBitmap.getHeight(), stroke, 2));
            doneItemCuts.push(itemCutList);
            int i = 0;
            // The action index is the running record count: a first stroke of 7 records stores 7,
            // and a next one of 4 stores 11. After an AUTO_CLEAR entry, whose index is 0, the
            // count starts again from this stroke's size.
            if (actionStack.size() > 0) {
                i = actionStack.get(actionStack.size() - 1).second.first;
            }
            actionStack.push(new Pair<>(CutView.ActionType.MANUEL_CLEAR, new Pair<>(i + itemCutList.size(), null)));
            itemCutList = new ArrayList<Transform>();
        }
        if (currentAction == ActionType.AUTO_CLEAR) {
            // A fill starts only if the picker is still selected and holds a sampled color; either
            // way the picker is then deselected.
            if (pickerColorEntity.selected) {
                // -11 marks that no color was picked
                if (pickerColorEntity.iconColor != -11) {
                    if (!autoClear) {
                        setAutoClear(true);
                    }
                    autoCount++;
                    // execute runs the task's pre-step right away on this thread, pushing the
                    // current image onto the cut stack before the pixel work starts elsewhere.
                    new FloodFillTask(this).execute(pickerColorEntity.iconColor);
                }
                pickerColorEntity.selected = false;
            }
        }
    }

    /**
     * Adds a smoothed segment when the point is at least 4 px from the last one on either axis.
     * Smaller moves are dropped, and since the last point stays put, they add up until they pass
     * the threshold. Only MANUEL_CLEAR strokes take points.
     */
    public final void addStrokePoint(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (currentAction == ActionType.MANUEL_CLEAR && (dx >= 4f || dy >= 4f)) {
            // Each curve uses the new point as its control and ends halfway back toward the last
            // point: from (100, 100) to (110, 100), the control is (110, 100) and the end is (105,
            // 100), which rounds corners between segments.
            livePath.quadTo(x, y, (lastX + x) / 2f, (lastY + y) / 2f);
            // The type-1 record stores the control point in x and y, and the midpoint end point in
            // scaleX and scaleY, with both normalized to the image size, and the stroke in rotation.
            itemCutList.add(new Transform(1, (x - imageLeft) / imageBitmap.getWidth(), (y - imageTop) / imageBitmap.getHeight(), ((lastX - imageLeft + x - imageLeft) / 2) / imageBitmap.getWidth(), ((lastY - imageTop + y - imageTop) / 2) / imageBitmap.getHeight(), stroke));
            lastX = x;
            lastY = y;
        }
    }

	/**
	 * Moves the active layer by the drag delta, one axis at a time, and only when that axis keeps
	 * the layer center inside the view. The delta becomes a fraction of the view size, so 20 px on
	 * a 1000 px wide view translates by 0.02.
	 */
	public static void moveLayer(CutView v, PointF d) {
		if (v.activeLayer == null) return;
		final PointF p = v.activeLayer.getCenter();
		float x = p.x + d.x;
		float y = p.y + d.y;
		boolean done = false;
		if (x >= 0.f && x <= v.getWidth()) {
			v.activeLayer.getLayer().translate(d.x / (float) v.getWidth(), 0.f);
			done = true;
		}
		if (y >= 0.f && y <= v.getHeight()) {
			v.activeLayer.getLayer().translate(0.f, d.y / (float) v.getHeight());
			done = true;
		}
		if (done) {
			// Moving the brush handle is what draws: the brush center is recomputed from the new
			// handle position and added as a stroke point.
			if (v.activeLayer instanceof CutGeometry) {
				v.updateBrushGeometry();
				v.addStrokePoint(v.centerXBrush, v.centerYBrush);
			}
			v.invalidate();
		}
	}

	/**
	 * Drag callback that moves the active layer; in AUTO_CLEAR it also tints the picker icon with
	 * the pixel under the picker.
	 */
	public final class DragListener extends DragDetector.DragCallback {
		@Override
		public final boolean onMove(DragDetector d) {
			if (currentAction == ActionType.AUTO_CLEAR && activeLayer != null) {
				// The color is sampled at the picker's position before this move is applied. A
				// picker reaching past the view's edges gets -11, so releasing it there starts no
				// fill.
				if (pickerColorEntity.getX() >= imageLeft && pickerColorEntity.getX() < imageLeft + imageBitmap.getWidth() && pickerColorEntity.getY() >= imageTop && pickerColorEntity.getY() < imageTop + imageBitmap.getHeight()) {
					int pixel = imageBitmap.getPixel((int) (pickerColorEntity.getX() - imageLeft), (int) (pickerColorEntity.getY() - imageTop));
					pickerColorEntity.drawIconWithColor(pixel);
				} else if (pickerColorEntity.getX() - pickerColorEntity.getWidth() < 0 || pickerColorEntity.getX() > getWidth()
						|| pickerColorEntity.getY() - pickerColorEntity.getHeight() < 0 || pickerColorEntity.getY() > getHeight()) {
					pickerColorEntity.drawIconWithColor(-11);
				}
				moveLayer(CutView.this, d.delta);
			}
			if (currentAction == ActionType.MANUEL_CLEAR && activeLayer != null) {
				moveLayer(CutView.this, d.delta);
			}
			return true;
		}

	}

    /**
     * Shows a new image centered in the view, clears the strokes and redo history, and sets the
     * stroke width to a tenth of the image width. The view must already be laid out, and
     * loadingModal must be set.
     */
    public void setBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        setStrokeWidth(0.1f);
        // A 1080 px wide view and an 800 px wide image give imageLeft = 540 - 400 = 140.
        imageLeft = (getWidth() * 0.5f) - (bitmap.getWidth() * 0.5f);
        imageTop = (getHeight() * 0.5f) - (bitmap.getHeight() * 0.5f);
        cuts.clear();
        redoCuts.clear();
        livePath = new Path();
        loadingModal.setVisibility(View.INVISIBLE);
    }

    /**
     * Marker type with no members; the code casts every callback to CutOutCallback.
     */
    public interface CutViewCallback {
    }

    /**
     * Applies the selected template's filter settings to the image off the UI thread, then hands
     * the result to the activity's cut view.
     */
    public final class TemplateTask extends AsyncTask<Void, Void, Bitmap> {

        public final WeakReference<CutView> viewRef;

        public TemplateTask(CutView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            if (viewRef.get().loadingModal != null && viewRef.get().loadingModal.getVisibility() != View.VISIBLE) {
                viewRef.get().loadingModal.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final Bitmap doInBackground(Void... params) {
            Bitmap imageBitmap = CutView.this.imageBitmap;
            // Each step runs only when its setting differs from its neutral value, in a fixed
            // order, each working on the previous step's output.
            if (CutView.this.selectedTemplate.filterSettings.paddingLeft != 0) {
                imageBitmap = ImageFilters.adjustBrightness(imageBitmap, CutView.this.selectedTemplate.filterSettings.paddingLeft);
            }
            if (CutView.this.selectedTemplate.filterSettings.paddingTop != 0) {
                imageBitmap = ImageFilters.adjustContrast(imageBitmap, CutView.this.selectedTemplate.filterSettings.paddingTop);
            }
            if (CutView.this.selectedTemplate.filterSettings.paddingRight != 0) {
                imageBitmap = ImageFilters.adjustSaturation(imageBitmap, CutView.this.selectedTemplate.filterSettings.paddingRight);
            }
            if (CutView.this.selectedTemplate.filterSettings.paddingBottom != 3) {
                // The value passed is 2 to the power of 7 minus the setting: a setting of 5 gives
                // 4, and the neutral 3 would give 16.
                imageBitmap = ImageFilters.reduceColorDepth(imageBitmap, (int) Math.pow(2.0, 7 - CutView.this.selectedTemplate.filterSettings.paddingBottom));
            }
            if (CutView.this.selectedTemplate.filterSettings.maxLength != 100) {
                imageBitmap = ImageFilters.adjustIntensity(imageBitmap, CutView.this.selectedTemplate.filterSettings.maxLength);
            }
            if (CutView.this.selectedTemplate.filterSettings.spacing != 0) {
                // Blur changes the bitmap in place rather than returning a new one, and so does
                // vignette below.
                ImageFilters.blurInPlace(getContext(), imageBitmap, CutView.this.selectedTemplate.filterSettings.spacing);
            }
            // A color-triple step runs only when all three channels differ from the neutral value;
            // a single neutral channel skips it.
            if (CutView.this.selectedTemplate.filterSettings.fillColor.getGreen() != 2.5 && CutView.this.selectedTemplate.filterSettings.fillColor.getBlue() != 2.5 && CutView.this.selectedTemplate.filterSettings.fillColor.getRed() != 2.5) {
                imageBitmap = ImageFilters.adjustGamma(imageBitmap, CutView.this.selectedTemplate.filterSettings.fillColor.getRed(), CutView.this.selectedTemplate.filterSettings.fillColor.getGreen(), CutView.this.selectedTemplate.filterSettings.fillColor.getBlue());
            }
            if (CutView.this.selectedTemplate.filterSettings.strokeColor.green != 100 && CutView.this.selectedTemplate.filterSettings.strokeColor.blue != 100 && CutView.this.selectedTemplate.filterSettings.strokeColor.red != 100) {
                imageBitmap = ImageFilters.applyColorBalance(imageBitmap, CutView.this.selectedTemplate.filterSettings.strokeColor.red, CutView.this.selectedTemplate.filterSettings.strokeColor.green, CutView.this.selectedTemplate.filterSettings.strokeColor.blue);
            }
            if (CutView.this.selectedTemplate.filterSettings.shadowColor.getGreen() != 0.0 && CutView.this.selectedTemplate.filterSettings.shadowColor.getBlue() != 0.0 && CutView.this.selectedTemplate.filterSettings.shadowColor.getRed() != 0.0) {
                imageBitmap = ImageFilters.applyColorShift(imageBitmap, CutView.this.selectedTemplate.filterSettings.shadowColor.getRed(), CutView.this.selectedTemplate.filterSettings.shadowColor.getGreen(), CutView.this.selectedTemplate.filterSettings.shadowColor.getBlue());
            }
            if (CutView.this.selectedTemplate.filterSettings.opacityOverride != null) {
                imageBitmap = ImageFilters.applyTint(imageBitmap, CutView.this.selectedTemplate.filterSettings.opacityOverride);
            }
            if (CutView.this.selectedTemplate.filterSettings.fontName != null) {
                // Names not listed, such as "original", leave the image as it is; "sketch" runs
                // grayscale and then sketch.
                switch (CutView.this.selectedTemplate.filterSettings.fontName) {
                    case "vignette":
                        ImageFilters.vignette(imageBitmap);
                        break;
                    case "noise":
                        imageBitmap = ImageFilters.addNoise(imageBitmap);
                        break;
                    case "emboss":
                        imageBitmap = ImageFilters.emboss(imageBitmap);
                        break;
                    case "sketch":
                        imageBitmap = ImageFilters.grayscale(imageBitmap);
                        imageBitmap = ImageFilters.sketch(imageBitmap);
                        break;
                    case "sharpen":
                        imageBitmap = ImageFilters.sharpen(imageBitmap);
                        break;
                    case "sepia":
                        imageBitmap = ImageFilters.sepia(imageBitmap);
                        break;
                    case "invert":
                        imageBitmap = ImageFilters.invert(imageBitmap);
                        break;
                    case "grayscale":
                        imageBitmap = ImageFilters.grayscale(imageBitmap);
                        break;
                    case "gaussian":
                        imageBitmap = ImageFilters.gaussianBlur(imageBitmap);
                        break;
                    default:
                        break;
                }
            }
            return imageBitmap;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The current image is recycled only when neither an in-place blur nor a vignette ran,
            // and only if it is not the result itself.
            if (CutView.this.getSelectedTemplate().filterSettings.spacing == 0 && !"vignette".equalsIgnoreCase(CutView.this.getSelectedTemplate().filterSettings.fontName)) {
                final Bitmap old = CutView.this.imageBitmap;
                if (old != null && old != bitmap && !old.isRecycled()) {
                    CutView.this.imageBitmap.recycle();
                    CutView.this.imageBitmap = null;
                }
            }
            // The result goes to the activity's cut view, and the progress layout is hidden.
            if (CutView.this.callback != null) {
                ((CutOutCallback) CutView.this.callback).activity.cutView.setImageBitmap(bitmap);
                ((CutOutCallback) CutView.this.callback).activity.cutView.invalidate();
                ((CutOutCallback) CutView.this.callback).activity.progressLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Replaces every pixel close to the picked color with the selected color, anywhere in the
     * image and not only where pixels touch the picker, writing the result into a new bitmap.
     */
    public static final class FloodFillTask extends AsyncTask<Integer, Void, Bitmap> {

        public WeakReference<CutView> viewRef;

        public FloodFillTask(CutView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            viewRef.get().loadingModal.setVisibility(View.VISIBLE);
            // The image before the fill is pushed as a cut with a null path, which onDraw skips,
            // so the stack keeps the previous image.
            viewRef.get().cuts.push(new Pair<>(new Pair<>(null, viewRef.get().imageBitmap), viewRef.get().stroke));
        }

        @Override
        public final Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = viewRef.get().imageBitmap;
            int colorToReplace = params[0];
            // The action stores the replacement color as the point's x and the replaced color as
            // its y.
            viewRef.get().actionStack.push(new Pair<>(ActionType.AUTO_CLEAR, new Pair<>(DEFAULT_INDEX, new Point(viewRef.get().getColorSelected(), colorToReplace))));
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int targetA = Color.alpha(colorToReplace);
            int targetR = Color.red(colorToReplace);
            int targetG = Color.green(colorToReplace);
            int targetB = Color.blue(colorToReplace);
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int index = y * width + x;
                    int pixel = pixels[index];
                    int pixelA = Color.alpha(pixel);
                    int pixelR = Color.red(pixel);
                    int pixelG = Color.green(pixel);
                    int pixelB = Color.blue(pixel);

                    // The bounds are strict, so a channel matches within 24 of the target: for a
                    // target red of 200, reds 176 to 224 match and 175 or 225 do not. All four
                    // channels, alpha included, must match.
                    if (targetA - 25 < pixelA && pixelA < targetA + 25 &&
                            targetR - 25 < pixelR && pixelR < targetR + 25 &&
                            targetG - 25 < pixelG && pixelG < targetG + 25 &&
                            targetB - 25 < pixelB && pixelB < targetB + 25) {
                        pixels[index] = viewRef.get().getColorSelected();
                    }
                }
            }
            // The source bitmap is left unchanged, as the cut stack still holds it.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The result replaces the image, and undo is enabled.
            viewRef.get().imageBitmap = bitmap;
            viewRef.get().undoButton.setEnabled(true);
            viewRef.get().loadingModal.setVisibility(View.INVISIBLE);
            viewRef.get().invalidate();
        }
    }

    // Whether the selected template changes any filter setting from its default.
    public final boolean hasEffects() {
        // Returns false when there is no template or no settings. The neutral values follow the
        // checks in TemplateTask, except that a spacing below zero and a name of "original" count
        // as no effect here.
        if (getSelectedTemplate() == null) {
            return false;
        }
        if (getSelectedTemplate().filterSettings == null) {
            return false;
        }
        if (getSelectedTemplate().filterSettings.spacing > 0) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.paddingLeft != 0) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.maxLength != 100) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.paddingRight != 0) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.paddingBottom != 3) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.paddingTop != 0) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.fontName != null && !getSelectedTemplate().filterSettings.fontName.equalsIgnoreCase("original")) {
            return true;
        }
        // As in TemplateTask, each color triple counts only when all three channels differ from
        // neutral.
        if (getSelectedTemplate().filterSettings.fillColor.getGreen() != 2.5 && getSelectedTemplate().filterSettings.fillColor.getBlue() != 2.5
                && getSelectedTemplate().filterSettings.fillColor.getRed() != 2.5) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.strokeColor.green != 100.0 && getSelectedTemplate().filterSettings.strokeColor.blue != 100.0
                && getSelectedTemplate().filterSettings.strokeColor.red != 100.0) {
            return true;
        }
        if (getSelectedTemplate().filterSettings.shadowColor.getGreen() != 0.0 && getSelectedTemplate().filterSettings.shadowColor.getBlue() != 0.0
                && getSelectedTemplate().filterSettings.shadowColor.getRed() != 0.0) {
            return true;
        }
        return getSelectedTemplate().filterSettings.opacityOverride != null;
    }

    /**
     * Replaces the image without moving it or clearing cuts, and marks it as having alpha so its
     * transparent pixels are blended when drawn.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        bitmap.setHasAlpha(true);
    }

    public EditorState getSelectedTemplate() {
        return selectedTemplate;
    }

    public void setTemplate(EditorState selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }


    /**
     * Moves the brush to another side of the handle and redraws.
     */
    public void setBrusPos(CutGeometry.Side side) {
        pointRedEntity.side = side;
        updateBrushGeometry();
        invalidate();
    }

    /**
     * Places the brush center brushOffset from the handle center on the chosen side, and the pen
     * tip a further brushRadius out. With the handle at (500, 800), an offset of 324 and a radius
     * of 86.4, TOP gives center (500, 476) and pen (500, 389.6). Any other side value leaves both
     * unchanged.
     */
    public final void updateBrushGeometry(){
        CutGeometry.Side side = pointRedEntity.side;
        PointF p = pointRedEntity.getCenter();
        if (side == CutGeometry.Side.TOP) {
            centerXBrush = p.x;
            centerYBrush = p.y - brushOffset;
            penX = centerXBrush;
            penY = centerYBrush - brushRadius;
        }
        if (side == CutGeometry.Side.RIGHT) {
            centerYBrush = p.y;
            centerXBrush = p.x + brushOffset;
            penY = centerYBrush;
            penX = centerXBrush + brushRadius;
        }
        if (side == CutGeometry.Side.BOTTOM) {
            centerXBrush = p.x;
            centerYBrush = p.y + brushOffset;
            penX = centerXBrush;
            penY = centerYBrush + brushRadius;
        }
        if (side == CutGeometry.Side.LEFT) {
            centerYBrush = p.y;
            centerXBrush = p.x - brushOffset;
            penY = centerYBrush;
            penX = centerXBrush - brushRadius;
        }
    }

    public void setStrokeWidth(float strokeWidth) {
		// Does nothing without an image.
		if (imageBitmap == null) return;
        // The copy lets paints already pushed with earlier cuts keep their own width. The width
        // becomes the fraction times the image width, so 0.1 on an 800 px image gives 80 px and a
        // brush radius of 40.
        pathPaint = new Paint(pathPaint);
        pathPaint.setStrokeWidth(strokeWidth * imageBitmap.getWidth());
        brushRadius = pathPaint.getStrokeWidth() * 0.5f;
        // The pen tip depends on the radius, so the brush geometry is recomputed.
        updateBrushGeometry();
    }

    public void setAutoClear(boolean status) {
        this.autoClear = status;
    }

    /**
     * AUTO_CLEAR selects the picker and samples the color under it; every other mode hides the
     * picker.
     */
    public void setAction(ActionType action) {
        currentAction = action;
        if (currentAction == ActionType.AUTO_CLEAR) {
            sampleAddButtonColor();
        } else {
            if (pickerColorEntity != null) {
                pickerColorEntity.selected = false;
                invalidate();
            }
        }
    }


    /**
     * Rebuilds strokes from saved records on top of the current cuts and action stack, scaling
     * coordinates back from image fractions. Type 0 starts a path; type 1 adds a curve with x and
     * y as control and scaleX and scaleY as end; type 2 draws to its point and pushes a cut whose
     * pixel width is rotation times the image width.
     */
    public void setItemCutList(List<Transform> itemCutList) {
		if (itemCutList == null || imageBitmap == null) return;
        this.itemCutList = new ArrayList<Transform>();
        ArrayList<Integer> indexArray = new ArrayList<>();
        for (int i = 0; i < itemCutList.size(); i++) {
            Transform t = itemCutList.get(i);
            if (t.type == 0) {
                livePath.moveTo(imageLeft + (t.x * imageBitmap.getWidth()), imageTop + (t.y * imageBitmap.getHeight()));
            }
            if (t.type == 2) {
                indexArray.add(i);
                livePath.lineTo(imageLeft + (t.x * imageBitmap.getWidth()), imageTop + (t.y * imageBitmap.getHeight()));
                float s = t.rotation * imageBitmap.getWidth();
                cuts.push(new Pair<>(new Pair<>(new Pair<>(livePath, pathPaint), null), s));
                livePath = new Path();
                // Only a type-2 record that is also the last one sets perStroke and the current
                // width.
                if (i == itemCutList.size() - 1) {
                    perStroke = t.rotation;
                    setStrokeWidth(perStroke);
               }
            }
            if (t.type == 1) {
                livePath.quadTo(imageLeft + (t.x * imageBitmap.getWidth()), imageTop + (t.y * imageBitmap.getHeight()), imageLeft + (t.scaleX * imageBitmap.getWidth()), imageTop + (t.scaleY * imageBitmap.getHeight()));
            }
        }
        // Records are split after each type-2 record into per-stroke lists, each with an action
        // holding the running record count: types 0, 1, 1, 2, 0, 2 give lists of 4 and 2 records
        // and indices 4 and 6.
        int from = 0;
        int to;
        for (int i = 0; i < indexArray.size(); i++) {
            List<Transform> next = new ArrayList<>();
            to = indexArray.get(i) + 1;
            actionStack.push(new Pair<>(CutView.ActionType.MANUEL_CLEAR, new Pair<>(to, null)));
            for (int j = from; j < to; j++) {
                next.add(itemCutList.get(j));
            }
            doneItemCuts.add(next);
            from = to;
        }
    }

    public float getStroke() {
        return stroke;
    }

    public void setLoadingModal(View view) {
        loadingModal = view;
    }

    public ActionType getmCurrentAction() {
        return currentAction;
    }

    /**
     * Exports actions as IntRect values: the type ordinal with the record count for MANUEL_CLEAR,
     * or with the point's two colors for other types.
     */
    public List<IntRect> getActionList() {
        List<IntRect> list = new ArrayList<>();
        Iterator iterator = actionStack.iterator();
        while (iterator.hasNext()) {
            Pair<ActionType, Pair<Integer, Point>> pair = (Pair<ActionType, Pair<Integer, Point>>) iterator.next();
            IntRect intRect = pair.first == ActionType.MANUEL_CLEAR ? new IntRect(pair.first.ordinal(), pair.second.first, 0, 0) : new IntRect(pair.first.ordinal(), 0, pair.second.second.x, pair.second.second.y);
            list.add(intRect);
        }
        return list;
    }

    public Stack<Pair<ActionType, Pair<Integer, Point>>> getActionStack() {
        return actionStack;
    }

    /**
     * Refills the field with every finished stroke's records in order and returns the field
     * itself, not a copy; records of a stroke in progress are dropped.
     */
    public List<Transform> getItemCutList() {
        itemCutList.clear();
        for (List<Transform> iterator : doneItemCuts) {
            itemCutList.addAll(iterator);
        }
        return itemCutList;
    }

    public int getAuto_count() {
        return autoCount;
    }

    public int getColorSelected() {
        return colorSelected;
    }

    public void setColorSelected(int colorSelected) {
        this.colorSelected = colorSelected;
    }

    public Paint getPathPaint() {
        return pathPaint;
    }

    public Path getLivePath() {
        return livePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public AddButtonLayer getPickerColorEntity() {
        return pickerColorEntity;
    }

    public CutGeometry getPointRedEntity() {
        return pointRedEntity;
    }

    public float getCenterXBrush() {
        return centerXBrush;
    }

    public float getCenterYBrush() {
        return centerYBrush;
    }

    public float getPerStroke() {
        return perStroke;
    }

    public Stack<List<Transform>> getUnDoneStackItemCut() {
        return unDoneItemCuts;
    }

    public void setiCutViewCallback(CutViewCallback callback) {
        this.callback=callback;
    }

    public Stack<Pair<Pair<Pair<Path, Paint>, Bitmap>, Float>> getCuts() {
		return cuts;
	}
}

/*
 * A view that shows a bitmap, lets two fingers pan and zoom it, and lets one finger drag out
 * ovals, trim an existing oval, or drag a color picker. Touch points are mapped into bitmap pixels
 * in dispatchTouchEvent by undoing the same padding, offset and scale that onDraw applies, so the
 * stored stroke rects, the picker and the tolerance passes all share bitmap coordinates. Strokes
 * are kept as rect and paint pairs and painted with SRC_IN, so they only tint pixels the drawn
 * bitmap already covers. The tolerance methods rebuild baseBitmap from overlayBitmap by clearing
 * pixels close to the picker's color. getListTachkilPaint exports the strokes as NormalizedRect
 * entries, and loadPaints reads that form back in. setUndoButton must be called before a stroke is
 * committed or before loadPaints gets a non-empty list, and pickerLayer must be set before either
 * tolerance method runs.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct.BrushColorHolder;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.BrushColorShowTask;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.BrushColorHideTask;

import app.colorpick.StudioUtils;
import app.drawing.LayerConfig;
import app.model.effect.GradientSpec;
import app.model.effect.NormalizedRect;
import sticker.AddButtonLayer;

import app.fonts.FontUtils;
import gesture2.DragDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class TachkilColorHandView extends View {
	
	/**
	 * Chooses what a single-finger gesture does. COLOR commits a new oval stroke, ERASER trims the
	 * first stroke it overlaps, and PICKER clicks the picker button on touch down and moves the
	 * picker through dragDetector.
	 */
	public Effect effect = Effect.COLOR;
	
	/**
	 * width of the displayed bitmap after scaling
	 */
	public int scaledWidth;
	/**
	 * height of the displayed bitmap after scaling
	 */
	public int scaledHeight;
	/**
	 * offsetX and offsetY place the bitmap's top-left corner, in view pixels, after the padding.
	 * scale is the zoom factor. onDraw applies these values and dispatchTouchEvent undoes them.
	 */
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float scale = 0.87f;
	/**
	 * store the current touchX and touchY of the first two pointers
	 */
	public final float[] touchX = new float[2];
	public final float[] touchY = new float[2];
	/**
	 * pointerId of the current gesture
	 */
	public int activePointerId;
	/**
	 * Each pair is an oval's bounds in bitmap pixels plus the paint captured when the oval was
	 * committed. Strokes are drawn in stack order, so later ones paint over earlier ones.
	 */
	public Stack<Pair<RectF, Paint>> strokes = new Stack<Pair<RectF, Paint>>();
	public Stack<Pair<RectF, Paint>> redoStrokes = new Stack<Pair<RectF, Paint>>();
	/**
	 * The oval being dragged right now, or null when no drag is in progress. A multi-touch event
	 * nulls it, so a pinch never commits a stroke.
	 */
	public RectF currentRect;
	public float downX;
	public float downY;
	/**
	 * An oval that reaches half the bitmap's size past every edge, so it covers every pixel. For a
	 * 200x100 bitmap it is (-100,-50,300,150), and the corner (0,0) lies at 0.5²+0.5²=0.5 of the
	 * ellipse's radius, which is inside. It is drawn before the strokes.
	 */
	public RectF fullRect;
	/**
	 * SRC_IN makes an oval show only where the pixels already drawn are non-transparent, so the
	 * tint follows the bitmap's shapes.
	 */
	public Paint strokePaint;
	public Paint fullRectPaint;
	/**
	 * The preview paint has no xfermode, so the oval being dragged stays visible over transparent
	 * areas too, at alpha 100.
	 */
	public Paint previewPaint;
	public boolean showPreview;
	public boolean pressed;
	public Paint eraserPaint;
	/**
	 * This is the per-channel match distance. A pixel matches when each of A, R, G and B lies
	 * strictly within the tolerance of the target. With 25 and a target red of 200, reds from 176
	 * to 224 match.
	 */
	public int tolerance = 25;
	/**
	 * The color used to paint fullRect, and the color stored for fullRect when the strokes are
	 * exported.
	 */
	public int brushColor = 0xFFBBBBBB;
	
	/**
	 * this is true while a color clearing pass is running
	 */
	public boolean updating;
	
	/**
	 * the bitmap that is displayed and edited
	 */
	public Bitmap baseBitmap;
	public Bitmap overlayBitmap; // حفظ overlay
	/**
	 * when set, the color tolerance pass also adds an oval covering the whole bitmap
	 */
	public boolean addColorText;
	public ColorHandCallback callback;
	/**
	 * This initializer runs after super(context, attrs) has returned, so getContext() is already
	 * set here. The detector is only fed events that have more than one pointer.
	 */
	public ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
			new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScaleBegin(ScaleGestureDetector detector) {
					return super.onScaleBegin(detector);
				}
				// A pinch that would push the zoom to 10 or more, or to 0.4 or less, is refused.
				// Returning false tells the detector the event was not handled, so the scale
				// factor keeps growing from the last accepted event instead of resetting.
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float updatedScale = scale * detector.getScaleFactor();
					// keep the zoom within its limits
					if (updatedScale >= 10 || updatedScale <= .4f) {
						return false;
					}
					scale = updatedScale;
					// The difference between the center of the image in
					// relation to the source will be changed. In order to
					// retain the center of the image,
					// the offset must be adjusted.
					float centerX = (touchX[0] + touchX[1]) / 2f;
					float centerY = (touchY[0] + touchY[1]) / 2f;
					float difX = (centerX - offsetX);
					float difY = (centerY - offsetY);
					// Scaling the focal point's distance from the origin keeps the same bitmap
					// pixel under the fingers. With the center at 300, offsetX at 100 and a factor
					// of 2, the distance 200 becomes 400, so offsetX becomes -100.
					float newDifX = difX * detector.getScaleFactor();
					float newDifY = difY * detector.getScaleFactor();
					offsetX = centerX - newDifX;
					offsetY = centerY - newDifY;
					clampOffsets();
					invalidate();
					return true;
				}
				@Override
				public void onScaleEnd(ScaleGestureDetector detector) {
					super.onScaleEnd(detector);
				}
			});
	/**
	 * The target color of the last tolerance pass. It stays null until setColor_tolerance or
	 * setColor_tolerance_not_invalid has run.
	 */
	public Integer autoClearColor;
	/**
	 * Drawn in bitmap coordinates on top of everything else. Its iconColor is the target color for
	 * the tolerance passes.
	 */
	public AddButtonLayer pickerLayer;
	/**
	 * When true, onDraw shows overlayBitmap (if it is set) and skips fullRect, the strokes and the
	 * preview.
	 */
	public boolean overlayEnabled;
	/**
	 * When true, setColorBrush recolors fullRect instead of the brush used for new strokes.
	 */
	public boolean colorForText;
	/**
	 * Set by any multi-pointer event. The next ACTION_UP clears it and returns without committing
	 * a stroke. While it is set, picker drags are ignored.
	 */
	public boolean multiTouch;
	public DragDetector dragDetector;
	public ImageButton undoBtn;
	public ImageButton redoBtn;
	/**
	 * origin of the bitmap in the picker's coordinates; the picker works in bitmap pixels
	 */
	public int bitmapLeft;
	public int bitmapTop;
	
	// ─── Effect Enum ────────────────────────────────────────────────────────
	
	public enum Effect {
		COLOR, ERASER, PICKER
	}
	
	public interface ColorHandCallback {
		void onColorPicked(int color);
	}
	
	/**
	 * fullRectPaint and previewPaint start as copies of strokePaint, so they share anti-aliasing,
	 * fill style and SRC_IN. previewPaint then drops the xfermode. The drag detector routes picker
	 * moves to PickerDragCallback.
	 */
	public TachkilColorHandView( Context context, AttributeSet attrs ) {
		super(context, attrs);
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xFFFFA500);
		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		
		fullRectPaint = new Paint(strokePaint);
		fullRectPaint.setColor(brushColor);
		
		previewPaint = new Paint(strokePaint);
		previewPaint.setColor(0x0FFFC000);
		previewPaint.setAlpha(100);
		previewPaint.setXfermode(null);
		
		// Eraser Paint Init
		eraserPaint = new Paint();
		eraserPaint.setAntiAlias(true);
		eraserPaint.setStyle(Paint.Style.FILL);
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		dragDetector = new DragDetector(getContext(), new PickerDragCallback());
	}
	
	/**
	 * keep the scaled bitmap partly inside the view
	 */
	public final void clampOffsets() {
		// baseBitmap must not be null here. The method also refreshes scaledWidth and
		// scaledHeight. With a 600-pixel-wide view, the minimum visible width is 100. A 400-pixel
		// scaled width takes the large branch, so offsetX is held between -300 and 500. A 60-pixel
		// width takes the small branch, so offsetX is held between -30 and 570.
		float minVisibleWidth = getWidth() / 6f;
		float minVisibleHeight = getHeight() / 6f;
		int bwidth = baseBitmap.getWidth();
		int bheight = baseBitmap.getHeight();
		
		scaledWidth = (int) (bwidth * scale);
		scaledHeight = (int) (bheight * scale);
		
		if (scaledWidth < minVisibleWidth) { //small image: keep at least half of it inside the view
			if (offsetX < -scaledWidth / 2f) { //left border in sight
				offsetX = -scaledWidth / 2f;
			} else if (offsetX > getWidth() - (scaledWidth / 2f)) { //right border in sight
				offsetX = getWidth() - (scaledWidth / 2f);
			}
		} else { //large image: keep at least a sixth of the view covered
			if (offsetX > getWidth() - minVisibleWidth) {
				offsetX = getWidth() - minVisibleWidth;
			} else if (offsetX + scaledWidth < minVisibleWidth) {
				offsetX = +minVisibleWidth - scaledWidth;
			}
		}
		if (scaledHeight < minVisibleHeight) {
			if (offsetY < -scaledHeight / 2f) {
				offsetY = -scaledHeight / 2f;
			} else if (offsetY > getHeight() - scaledHeight / 2f) {
				offsetY = getHeight() - scaledHeight / 2f;
			}
		} else {
			if (offsetY > getHeight() - minVisibleHeight) {
				offsetY = getHeight() - minVisibleHeight;
			} else if (offsetY + scaledHeight < minVisibleHeight) {
				offsetY = +minVisibleHeight - scaledHeight;
			}
		}
		// update the reset zoom button
		if (callback != null) {
			
			
			// The callback must be a BrushColorHolder, or this cast throws. Which background the
			// reset-zoom button gets depends on isTransformed.
			if (isTransformed()) {
				((BrushColorHolder) callback).activity.resetZoomButton
						.setBackgroundResource(R.drawable.btn_hint_zoom);
				
			} else {
				((BrushColorHolder) callback).activity.resetZoomButton
						.setBackgroundResource(R.drawable.btn_oval_undo);
				
			}
			
			
		}
		
	}
	
	// حالة التحويلات
	public final boolean isTransformed() {
		// These are exact float comparisons, so any zoom or pan that moves the values even
		// slightly counts as transformed.
		return scale != 0.88f || offsetX != 0f || offsetY != 0f;
	}
	
	/**
	 * handles touch Events for scale, drag and pixel choosing
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is passed to the superclass and also to View.onTouchEvent, so the view's own
		// press and click handling sees every event. Both return values are ignored.
		super.dispatchTouchEvent(ev);
		super.onTouchEvent(ev);
		boolean bitmapModified = false;
		// 1) content touches (zoom or pan)
		if (!(ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() == 1)
				&& ev.getPointerCount() > 1) {
			// The detector gets raw view coordinates because the remapping further down only
			// happens on single-touch paths.
			scaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:  // First finger down only
					activePointerId = ev.getPointerId(0);
					break;
				
				case MotionEvent.ACTION_POINTER_UP: // Second finger lifted
					break;
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					// A pan moves the offsets by the distance between this pointer's current
					// position and the first-pointer position stored from the previous event.
					int pointerIndex = ev.findPointerIndex(activePointerId);
					if (pointerIndex != -1) {
						offsetX += ev.getX(pointerIndex) - touchX[0];
						offsetY += ev.getY(pointerIndex) - touchY[0];
					}
					break;
			}
			
			// These positions are stored after the scale detector has run, so onScale's focal
			// point comes from the previous event's positions.
			touchX[0] = ev.getX(0);
			touchY[0] = ev.getY(0);
			if (ev.getPointerCount() > 1) {
				touchX[1] = ev.getX(1);
				touchY[1] = ev.getY(1);
			}
			clampOffsets();
			invalidate();
			bitmapModified = true;
		}
		if (bitmapModified) {
			multiTouch = true;
			currentRect = null;
			return true;
		}
		// Everything below works in bitmap coordinates: the view point is shifted by the padding
		// and pan offset and divided by the zoom, so with no padding, offsetX 40 and scale 0.5 a
		// touch at x 140 becomes bitmap x 200. Multi-touch returns before this, so the scale
		// detector always sees raw view coordinates.
		ev.setLocation((ev.getX() - getPaddingStart() - offsetX) / scale, (ev.getY() - getPaddingTop() - offsetY) / scale);
		
		// 2) single touch: draw, erase or pick a color
		int action = ev.getAction();
		int xTouch = (int) ev.getX();
		int yTouch = (int) ev.getY();
		// The drag detector receives the event after it has been remapped to bitmap coordinates.
		dragDetector.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			showPreview = true;
			pressed = true;
			// In picker mode a touch starts no oval. It only clicks the activity's picker button,
			// if that button is not already selected.
			if (effect != Effect.PICKER) {
				currentRect = new RectF();
				downX = xTouch;
				downY = yTouch;
			} else {
				if (callback != null) {
					View pickerButton = ((BrushColorHolder) callback).activity.pickerButton;
					if (pickerButton != null) {
						if (!pickerButton.isSelected()) {
							pickerButton.performClick();
						}
					}
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (currentRect != null) {
				float moveX = xTouch;
				float moveY = yTouch;
				
				float dx = Math.abs(moveX - downX);
				float dy = Math.abs(moveY - downY);
				// Moves shorter than 4 bitmap pixels on both axes leave the rect unchanged. A tap
				// with no move therefore commits the empty RectF created on touch down.
				if (dx >= 4 || dy >= 4) {
					currentRect.left = Math.min(downX, moveX);
					currentRect.top = Math.min(downY, moveY);
					currentRect.right = Math.max(downX, moveX);
					currentRect.bottom = Math.max(downY, moveY);
				}
				invalidate();
			}
		} else if (action == MotionEvent.ACTION_UP) {
			
			if (multiTouch) { // إذا كان هناك لمس متعدد، تجاهل الرسم
				multiTouch = false;
				return true;
			}
			
			// The paint is copied, so later color changes do not alter strokes that are already
			// committed. undoBtn must have been set by now.
			if (currentRect != null) {
				showPreview = false;
				RectF currentRectF = currentRect;
				currentRect = null;
				if (effect == Effect.COLOR) {
					strokes.add(new Pair<>(currentRectF, new Paint(strokePaint)));
				} else if (effect == Effect.ERASER) {
					// shrink the first stroke that the eraser touches
					Path eraserPath = new Path();
					eraserPath.addOval(currentRectF, Path.Direction.CCW);
					
					for (Pair<RectF, Paint> pair : strokes) {
						RectF rectDraw = new RectF(pair.first);
						Log.e("rectDraw", "" + rectDraw.toString());
						// intersect shrinks its receiver to the overlap, which is why both rects
						// are copies and neither the stroke nor the eraser rect is altered.
						if (rectDraw.intersect(new RectF(currentRectF))) {
							Log.e("rectDraw", "" + rectDraw.toString());
							Log.e("rectEraser", "" + currentRectF.toString());
							RectF intersectedRect = new RectF(rectDraw);
							Path tempEraserPath = new Path();
							// The remaining shape is written back into the stroke's own RectF. The
							// stroke is still drawn as a full oval, but inside the smaller
							// bounding box of what remains.
							tempEraserPath.addOval(pair.first, Path.Direction.CCW);
							// Subtract the eraser path from the original shape
							tempEraserPath.op(eraserPath, Path.Op.DIFFERENCE);
							
							// store the bounds of the remaining shape
							tempEraserPath.computeBounds(pair.first, true);
							
							
							break;
						}
					}
				}
				
				undoBtn.setEnabled(true);
				invalidate();
			}
		}
		
		return true;
	}
	
	/**
	 * Each normalized edge is multiplied by the bitmap size, so left 0.25 on a 400-pixel-wide
	 * bitmap becomes 100. Each entry's layer value is used as its color. Afterwards strokePaint
	 * goes back to the constructor's orange, not to the color it had before the call.
	 */
	public void loadPaints( List<NormalizedRect> rectList, Bitmap bitmapOriginal ) {
		if (rectList.size() > 0) {
			undoBtn.setEnabled(true);
		}
		for (NormalizedRect oldRect : rectList) {
			strokePaint.setColor(oldRect.layer);
			strokes.add(
					new Pair<>(new RectF(oldRect.left * bitmapOriginal.getWidth(), oldRect.top * bitmapOriginal.getHeight(), oldRect.right * bitmapOriginal.getWidth(), oldRect.bottom * bitmapOriginal.getHeight()), new Paint(strokePaint)));
		}
		strokePaint.setColor(0xFFFFA500);
	}
	
	/**
	 * Drawing order matters. The canvas is clipped to the padding, then translated and scaled to
	 * match the touch mapping, then clipped to the bitmap. The bitmap is drawn, then fullRect and
	 * the strokes (which SRC_IN limits to the bitmap's covered pixels), then the preview, and the
	 * picker goes on top.
	 */
	@Override
	public void onDraw( Canvas canvas ) {
		super.onDraw(canvas);
		
		if (baseBitmap == null) return;
		if (baseBitmap.isRecycled()) return;
		
		canvas.clipRect(getPaddingStart(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		
		// Apply transformations (zoom and translation)
		canvas.translate(getPaddingStart() + offsetX, getPaddingTop() + offsetY);
		canvas.scale(scale, scale);
		
		// limit drawing to the bitmap area
		canvas.clipRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		
		// Draw the overlay or the base bitmap on the canvas
		Bitmap bitmap = baseBitmap;
		if (overlayBitmap != null && overlayEnabled) {
			bitmap = overlayBitmap;
		}
		
		canvas.drawBitmap(bitmap, 0, 0, null);
		if (!overlayEnabled) {
			if (fullRect != null) {
				canvas.drawOval(fullRect, fullRectPaint);
			}
			
			// Draw all previous strokes on the canvas
			for (Pair<RectF, Paint> rectPaint : strokes) {
				
				canvas.drawOval(rectPaint.first, rectPaint.second);
				
			}
			
			// Draw the current preview rect if active
			if (showPreview && currentRect != null) {
				
				canvas.drawOval(currentRect, previewPaint);
				
			}
		}
		if (pickerLayer != null && pickerLayer.selected) {
			pickerLayer.draw(canvas, null);
		}
	}
	
	@Override
	public void onSizeChanged( int w, int h, int oldw, int oldh ) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The setup below only runs while no bitmap is loaded, which is the first time the view
		// gets a size.
		if (baseBitmap == null) {
			offsetY = 1;
			offsetX = 1;
			scale = 1;
			scaledWidth = w;
			scaledHeight = h;
			
			
			if (callback != null) {
				BrushColorHolder holder = (BrushColorHolder) callback;
				if (FontUtils.textLayer != null) {
					if (FontUtils.textLayer.renderedBitmap != null) {
						// A copy of the text layer's state and its zoom are kept on the activity
						// before anything below changes the layer.
						holder.activity.savedState = ((LayerConfig) FontUtils.textLayer.layer).copy();
						holder.activity.savedZoom = FontUtils.textLayer.maxWidthRatio;
						// lighten a dark gradient start color
						if (((Color.parseColor(((LayerConfig) FontUtils.textLayer.layer).transform.color.getStartColor()) >> 16) & 0xFF) <= 125) {
							
							// The test reads only the red channel. pendingText keeps the original
							// color string, and the gradient start gets a version with saturation
							// lowered by 0.4 and value raised by 0.4, for example S 0.9 and V 0.3
							// become 0.5 and 0.7.
							holder.activity.pendingText = ((LayerConfig) FontUtils.textLayer.layer).transform.color.getStartColor();
							GradientSpec gradient = ((LayerConfig) FontUtils.textLayer.layer).transform.color;
							float[] hsv = new float[3];
							Color.colorToHSV(Color.parseColor(holder.activity.pendingText), hsv);
							hsv[1] -= 0.4f;
							hsv[2] += 0.4f;
							gradient.setStartColor(StudioUtils.toArgbHex(Color.HSVToColor(hsv)));
						}
						
						
						LayerConfig textState = (LayerConfig) FontUtils.textLayer.layer;
						List<NormalizedRect> rectList = textState.effects;
						// Saved effects are detached from the layer before its bounds are updated,
						// and are then reloaded here as editable strokes.
						if (rectList != null) {
							textState.effects = null;
							FontUtils.textLayer.updateBounds();
							// load the saved paints
							holder.activity.colorHandView.loadPaints(rectList, FontUtils.textLayer.renderedBitmap);
						} else if (FontUtils.textLayer.maxWidthRatio != 1.08f) {
							
							// Otherwise the layer is normalized. Its ratio is set to 1.08, its
							// shadow and tag are cleared, and its font size is rescaled by canvas
							// width over rendered width: a canvas of 1000, a font of 40 and a
							// rendered width of 500 give about 79.96. The layer is then moved back
							// to its old center.
							PointF currentPos = FontUtils.textLayer.getCenter();
							FontUtils.textLayer.maxWidthRatio = 1.08f;
							LayerConfig config = (LayerConfig) FontUtils.textLayer.layer;
							config.transform.shadow = null;
							config.tag = null;
							config.transform.fontSize =
									(FontUtils.textLayer.canvasWidth * 0.999f * config.transform.fontSize) / FontUtils.textLayer.renderedBitmap.getWidth();
							config.offsetY = 0f;
							config.offsetX = 0f;
							config.alpha2 = 1.08f;
							config.visible2 = true;
							config.scaleX = config.scaleY = 1f * FontUtils.textLayer.renderedBitmap.getWidth() / FontUtils.textLayer.canvasWidth;
							FontUtils.textLayer.updateBounds();
							
							FontUtils.textLayer.moveCenterTo(currentPos);
							
							
						}
						holder.activity.colorHandView.setBGBitmap(FontUtils.textLayer.renderedBitmap);
					}
					
				}
				
				if (FontUtils.imageLayer != null) {
					Bitmap displayBitmap = FontUtils.imageLayer.sourceBitmap;
					// overlayBitmap holds the untouched source and baseBitmap holds a mutable
					// copy, so the tolerance passes always read the original and write a new base.
					Bitmap updatedBitmap = displayBitmap.copy(displayBitmap.getConfig(), true);
					List<NormalizedRect> rectList = FontUtils.imageLayer.layer.effects;
					if (rectList != null) {
						holder.activity.colorHandView.loadPaints(rectList, updatedBitmap);
					}
					holder.activity.colorHandView.setBitmap(FontUtils.imageLayer.sourceBitmap);
					holder.activity.colorHandView.setBGBitmap(updatedBitmap);
					holder.activity.colorHandView.invalidate();
					
				}
				
			}
			
		}
		
		
	}
	
	/**
	 * Example: with a visible area of 1000x800 and a 2000x1000 bitmap, both sides are too big.
	 * scaleW is 0.8, but 2000×0.8=1600 exceeds 1000, so the scale becomes 0.5. The bitmap shows at
	 * 1000x500 and is centered with offsets 0 and 150. A bitmap that fits on both sides keeps the
	 * scale at 0.87.
	 */
	public void setBGBitmap( Bitmap bitmap ) {
		if (bitmap == null) return;
		float visibleWidth = getWidth() - getPaddingStart() - getPaddingEnd();
		float visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		baseBitmap = bitmap;
		int width = baseBitmap.getWidth();
		int height = baseBitmap.getHeight();
		float targetScale = 0.87f;
		// بناءً على الأبعاد الجديدة لمساحة الرسم
		visibleWidth = getWidth() - getPaddingStart() - getPaddingEnd();
		visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		
		if (width > visibleWidth && height > visibleHeight) {
			// الصورة أكبر من مساحة الرسم في العرض والارتفاع => ملاءمة كاملة
			float scaleW = visibleHeight / height;
			targetScale = ((int) (width * scaleW) > visibleWidth) ? visibleWidth / width : scaleW;
		} else if (width > visibleWidth && height < visibleHeight) {
			targetScale = visibleWidth / width;
		} else if (width < visibleWidth && height > visibleHeight) {
			targetScale = visibleHeight / height;
		}
		
		scale = targetScale;
		
		float bitmapDisplayedWidth = baseBitmap.getWidth() * scale;
		float bitmapDisplayedHeight = baseBitmap.getHeight() * scale;
		
		offsetX = (visibleWidth - bitmapDisplayedWidth) / 2;
		offsetY = (visibleHeight - bitmapDisplayedHeight) / 2;
		
		invalidate();
	}
	
	/**
	 * returns a copy of the bitmap with pixels near the given color made transparent; the source is recycled
	 */
	public final Bitmap removeColor( Bitmap bitmap, int color ) {
		// The pixel loop runs on the calling thread. When that is the main thread, both posted
		// tasks only run after this method has returned.
		updating = true;
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorShowTask((BrushColorHolder) callback));
		}
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		int[] pixels = new int[bitmapW * bitmapH];
		bitmap.getPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		
		int alphaSV = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		for (int y = 0; y < bitmapH; y++) {
			for (int x = 0; x < bitmapW; x++) {
				int index = x + y * bitmapW;
				int pixel = pixels[index];
				int a = Color.alpha(pixel);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				if ((alphaSV - tolerance < a && a < alphaSV + tolerance) && (red - tolerance < r && r < red + tolerance) && (green - tolerance < g && g < green + tolerance) && (blue - tolerance < b && b < blue + tolerance)) {
					pixels[index] = 0;
				}
			}
		}
		// The result is a new bitmap, and the source is recycled. Callers must stop using the
		// bitmap they passed in.
		Bitmap result = Bitmap.createBitmap(bitmapW, bitmapH, bitmap.getConfig());
		result.setPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorHideTask((BrushColorHolder) callback));
		}
		updating = false;
		return result;
	}
	
	/**
	 * pickerLayer and overlayBitmap must be set, and baseBitmap must be set too when addColorText
	 * is true. fullRect is created only once. Each call rebuilds the base from overlayBitmap, so
	 * lowering the tolerance brings back pixels that an earlier pass cleared.
	 */
	public void setColor_tolerance( int tolerance ) {
		if (fullRect == null && addColorText) {
			float dw = baseBitmap.getWidth() * 0.5f;
			float dh = baseBitmap.getHeight() * 0.5f;
			fullRect = new RectF(-dw, -dh, baseBitmap.getWidth() + dw, baseBitmap.getHeight() + dh);
		}
		this.tolerance = tolerance;
		
		int pixelToBeReplaced = pickerLayer.iconColor;
		autoClearColor = pixelToBeReplaced;
		
		updating = true;
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorShowTask((BrushColorHolder) callback));
		}
		int bitmapW = overlayBitmap.getWidth();
		int bitmapH = overlayBitmap.getHeight();
		int[] pixels = new int[bitmapW * bitmapH];
		overlayBitmap.getPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		
		int alphaSV = Color.alpha(pixelToBeReplaced);
		int red = Color.red(pixelToBeReplaced);
		int green = Color.green(pixelToBeReplaced);
		int blue = Color.blue(pixelToBeReplaced);
		int alpha = 0;
		for (int y = 0; y < bitmapH; y++) {
			for (int x = 0; x < bitmapW; x++) {
				int index = x + y * bitmapW;
				int pixel = pixels[index];
				int a = Color.alpha(pixel);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				if ((alphaSV - tolerance < a && a < alphaSV + tolerance) && (red - tolerance < r && r < red + tolerance) && (green - tolerance < g && g < green + tolerance) && (blue - tolerance < b && b < blue + tolerance)) {
					pixels[index] = alpha;
				}
			}
		}
		baseBitmap = Bitmap.createBitmap(bitmapW, bitmapH, overlayBitmap.getConfig());
		baseBitmap.setPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		
		
		invalidate();
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorHideTask((BrushColorHolder) callback));
		}
		updating = false;
	}
	
	/**
	 * This does the same pass as setColor_tolerance but does not redraw, so the caller must
	 * invalidate to show the new base.
	 */
	public void setColor_tolerance_not_invalid( int tolerance ) {
		if (fullRect == null && addColorText) {
			float dw = baseBitmap.getWidth() * 0.5f;
			float dh = baseBitmap.getHeight() * 0.5f;
			fullRect = new RectF(-dw, -dh, baseBitmap.getWidth() + dw, baseBitmap.getHeight() + dh);
		}
		this.tolerance = tolerance;
		autoClearColor = pickerLayer.iconColor;
		updating = true;
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorShowTask((BrushColorHolder) callback));
		}
		int bitmapW = overlayBitmap.getWidth();
		int bitmapH = overlayBitmap.getHeight();
		int[] pixels = new int[bitmapW * bitmapH];
		overlayBitmap.getPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		
		int alphaSV = Color.alpha(pickerLayer.iconColor);
		int red = Color.red(pickerLayer.iconColor);
		int green = Color.green(pickerLayer.iconColor);
		int blue = Color.blue(pickerLayer.iconColor);
		int alpha = 0;
		for (int y = 0; y < bitmapH; y++) {
			for (int x = 0; x < bitmapW; x++) {
				int index = x + y * bitmapW;
				int pixel = pixels[index];
				int a = Color.alpha(pixel);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				if ((alphaSV - tolerance < a && a < alphaSV + tolerance) && (red - tolerance < r && r < red + tolerance) && (green - tolerance < g && g < green + tolerance) && (blue - tolerance < b && b < blue + tolerance)) {
					pixels[index] = alpha;
				}
			}
		}
		baseBitmap = Bitmap.createBitmap(bitmapW, bitmapH, overlayBitmap.getConfig());
		baseBitmap.setPixels(pixels, 0, bitmapW, 0, 0, bitmapW, bitmapH);
		if (callback != null) {
			((BrushColorHolder) callback).activity.colorHandView.post(new BrushColorHideTask((BrushColorHolder) callback));
		}
		updating = false;
	}
	
	/**
	 * Converts dp to pixels, so a size of 10 on a density-2 screen gives a 20-pixel width.
	 */
	public void setStrokeSize( int size ) {
		eraserPaint.setStrokeWidth(
				Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getContext().getResources().getDisplayMetrics())));
	}
	
	// ─── Animate & Reset ────────────────────────────────────────────────────
	public final void animateReset() {
		// The animators find setScaleFactor, setDrawingTranslationX and setDrawingTranslationY by
		// their property names, and each setter invalidates the view. Centering uses the full view
		// size without padding: a 1080 view and a 1000 bitmap give (1080-870)/2=105. clampOffsets
		// is not called.
		final ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(this, "scaleFactor", scale, 0.87f);
		// Adjust translation so the bitmap appears centered
		float centeredOffsetX = (getWidth() - baseBitmap.getWidth() * 0.87f) / 2f;
		float centeredOffsetY = (getHeight() - baseBitmap.getHeight() * 0.87f) / 2f;
		
		final ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(this, "drawingTranslationX", offsetX, centeredOffsetX);
		final ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(this, "drawingTranslationY", offsetY, centeredOffsetY);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(scaleAnimator, translateXAnimator, translateYAnimator);
		animatorSet.start();
	}
	
	// ─── Getters & Setters ──────────────────────────────────────────────────
	
	public void setScaleFactor( float scale ) {
		this.scale = scale;
		invalidate();
	}
	
	public void setDrawingTranslationX( float translationX ) {
		this.offsetX = translationX;
		invalidate();
	}
	
	public void setDrawingTranslationY( float translationY ) {
		this.offsetY = translationY;
		invalidate();
	}
	
	
	public Bitmap getbtmOriginal() {
		return baseBitmap;
	}
	
	public Paint getmPaint() {
		return strokePaint;
	}
	
	/**
	 * In text mode, a stroke whose left edge is exactly minus half the bitmap width is taken as an
	 * earlier full-cover oval. fullRect adopts that rect and the stroke is removed, so the oval is
	 * not drawn twice.
	 */
	public void setColorBrush( int color ) {
		if (colorForText) {
			brushColor = color;
			fullRectPaint.setColor(color);
			if (fullRect == null) {
				float dw = baseBitmap.getWidth() * 0.5f;
				
				int index = -1;
				if (strokes.size() > 0) {
					// find a stroke that covers the whole bitmap
					for (int i = 0; i < strokes.size(); i++) {
						Pair<RectF, Paint> p = strokes.get(i);
						if (p.first.left == -dw) {
							fullRect = p.first;
							index = i;
							break;
						}
					}
				}
				
				if (fullRect == null) {
					float dh = baseBitmap.getHeight() * 0.5f;
					fullRect = new RectF(-dw, -dh, baseBitmap.getWidth() + dw, baseBitmap.getHeight() + dh);
				} else if (index != -1) {
					strokes.remove(index);
				}
			}
			invalidate();
		} else {
			strokePaint.setColor(color);
			// If the red channel is above 60, the preview shows the brush color. Otherwise it uses
			// the fixed preview color, at alpha 100 either way.
			if (((color >> 16) & 0xFF) > 60) {
				previewPaint.setColor(color);
			} else {
				previewPaint.setColor(0x0FFFC000);
				
			}
			previewPaint.setAlpha(100);
		}
	}
	
	public void setColorBrushEraser( int color ) {
		
		strokePaint.setColor(color);
		if (((color >> 16) & 0xFF) > 60) {// smart preview color
			previewPaint.setColor(color);
		} else {
			previewPaint.setColor(0x0FFFC000);
			
		}
		previewPaint.setAlpha(100);
		
	}
	
	/**
	 * set the source bitmap used for color clearing
	 *
	 * @param bitmap the source bitmap
	 */
	public void setBitmap( Bitmap bitmap ) {
		overlayBitmap = bitmap;
	}
	
	/**
	 * The old base is recycled before it is replaced by a mutable copy, so nothing else may still
	 * be drawing the old one.
	 */
	public void setLastBitmap( Bitmap bitmap ) {
		if (baseBitmap != null && !baseBitmap.isRecycled()) baseBitmap.recycle();
		baseBitmap = bitmap.copy(bitmap.getConfig(), true);
		
		invalidate();
	}
	
	public void setUndoButton( ImageButton undoBtn ) {
		
		this.undoBtn = undoBtn;
	}
	
	public void setRedoButton( ImageButton redoBtn ) {
		
		this.redoBtn = redoBtn;
	}
	
	/**
	 * set the callback to the hosting activity
	 */
	
	public void setiTachkilColorViewCallback( ColorHandCallback callback ) {
		this.callback = callback;
	}
	
	public Integer getColorAutoClear() {
		return autoClearColor;
	}
	
	public Effect getEffect() {
		return effect;
	}
	
	public void setEffect( Effect effect ) {
		this.effect = effect;
	}
	
	/**
	 * fullRect comes first, with brushColor, followed by the strokes in stack order. Each entry is
	 * built from baseBitmap's size. The method returns null when there is nothing to export.
	 */
	public List<NormalizedRect> getListTachkilPaint() {
		if (strokes.size() == 0 && fullRect == null) {
			return null;
		}
		List<NormalizedRect> normalizedTouchPaths = new ArrayList<>();
		if (fullRect != null)
			normalizedTouchPaths.add(new NormalizedRect(fullRect, brushColor, baseBitmap.getWidth(), baseBitmap.getHeight()));
		for (Pair<RectF, Paint> rectPaint : strokes) {
			if (rectPaint.first != null)
				normalizedTouchPaths.add(new NormalizedRect(rectPaint.first, rectPaint.second.getColor(), baseBitmap.getWidth(), baseBitmap.getHeight()));
		}
		
		
		if (normalizedTouchPaths.size() == 0) {
			return null;
		}
		return normalizedTouchPaths;
	}
	
	public AddButtonLayer getPickerColorEntity() {
		return pickerLayer;
	}
	
	public Stack<Pair<RectF, Paint>> getmTouchPaths() {
		return strokes;
	}
	
	public void setAddColorText( boolean addColorText ) {
		
		this.addColorText = addColorText;
	}
	
	public void setColorForText( boolean colorForText ) {
		this.colorForText = colorForText;
	}
	
	/**
	 * Clears the detectors, the picker, the callback and the strokes, and recycles baseBitmap.
	 * overlayBitmap is only dropped, not recycled, because onSizeChanged may have set it to the
	 * image layer's own source bitmap.
	 */
	public final void releaseResources() {
		
		dragDetector = null;
		if (pickerLayer != null) {
			pickerLayer.release();
			pickerLayer = null;
		}
		overlayBitmap = null;
		scaleDetector = null;
		strokes.clear();
		callback = null;
		if (baseBitmap != null) {
			if (!baseBitmap.isRecycled()) {
				baseBitmap.recycle();
			}
			baseBitmap = null;
		}
	}
	
	// ─── PickerDragCallback ─────────────────────────────────────────────────
	public final class PickerDragCallback extends DragDetector.DragCallback {
		/**
		 * The picker only acts in PICKER mode and not after a multi-touch gesture. Inside the
		 * bitmap it takes the pixel under it and reports that color to the callback. Near the
		 * edges it draws the fixed value shown. Each axis of the move is checked on its own, so
		 * the picker can slide along an edge, and the delta is turned into a fraction of the
		 * bitmap size: 50 pixels on a 500-pixel bitmap moves it by 0.1.
		 */
		@Override
		public boolean onMove( DragDetector gestureDetector ) {
			
			if (effect == Effect.PICKER && multiTouch == false) {
				if (pickerLayer != null) {
					
					if (pickerLayer.getX() >= 0 && pickerLayer.getX() < baseBitmap.getWidth() && pickerLayer.getY() >= 0 && pickerLayer.getY() < baseBitmap.getHeight()) {
						pickerLayer.drawIconWithColor(baseBitmap.getPixel(pickerLayer.getX(), pickerLayer.getY()));
						if (callback != null) {
							((BrushColorHolder) callback).onColorPicked(pickerLayer.iconColor);
						}
					} else if (pickerLayer.getX() - pickerLayer.getBitmapWidth() < 0 || pickerLayer.getX() >= baseBitmap.getWidth() || pickerLayer.getY() - pickerLayer.getBitmapHeight() < 0 || pickerLayer.getY() >= baseBitmap.getHeight()) {
						// picker outside the bitmap bounds
						pickerLayer.drawIconWithColor(-11);
					}
					
					// move the picker with the drag
					PointF translateValue = gestureDetector.delta;
					if (pickerLayer != null) {
						
						PointF next = pickerLayer.getCenter();
						float nextX = next.x + translateValue.x;
						float nextY = next.y + translateValue.y;
						boolean allowDragX = (nextX >= 0 && nextX <= getWidth());
						boolean allowDragY = (nextY >= 0 && nextY <= getHeight());
						if (allowDragX) {
							pickerLayer.layer.translate(translateValue.x / baseBitmap.getWidth(), 0);
						}
						if (allowDragY) {
							pickerLayer.layer.translate(0, translateValue.y / baseBitmap.getHeight());
						}
						if (allowDragX || allowDragY) {
							invalidate();
						}
					}
				}
				
			}
			return true;
		}
	}
	
	
}

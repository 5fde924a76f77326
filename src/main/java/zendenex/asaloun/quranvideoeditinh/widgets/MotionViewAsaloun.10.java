package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import config.ImageConfig;
import config.TextBitmapConfig;
import config.TextConfig;
import frame.FrameBuilder;
import gesture.DragDetector;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioActivity.EntityListener;
import java.util.List;
import java.util.Random;
import app.model.effect.EditorState;
import model.TextLine;
import app.model.effect.TransformHandles;
import motion.MotionListener;
import sticker.AddButtonLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.GradientShadowLayer;
import sticker.ImageLayer;
import sticker.Layer;
import sticker.OverlayLayer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import app.util.ViewFinder;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public static final int DEFAULT_SIZE;
    public long lastTapTime;
    public ImageButton actionButton;
    public EditorState template;
    public Point touchPoint;
    public Bitmap backgroundBitmap;
    public Layer selectedEntity;
    public EditListener listener;
    public OverlayLayer overlayLayer;
    public boolean exclusionEnabled;
    public int backgroundColor;
    public Canvas canvas;
    public float scaleFactor;
    public int gestureState;
    public int lastHeight;
    public Paint borderPaint;
    public TransformHandles editHelper;
    public final Random random = new Random();
    public float translateX;
    public float scaleFactor2;
    public float translateY;
    public final float[] focusBuffer;
    public boolean isEditing;
    public float startAngle;
    public float startDistance;
    public boolean callbackPending;
    public boolean dragged;
    public ScaleGestureDetector rotateDetector;
    public Path dashPath;
    public Path drawPath;
    public Paint paint2;
    public ScaleGestureDetector scaleDetector;
    public FrameBuilder colorPicker;
    public DragDetector dragHelper;

    public interface EditListener {
    }

    // Gesture Handling
    public final class GestureListener2 extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDown(MotionEvent event) {
            // Pressing the add button or the gradient shadow layer never starts a handle edit;
            // those layers skip straight to the tap timing below.
            if (selectedEntity != null && !(selectedEntity instanceof AddButtonLayer) && !(selectedEntity instanceof GradientShadowLayer)) {
                selectedEntity.pressed = true;
                selectedEntity.setEditing(false);
                final TransformHandles helper = editHelper;
                // Handles are hit-tested only while the helper is active, so the first touch on a
                // newly selected entity is treated as a plain tap.
                if (helper != null && helper.active) {
                    helper.pickHandle(event.getX(), event.getY());
                    // Picking a handle cancels the pending double tap, so the next press cannot
                    // open the editor.
                    if (editHelper.hasSelection()) isEditing = false;
                    // Delete is checked before every other handle, and it returns right away, so
                    // no start values are captured for a layer that was just removed.
                    if (editHelper.isDeleteSelected()) {
                        deleteEntity(selectedEntity);
                        if (listener != null) {
                            StudioActivity activity = ((EntityListener) listener).studioActivity;
                            activity.openPanel(21);
                            StudioActivity.refreshControls(activity);
                        }
                        return true;
                    } else if (editHelper.selectedHandle == 8) {
                        return true;
                    } else if (editHelper.isRotateSelected()) {
                        // The rotate handle records the distance from the layer's centre to the
                        // finger, measured from posX and posY, as the baseline for later moves.
                        startDistance = ViewFinder.getDistance(selectedEntity.posX, selectedEntity.posY, event.getX(), event.getY());
                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isScaleSelected()) {
                        // The scale handle records the angle from the layer's centre to the
                        // finger. For a centre at (100,100) and a touch at (200,100),
                        // ViewFinder.getAngle gets those four values in that order.
                        startAngle = ViewFinder.getAngle(selectedEntity.posX, selectedEntity.posY, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        // The text bitmap renderer is copied whether its config has text lines or
                        // not; only when the lines are null does it rewrap them after the copy.
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                            List<TextLine> lines = ((TextBitmapConfig) entity.config).text;
                            if (lines != null) {
                                editHelper.lastTouchPoint = entity.copy();
                            } else {
                                editHelper.lastTouchPoint = entity.copy();
                                entity.rewrapLines();
                            }
                        }
                        // These checks are independent ifs rather than else-ifs, so a layer that
                        // matches more than one type has its snapshot overwritten by the last
                        // match.
                        if (selectedEntity instanceof ShapeLayer)
                            editHelper.lastTouchPoint = ((ShapeLayer) selectedEntity).copy();
                        if (selectedEntity instanceof BitmapLayer)
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        if (selectedEntity instanceof BitmapSticker)
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        if (selectedEntity instanceof TextLayer) {
                            editHelper.lastTouchPoint = ((TextLayer) selectedEntity).copy();
                            ((TextLayer) selectedEntity).updateWidth();
                        }
                        // The start values are crossed: rotationAngle takes the transform's scaleY
                        // and scaleFactor takes its scaleX.
                        TransformHandles helper2 = editHelper;
                        helper2.rotationAngle = selectedEntity.getTransform().scaleY;
                        helper2.scaleFactor = selectedEntity.getTransform().scaleX;

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isDuplicateSelected()) {
                        if (listener != null) ((EntityListener) listener).alignEntity(selectedEntity);
                        return true;
                    } else if (editHelper.isCorner4Selected() || editHelper.isCorner5Selected()) {
                        startAngle = ViewFinder.getAngle(selectedEntity.posX, selectedEntity.posY, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        // Entities that supply their own start value skip the transform values below
                        boolean useTransform = true;
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            if (editHelper.isCorner4Selected()) {
                                TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                                // A text bitmap with no text lines has its letter spacing
                                // refreshed before the spacing is read as the start value.
                                if (((TextBitmapConfig) entity.config).text == null) {
                                    entity.updateLetterSpacing();
                                    editHelper.rotationAngle = ((TextBitmapConfig) entity.config).letterSpacing;
                                    useTransform = false;
                                } else {
                                    editHelper.lastTouchPoint = entity.copy();
                                }
                            }
                        } else if (selectedEntity instanceof BitmapLayer) {
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        } else if (selectedEntity instanceof BitmapSticker) {
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        } else if (selectedEntity instanceof TextLayer) {
                            if (editHelper.isCorner4Selected()) {
                                TextLayer entity = (TextLayer) selectedEntity;
                                entity.updateSpacing();
                                editHelper.rotationAngle = ((TextConfig) entity.config).letterSpacing;
                                useTransform = false;
                            }
                        } else if (selectedEntity instanceof ShapeLayer) {
                            ShapeLayer entity1 = (ShapeLayer) selectedEntity;
                            if (editHelper.isCorner4Selected()) {
                                editHelper.rotationAngle = entity1.style.width;
                            } else {
                                editHelper.rotationAngle = entity1.config.size;
                            }
                            useTransform = false;
                        } else {
                            // Any other layer type starts from scaleY here, while the corner 6 and
                            // 7 fallback starts from scaleX.
                            editHelper.rotationAngle = selectedEntity.getTransform().scaleY;
                            useTransform = false;
                        }
                        if (useTransform) {
                            TransformHandles helper2 = editHelper;
                            helper2.rotationAngle = selectedEntity.getTransform().scaleY;
                            helper2.scaleFactor = selectedEntity.getTransform().scaleX;
                        }

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else if (editHelper.isCorner6Selected() || editHelper.isCorner7Selected()) {
                        startAngle = ViewFinder.getAngle(selectedEntity.posX, selectedEntity.posY, event.getX(), event.getY());
                        selectedEntity.editing = true;
                        // Entities that supply their own start value skip the transform values below
                        boolean useTransform = true;
                        if (selectedEntity instanceof TextBitmapRenderer) {
                            if (editHelper.isCorner6Selected()) {
                                TextBitmapRenderer entity = (TextBitmapRenderer) selectedEntity;
                                if (((TextBitmapConfig) entity.config).text == null) {
                                    // The letter-spacing update also runs before line spacing is
                                    // read, matching the corner 4 path.
                                    entity.updateLetterSpacing();
                                    editHelper.rotationAngle = ((TextBitmapConfig) entity.config).lineSpacing;
                                    useTransform = false;
                                } else {
                                    editHelper.lastTouchPoint = entity.copy();
                                }
                            }
                        } else if (selectedEntity instanceof BitmapLayer) {
                            editHelper.lastTouchPoint = ((BitmapLayer) selectedEntity).copy();
                        } else if (selectedEntity instanceof BitmapSticker) {
                            editHelper.lastTouchPoint = ((BitmapSticker) selectedEntity).copy();
                        } else if (selectedEntity instanceof TextLayer) {
                            if (editHelper.isCorner6Selected()) {
                                TextLayer entity = (TextLayer) selectedEntity;
                                entity.updateSpacing();
                                editHelper.rotationAngle = ((TextConfig) entity.config).lineSpacing;
                                useTransform = false;
                            }
                        } else if (selectedEntity instanceof ShapeLayer) {
                            ShapeLayer entity1 = (ShapeLayer) selectedEntity;
                            if (editHelper.isCorner6Selected()) {
                                editHelper.rotationAngle = entity1.style.height;
                            } else {
                                editHelper.rotationAngle = entity1.dimensions[1];
                            }
                            useTransform = false;
                        } else {
                            editHelper.rotationAngle = selectedEntity.getTransform().scaleX;
                            useTransform = false;
                        }
                        if (useTransform) {
                            TransformHandles helper2 = editHelper;
                            helper2.rotationAngle = selectedEntity.getTransform().scaleY;
                            helper2.scaleFactor = selectedEntity.getTransform().scaleX;
                        }

                        if (listener != null)
                            ((EntityListener) listener).prepareLayout();
                        return true;
                    } else {
                        // A press on the active helper that hits no handle still snapshots the
                        // layer, so a following drag has a start state to compare against.
                        editHelper.lastTouchPoint = selectedEntity.copy();
                    }
                }
            }

            // isEditing is true only when the last press fell through to the tap timing below. A
            // second press within 300 ms of it counts as a double tap.
            if (isEditing) {
                long currentTime = System.currentTimeMillis();
                // The comparison is inclusive, so a gap of exactly 300 ms still counts as a double
                // tap. System.currentTimeMillis follows the wall clock, so a clock change can
                // shift the result.
                if (currentTime - lastTapTime <= 300L) {
                    isEditing = false;
                    // The layer must be enabled, visible and under the finger; otherwise the
                    // double tap resets the view instead.
                    if (selectedEntity != null && selectedEntity.getTransform().enabled && selectedEntity.getTransform().visible && selectedEntity.contains(new PointF(event.getX(), event.getY()))) {
                        // Double tap on the selected entity opens its editor
                        if (editHelper != null) editHelper.active = true;
                        if (listener != null) {
                            Layer entity = selectedEntity;
                            EntityListener entityListener = (EntityListener) listener;
                            // A text layer in mode 1 opens panel 36 instead of the general editor.
                            // Locked text bitmaps and locked images are ignored, and any layer
                            // type not checked here never reaches the editor.
                            if (entity instanceof TextLayer) {
                                if (((TextConfig) entity.config).mode == 1) {
                                    entityListener.studioActivity.openPanel(36);
                                    return true;
                                }
                            } else if (entity instanceof TextBitmapRenderer) {
                                if (((TextBitmapConfig) entity.config).locked) {
                                    return true;
                                }
                            } else {
                                if (!(entity instanceof ImageLayer)) {
                                    return true;
                                }
                                if (((ImageConfig) entity.config).locked) {
                                    return true;
                                }
                            }
                            StudioActivity.openEntityEditor(entityListener.studioActivity, entity);
                        }
                        return true;
                    }
                    // A double tap away from the selected layer, or on a hidden or disabled one,
                    // calls animateReset and consumes the event.
                    animateReset();
                    return true;
                }
            }
            // A single tap resets the drag flag and arms the double-tap window from this moment.
            // Returning true keeps the gesture detector sending the rest of the gesture.
            dragged = false;
            isEditing = true;
            lastTapTime = System.currentTimeMillis();
            return true;
        }

    }

}

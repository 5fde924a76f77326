package zendenex.asaloun.quranvideoeditinh.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import java.util.Random;
import java.util.Stack;

import support.FrameBuilder;
import app.model.effect.EditorState;
import app.model.effect.TransformHandles;

import gestures.DragDetector;

import app.drawing.LayerConfig;
import configs.TextLayerConfig;

import listeners.MotionListener;

import sticker.AddButtonLayer;
import sticker.BitmapEffectLayer;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.GradientShadowLayer;
import entities.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import entities.TextLayer;

import geometry.GeometryUtils;

import history.ChangeType;

public class MotionViewAsaloun extends FrameLayout implements MotionListener {

    public static final int DEFAULT_SIZE;
    public boolean exclusionEnabled;
    public int gestureState;
    public final Stack<Pair<Layer, ChangeType>> undoStack;
    public long lastTapTime;
    public TransformHandles editHelper;
    public int backgroundColor;
    public boolean isDirty;
    public Paint paint2;
    public Paint borderPaint;
    public Bitmap bitmap;
    public Canvas canvas;
    public int lastHeight;
    public boolean dragged;
    public EditorState template;
    public Layer selectedEntity;
    public AddButtonLayer backgroundLayer;
    public Path drawPath;
    public Path dashPath;
    public Point touchPoint;
    public boolean callbackPending;
    public EditListener listener;

    public DragDetector dragHelper;
    public ScaleGestureDetector scaleDetector;
    public ImageButton actionButton;
    public FrameBuilder colorPicker;
    public boolean isEditing;
    public final Random random = new Random();
    public ScaleGestureDetector rotateDetector;
    public float translateX;
    public float scaleFactor2;
    public float scaleFactor;
    public float lastTouchY;

    public final float[] focusBuffer;
    public final float[] centerBuffer;
    public float translateY;
    public boolean isDragging;
    public boolean isBusy;
    public float startAngle;

    /**
     * Notified by the view when entities are tapped, transformed or selected.
     */
    public interface EditListener {
    }


    public final class GestureListener2 extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            // Taps are processed only while no handle is already picked; a tap during an active
            // handle drag is passed straight to the superclass.
            if (editHelper != null && !editHelper.hasSelection()) {
                // A tap outside the backing bitmap clears the selection. Requires bitmap to be
                // non-null, otherwise this throws.
                if (e.getX() < 0 || e.getX() > MotionViewAsaloun.this.bitmap.getWidth() || e.getY() < 0 || e.getY() > MotionViewAsaloun.this.bitmap.getHeight()) {
                    MotionViewAsaloun.this.selectEntity(null);
                } else {
                    isDirty = true;
                    // isBusy suppresses all selection changes, but isDirty is still set so the
                    // next draw refreshes.
                    if (!isBusy) {
                        dragged = false;
                        isEditing = true;
                        lastTapTime = System.currentTimeMillis();
                        ChangeType change = ChangeType.ADD;
                        // Each handle branch below ends with break tap, which skips hit-testing so
                        // the current selection is kept, then falls to the redraw and selection
                        // callback.
                        tap:
                        if (getSelectedTemplate() != null && getSelectedTemplate().history != null) {
                            // Background add-button and gradient shadow layers never show handles,
                            // so handle picking is skipped for them.
                            if (!(selectedEntity == null || (selectedEntity instanceof AddButtonLayer) || (selectedEntity instanceof GradientShadowLayer))) {
                                selectedEntity.touched = true;
                                if (editHelper != null && editHelper.active) {
                                    editHelper.pickHandle(e.getX(), e.getY());
                                    boolean z = editHelper.hasSelection();
                                    // Hitting a handle means a transform, not a text edit, so
                                    // editing mode is turned off.
                                    if (z) {
                                        isEditing = false;
                                    }
                                    if (editHelper.isDeleteSelected()) {
                                        deleteEntity(selectedEntity);
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onEntityDeleted();
                                        }
                                        break tap;
                                    }
                                    // Handle index 8 consumes the tap with no action and keeps the
                                    // current selection.
                                    if (editHelper.selectedHandle == 8) {
                                        break tap;
                                    }
                                    // Records the angle from the entity centre to the tap, used as
                                    // the reference for later rotation deltas.
                                    if (editHelper.isRotateSelected()) {
                                        float rotationAngle = selectedEntity.getConfig().rotation;
                                        Layer selectedEntity = MotionViewAsaloun.this.selectedEntity;
                                        startAngle = GeometryUtils.angle(selectedEntity.centerX, selectedEntity.centerY, e.getX(), e.getY());
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // Scale handle: stores the starting distance from centre and a
                                    // snapshot of the entity so the change can be undone or
                                    // compared against, then seeds the helper with the current
                                    // scales.
                                    if (editHelper.isScaleSelected()) {
                                        Layer selectedEntity2 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = GeometryUtils.distance(selectedEntity2.centerX, selectedEntity2.centerY, e.getX(), e.getY());
                                        Layer selectedEntity3 = MotionViewAsaloun.this.selectedEntity;
                                        selectedEntity3.resizing = true;
                                        // Text renderers without a fixed layout are rewrapped
                                        // after the snapshot so the snapshot holds the pre-rewrap
                                        // state.
                                        if (selectedEntity3 instanceof TextBitmapRenderer) {
                                            TextBitmapRenderer textBitmapRenderer = (TextBitmapRenderer) selectedEntity3;
                                            if (((LayerConfig) textBitmapRenderer.config).fixedLayout != null) {
                                                editHelper.lastTouchPoint = textBitmapRenderer.copy();
                                            } else {
                                                editHelper.lastTouchPoint = textBitmapRenderer.copy();
                                                float width = ((LayerConfig) textBitmapRenderer.config).textBox.width;
                                                textBitmapRenderer.rewrapLines();
                                            }
                                        }
                                        Layer selectedEntity4 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity4 instanceof ShapeLayer) {
                                            ShapeLayer shapeLayer = (ShapeLayer) selectedEntity4;
                                            editHelper.lastTouchPoint = shapeLayer.copy();
                                        }
                                        Layer selectedEntity5 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity5 instanceof BitmapLayer) {
                                            BitmapLayer bitmapLayer = (BitmapLayer) selectedEntity5;
                                            editHelper.lastTouchPoint = bitmapLayer.copy();
                                        }
                                        Layer selectedEntity6 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity6 instanceof BitmapSticker) {
                                            BitmapSticker bitmapSticker = (BitmapSticker) selectedEntity6;
                                            editHelper.lastTouchPoint = bitmapSticker.copy();
                                        }
                                        Layer selectedEntity7 = MotionViewAsaloun.this.selectedEntity;
                                        if (selectedEntity7 instanceof TextLayer) {
                                            TextLayer textLayer = (TextLayer) selectedEntity7;
                                            editHelper.lastTouchPoint = textLayer.copy();
                                            float width = ((TextLayerConfig) textLayer.config).textBox.width;
                                            textLayer.refreshLayout();
                                        }
                                        TransformHandles translateHandle2 = editHelper;
                                        // The helper's rotationAngle field carries the starting
                                        // scaleY here and scaleFactor the starting scaleX; the
                                        // names do not match the values they hold in this branch.
                                        float rotationAngle2 = selectedEntity.getConfig().scaleY;
                                        float scaleFactor = selectedEntity.getConfig().scaleX;
                                        translateHandle2.rotationAngle = rotationAngle2;
                                        translateHandle2.scaleFactor = scaleFactor;
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    if (editHelper.isEditSelected()) {
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onEditRequested(selectedEntity);
                                        }
                                        break tap;
                                    }
                                    // Corner 4 and 5 handles reuse rotationAngle as a generic
                                    // start value. Which value depends on layer type and corner:
                                    // letter offset X, box width, shape offset or translation, or
                                    // scaleY.
                                    if (editHelper.isCorner4Selected() || editHelper.isCorner5Selected()) {
                                        Layer selectedEntity8 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = GeometryUtils.distance(selectedEntity8.centerX, selectedEntity8.centerY, e.getX(), e.getY());
                                        Layer selectedEntity9 = MotionViewAsaloun.this.selectedEntity;
                                        selectedEntity9.resizing = true;
                                        corner:
                                        {
                                            if (selectedEntity9 instanceof TextBitmapRenderer) {
                                                if (editHelper.isCorner4Selected()) {
                                                    TextBitmapRenderer textBitmapRenderer2 = (TextBitmapRenderer) MotionViewAsaloun.this.selectedEntity;
                                                    if (((LayerConfig) textBitmapRenderer2.config).fixedLayout == null) {
                                                        textBitmapRenderer2.updateLetterSpacing();
                                                        TransformHandles translateHandle2 = editHelper;
                                                        float f = ((LayerConfig) textBitmapRenderer2.config).offsetX;
                                                        translateHandle2.rotationAngle = f;
                                                        // Breaking out here skips the shared scale seeding
                                                        // below, so only the start value just stored is set.
                                                        break corner;
                                                    }
                                                    editHelper.lastTouchPoint = textBitmapRenderer2.copy();
                                                }
                                            } else if (selectedEntity9 instanceof BitmapLayer) {
                                                BitmapLayer bitmapLayer2 = (BitmapLayer) selectedEntity9;
                                                editHelper.lastTouchPoint = bitmapLayer2.copy();
                                            } else if (selectedEntity9 instanceof BitmapSticker) {
                                                BitmapSticker bitmapSticker2 = (BitmapSticker) selectedEntity9;
                                                editHelper.lastTouchPoint = bitmapSticker2.copy();
                                            } else if (selectedEntity9 instanceof TextLayer) {
                                                if (editHelper.isCorner4Selected()) {
                                                    TextLayer textLayer2 = (TextLayer) MotionViewAsaloun.this.selectedEntity;
                                                    textLayer2.updateWidth();
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float width2 = ((TextLayerConfig) textLayer2.config).boxWidth;
                                                    translateHandle2.rotationAngle = width2;
                                                    break corner;
                                                }
                                            } else if (selectedEntity9 instanceof ShapeLayer) {
                                                ShapeLayer shapeLayer2 = (ShapeLayer) selectedEntity9;
                                                if (editHelper.isCorner4Selected()) {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f2 = shapeLayer2.style.offsetX;
                                                    translateHandle2.rotationAngle = f2;
                                                } else {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f3 = shapeLayer2.config.translationX;
                                                    translateHandle2.rotationAngle = f3;
                                                }
                                                break corner;
                                            } else {
                                                TransformHandles translateHandle2 = editHelper;
                                                float rotationAngle2 = selectedEntity9.getConfig().scaleY;
                                                translateHandle2.rotationAngle = rotationAngle2;
                                                break corner;
                                            }
                                            // Reached only for text renderers with a fixed layout
                                            // or not on corner 4, bitmap layers, stickers, and
                                            // text layers not on corner 4; these also get both
                                            // scales seeded.
                                            TransformHandles translateHandle2 = editHelper;
                                            float rotationAngle3 = selectedEntity.getConfig().scaleY;
                                            float scaleFactor2 = selectedEntity.getConfig().scaleX;
                                            translateHandle2.rotationAngle = rotationAngle3;
                                            translateHandle2.scaleFactor = scaleFactor2;
                                        }
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // Mirror of the corner 4/5 branch for the vertical axis:
                                    // corner 6 uses Y offsets or box height, corner 7 uses shape
                                    // position Y, and the fallback seeds scaleX instead of scaleY.
                                    if (editHelper.isCorner6Selected() || editHelper.isCorner7Selected()) {
                                        Layer selectedEntity10 = MotionViewAsaloun.this.selectedEntity;
                                        lastTouchY = GeometryUtils.distance(selectedEntity10.centerX, selectedEntity10.centerY, e.getX(), e.getY());
                                        Layer selectedEntity11 = MotionViewAsaloun.this.selectedEntity;
                                        selectedEntity11.resizing = true;
                                        corner:
                                        {
                                            if (selectedEntity11 instanceof TextBitmapRenderer) {
                                                if (editHelper.isCorner6Selected()) {
                                                    TextBitmapRenderer textBitmapRenderer3 = (TextBitmapRenderer) MotionViewAsaloun.this.selectedEntity;
                                                    if (((LayerConfig) textBitmapRenderer3.config).fixedLayout == null) {
                                                        textBitmapRenderer3.updateLetterSpacing();
                                                        TransformHandles translateHandle2 = editHelper;
                                                        float f4 = ((LayerConfig) textBitmapRenderer3.config).offsetY;
                                                        translateHandle2.rotationAngle = f4;
                                                        break corner;
                                                    }
                                                    editHelper.lastTouchPoint = textBitmapRenderer3.copy();
                                                }
                                            } else if (selectedEntity11 instanceof BitmapLayer) {
                                                BitmapLayer bitmapLayer3 = (BitmapLayer) selectedEntity11;
                                                editHelper.lastTouchPoint = bitmapLayer3.copy();
                                            } else if (selectedEntity11 instanceof BitmapSticker) {
                                                BitmapSticker bitmapSticker3 = (BitmapSticker) selectedEntity11;
                                                editHelper.lastTouchPoint = bitmapSticker3.copy();
                                            } else if (selectedEntity11 instanceof TextLayer) {
                                                if (editHelper.isCorner6Selected()) {
                                                    TextLayer textLayer3 = (TextLayer) MotionViewAsaloun.this.selectedEntity;
                                                    textLayer3.updateWidth();
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float width3 = ((TextLayerConfig) textLayer3.config).boxHeight;
                                                    translateHandle2.rotationAngle = width3;
                                                    break corner;
                                                }
                                            } else if (selectedEntity11 instanceof ShapeLayer) {
                                                ShapeLayer shapeLayer3 = (ShapeLayer) selectedEntity11;
                                                if (editHelper.isCorner6Selected()) {
                                                    TransformHandles translateHandle2 = editHelper;
                                                    float f5 = shapeLayer3.style.offsetY;
                                                    translateHandle2.rotationAngle = f5;
                                                } else {
                                                    TransformHandles translateHandle3 = editHelper;
                                                    float f6 = shapeLayer3.position[1];
                                                    translateHandle3.rotationAngle = f6;
                                                }
                                                break corner;
                                            } else {
                                                TransformHandles translateHandle2 = editHelper;
                                                float scaleFactor4 = selectedEntity11.getConfig().scaleX;
                                                translateHandle2.rotationAngle = scaleFactor4;
                                                break corner;
                                            }
                                            TransformHandles translateHandle2 = editHelper;
                                            float rotationAngle4 = selectedEntity.getConfig().scaleY;
                                            float scaleFactor4 = selectedEntity.getConfig().scaleX;
                                            translateHandle2.rotationAngle = rotationAngle4;
                                            translateHandle2.scaleFactor = scaleFactor4;
                                        }
                                        if (listener != null) {
                                            ((StudioActivity.EntityListener) listener).onTransformStarted();
                                        }
                                        break tap;
                                    }
                                    // A selected entity tapped away from every handle gets a fresh
                                    // snapshot before hit-testing picks what to select.
                                    editHelper.lastTouchPoint = selectedEntity.copy();
                                }
                            }
                            float x = e.getX();
                            float y = e.getY();
                            PointF pointF = new PointF(x, y);
                            Layer foundEntity = null;
                            // History is walked from the end, so the most recently added layer
                            // wins when several contain the tap point. Effect layers are
                            // hit-testable even when not flagged selectable; all others must be
                            // selectable. Both need visible, enabled and an ADD change.
                            for (int i = template.history.size() - 1; i >= 0; i--) {
                                Pair<Layer, ChangeType> pair = template.history.get(i);
                                // Logs every candidate on each tap at error level; this runs once
                                // per history entry inside the hit loop.
                                Log.e("MvIDEO", "" + (pair.first instanceof BitmapEffectLayer) + "/" + ((Layer) pair.first).getConfig().visible + "/" + ((Layer) pair.first).getConfig().enabled + "/" + template.history.size() + "/" + i);
                                if (((pair.first instanceof BitmapEffectLayer) && pair.second == change && ((Layer) pair.first).getConfig().visible && ((Layer) pair.first).getConfig().enabled) || (((Layer) pair.first).selectable && pair.second == change && ((Layer) pair.first).getConfig().visible && ((Layer) pair.first).getConfig().enabled)) {
                                    if (((Layer) pair.first).containsPoint(pointF)) {
                                        foundEntity = (Layer) pair.first;
                                        break;
                                    }
                                }
                            }
                            // Add-button layers bypass the transparency check and are selected
                            // directly.
                            if (foundEntity != null) {
                                if (!(foundEntity instanceof AddButtonLayer)) {
                                    float x2 = e.getX();
                                    float y2 = e.getY();
                                    PointF pointF2 = new PointF(x2, y2);
                                    Layer backgroundEntity = null;
                                    for (int i = template.history.size() - 1; i >= 0; i--) {
                                        Pair<Layer, ChangeType> pair = template.history.get(i);
                                        // Second pass looks for a different selectable entity
                                        // under the tap, restricted to layers with a non-negative
                                        // start offset and non-positive end offset, so only those
                                        // can take the tap from a transparent top entity.
                                        if (((Layer) pair.first).getConfig().startOffset >= 0.0f && ((Layer) pair.first).getConfig().endOffset <= 0.0f && ((Layer) pair.first).getConfig().visible && ((Layer) pair.first).getConfig().enabled) {
                                            if (((Layer) pair.first).selectable && pair.second == change && pair.first != foundEntity && ((Layer) pair.first).containsPoint(pointF2)) {
                                                backgroundEntity = (Layer) pair.first;
                                                break;
                                            }
                                        }
                                    }
                                    if (backgroundEntity != null) {
                                        try {
                                            // Coordinates are relative to the entity's top-left
                                            // position; a tap outside its bitmap makes getPixel
                                            // throw IllegalArgumentException, which the catch
                                            // below swallows, leaving the top entity selected.
                                            int pixel_1 = (foundEntity).getBitmap().getPixel((int) (e.getX() - foundEntity.position[0]), (int) (e.getY() - foundEntity.position[1]));
                                            if (pixel_1 == Color.TRANSPARENT) {
                                                // Scan the tapped row for an opaque pixel, first rightwards, then leftwards
                                                int i = ((int) (e.getX() - foundEntity.position[0])) + 1;
                                                int w = (foundEntity).getBitmap().getWidth();
                                                int j = 1;
                                                while (true) {
                                                    // Stops on the first non-transparent pixel or when
                                                    // the index leaves the open range 1..w-1, so column
                                                    // 0 is never read and a tap at the left edge ends
                                                    // the leftward scan at once.
                                                    if (pixel_1 != 0 || i >= w || i <= 0) {
                                                        break;
                                                    }
                                                    pixel_1 = (foundEntity).getBitmap().getPixel(i, (int) (e.getY() - foundEntity.position[1]));
                                                    i += j;
                                                    // Reaching the right edge restarts the scan at the
                                                    // tapped column and walks left; the tapped column is
                                                    // read again once, which is harmless because it was
                                                    // already transparent.
                                                    if (i == w) {
                                                        i = ((int) (e.getX() - foundEntity.position[0]));
                                                        j = -1;
                                                    }
                                                }
                                            }
                                            if (pixel_1 == Color.TRANSPARENT) {
                                                int x3 = (int) (e.getX() - backgroundEntity.position[0]);
                                                int y3 = (int) (e.getY() - backgroundEntity.position[1]);
                                                // The bounds check is strict on both sides, so a tap
                                                // on row 0 or column 0 of the background entity
                                                // never selects it; out-of-range coordinates are
                                                // skipped before getPixel can throw.
                                                if (x3 > 0 && x3 < (backgroundEntity).getBitmap().getWidth() && y3 > 0 && y3 < (backgroundEntity).getBitmap().getHeight() && (backgroundEntity).getBitmap().getPixel(x3, y3) != Color.TRANSPARENT) {
                                                    foundEntity = backgroundEntity;
                                                }
                                            }
                                        } catch (Exception e1) {
                                            Log.e("findCollisionEntity :", " if(pixel_1 == Color.TRANSPARENT)");
                                        }
                                    }
                                }
                                selectEntity(foundEntity);
                            }
                            // Any tap that leaves something other than the add-button selected
                            // commits a pending add-button layer once; clearing selectable first
                            // keeps this from repeating on later taps.
                            if (!(selectedEntity instanceof AddButtonLayer) && backgroundLayer != null && backgroundLayer.selectable) {
                                backgroundLayer.selectable = false;
                                confirmPendingEntity();
                            }
                            // No entity was hit, so the handles are hidden here, but the block
                            // after the labelled section sets hidden back to false whenever
                            // editHelper exists.
                            if (selectedEntity == null && !isBusy && editHelper != null) {
                                editHelper.hidden = true;
                            }
                        }
                        // Runs for every tap that passes the bounds check, including the early
                        // breaks out of the handle branches, so the view always redraws after a
                        // tap.
                        if (editHelper != null) {
                            editHelper.hidden = false;
                            invalidate();
                        }
                        // Every processed tap with a selection reports it, including taps that
                        // only picked a handle.
                        if (MotionViewAsaloun.this.listener != null && MotionViewAsaloun.this.getSelectedEntity() != null) {
                            StudioActivity.EntityListener viewOrderUpdateListener = (StudioActivity.EntityListener) MotionViewAsaloun.this.listener;
                            Layer selectedEntity12 = MotionViewAsaloun.this.getSelectedEntity();
                            viewOrderUpdateListener.onEntitySelected(selectedEntity12);
                        }
                    }
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public final void onLongPress(MotionEvent motionEvent) {
        }
    }
}

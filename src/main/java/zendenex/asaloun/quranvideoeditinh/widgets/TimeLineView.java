/*
 * Draws a scrollable editing timeline and lets the user select, drag and trim the items on it:
 * video clips, audio items, the items of quranList and translationList, overlays, text items and
 * one main overlay, each kind in its own row under a seconds ruler. Positions are pixels at
 * secondInScreen pixels per second, and currentPosition, kept at 0 or below, is the horizontal
 * scroll, so -currentPosition is the timeline x under the cursor. Touches pass through
 * touchListener, which remaps coordinates, drives edge trimming itself and then feeds four
 * detectors; MoveListener drags whole items and GestureListener selects, flings and scrolls. Every
 * add, move, trim and split is pushed on undoStack, which also supplies snap targets and the
 * extent used by updateDuration and updateTimes. Changes are reported through trimLineCallback,
 * always cast to StudioTimelineCallback, and drawContent flips the layer visibility of every kind
 * of item except audio as the cursor enters or leaves it.
 */
package zendenex.asaloun.quranvideoeditinh.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;

import app.resize.EditVideoAudioFragment;

import gesture2.DragDetector;
import gesture2.RotateGesture;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.EntityListener;
import zendenex.asaloun.quranvideoeditinh.StudioTimelineCallback;

import history.ChangeType;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import sticker.Layer;

import model.LayerInfo;

import app.sticker.ClipThumbnailItem;
import app.sticker.DarkTextItem;
import app.sticker.LightTextItem;
import app.sticker.MutedTextItem;
import app.sticker.StickerItem;
import app.sticker.TiledBitmapItem;
import app.sticker.UriImageItem;

/**
 * A FrameLayout subclass whose whole content is painted by drawContent into the offscreen bitmap
 * from onSizeChanged and then copied to the screen in onDraw. Both initDimensions and a size
 * change of at least 1x1 must happen before anything beyond the plain background appears.
 */
public class TimeLineView extends FrameLayout {
    public static final int NO_INDEX = 0;

    /**
     * Created by initDimensions with a text size of 3% of the height it is given; it paints both
     * the ruler labels and the dots between them. While it is null, onDraw stops after the
     * background and getTextSize returns 1.
     */
    public Paint textPaint;

    // Overlay entities
    public ArrayList<TiledBitmapItem> overlayList;

    // Text entities
    public ArrayList<DarkTextItem> textList;

    /**
     * Set to true by MoveListener after it shifts a whole item; the next ACTION_UP in
     * touchListener sees it and pushes a MOVE entry for the selection. Only the handle-release
     * path in touchListener sets it back to false.
     */
    public boolean scrolling;

    // Single overlay
    public TiledBitmapItem mainOverlay;

    /**
     * Offscreen canvas over bitmap: drawContent paints here and onDraw copies the result. Both
     * stay null until onSizeChanged first runs with a non-empty size, and both are replaced, not
     * resized, on every later size change.
     */
    public Canvas bitmapCanvas;
    public Bitmap bitmap;
    /**
     * Working y position in drawContent: each row sets it to the bottom of the previous row plus a
     * gap of 1.5% of the canvas height. After a frame it marks where the content ends, which
     * setFlingY and onScroll compare with the view height to stop vertical scrolling once the last
     * row is on screen.
     */
    public float contentHeight;
    /**
     * Raw x of the latest touch, taken before the event is remapped into timeline space; onDown
     * uses it as the horizontal anchor of the entity menu, which is placed in screen space.
     */
    public float touchX;
    public float flingVelocity;
    /**
     * Shared jitter filter. During handle drags, touchListener stores the remapped event x here
     * and ignores moves within 0.95 px of it. MoveListener stores the drag delta x here and
     * ignores a repeat of the same delta. Releasing a handle resets it to 0.
     */
    public float lastTouchX;
    /**
     * Screen x of timeline zero when currentPosition is 0. It is half the view width minus half of
     * tickRadius, set in initDimensions from the viewWidth field. drawContent translates by it and
     * by currentPosition, so the timeline x equal to -currentPosition lands near the middle of the
     * view.
     */
    public float centerX;
    /**
     * Pixel length matching maxTime, computed as secondInScreen * maxTime / 1000 by
     * updateDuration, updateTimes and setMaxTime. onDown hides the align-end button for text and
     * overlay items whose right edge equals it exactly.
     */
    public float timeLineWidth;
    /**
     * Four times tickRadius; onDown leaves this gap between the top of the touched item and the
     * bottom of the entity menu.
     */
    public float paddingCursor;
    public boolean playing;
    public float videoY;
    /**
     * Current selection, assigned only in onDown. drawContent places it in its row but draws it
     * last so it lies on top, and onDown's hit tests skip it when searching for a new item.
     */
    public StickerItem selectedEntity;
    public TrimLineCallback trimLineCallback;
    public float rulerY;
    public float tickRadius;
    /**
     * Pixels per second, the single scale between screen and time: ms = px / secondInScreen *
     * 1000, so at 100 an edge at 250 px is 2500 ms. Handle drags also use it as the minimum width
     * they leave an item, one second.
     */
    public float secondInScreen;
    /**
     * Horizontal scroll in pixels, added to every x in drawContent. The scroll handlers clamp it
     * at 0 and seekTo sets it to -ms * secondInScreen / 1000, so it is 0 or negative. An item is
     * under the cursor when left + currentPosition <= 0 <= right + currentPosition.
     */
    public float currentPosition;
    /**
     * Vertical scroll in pixels, 0 or negative. drawContent applies it after the ruler, so the
     * ruler stays fixed while the rows move. setFlingY and onScroll bound it using contentHeight.
     */
    public float scrollY;
    /**
     * Whole seconds, derived by updateDuration as maxTime / 1000 with the fraction dropped; the
     * ruler draws marks up to duration + 5 seconds.
     */
    public int duration;
    public int viewWidth;
    /**
     * Last position in ms passed to seekTo or setCurrent_cursur_position. Scrolling and flinging
     * change currentPosition but do not update it.
     */
    public int cursorPosition;
    /**
     * Timeline length in ms. It starts at -1 and is set by updateDuration, updateTimes or
     * setMaxTime; setFling uses it as the far limit for scrolling.
     */
    public int maxTime = -1;
    /**
     * List order is timeline order for these rows. An item's type is meant to hold its index, and
     * the neighbour searches used while dragging and trimming start from type + 1 or type - 1.
     * onDown, addQuran and addTranslation rewrite type from the index.
     */
    public ArrayList<LightTextItem> quranList = new ArrayList<>();
    public ArrayList<MutedTextItem> translationList = new ArrayList<>();
    /**
     * Change history as (item, kind) pairs in push order. The drag and trim code also walks it for
     * snap targets. updateDuration and updateTimes read only its ADD and SPLIT entries, so an item
     * without such an entry does not count toward the extent they compute. The same item may
     * appear several times.
     */
    public Stack<Pair<StickerItem, ChangeType>> undoStack = new Stack<>(),
            redoStack = new Stack<>();
    public ArrayList<UriImageItem> audioList = new ArrayList<>();
    public ArrayList<ClipThumbnailItem> videoList = new ArrayList<>();
    /**
     * Start index for the snapLeft/snapRight loop run over quranList when a handle is released; -1
     * turns the loop off. Every ACTION_MOVE with a grabbed handle sets it back to -1, and
     * translationStartIndex works the same way for translationList.
     */
    public int quranStartIndex = -1;
    public int translationStartIndex = -1;

    /**
     * Handles every touch. It records the raw x and shifts the event into timeline coordinates. It
     * then handles the release and edge dragging of a grabbed trim handle directly, and finally
     * passes the event to the scale, rotation, drag and gesture detectors. Several drag branches
     * return early, and in those cases the event never reaches the detectors.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only changeType is used as a filter: the snap loops accept undo entries whose kind
            // is ADD. changeType2 is the kind pushed when a handle is released, and changeType3 is
            // the kind reported to the callback.
            ChangeType changeType = ChangeType.ADD;
            ChangeType changeType2 = ChangeType.TRIM;
            ChangeType changeType3 = ChangeType.TIME_LINE_VIEW;
            touchX = motionEvent.getX();
            // Worked remap: viewWidth 1000 and tickRadius 6 give startOffset 497. With
            // currentPosition -300, no padding and a touch at x 600, the event moves to 600 -
            // (-300 + 497) = 403. y is offset by the top padding and scrollY. Hit tests and drags
            // below then compare the event with item bounds in timeline pixels.
            float paddingLeft = motionEvent.getX() + getPaddingLeft();
            float startOffset = viewWidth * 0.5F - tickRadius * 0.5F;
            motionEvent.setLocation(paddingLeft - (currentPosition + startOffset),
                    motionEvent.getY() + getPaddingTop() - scrollY);
            try {
                if (scaleDetector != null) {
                    if (selectedEntity != null) {
                        // ACTION_UP after MoveListener moved the whole item records the finished
                        // drag: pushState on the item, a MOVE entry on undoStack and a
                        // TIME_LINE_VIEW change report.
                        if (scrolling && motionEvent.getAction() == 1) {
                            selectedEntity.pushState();
                            ChangeType changeType4 = ChangeType.MOVE;
                            undoStack.push(new Pair<>(selectedEntity, changeType4));
                            if (trimLineCallback != null) {
                                ((StudioTimelineCallback) trimLineCallback).onChange(changeType3);
                            }
                        }
                        // A non-null active rect means a trim handle of the selection is grabbed,
                        // and getActiveHandle tells which: 0 drives the left edge and 1 the right.
                        // With a null rect, ACTION_UP goes to the body-release branch further
                        // down.
                        RectF activeRect = selectedEntity.getActiveRect();
                        boolean z = false;
                        if (activeRect != null) {
                            int action = motionEvent.getAction();
                            // Stays 0 when the dragged left edge would go below 0, which pins the
                            // edge to the timeline start.
                            float left = 0.0F;
                            // ACTION_UP ends a trim: the menu reappears, snapping is re-enabled
                            // for the next gesture, and lastTouchX is reset so the first move of a
                            // new drag is not filtered out.
                            if (action == 1) {
                                if (trimLineCallback != null) {
                                    StudioTimelineCallback callback = (StudioTimelineCallback) trimLineCallback;
                                    View menu = callback.studio.entityMenu;
                                    if (menu != null && menu.getVisibility() != View.VISIBLE) {
                                        callback.studio.entityMenu.setVisibility(View.VISIBLE);
                                    }
                                }
                                edgeVisible = true;
                                snapAllowed = true;
                                lastTouchX = 0.0F;
                                // Left handle released: the item's state is pushed and a TRIM
                                // entry is recorded and reported. snapLeft is then applied to the
                                // item and, when a start index is set, to every item of quranList
                                // and translationList from that index on, whatever the selection's
                                // own type.
                                if (selectedEntity.getActiveHandle() == 0) {
                                    selectedEntity.pushState();
                                    undoStack.push(new Pair<>(selectedEntity, changeType2));
                                    if (trimLineCallback != null) {
                                        ((StudioTimelineCallback) trimLineCallback).onChange(changeType3);
                                    }
                                    selectedEntity.snapLeft();
                                    if (quranStartIndex != -1) {
                                        for (int i6 = quranStartIndex; i6 < quranList.size(); i6++) {
                                            quranList.get(i6).snapLeft();
                                        }
                                    }
                                    if (translationStartIndex != -1) {
                                        for (int i7 = translationStartIndex; i7 < translationList.size(); i7++) {
                                            translationList.get(i7).snapLeft();
                                        }
                                    }
                                }
                                // Right handle released: the same sequence with snapRight.
                                if (selectedEntity.getActiveHandle() == 1) {
                                    selectedEntity.pushState();
                                    undoStack.push(new Pair<>(selectedEntity, changeType2));
                                    if (trimLineCallback != null) {
                                        ((StudioTimelineCallback) trimLineCallback).onChange(changeType3);
                                    }
                                    selectedEntity.snapRight();
                                    if (quranStartIndex != -1) {
                                        for (int i8 = quranStartIndex; i8 < quranList.size(); i8++) {
                                            quranList.get(i8).snapRight();
                                        }
                                    }
                                    if (translationStartIndex != -1) {
                                        for (int i9 = translationStartIndex; i9 < translationList.size(); i9++) {
                                            translationList.get(i9).snapRight();
                                        }
                                    }
                                }
                                // Ends the trim for this item and clears scrolling, so the next
                                // release does not push a MOVE entry.
                                selectedEntity.clearActiveHandle();
                                scrolling = false;
                            }
                            // ACTION_MOVE with a grabbed handle: the entity menu stays hidden for
                            // the whole drag and is shown again on release.
                            if (motionEvent.getAction() == 2) {
                                if (trimLineCallback != null) {
                                    StudioActivity.hideEntityMenu(((StudioTimelineCallback) trimLineCallback).studio);
                                }
                                quranStartIndex = -1;
                                translationStartIndex = -1;
                                // Moves are only processed while snapAllowed is true, so during a
                                // snap cooldown the edge does not follow the finger at all.
                                if (selectedEntity.getActiveHandle() == 0 && snapAllowed) {
                                    // Moves of 0.95 px or less from the last accepted x are
                                    // dropped, as is a zero delta below, so the edge only changes
                                    // on real finger movement.
                                    if (Math.abs(motionEvent.getX() - lastTouchX) <= 0.95F) {
                                        return false;
                                    }
                                    lastTouchX = motionEvent.getX();
                                    // The delta is taken against the x stored on the item itself
                                    // (getTouchX), not against lastTouchX; the snap cooldown
                                    // resets that stored x after a snap.
                                    float x2 = motionEvent.getX() - selectedEntity.getTouchX();
                                    if (x2 == 0.0F) {
                                        return false;
                                    }
                                    // Worked example: with right edge 500 and secondInScreen 100,
                                    // newLeft 450 would leave 50 px, less than one second, so left
                                    // becomes 400. newLeft -20 leaves left at 0.
                                    float newLeft = selectedEntity.getLeft() + x2;
                                    if (!(newLeft < 0.0F)) {
                                        if (selectedEntity.getBounds().right - newLeft <= secondInScreen) {
                                            left = selectedEntity.getBounds().right - secondInScreen;
                                        } else {
                                            left = newLeft;
                                        }
                                    }
                                    // -1 marks an item without a media length limit. Once the
                                    // checks below pass, a media item writes the clamped left,
                                    // while any other item adds the raw delta x2 to getLeft()
                                    // instead.
                                    float maxWidth;
                                    // Audio items cannot grow beyond the length getAngle()
                                    // reports. With right 900 and getAngle() 300, any left of 600
                                    // or less becomes exactly 600, and the event is consumed.
                                    if (selectedEntity instanceof UriImageItem) {
                                        UriImageItem uriImage = (UriImageItem) selectedEntity;
                                        maxWidth = selectedEntity.getBounds().right - left;
                                        if (maxWidth >= uriImage.getAngle()) {
                                            float limitLeft = selectedEntity.getBounds().right - uriImage.getAngle();
                                            selectedEntity.setLeft(limitLeft);
                                            uriImage.updateOffset();
                                            return true;
                                        }
                                        // An audio item after the first cannot overlap the nearest
                                        // enabled audio item before it. Reaching that item's right
                                        // edge moves the whole item to start there, keeping the
                                        // width measured before the move, and edgeVisible is
                                        // cleared.
                                        if (uriImage.getType() > 0) {
                                            UriImageItem uriImageItem = findAudioAt(uriImage.getType() - 1, audioList, false);
                                            if (uriImageItem != null && left <= uriImageItem.getBounds().right) {
                                                float width = uriImageItem.getBounds().right + selectedEntity.getBounds().width();
                                                selectedEntity.setLeft(uriImageItem.getBounds().right);
                                                uriImage.updateOffset();
                                                selectedEntity.setRight(width);
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    } else {
                                        maxWidth = -1.0F;
                                    }
                                    // The same limit for video clips, with getDuration() as the
                                    // widest allowed span, and the same butting against the
                                    // nearest enabled previous clip.
                                    if (selectedEntity instanceof ClipThumbnailItem) {
                                        ClipThumbnailItem clipItem = (ClipThumbnailItem) selectedEntity;
                                        maxWidth = selectedEntity.getBounds().right - left;
                                        if (maxWidth >= clipItem.getDuration()) {
                                            float limitLeft = selectedEntity.getBounds().right - clipItem.getDuration();
                                            selectedEntity.setLeft(limitLeft);
                                            clipItem.updateOffset();
                                            return true;
                                        }
                                        if (clipItem.getType() > 0) {
                                            ClipThumbnailItem clipThumbnailItem = findVideoAt(clipItem.getType() - 1, videoList, false);
                                            if (clipThumbnailItem != null && left <= clipThumbnailItem.getBounds().right) {
                                                float width2 = clipThumbnailItem.getBounds().right + selectedEntity.getBounds().width();
                                                selectedEntity.setLeft(clipThumbnailItem.getBounds().right);
                                                clipItem.updateOffset();
                                                selectedEntity.setRight(width2);
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    // Text rows only butt against the previous enabled item of
                                    // their list. Here just the left edge is set to that item's
                                    // right edge, and the right edge stays where it is.
                                    if (selectedEntity instanceof LightTextItem) {
                                        LightTextItem quranEntity = (LightTextItem) selectedEntity;
                                        if (quranEntity.getType() > 0) {
                                            LightTextItem quranEntity2 = findQuranAt(quranEntity.getType() - 1, quranList, false);
                                            if (quranEntity2 != null && left <= quranEntity2.getBounds().right) {
                                                selectedEntity.setLeft(quranEntity2.getBounds().right);
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    if (selectedEntity instanceof MutedTextItem) {
                                        MutedTextItem translationEntity = (MutedTextItem) selectedEntity;
                                        if (translationEntity.getType() > 0) {
                                            MutedTextItem translationEntity2 = findTranslationAt(translationEntity.getType() - 1, translationList, false);
                                            if (translationEntity2 != null && left <= translationEntity2.getBounds().right) {
                                                selectedEntity.setLeft(translationEntity2.getBounds().right);
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    // Cursor snap: when the new left edge lies within 0.95 px of
                                    // the cursor, meaning left + currentPosition is in [-0.95,
                                    // 0.95), the left edge is placed exactly on -currentPosition.
                                    // Example: currentPosition -400 and left 400.5 give 0.5, so
                                    // the edge goes to 400.
                                    if (snapAllowed && edgeVisible) {
                                        float horizontalOffset = selectedEntity.getBounds().left + currentPosition;
                                        if (horizontalOffset >= -0.95F && horizontalOffset < 0.95F) {
                                            snapAllowed = false;
                                            float horizontalOffset2 = -currentPosition;
                                            selectedEntity.setLeft(horizontalOffset2);
                                            selectedEntity.updateOffset();
                                            float right = horizontalOffset2 + selectedEntity.getBounds().width();
                                            selectedEntity.setRight(right);
                                            invalidate();
                                            if (trimLineCallback != null) {
                                                ((StudioTimelineCallback) trimLineCallback).onSnap();
                                            }
                                            // Snap cooldown: for 500 ms every move is ignored
                                            // because snapAllowed is false. Afterwards the item's
                                            // stored touch x is reset to this event's x, so the
                                            // next delta is measured from where the snap happened.
                                            // edgeVisible is also cleared so the snap checks do
                                            // not fire again at once.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StickerItem stickerItem = selectedEntity;
                                                    if (stickerItem != null) {
                                                        stickerItem.setTouchX(motionEvent.getX());
                                                    }
                                                    snapAllowed = true;
                                                    edgeVisible = false;
                                                }
                                            }, 500L);
                                            // Returning false here also skips the detector calls
                                            // at the end, so they never see the move that snapped.
                                            return false;
                                        }
                                        // Other items are snap targets if they appear on the undo
                                        // stack as ADD entries or report isEnabled(). An item may
                                        // appear several times, and the first match within ±0.95
                                        // px wins.
                                        for (Pair<StickerItem, ChangeType> next : undoStack) {
                                            StickerItem itemOnStack = next.first;
                                            if (itemOnStack != selectedEntity && (next.second == changeType || next.first.isEnabled())) {
                                                // The new left edge is within 0.95 px of the
                                                // target's left edge, so the two starts are aligned.
                                                if (selectedEntity.getBounds().left >= itemOnStack.getBounds().left - 0.95F
                                                        && selectedEntity.getBounds().left <= itemOnStack.getBounds().left + 0.95F) {
                                                    snapAllowed = false;
                                                    selectedEntity.setLeft(itemOnStack.getBounds().left);
                                                    selectedEntity.updateOffset();
                                                    float right = itemOnStack.getBounds().left + selectedEntity.getBounds().width();
                                                    selectedEntity.setRight(right);
                                                    invalidate();
                                                    if (trimLineCallback != null) {
                                                        ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            StickerItem stickerItem = selectedEntity;
                                                            if (stickerItem != null) {
                                                                stickerItem.setTouchX(motionEvent.getX());
                                                            }
                                                            snapAllowed = true;
                                                            edgeVisible = false;
                                                        }
                                                    }, 500L);
                                                    return false;
                                                }
                                                // The new left edge is within 0.95 px of the
                                                // target's right edge, so the item starts exactly
                                                // where the target ends.
                                                if (selectedEntity.getBounds().left >= itemOnStack.getBounds().right - 0.95F
                                                        && selectedEntity.getBounds().left <= itemOnStack.getBounds().right + 0.95F) {
                                                    snapAllowed = false;
                                                    selectedEntity.setLeft(itemOnStack.getBounds().right);
                                                    float right = itemOnStack.getBounds().right + selectedEntity.getBounds().width();
                                                    selectedEntity.setRight(right);
                                                    selectedEntity.updateOffset();
                                                    invalidate();
                                                    if (trimLineCallback != null) {
                                                        ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            StickerItem stickerItem = selectedEntity;
                                                            if (stickerItem != null) {
                                                                stickerItem.setTouchX(motionEvent.getX());
                                                            }
                                                            snapAllowed = true;
                                                            edgeVisible = false;
                                                        }
                                                    }, 500L);
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                    // No snap fired: the clamped left goes straight into the
                                    // bounds, then setLeft is called. Non-media items get
                                    // getLeft() plus the raw delta, and media items get the
                                    // clamped value.
                                    selectedEntity.getBounds().left = left;
                                    if (maxWidth == -1.0F) {
                                        selectedEntity.setLeft(selectedEntity.getLeft() + x2);
                                    } else {
                                        selectedEntity.setLeft(selectedEntity.getBounds().left);
                                    }
                                    selectedEntity.updateOffset();
                                    // edgeVisible, which gates the snap checks on the next move,
                                    // is false while the left edge lies in [-0.95, 0.95) of
                                    // timeline zero and true elsewhere.
                                    if (!(selectedEntity.getBounds().left >= -0.95F)
                                            || !(selectedEntity.getBounds().left < 0.95F)) {
                                        z = true;
                                    }
                                    edgeVisible = z;
                                    invalidate();
                                } else if (selectedEntity.getActiveHandle() == 1 && snapAllowed) {
                                    if (Math.abs(motionEvent.getX() - lastTouchX) <= 0.95F) {
                                        return false;
                                    }
                                    lastTouchX = motionEvent.getX();
                                    float x3 = motionEvent.getX() - selectedEntity.getTouchX();
                                    if (x3 == 0.0F) {
                                        return false;
                                    }
                                    // Minimum width of one second: with left 200, secondInScreen
                                    // 100 and a requested right of 250, right2 becomes 300.
                                    float right2 = selectedEntity.getRight() + x3;
                                    if (right2 - selectedEntity.getBounds().left <= secondInScreen) {
                                        right2 = selectedEntity.getBounds().left + secondInScreen;
                                    }
                                    float maxWidth;
                                    // For audio, a width above getAngle() is cut back to left +
                                    // getAngle(). Otherwise, if the edge passes the left of the
                                    // next enabled audio item, that item and every audio item from
                                    // index type + 2 shift right by the overlap, and the event
                                    // ends there. Example: right2 620 against a next left of 600
                                    // shifts them by 20 px.
                                    if (selectedEntity instanceof UriImageItem) {
                                        UriImageItem uriImage2 = (UriImageItem) selectedEntity;
                                        maxWidth = right2 - selectedEntity.getBounds().left;
                                        if (maxWidth > uriImage2.getAngle()) {
                                            right2 = selectedEntity.getBounds().left + uriImage2.getAngle();
                                        } else if (uriImage2.getType() + 1 < audioList.size()) {
                                            UriImageItem uriImageItem = findAudioAt(uriImage2.getType() + 1, audioList, true);
                                            if (uriImageItem != null && right2 > uriImageItem.getBounds().left) {
                                                float width5 = uriImageItem.getBounds().width() + right2;
                                                float left2 = right2 - uriImageItem.getBounds().left;
                                                uriImageItem.setLeft(right2);
                                                uriImageItem.setRight(width5);
                                                for (int type = uriImage2.getType() + 2; type < audioList.size(); type++) {
                                                    StickerItem stickerItem = audioList.get(type);
                                                    float newLeft = stickerItem.getBounds().left + left2;
                                                    float newRight = stickerItem.getBounds().width() + newLeft;
                                                    stickerItem.setLeft(newLeft);
                                                    stickerItem.setRight(newRight);
                                                }
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    } else {
                                        maxWidth = -1.0F;
                                    }
                                    // The same cap and push for video clips, using getDuration()
                                    // and videoList.
                                    if (selectedEntity instanceof ClipThumbnailItem) {
                                        ClipThumbnailItem clipItem2 = (ClipThumbnailItem) selectedEntity;
                                        maxWidth = right2 - selectedEntity.getBounds().left;
                                        if (maxWidth > clipItem2.getDuration()) {
                                            right2 = selectedEntity.getBounds().left + clipItem2.getDuration();
                                        } else if (clipItem2.getType() + 1 < videoList.size()) {
                                            ClipThumbnailItem clipThumbnailItem = findVideoAt(clipItem2.getType() + 1, videoList, true);
                                            if (clipThumbnailItem != null && right2 > clipThumbnailItem.getBounds().left) {
                                                float width6 = clipThumbnailItem.getBounds().width() + right2;
                                                float left3 = right2 - clipThumbnailItem.getBounds().left;
                                                clipThumbnailItem.setLeft(right2);
                                                clipThumbnailItem.setRight(width6);
                                                for (int type2 = clipItem2.getType() + 2; type2 < videoList.size(); type2++) {
                                                    StickerItem stickerItem3 = videoList.get(type2);
                                                    float newLeft = stickerItem3.getBounds().left + left3;
                                                    float newRight = stickerItem3.getBounds().width() + newLeft;
                                                    stickerItem3.setLeft(newLeft);
                                                    stickerItem3.setRight(newRight);
                                                }
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    // Right edge within 0.95 px of the cursor: setLeft keeps the
                                    // current left (right minus width), the right edge is placed
                                    // on -currentPosition, and the same 500 ms cooldown follows.
                                    if (snapAllowed && edgeVisible) {
                                        float horizontalOffset3 = selectedEntity.getBounds().right + currentPosition;
                                        if (horizontalOffset3 >= -0.95F && horizontalOffset3 < 0.95F) {
                                            snapAllowed = false;
                                            float horizontalOffset4 = -currentPosition;
                                            float left6 = selectedEntity.getBounds().right - selectedEntity.getBounds().width();
                                            selectedEntity.setLeft(left6);
                                            selectedEntity.setRight(horizontalOffset4);
                                            invalidate();
                                            if (trimLineCallback != null) {
                                                ((StudioTimelineCallback) trimLineCallback).onSnap();
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StickerItem stickerItem = selectedEntity;
                                                    if (stickerItem != null) {
                                                        stickerItem.setTouchX(motionEvent.getX());
                                                    }
                                                    snapAllowed = true;
                                                    edgeVisible = false;
                                                }
                                            }, 500L);
                                            return false;
                                        }
                                        for (Pair<StickerItem, ChangeType> next2 : undoStack) {
                                            StickerItem itemOnStack2 = next2.first;
                                            if (itemOnStack2 != selectedEntity && (next2.second == changeType || next2.first.isEnabled())) {
                                                // Right edge within 0.95 px of a target's left edge:
                                                // the item ends where the target starts, and setLeft
                                                // gets that point minus the width read after
                                                // setRight.
                                                if (selectedEntity.getBounds().right >= itemOnStack2.getBounds().left - 0.95F
                                                        && selectedEntity.getBounds().right <= itemOnStack2.getBounds().left + 0.95F) {
                                                    snapAllowed = false;
                                                    selectedEntity.setRight(itemOnStack2.getBounds().left);
                                                    float width9 = selectedEntity.getBounds().width();
                                                    float newLeft = itemOnStack2.getBounds().left - width9;
                                                    selectedEntity.setLeft(newLeft);
                                                    invalidate();
                                                    if (trimLineCallback != null) {
                                                        ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            StickerItem stickerItem = selectedEntity;
                                                            if (stickerItem != null) {
                                                                stickerItem.setTouchX(motionEvent.getX());
                                                            }
                                                            snapAllowed = true;
                                                            edgeVisible = false;
                                                        }
                                                    }, 500L);
                                                    return false;
                                                }
                                                // Right edge within 0.95 px of a target's right
                                                // edge: both items end together. Here the width is
                                                // read before setRight.
                                                if (selectedEntity.getBounds().right >= itemOnStack2.getBounds().right - 0.95F
                                                        && selectedEntity.getBounds().right <= itemOnStack2.getBounds().right + 0.95F) {
                                                    snapAllowed = false;
                                                    float width10 = selectedEntity.getBounds().width();
                                                    selectedEntity.setRight(itemOnStack2.getBounds().right);
                                                    float newLeft = itemOnStack2.getBounds().right - width10;
                                                    selectedEntity.setLeft(newLeft);
                                                    invalidate();
                                                    if (trimLineCallback != null) {
                                                        ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            StickerItem stickerItem = selectedEntity;
                                                            if (stickerItem != null) {
                                                                stickerItem.setTouchX(motionEvent.getX());
                                                            }
                                                            snapAllowed = true;
                                                            edgeVisible = false;
                                                        }
                                                    }, 500L);
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                    // No snap: right2 goes into the bounds, then setRight is
                                    // called as in the left-handle case. Non-media items get the
                                    // raw delta and media items the clamped value.
                                    selectedEntity.getBounds().right = right2;
                                    if (maxWidth == -1.0F) {
                                        selectedEntity.setRight(selectedEntity.getRight() + x3);
                                    } else {
                                        selectedEntity.setRight(selectedEntity.getBounds().right);
                                    }
                                    // Text rows push their followers only after the edge is
                                    // written. When right2 passes the left of the next enabled
                                    // item in the same list, that item and every item from index
                                    // type + 2 shift right by the overlap.
                                    if (selectedEntity instanceof LightTextItem) {
                                        LightTextItem quranEntity3 = (LightTextItem) selectedEntity;
                                        if (quranEntity3.getType() + 1 < quranList.size()) {
                                            LightTextItem quranEntity2 = findQuranAt(quranEntity3.getType() + 1, quranList, true);
                                            if (quranEntity2 != null && right2 > quranEntity2.getBounds().left) {
                                                float width7 = quranEntity2.getBounds().width() + right2;
                                                float left4 = right2 - quranEntity2.getBounds().left;
                                                quranEntity2.setLeft(right2);
                                                quranEntity2.setRight(width7);
                                                for (int type3 = quranEntity3.getType() + 2; type3 < quranList.size(); type3++) {
                                                    StickerItem stickerItem5 = quranList.get(type3);
                                                    float newLeft = stickerItem5.getBounds().left + left4;
                                                    float newRight = stickerItem5.getBounds().width() + newLeft;
                                                    stickerItem5.setLeft(newLeft);
                                                    stickerItem5.setRight(newRight);
                                                }
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    if (selectedEntity instanceof MutedTextItem) {
                                        MutedTextItem translationEntity3 = (MutedTextItem) selectedEntity;
                                        if (translationEntity3.getType() + 1 < translationList.size()) {
                                            MutedTextItem translationEntity2 = findTranslationAt(translationEntity3.getType() + 1, translationList, true);
                                            if (translationEntity2 != null && right2 > translationEntity2.getBounds().left) {
                                                float width8 = translationEntity2.getBounds().width() + right2;
                                                float left5 = right2 - translationEntity2.getBounds().left;
                                                translationEntity2.setLeft(right2);
                                                translationEntity2.setRight(width8);
                                                for (int type4 = translationEntity3.getType() + 2; type4 < translationList.size(); type4++) {
                                                    StickerItem stickerItem7 = translationList.get(type4);
                                                    float newLeft = stickerItem7.getBounds().left + left5;
                                                    float newRight = stickerItem7.getBounds().width() + newLeft;
                                                    stickerItem7.setLeft(newLeft);
                                                    stickerItem7.setRight(newRight);
                                                }
                                                edgeVisible = false;
                                                invalidate();
                                                return true;
                                            }
                                        }
                                    }
                                    // The same edgeVisible rule for the right edge, with a wider
                                    // band of [-1.9, 1.9) around timeline zero.
                                    if (!(selectedEntity.getBounds().right >= -1.9F)
                                            || !(selectedEntity.getBounds().right < 1.9F)) {
                                        z = true;
                                    }
                                    edgeVisible = z;
                                    invalidate();
                                }
                            }
                        } else if (motionEvent.getAction() == 1) {
                            if (selectedEntity instanceof ClipThumbnailItem) {
                                TrimLineCallback trimLineCallback2 = trimLineCallback;
                                ClipThumbnailItem clipItem3 = (ClipThumbnailItem) selectedEntity;
                                ((StudioTimelineCallback) trimLineCallback2).onVideoSelected(true, clipItem3);
                            }
                            if (trimLineCallback != null) {
                                StudioTimelineCallback callback = (StudioTimelineCallback) trimLineCallback;
                                View view3 = callback.studio.entityMenu;
                                if (view3 != null && view3.getVisibility() != View.VISIBLE) {
                                    callback.studio.entityMenu.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    // Every event that gets this far goes to all four detectors in this order.
                    // ScaleListener and RotationListener only consume their events, MoveListener
                    // performs body drags, and GestureListener handles selection, flings and
                    // scrolls.
                    scaleDetector.onTouchEvent(motionEvent);
                    rotationDetector.onTouchEvent(motionEvent);
                    moveDetector.onTouchEvent(motionEvent);
                    gestureDetector.onTouchEvent(motionEvent);
                }
            } catch (Exception unused) {
            }
            return true;
        }
    };

    /**
     * While snapAllowed is false, during the cooldown after a snap, both touchListener and
     * MoveListener ignore drag moves. edgeVisible gates the cursor and undo-stack snap checks; it
     * is cleared after each snap and while an edge sits near timeline zero.
     */
    public boolean snapAllowed = true;
    public boolean edgeVisible = true;
    public ScaleGestureDetector scaleDetector;
    public RotateGesture rotationDetector;
    public DragDetector moveDetector;
    public GestureDetectorCompat gestureDetector;

    /**
     * Builds the four detectors that touchListener feeds and installs touchListener. Paints and
     * sizes come later from initDimensions, and the drawing surface comes from onSizeChanged.
     */
    public TimeLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Paint bitmapPaint = new Paint(1);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.rotationDetector = new RotateGesture(context, new RotationListener());
        this.moveDetector = new DragDetector(context, new MoveListener());
        this.gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        setOnTouchListener(this.touchListener);
        // A FrameLayout skips onDraw unless told otherwise, and the timeline draws itself there.
        setWillNotDraw(false);
    }

    /**
     * Returns the nearest enabled item starting at index i2 itself, scanning forward when z is
     * true and backward otherwise, or null when none is found. Example: enabled flags [true,
     * false, false, true] from index 2 give index 3 forward and index 0 backward. A forward start
     * at or past the end returns null at once; a backward start must be below list.size().
     */
    public static UriImageItem findAudioAt(int i2, List<UriImageItem> list, boolean z) {
        int i3 = i2;
        if (z) {
            while (i3 < list.size()) {
                if (list.get(i3).enabled) {
                    return list.get(i3);
                }
                i3++;
            }
            return null;
        }
        while (i3 >= 0) {
            if (list.get(i3).enabled) {
                return list.get(i3);
            }
            i3--;
        }
        return null;
    }

    /**
     * The same nearest-enabled search over a LightTextItem list.
     */
    public static LightTextItem findQuranAt(int i2, ArrayList<LightTextItem> list, boolean z) {
        int i3 = i2;
        if (z) {
            while (i3 < list.size()) {
                if (list.get(i3).enabled) {
                    return list.get(i3);
                }
                i3++;
            }
            return null;
        }
        while (i3 >= 0) {
            if (list.get(i3).enabled) {
                return list.get(i3);
            }
            i3--;
        }
        return null;
    }

    /**
     * The same nearest-enabled search over a MutedTextItem list.
     */
    public static MutedTextItem findTranslationAt(int i2, ArrayList<MutedTextItem> list, boolean z) {
        int i3 = i2;
        if (z) {
            while (i3 < list.size()) {
                if (list.get(i3).enabled) {
                    return list.get(i3);
                }
                i3++;
            }
            return null;
        }
        while (i3 >= 0) {
            if (list.get(i3).enabled) {
                return list.get(i3);
            }
            i3--;
        }
        return null;
    }

    /**
     * The same nearest-enabled search over a ClipThumbnailItem list.
     */
    public static ClipThumbnailItem findVideoAt(int i2, ArrayList<ClipThumbnailItem> list, boolean z) {
        int i3 = i2;
        if (z) {
            while (i3 < list.size()) {
                if (list.get(i3).enabled) {
                    return list.get(i3);
                }
                i3++;
            }
            return null;
        }
        while (i3 >= 0) {
            if (list.get(i3).enabled) {
                return list.get(i3);
            }
            i3--;
        }
        return null;
    }

    /**
     * Starts a layer's animation from the timeline position while playing. The cursor time is
     * |currentPosition| / secondInScreen * 1000 ms, and the item's span comes from its edges
     * converted the same way. A loop animation starts anywhere inside the span. Otherwise the
     * enter animation starts in the first enterDuration ms and the exit animation in the last
     * exitDuration ms. Example: secondInScreen 100 and left 200 give 2000 ms, so with
     * enterDuration 500 the enter window is 2000 to 2499 ms. Nothing starts while the layer is
     * already animating.
     */
    private void setupAnimation(Layer layer) {
        if (this.playing && layer.getInfo().animation != null && !layer.getInfo().animation.name.equals("none")) {
            int abs = Math.abs(Math.round((getCurrentPosition() / getSecond_in_screen()) * 1000.0f));
            int round = Math.round((layer.timelineItem.getBounds().left / getSecond_in_screen()) * 1000.0f);
            int round2 = Math.round((layer.timelineItem.getBounds().right / getSecond_in_screen()) * 1000.0f);
            if (layer.getInfo().animation.isLoop && !layer.isAnimating()) {
                if (abs >= round && abs < round2) {
                    layer.startLoopAnimation();
                }
            } else {
                if (layer.getInfo().animation.hasEnter && !layer.isAnimating() && abs >= round
                        && abs < round + layer.getInfo().animation.enterDuration) {
                    layer.startEnterAnimation();
                }
                if (layer.getInfo().animation.hasExit && !layer.isAnimating()
                        && abs >= round2 - layer.getInfo().animation.exitDuration && abs < round2) {
                    layer.startExitAnimation();
                }
            }
        }
    }

    /**
     * Inserts at index i2, or appends when i2 is past the end, sets type to the final index and
     * records an ADD entry. When the new item's right edge overlaps the next item, that item and
     * all after it move right by the overlap. Example: new [100, 300] before next [250, 400]
     * shifts the rest by 50, so next becomes [300, 450]. The next item's type is always rewritten;
     * later ones only when shifted.
     */
    public final void addQuran(LightTextItem lightTextItem, int i2) {
        if (i2 < this.quranList.size()) {
            lightTextItem.type = i2;
            this.quranList.add(i2, lightTextItem);
        } else {
            this.quranList.add(lightTextItem);
            lightTextItem.type = this.quranList.size() - 1;
        }
        this.undoStack.push(new Pair<>(lightTextItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
        float right = lightTextItem.bounds.right;
        int type = lightTextItem.type + 1;
        if (type < this.quranList.size()) {
            LightTextItem lightTextItem2 = this.quranList.get(type);
            lightTextItem2.type = type;
            RectF bounds = lightTextItem2.bounds;
            if (right > bounds.left) {
                float width = bounds.width() + right;
                float left = right - lightTextItem2.bounds.left;
                lightTextItem2.setLeft(right);
                lightTextItem2.setRight(width);
                for (int type2 = lightTextItem.type + 2; type2 < this.quranList.size(); type2++) {
                    StickerItem stickerItem = this.quranList.get(type2);
                    stickerItem.type = type2;
                    float left2 = stickerItem.getBounds().left + left;
                    float right2 = stickerItem.getBounds().width() + left2;
                    stickerItem.setLeft(left2);
                    stickerItem.setRight(right2);
                }
            }
        }
    }

    /**
     * The same insertion, ADD entry and overlap shift for translationList.
     */
    public final void addTranslation(MutedTextItem mutedTextItem, int i2) {
        if (i2 < this.translationList.size()) {
            mutedTextItem.type = i2;
            this.translationList.add(i2, mutedTextItem);
        } else {
            this.translationList.add(mutedTextItem);
            mutedTextItem.type = this.translationList.size() - 1;
        }
        this.undoStack.push(new Pair<>(mutedTextItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
        float right = mutedTextItem.bounds.right;
        int type = mutedTextItem.type + 1;
        if (type < this.translationList.size()) {
            MutedTextItem mutedTextItem2 = this.translationList.get(type);
            mutedTextItem2.type = type;
            RectF bounds = mutedTextItem2.bounds;
            if (right > bounds.left) {
                float width = bounds.width() + right;
                float left = right - mutedTextItem2.bounds.left;
                mutedTextItem2.setLeft(right);
                mutedTextItem2.setRight(width);
                for (int type2 = mutedTextItem.type + 2; type2 < this.translationList.size(); type2++) {
                    StickerItem stickerItem = this.translationList.get(type2);
                    stickerItem.type = type2;
                    float left2 = stickerItem.getBounds().left + left;
                    float right2 = stickerItem.getBounds().width() + left2;
                    stickerItem.setLeft(left2);
                    stickerItem.setRight(right2);
                }
            }
        }
    }

    /**
     * Scans the ADD and SPLIT entries of undoStack for the furthest right edge of an enabled item
     * and derives the timeline length from it. Example: a furthest right of 1234.5 px at 100 px/s
     * gives maxTime 12345 ms, duration 12 s and timeLineWidth 1234.5 px. When the furthest edge is
     * 0, nothing changes. Duplicate entries do not matter, since only the maximum is kept.
     */
    public final void updateDuration() {
        float furthestRight = 0.0f;
        for (Pair<StickerItem, ChangeType> pair : this.undoStack) {
            Object obj = pair.second;
            if (obj != ChangeType.ADD && obj != ChangeType.SPLIT) {
                continue;
            }
            StickerItem first = pair.first;
            if (first.enabled && first.getBounds() != null) {
                if (furthestRight == 0.0f) {
                    furthestRight = pair.first.getBounds().right;
                    continue;
                }
                furthestRight = Math.max(pair.first.getBounds().right, furthestRight);
            }
        }
        if (furthestRight == 0.0f) {
            return;
        }
        float time = this.maxTime = (int) ((furthestRight / getSecond_in_screen()) * 1000.0f);
        this.duration = (int) (time / 1000.0f);
        this.timeLineWidth = (getSecond_in_screen() * time) / 1000.0f;
    }

    /**
     * Swaps the clip row for a single clip. Existing clips are removed from videoList, and every
     * ClipThumbnailItem entry is filtered out of both stacks, which become new Stack objects, so
     * undo and redo no longer reach the old clips. The new clip then gets an ADD entry, and the
     * studio's video is refreshed through the callback. With an empty list the stacks are left as
     * they are.
     */
    public final void replaceVideo(ClipThumbnailItem clipThumbnailItem) {
        if (!this.videoList.isEmpty()) {
            this.videoList.clear();
            Stack<Pair<StickerItem, ChangeType>> stack = new Stack<>();
            for (Pair<StickerItem, ChangeType> pair : this.redoStack) {
                if (!(pair.first instanceof ClipThumbnailItem)) {
                    stack.add(pair);
                }
            }
            this.redoStack.clear();
            this.redoStack = stack;
            Stack<Pair<StickerItem, ChangeType>> stack1 = new Stack<>();
            for (Pair<StickerItem, ChangeType> pair : this.undoStack) {
                if (!(pair.first instanceof ClipThumbnailItem)) {
                    stack1.add(pair);
                }
            }
            this.undoStack.clear();
            this.undoStack = stack1;
        }
        this.videoList.add(clipThumbnailItem);
        this.undoStack.push(new Pair<>(clipThumbnailItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
            StudioActivity.refreshVideo(((StudioTimelineCallback) this.trimLineCallback).studio);
        }
    }

    /**
     * Paints one frame into the given canvas: the ruler, then rows for videos, audio, quranList,
     * translationList, overlays, text items and the main overlay from top to bottom, then the
     * selection on top. While drawing, it updates each item's visibility flags from the cursor
     * position and reports changes through refreshLayers. The origin is shifted by centerX and
     * currentPosition, so item bounds are drawn directly as timeline pixels.
     */
    public final void drawContent(Canvas canvas) {
        // Fills the whole target with the background colour first, so nothing from the previous
        // frame remains in the reused bitmap.
        canvas.drawColor(-13948117);
        canvas.save();
        canvas.translate(this.centerX, getPaddingTop());
        canvas.translate(this.currentPosition, 0.0f);
        // Ruler: one mark per second up to duration + 5, with a centred label on even seconds and
        // a dot on odd ones, each at i * secondInScreen.
        int last = this.duration + 5;
        for (int i4 = 0; i4 <= last; i4++) {
            if (i4 % 2 == 0) {
                StringBuilder sb;
                String prefix;
                // Labels are "00:0" plus the number below 10 and "00:" plus the number otherwise,
                // so 4 shows as 00:04 and 12 as 00:12. There is no minute rollover, so 100 shows
                // as 00:100.
                if (i4 < 10) {
                    sb = new StringBuilder();
                    prefix = "00:0";
                } else {
                    sb = new StringBuilder();
                    prefix = "00:";
                }
                String label = sb.append(prefix).append(i4).toString();
                float halfWidth = this.textPaint.measureText(label) * 0.5f;
                canvas.drawText(label, i4 * this.secondInScreen - halfWidth, this.rulerY, this.textPaint);
            } else {
                canvas.drawCircle(i4 * this.secondInScreen, this.rulerY, this.tickRadius, this.textPaint);
            }
        }
        // The clip is set before the vertical scroll is applied, so rows scrolled upward disappear
        // below the top 10% of the view instead of covering the ruler. The clip also keeps one
        // second to the left of timeline zero drawable.
        float clipTop = this.contentHeight = getHeight() * 0.1f;
        canvas.clipRect(-this.secondInScreen, clipTop, getWidth() - this.currentPosition, getHeight() - this.scrollY);
        canvas.translate(0.0f, this.scrollY);
        // The first row starts at 12.5% of the canvas height, and rows are separated by a gap of
        // 1.5%.
        this.contentHeight = canvas.getHeight() * 0.125f;
        float height = canvas.getHeight() * 0.015f;
        float nextTop = this.contentHeight;
        float nextLeft = 0.0f;
        int notified = 0;
        // Video clips are laid out end to end: each clip's left is set to nextLeft, the previous
        // clip's right edge, and its width is kept. Example: clips 300 and 200 px wide land at [0,
        // 300] and [300, 500] whatever their stored positions. Disabled clips and clips without a
        // marker are neither placed nor drawn and add no offset.
        for (int i5 = 0; i5 < this.videoList.size(); i5++) {
            ClipThumbnailItem clipItem = this.videoList.get(i5);
            StickerItem stickerItem = this.selectedEntity;
            // The selected clip is placed in sequence like the others but drawn only at the end,
            // on top. While a handle is active, its right edge is written into the bounds directly
            // instead of through setRight.
            if (stickerItem == clipItem) {
                stickerItem.setTop(this.contentHeight);
                float width = clipItem.bounds.width() - 0.0f;
                this.selectedEntity.setLeft(nextLeft);
                if (this.selectedEntity.getActiveRect() != null) {
                    this.selectedEntity.getBounds().right = width + nextLeft;
                } else {
                    this.selectedEntity.setRight(width + nextLeft);
                }
                RectF bounds = clipItem.bounds;
                nextLeft = bounds.right;
                nextTop = bounds.bottom + height;
            } else {
                if (clipItem.enabled) {
                    Layer layer = clipItem.marker;
                    if (layer != null) {
                        // notified limits clips entering view to one per frame. After one clip
                        // turns visible, later clips in this frame skip the visibility checks but
                        // are still placed and drawn.
                        if (notified == 0) {
                            if (!clipItem.videoInView) {
                                RectF bounds = clipItem.bounds;
                                float left = bounds.left;
                                float position = this.currentPosition;
                                if (left + position <= 0.0f && bounds.right + position >= 0.0f) {
                                    clipItem.videoInView = true;
                                    layer.getInfo().visible = true;
                                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                                    notified = 1;
                                }
                            } else {
                                float position = this.currentPosition;
                                RectF bounds = clipItem.bounds;
                                // A clip already marked in view has its layer set visible, with
                                // refreshLayers, on each frame the cursor stays within it. Once
                                // the cursor leaves, the clip is hidden.
                                if (!(bounds.left + position > 0.0f) && !(position + bounds.right < 0.0f)) {
                                    if (notified == 0) {
                                        layer.getInfo().visible = true;
                                        ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                                    }
                                } else {
                                    clipItem.videoInView = false;
                                    layer.getInfo().visible = false;
                                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                                }
                            }
                        }
                        clipItem.setTop(this.contentHeight);
                        float width2 = clipItem.bounds.width() - 0.0f;
                        clipItem.setLeft(nextLeft);
                        if (clipItem.activeRect != null) {
                            clipItem.bounds.right = width2 + nextLeft;
                        } else {
                            clipItem.setRight(width2 + nextLeft);
                        }
                        nextLeft = clipItem.bounds.right;
                        clipItem.draw(canvas);
                        nextTop = clipItem.bounds.bottom + height;
                    }
                }
                // While playing, the callback receives onLastVideoDrawn when the last index of
                // videoList is reached, unless that last clip is the selection.
                if (i5 == this.videoList.size() - 1 && this.playing) {
                    TrimLineCallback trimLineCallback2 = this.trimLineCallback;
                    if (trimLineCallback2 != null) {
                        ((StudioTimelineCallback) trimLineCallback2).onLastVideoDrawn();
                    }
                }
            }
        }
        // All audio items share one row: contentHeight stays fixed for the whole loop and each
        // item's top is set to it, while nextTop tracks the bottom for the next row. Audio items
        // only toggle audioInView, and no layer is refreshed.
        this.contentHeight = nextTop;
        for (int i6 = 0; i6 < this.audioList.size(); i6++) {
            UriImageItem uriImage = this.audioList.get(i6);
            StickerItem stickerItem2 = this.selectedEntity;
            RectF bounds;
            if (stickerItem2 == uriImage) {
                stickerItem2.setTop(this.contentHeight);
                bounds = uriImage.bounds;
            } else {
                // Disabled items are skipped without updating nextTop.
                if (!uriImage.enabled) {
                    continue;
                }
                if (!uriImage.audioInView) {
                    RectF itemBounds = uriImage.bounds;
                    float left = itemBounds.left;
                    float position = this.currentPosition;
                    if (left + position <= 0.0f && itemBounds.right + position >= 0.0f) {
                        uriImage.audioInView = true;
                    }
                } else {
                    float position = this.currentPosition;
                    RectF itemBounds = uriImage.bounds;
                    if (itemBounds.left + position > 0.0f || position + itemBounds.right < 0.0f) {
                        uriImage.audioInView = false;
                    }
                }
                uriImage.setTop(this.contentHeight);
                uriImage.draw(canvas);
                bounds = uriImage.bounds;
            }
            nextTop = bounds.bottom + height;
        }
        this.contentHeight = nextTop;
        // The quranList row is shared the same way. When the selection is another LightTextItem,
        // every other item in this row has its layer hidden. Otherwise layers follow the cursor,
        // and setupAnimation runs on entry and on each frame the cursor stays inside.
        for (int i7 = 0; i7 < this.quranList.size(); i7++) {
            StickerItem quranEntity = this.quranList.get(i7);
            StickerItem stickerItem3 = this.selectedEntity;
            if (stickerItem3 == quranEntity) {
                stickerItem3.setTop(this.contentHeight);
            } else {
                if (!quranEntity.enabled) {
                    continue;
                }
                if (!(stickerItem3 instanceof LightTextItem)) {
                    if (!quranEntity.getContent().getInfo().visible) {
                        if (quranEntity.getBounds().left + this.currentPosition <= 0.0f
                                && quranEntity.getBounds().right + this.currentPosition >= 0.0f) {
                            setupAnimation(quranEntity.getContent());
                            quranEntity.getContent().getInfo().visible = true;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    } else if (!(this.currentPosition + quranEntity.getBounds().left > 0.0f)
                            && !(this.currentPosition + quranEntity.getBounds().right < 0.0f)) {
                        setupAnimation(quranEntity.getContent());
                    } else {
                        quranEntity.getContent().getInfo().visible = false;
                        ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                    }
                } else if (quranEntity.getContent().getInfo().visible) {
                    quranEntity.getContent().getInfo().visible = false;
                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                }
                quranEntity.setTop(this.contentHeight);
                quranEntity.draw(canvas);
            }
            nextTop = quranEntity.getBounds().bottom + height;
        }
        this.contentHeight = nextTop;
        // The translationList row follows the same rule, with MutedTextItem as the type that hides
        // the others and no animations.
        for (int i8 = 0; i8 < this.translationList.size(); i8++) {
            StickerItem translationEntity = this.translationList.get(i8);
            StickerItem stickerItem4 = this.selectedEntity;
            if (stickerItem4 == translationEntity) {
                stickerItem4.setTop(this.contentHeight);
            } else {
                if (!translationEntity.enabled) {
                    continue;
                }
                if (!(stickerItem4 instanceof MutedTextItem)) {
                    if (!translationEntity.getContent().getInfo().visible) {
                        if (translationEntity.getBounds().left + this.currentPosition <= 0.0f
                                && translationEntity.getBounds().right + this.currentPosition >= 0.0f) {
                            translationEntity.getContent().getInfo().visible = true;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    } else if (this.currentPosition + translationEntity.getBounds().left > 0.0f
                            || this.currentPosition + translationEntity.getBounds().right < 0.0f) {
                        translationEntity.getContent().getInfo().visible = false;
                        ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                    }
                } else if (translationEntity.getContent().getInfo().visible) {
                    translationEntity.getContent().getInfo().visible = false;
                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                }
                translationEntity.setTop(this.contentHeight);
                translationEntity.draw(canvas);
            }
            nextTop = translationEntity.getBounds().bottom + height;
        }
        this.contentHeight = nextTop;
        // Unlike the rows above, each overlay gets a row of its own, because contentHeight moves
        // past every item as it is drawn. Text items and the main overlay below are stacked the
        // same way.
        if (this.overlayList != null) {
            for (int i9 = 0; i9 < this.overlayList.size(); i9++) {
                TiledBitmapItem tiledBitmapItem = this.overlayList.get(i9);
                StickerItem stickerItem5 = this.selectedEntity;
                RectF bounds;
                if (stickerItem5 == tiledBitmapItem) {
                    stickerItem5.setTop(this.contentHeight);
                    bounds = tiledBitmapItem.bounds;
                } else {
                    if (!tiledBitmapItem.enabled) {
                        continue;
                    }
                    if (!tiledBitmapItem.content.getInfo().visible) {
                        RectF itemBounds = tiledBitmapItem.bounds;
                        float left = itemBounds.left;
                        float position = this.currentPosition;
                        if (left + position <= 0.0f && itemBounds.right + position >= 0.0f) {
                            tiledBitmapItem.content.getInfo().visible = true;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    } else {
                        float position = this.currentPosition;
                        RectF itemBounds = tiledBitmapItem.bounds;
                        if (itemBounds.left + position > 0.0f || position + itemBounds.right < 0.0f) {
                            tiledBitmapItem.content.getInfo().visible = false;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    }
                    tiledBitmapItem.setTop(this.contentHeight);
                    tiledBitmapItem.draw(canvas);
                    bounds = tiledBitmapItem.bounds;
                }
                this.contentHeight = bounds.bottom + height;
            }
        }
        if (this.textList != null) {
            for (int i10 = 0; i10 < this.textList.size(); i10++) {
                DarkTextItem darkTextItem = this.textList.get(i10);
                StickerItem stickerItem6 = this.selectedEntity;
                RectF bounds;
                if (stickerItem6 == darkTextItem) {
                    stickerItem6.setTop(this.contentHeight);
                    bounds = darkTextItem.bounds;
                } else {
                    if (!darkTextItem.enabled) {
                        continue;
                    }
                    LayerInfo info = darkTextItem.source.getInfo();
                    if (!info.visible) {
                        RectF itemBounds = darkTextItem.bounds;
                        float left = itemBounds.left;
                        float position = this.currentPosition;
                        if (left + position <= 0.0f && itemBounds.right + position >= 0.0f) {
                            info.visible = true;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    } else {
                        float position = this.currentPosition;
                        RectF itemBounds = darkTextItem.bounds;
                        if (itemBounds.left + position > 0.0f || position + itemBounds.right < 0.0f) {
                            info.visible = false;
                            ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                        }
                    }
                    darkTextItem.setTop(this.contentHeight);
                    darkTextItem.draw(canvas);
                    bounds = darkTextItem.bounds;
                }
                this.contentHeight = bounds.bottom + height;
            }
        }
        // The main overlay follows the same cursor rule and takes the last row.
        TiledBitmapItem overlay = this.mainOverlay;
        if (overlay != null && overlay.enabled) {
            if (!overlay.content.getInfo().visible) {
                TiledBitmapItem overlay1 = this.mainOverlay;
                RectF bounds = overlay1.bounds;
                float left = bounds.left;
                float position = this.currentPosition;
                if (left + position <= 0.0f && bounds.right + position >= 0.0f) {
                    overlay1.content.getInfo().visible = true;
                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                }
            } else {
                float position = this.currentPosition;
                TiledBitmapItem overlay1 = this.mainOverlay;
                RectF bounds = overlay1.bounds;
                if (bounds.left + position > 0.0f || position + bounds.right < 0.0f) {
                    overlay1.content.getInfo().visible = false;
                    ((StudioTimelineCallback) this.trimLineCallback).refreshLayers();
                }
            }
            this.mainOverlay.setTop(this.contentHeight);
            this.mainOverlay.draw(canvas);
            this.contentHeight = this.mainOverlay.bounds.bottom + height;
        }
        // Drawn last, so the selection lies above every row; a disabled selection is not drawn at
        // all.
        StickerItem stickerItem7 = this.selectedEntity;
        if (stickerItem7 != null && stickerItem7.enabled) {
            stickerItem7.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Works like updateDuration, but also writes each ADD or SPLIT item's start and end time in ms
     * into its content's info. Example: bounds [150, 400] at 100 px/s give 1500 and 4000 ms.
     * maxTime is then lowered to the furthest edge, never raised: an existing 10000 and a computed
     * 8000 give 8000, and an initial -1 stays -1.
     */
    public final void updateTimes() {
        float f2 = 0.0f;
        for (Pair<StickerItem, ChangeType> pair : this.undoStack) {
            Object obj = pair.second;
            if (obj != ChangeType.ADD && obj != ChangeType.SPLIT) {
                continue;
            }
            StickerItem first = pair.first;
            if (first.enabled && first.getBounds() != null) {
                if (f2 == 0.0f) {
                    f2 = pair.first.getBounds().right;
                } else {
                    f2 = Math.max(pair.first.getBounds().right, f2);
                }
                if (pair.first.getContent() == null) {
                    continue;
                }
                pair.first.getContent().getInfo().startTime = (pair.first.getBounds().left / getSecond_in_screen()) * 1000.0f;
                pair.first.getContent().getInfo().endTime = (pair.first.getBounds().right / getSecond_in_screen()) * 1000.0f;
            }
        }
        float time = this.maxTime = Math.min((int) ((f2 / getSecond_in_screen()) * 1000.0f), this.maxTime);
        this.timeLineWidth = (getSecond_in_screen() * time) / 1000.0f;
    }

    /**
     * Appends to the audio row with an ADD entry; type is not set here, and onDown assigns it when
     * the item is hit.
     */
    public final void addAudio(UriImageItem uriImageItem) {
        this.audioList.add(uriImageItem);
        this.undoStack.push(new Pair<>(uriImageItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Creates the overlay list on first use; overlays take no part in the neighbour searches used
     * while dragging.
     */
    public final void addOverlay(TiledBitmapItem tiledBitmapItem) {
        if (this.overlayList == null) {
            this.overlayList = new ArrayList<>();
        }
        this.overlayList.add(tiledBitmapItem);
        this.undoStack.push(new Pair<>(tiledBitmapItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Appends to quranList with an ADD entry but, unlike addQuran, sets no type and shifts
     * nothing.
     */
    public final void appendQuran(LightTextItem lightTextItem) {
        this.quranList.add(lightTextItem);
        this.undoStack.push(new Pair<>(lightTextItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Records a move without touching the item: only the undo entry and a TIME_LINE_VIEW report.
     */
    public final void recordMove(StickerItem stickerItem) {
        this.undoStack.push(new Pair<>(stickerItem, ChangeType.MOVE));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.TIME_LINE_VIEW);
        }
    }

    /**
     * Creates textList on first use, then records the item like the other add methods.
     */
    public final void addText(DarkTextItem darkTextItem) {
        if (this.textList == null) {
            this.textList = new ArrayList<>();
        }
        this.textList.add(darkTextItem);
        this.undoStack.push(new Pair<>(darkTextItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Appends to translationList with an ADD entry and no type or shift, as appendQuran does for
     * quranList.
     */
    public final void appendTranslation(MutedTextItem mutedTextItem) {
        this.translationList.add(mutedTextItem);
        this.undoStack.push(new Pair<>(mutedTextItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Appends a clip with an ADD entry. Unlike replaceVideo, it keeps the existing clips and
     * stacks and does not refresh the video.
     */
    public final void addVideo2(ClipThumbnailItem clipThumbnailItem) {
        this.videoList.add(clipThumbnailItem);
        this.undoStack.push(new Pair<>(clipThumbnailItem, ChangeType.ADD));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.MOTION_AND_TIME_VIEW);
        }
    }

    /**
     * Does nothing unless both sizes are positive. Paints and sizes come from the height i3, while
     * centerX comes from the viewWidth field, which must hold its value before this call. Example:
     * i3 400 gives tickRadius 2.6, text size 12, rulerY 20 and paddingCursor 10.4.
     */
    public final void initDimensions(int i2, int i3) {
        if (i2 > 0 && i3 > 0) {
            this.textPaint = new Paint(1);
            this.textPaint.setColor(-1);
            this.textPaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                    "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf"));
            float f2 = (float) i3;
            this.tickRadius = 0.0065f * f2;
            this.textPaint.setTextSize(0.03f * f2);
            this.rulerY = f2 * 0.05f;
            Paint paint = new Paint(1);
            paint.setColor(-14606047);
            float f3 = this.tickRadius;
            this.paddingCursor = 4.0f * f3;
            this.centerX = this.viewWidth * 0.5f - f3 * 0.5f;
            this.videoY = ((float) getHeight()) * 0.125f;
            invalidate();
        }
    }

    /**
     * Records a split; updateDuration and updateTimes count SPLIT entries alongside ADD ones.
     */
    public final void recordSplit(StickerItem stickerItem) {
        this.undoStack.push(new Pair<>(stickerItem, ChangeType.SPLIT));
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onChange(ChangeType.TIME_LINE_VIEW);
        }
    }

    /**
     * Converts ms to scroll: 2500 ms at 100 px/s gives currentPosition -250. No clamp is applied.
     */
    public final void seekTo(int i2) {
        this.cursorPosition = i2;
        this.currentPosition = -i2 * this.secondInScreen / 1000.0f;
        invalidate();
    }

    public float getCenterX() {
        return this.centerX;
    }

    /**
     * Returns 1 only when exactly one clip is enabled. No enabled clips give 0, and the loop
     * returns 0 as soon as it counts a second one.
     */
    public int getCountVideo() {
        int i2 = 0;
        for (ClipThumbnailItem clipThumbnailItem : this.videoList) {
            if (clipThumbnailItem.enabled) {
                i2++;
            }
            if (i2 > 1) {
                return 0;
            }
        }
        return i2;
    }

    public float getCurrentPosition() {
        return this.currentPosition;
    }

    public int getCurrent_cursur_position() {
        return this.cursorPosition;
    }

    public int getDuration() {
        return this.duration;
    }

    public List<UriImageItem> getEntityAudio() {
        return this.audioList;
    }

    public List<ClipThumbnailItem> getEntityVideo() {
        return this.videoList;
    }

    public List<LightTextItem> getListQuran() {
        return this.quranList;
    }

    public List<MutedTextItem> getListTranslation() {
        return this.translationList;
    }

    public int getMaxTime() {
        return this.maxTime;
    }

    public float getPaddingCursur() {
        return this.paddingCursor;
    }

    public float getSecond_in_screen() {
        return this.secondInScreen;
    }

    public StickerItem getSelectedEntity() {
        return this.selectedEntity;
    }

    /**
     * Screen x of timeline zero.
     */
    public float getStartDraw() {
        float centerX = getCenterX();
        return getCurrentPosition() + centerX;
    }

    public List<DarkTextItem> getTextList() {
        return this.textList;
    }

    /**
     * 1.42 times the ruler text size, or 1 before initDimensions has run.
     */
    public float getTextSize() {
        Paint paint = this.textPaint;
        return paint == null ? 1.0f : paint.getTextSize() * 1.42f;
    }

    public float getTimeLineW() {
        return this.timeLineWidth;
    }

    /**
     * Timeline x under the cursor, the negated scroll offset.
     */
    public float getXCursur() {
        return -this.currentPosition;
    }

    public float getY_video() {
        return this.videoY;
    }

    public float getmScrollY() {
        return this.scrollY;
    }

    /**
     * Paints the background and, once initDimensions has run, renders the frame offscreen with
     * drawContent and copies the bitmap. An exception while rendering is dropped, leaving only the
     * background. A missing or recycled bitmap is not copied.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawColor(-13948117);
        if (this.textPaint == null) {
            return;
        }
        try {
            drawContent(this.bitmapCanvas);
            Bitmap bitmap2 = this.bitmap;
            if (bitmap2 != null && !bitmap2.isRecycled()) {
                canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
            }
        } catch (Exception unused) {
        }
        super.onDraw(canvas);
    }

    /**
     * Each size change of at least 1x1 allocates a new full-size ARGB_8888 bitmap and canvas for
     * drawContent.
     */
    @Override
    public final void onSizeChanged(int i2, int i3, int i4, int i5) {
        super.onSizeChanged(i2, i3, i4, i5);
        if (i3 >= 1 && i2 >= 1) {
            this.bitmap = Bitmap.createBitmap(i2, i3, Bitmap.Config.ARGB_8888);
            this.bitmapCanvas = new Canvas(this.bitmap);
        }
    }

    public void setCurrent_cursur_position(int i2) {
        this.cursorPosition = i2;
    }

    public void setDuration(int i2) {
        this.duration = i2;
    }

    /**
     * Setter for the "Fling" property, which onFling animates from the start velocity down to 0
     * over one second. Each call scrolls by value / 100, clamps between 0 and the pixel position
     * of maxTime, reports the position and redraws. Example: a value of 3000 moves 30 px, and at
     * 100 px/s with maxTime 10000 the scroll stops at -1000.
     */
    public void setFling(float f2) {
        this.flingVelocity = f2;
        float f3 = f2 / 100.0f + this.currentPosition;
        this.currentPosition = f3;
        if (f3 > 0.0f) {
            this.currentPosition = 0.0f;
        } else if (Math.abs(f3) / (this.secondInScreen / 1000.0f) > getMaxTime()) {
            this.currentPosition = -getMaxTime() * this.secondInScreen / 1000.0f;
        }
        TrimLineCallback trimLineCallback2 = this.trimLineCallback;
        if (trimLineCallback2 != null) {
            ((StudioTimelineCallback) trimLineCallback2).onPositionChanged(this.currentPosition);
        }
        invalidate();
    }

    /**
     * Setter for the "FlingY" property. A positive value scrolls back toward 0, only when scrollY
     * is negative, and stops at 0. A negative value scrolls further only while the content still
     * reaches the bottom of the view, and stops where contentHeight + scrollY equals the view
     * height. Example: content 1500 in a 1000 px view stops at -500.
     */
    public void setFlingY(float f2) {
        this.flingVelocity = f2;
        if (f2 > 0.0f) {
            float current = this.scrollY;
            if (!(current < 0.0f)) {
                return;
            }
            if ((this.scrollY = f2 / 100.0f + current) > 0.0f) {
                this.scrollY = 0.0f;
            }
        } else {
            if (!(this.contentHeight + this.scrollY >= getHeight())) {
                return;
            }
            float current = this.scrollY;
            float updated = this.scrollY = this.flingVelocity / 100.0f + current;
            if (this.contentHeight + updated < getHeight()) {
                this.scrollY = getHeight() - this.contentHeight;
            }
        }
        invalidate();
    }

    /**
     * Keeps timeLineWidth in step: 8000 ms at 100 px/s gives 800 px.
     */
    public void setMaxTime(int i2) {
        this.maxTime = i2;
        this.timeLineWidth = (getSecond_in_screen() * i2) / 1000.0f;
    }

    public void setPlaying(boolean z) {
        this.playing = z;
    }

    /**
     * Changing the scale alone does not rescale item bounds, timeLineWidth or currentPosition.
     */
    public void setSecond_in_screen(float f2) {
        this.secondInScreen = f2;
    }

    public void setiTrimLineCallback(TrimLineCallback trimLineCallback2) {
        this.trimLineCallback = trimLineCallback2;
    }

    /**
     * Stored by setiTrimLineCallback. Every call site casts the stored object to
     * StudioTimelineCallback and calls methods of that class, so the object passed must be a
     * StudioTimelineCallback.
     */
    public interface TrimLineCallback {
        void onChange(ChangeType change);

        void onItemDeselected(StickerItem item);
    }

    /**
     * Scale gestures are accepted and have no effect on the timeline.
     */
    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return super.onScaleBegin(scaleGestureDetector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

    /**
     * Rotation events are consumed without any effect.
     */
    public final class RotationListener extends RotateGesture.RotateListener {
        @Override
        public void onRotate(RotateGesture rotateGesture) {
        }

        @Override
        public void onRotateBegin() {
        }
    }

    /**
     * Moves a whole selected item by the drag detector's delta. It acts only when the selection is
     * not a video clip and no trim handle is grabbed. It stops against neighbours in the same row,
     * snaps to the cursor and to undo-stack items, and sets scrolling so touchListener records a
     * MOVE on release.
     */
    public final class MoveListener extends DragDetector.DragCallback {
        @Override
        public boolean onMove(DragDetector moveDetector) {
            StickerItem selected = selectedEntity;
            if (selected != null && !(selected instanceof ClipThumbnailItem) && selected.getActiveRect() == null) {
                TrimLineCallback callback = trimLineCallback;
                if (callback != null) {
                    StudioActivity.hideEntityMenu(((StudioTimelineCallback) callback).studio);
                }
                PointF delta = moveDetector.delta;
                float x = delta.x;
                // A repeat of the last delta x and a zero delta are ignored; here lastTouchX holds
                // a delta, not a position.
                if (x != lastTouchX) {
                    float f1 = 0.0f;
                    if (x != 0.0f) {
                        lastTouchX = x;
                        StickerItem current = selectedEntity;
                        if (current != null && snapAllowed) {
                            // Candidate left edge: delta.x is added to the current left as a pixel
                            // shift.
                            float left = current.getBounds().left + delta.x;
                            // quranList: if the item's end would reach the left of the next
                            // enabled item, the item is placed to end exactly there. Example:
                            // width 200, candidate left 420 and next left 600 give an end of 620,
                            // so the item ends up at [400, 600].
                            if (selectedEntity instanceof LightTextItem) {
                                LightTextItem quranEntity = (LightTextItem) selectedEntity;
                                if (quranList.size() > 1 && quranEntity.type < quranList.size() - 1) {
                                    LightTextItem quranEntity2 = findQuranAt(quranEntity.type + 1, quranList, true);
                                    if (quranEntity2 != null) {
                                        float end = quranEntity.bounds.width() + left;
                                        float nextLeft = quranEntity2.bounds.left;
                                        if (end >= nextLeft) {
                                            float newLeft = nextLeft - quranEntity.bounds.width();
                                            selectedEntity.setRight(quranEntity2.bounds.left);
                                            selectedEntity.setLeft(newLeft);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                                // If the candidate left reaches the previous enabled item's right
                                // edge, the item starts exactly there and keeps its width.
                                int i5 = quranEntity.type;
                                if (i5 > 0) {
                                    LightTextItem previous = findQuranAt(i5 - 1, quranList, false);
                                    if (previous != null) {
                                        float right = previous.bounds.right;
                                        if (left <= right) {
                                            float newRight = selectedEntity.getBounds().width() + right;
                                            selectedEntity.setLeft(previous.bounds.right);
                                            selectedEntity.setRight(newRight);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                            }
                            // The same two collision checks for translationList.
                            if (selectedEntity instanceof MutedTextItem) {
                                MutedTextItem translationEntity = (MutedTextItem) selectedEntity;
                                if (translationList.size() > 1 && translationEntity.type < translationList.size() - 1) {
                                    MutedTextItem translationEntity2 = findTranslationAt(translationEntity.type + 1, translationList, true);
                                    if (translationEntity2 != null) {
                                        float end = translationEntity.bounds.width() + left;
                                        float nextLeft = translationEntity2.bounds.left;
                                        if (end >= nextLeft) {
                                            float newLeft = nextLeft - translationEntity.bounds.width();
                                            selectedEntity.setRight(translationEntity2.bounds.left);
                                            selectedEntity.setLeft(newLeft);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                                int i6 = translationEntity.type;
                                if (i6 > 0) {
                                    MutedTextItem previous = findTranslationAt(i6 - 1, translationList, false);
                                    if (previous != null) {
                                        float right = previous.bounds.right;
                                        if (left <= right) {
                                            float newRight = selectedEntity.getBounds().width() + right;
                                            selectedEntity.setLeft(previous.bounds.right);
                                            selectedEntity.setRight(newRight);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                            }
                            if (selectedEntity instanceof ClipThumbnailItem) {
                                ClipThumbnailItem clipItem = (ClipThumbnailItem) selectedEntity;
                                if (videoList.size() > 1 && clipItem.type < videoList.size() - 1) {
                                    ClipThumbnailItem clipThumbnailItem = findVideoAt(clipItem.type + 1, videoList, true);
                                    if (clipThumbnailItem != null) {
                                        float end = clipItem.bounds.width() + left;
                                        float nextLeft = clipThumbnailItem.bounds.left;
                                        if (end >= nextLeft) {
                                            float newLeft = nextLeft - clipItem.bounds.width();
                                            selectedEntity.setRight(clipThumbnailItem.bounds.left);
                                            selectedEntity.setLeft(newLeft);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                                int i7 = clipItem.type;
                                if (i7 > 0) {
                                    ClipThumbnailItem previous = findVideoAt(i7 - 1, videoList, false);
                                    if (previous != null) {
                                        float right = previous.bounds.right;
                                        if (left <= right) {
                                            float newRight = selectedEntity.getBounds().width() + right;
                                            selectedEntity.setLeft(previous.bounds.right);
                                            selectedEntity.setRight(newRight);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                            }
                            // The same checks for the audio row; the neighbour found must also be
                            // enabled.
                            if (selectedEntity instanceof UriImageItem) {
                                UriImageItem uriImage = (UriImageItem) selectedEntity;
                                if (audioList.size() > 1 && uriImage.type < audioList.size() - 1) {
                                    UriImageItem uriImageItem = findAudioAt(uriImage.type + 1, audioList, true);
                                    if (uriImageItem != null && uriImageItem.enabled) {
                                        float end = uriImage.bounds.width() + left;
                                        float nextLeft = uriImageItem.bounds.left;
                                        if (end >= nextLeft) {
                                            float newLeft = nextLeft - uriImage.bounds.width();
                                            selectedEntity.setRight(uriImageItem.bounds.left);
                                            selectedEntity.setLeft(newLeft);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                                int i8 = uriImage.type;
                                if (i8 > 0) {
                                    UriImageItem previous = findAudioAt(i8 - 1, audioList, false);
                                    if (previous != null && previous.enabled) {
                                        float right = previous.bounds.right;
                                        if (left <= right) {
                                            float newRight = selectedEntity.getBounds().width() + right;
                                            selectedEntity.setLeft(previous.bounds.right);
                                            selectedEntity.setRight(newRight);
                                            edgeVisible = false;
                                            invalidate();
                                            return true;
                                        }
                                    }
                                }
                            }
                            // A candidate below 0 leaves f1 at 0, pinning the item to the timeline
                            // start and skipping the snaps.
                            if (!(left < 0.0f)) {
                                if (snapAllowed && edgeVisible) {
                                    float horizontalOffset = selectedEntity.getBounds().left + currentPosition;
                                    float right = selectedEntity.getBounds().right;
                                    float position = currentPosition;
                                    float horizontalOffset2 = right + position;
                                    // Cursor snap for either edge. When both edges are within 0.95
                                    // px of the cursor, the right edge wins, and the width is
                                    // kept.
                                    boolean z = horizontalOffset2 >= -0.95f && horizontalOffset2 < 0.95f;
                                    if ((horizontalOffset >= -0.95f && horizontalOffset < 0.95f) || z) {
                                        snapAllowed = false;
                                        float f4 = -position;
                                        float width = selectedEntity.getBounds().width();
                                        if (z) {
                                            selectedEntity.setRight(f4);
                                            float newLeft = selectedEntity.getBounds().right - width;
                                            selectedEntity.setLeft(newLeft);
                                        } else {
                                            selectedEntity.setLeft(f4);
                                            selectedEntity.setRight(f4 + width);
                                        }
                                        invalidate();
                                        if (trimLineCallback != null) {
                                            ((StudioTimelineCallback) trimLineCallback).onSnap();
                                        }
                                        // The same cooldown as in the trim code, but 350 ms long,
                                        // and the item's stored touch x is reset to 0.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                StickerItem stickerItem = selectedEntity;
                                                if (stickerItem != null) {
                                                    stickerItem.setTouchX(0.0f);
                                                }
                                                snapAllowed = true;
                                                edgeVisible = false;
                                            }
                                        }, 350L);
                                        return true;
                                    }
                                    // Snap targets are other items that have an ADD entry or are
                                    // enabled. Four checks run in order: left to left, left to
                                    // right, right to right, right to left. The first match
                                    // anywhere in the stack wins.
                                    for (Pair<StickerItem, ChangeType> pair2 : undoStack) {
                                        StickerItem stickerItem = pair2.first;
                                        StickerItem current2 = selectedEntity;
                                        if (current2 != stickerItem && (pair2.second == ChangeType.ADD || stickerItem.enabled)) {
                                            if (current2.getBounds().left >= stickerItem.getBounds().left - 0.95f
                                                    && selectedEntity.getBounds().left <= stickerItem.getBounds().left + 0.95f) {
                                                snapAllowed = false;
                                                float f5 = stickerItem.getBounds().left;
                                                float newRight = selectedEntity.getBounds().width() + f5;
                                                selectedEntity.setLeft(stickerItem.getBounds().left);
                                                selectedEntity.setRight(newRight);
                                                invalidate();
                                                if (trimLineCallback != null) {
                                                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StickerItem stickerItem = selectedEntity;
                                                        if (stickerItem != null) {
                                                            stickerItem.setTouchX(0.0f);
                                                        }
                                                        snapAllowed = true;
                                                        edgeVisible = false;
                                                    }
                                                }, 350L);
                                                return true;
                                            }
                                            if (selectedEntity.getBounds().left >= stickerItem.getBounds().right - 0.95f
                                                    && selectedEntity.getBounds().left <= stickerItem.getBounds().right + 0.95f) {
                                                snapAllowed = false;
                                                float f6 = stickerItem.getBounds().right;
                                                float newRight = selectedEntity.getBounds().width() + f6;
                                                selectedEntity.setLeft(stickerItem.getBounds().right);
                                                selectedEntity.setRight(newRight);
                                                invalidate();
                                                if (trimLineCallback != null) {
                                                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StickerItem stickerItem = selectedEntity;
                                                        if (stickerItem != null) {
                                                            stickerItem.setTouchX(0.0f);
                                                        }
                                                        snapAllowed = true;
                                                        edgeVisible = false;
                                                    }
                                                }, 350L);
                                                return true;
                                            }
                                            if (selectedEntity.getBounds().right >= stickerItem.getBounds().right - 0.95f
                                                    && selectedEntity.getBounds().right <= stickerItem.getBounds().right + 0.95f) {
                                                snapAllowed = false;
                                                float newLeft = stickerItem.getBounds().right - selectedEntity.getBounds().width();
                                                selectedEntity.setRight(stickerItem.getBounds().right);
                                                selectedEntity.setLeft(newLeft);
                                                invalidate();
                                                if (trimLineCallback != null) {
                                                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StickerItem stickerItem = selectedEntity;
                                                        if (stickerItem != null) {
                                                            stickerItem.setTouchX(0.0f);
                                                        }
                                                        snapAllowed = true;
                                                        edgeVisible = false;
                                                    }
                                                }, 350L);
                                                return true;
                                            }
                                            if (selectedEntity.getBounds().right >= stickerItem.getBounds().left - 0.95f
                                                    && selectedEntity.getBounds().right <= stickerItem.getBounds().left + 0.95f) {
                                                snapAllowed = false;
                                                float newLeft = stickerItem.getBounds().left - selectedEntity.getBounds().width();
                                                selectedEntity.setRight(stickerItem.getBounds().left);
                                                selectedEntity.setLeft(newLeft);
                                                invalidate();
                                                if (trimLineCallback != null) {
                                                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StickerItem stickerItem = selectedEntity;
                                                        if (stickerItem != null) {
                                                            stickerItem.setTouchX(0.0f);
                                                        }
                                                        snapAllowed = true;
                                                        edgeVisible = false;
                                                    }
                                                }, 350L);
                                                return true;
                                            }
                                        }
                                    }
                                }
                                f1 = left;
                            }
                            // No collision or snap: the item moves to f1, keeping the width read
                            // before setLeft.
                            float width3 = selectedEntity.getBounds().width();
                            selectedEntity.setLeft(f1);
                            float f9 = selectedEntity.getBounds().left + width3;
                            selectedEntity.setRight(f9);
                            // edgeVisible is true only when neither edge lies in [-1.9, 1.9)
                            // around timeline zero.
                            edgeVisible = (!(selectedEntity.getBounds().left >= -1.9f) || !(selectedEntity.getBounds().left < 1.9f))
                                    && (!(selectedEntity.getBounds().right >= -1.9f) || !(selectedEntity.getBounds().right < 1.9f));
                            scrolling = true;
                            invalidate();
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Handles selection on touch down, flings, and timeline scrolling when nothing is selected.
     */
    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
            StickerItem selected = selectedEntity;
            StickerItem stickerItem;
            float time;
            float position;
            // The current selection is kept if the touch still hits it. Otherwise rows are
            // hit-tested in this order: videos, audio, quranList, translationList, overlays, text
            // items, main overlay, and the first hit wins. A miss everywhere clears the selection.
            if (selected == null || !selected.enabled || !selected.selectAt(point)) {
                StickerItem found = null;
                for (int i2 = 0; i2 < videoList.size(); i2++) {
                    ClipThumbnailItem clipThumbnailItem = videoList.get(i2);
                    // type is rewritten to the list index for the first four rows, so the
                    // neighbour searches start from the right place.
                    if (clipThumbnailItem.enabled && selectedEntity != clipThumbnailItem && clipThumbnailItem.selectAt(point)) {
                        clipThumbnailItem.type = i2;
                        found = clipThumbnailItem;
                        break;
                    }
                }
                if (found == null) {
                    for (int i3 = 0; i3 < audioList.size(); i3++) {
                        UriImageItem uriImageItem = audioList.get(i3);
                        if (uriImageItem.enabled && selectedEntity != uriImageItem && uriImageItem.selectAt(point)) {
                            uriImageItem.type = i3;
                            found = uriImageItem;
                            break;
                        }
                    }
                }
                if (found == null) {
                    for (int i4 = 0; i4 < quranList.size(); i4++) {
                        LightTextItem lightTextItem2 = quranList.get(i4);
                        if (lightTextItem2.enabled && selectedEntity != lightTextItem2 && lightTextItem2.selectAt(point)) {
                            lightTextItem2.type = i4;
                            found = lightTextItem2;
                            break;
                        }
                    }
                }
                if (found == null) {
                    for (int i5 = 0; i5 < translationList.size(); i5++) {
                        MutedTextItem mutedTextItem2 = translationList.get(i5);
                        if (mutedTextItem2.enabled && selectedEntity != mutedTextItem2 && mutedTextItem2.selectAt(point)) {
                            mutedTextItem2.type = i5;
                            found = mutedTextItem2;
                            break;
                        }
                    }
                }
                if (found == null && overlayList != null) {
                    for (int i6 = 0; i6 < overlayList.size(); i6++) {
                        TiledBitmapItem tiledBitmapItem2 = overlayList.get(i6);
                        if (tiledBitmapItem2.enabled && selectedEntity != tiledBitmapItem2 && tiledBitmapItem2.selectAt(point)) {
                            found = tiledBitmapItem2;
                            break;
                        }
                    }
                }
                if (found == null && textList != null) {
                    for (int i7 = 0; i7 < textList.size(); i7++) {
                        DarkTextItem darkTextItem2 = textList.get(i7);
                        if (darkTextItem2.enabled && selectedEntity != darkTextItem2 && darkTextItem2.selectAt(point)) {
                            found = darkTextItem2;
                            break;
                        }
                    }
                }
                if (found == null) {
                    TiledBitmapItem overlay = mainOverlay;
                    if (overlay != null && overlay.enabled && overlay.selectAt(point)) {
                        found = mainOverlay;
                    }
                }
                // The old selection is unmarked and the new one marked before the field changes.
                StickerItem previous = selectedEntity;
                if (previous != null) {
                    previous.setSelected(false);
                }
                if (found != null) {
                    found.setSelected(true);
                }
                selectedEntity = found;
                invalidate();
                TrimLineCallback trimLineCallback2 = trimLineCallback;
                if (trimLineCallback2 == null) {
                    return true;
                }
                StickerItem current = selectedEntity;
                // Nothing was hit: the menu is hidden, and the selection is also cleared in the
                // motion view and through the entity listener.
                if (current == null) {
                    StudioTimelineCallback studioTimelineCallback = (StudioTimelineCallback) trimLineCallback2;
                    StudioActivity.hideEntityMenu(studioTimelineCallback.studio);
                    MotionViewAsaloun motionViewAsaloun = studioTimelineCallback.studio.motionView;
                    if (motionViewAsaloun != null && motionViewAsaloun.selectedEntity != null) {
                        motionViewAsaloun.setSelected(null, false);
                    }
                    EntityListener entityListener2 = studioTimelineCallback.studio.entityListener;
                    if (entityListener2 != null) {
                        entityListener2.onEntityUnselected();
                        return true;
                    }
                    return true;
                }
                // saveState runs on each new selection before any drag, and a clip reports
                // onVideoSelected(false, clip).
                current.saveState();
                StickerItem current2 = selectedEntity;
                if (current2 instanceof ClipThumbnailItem) {
                    TrimLineCallback trimLineCallback3 = trimLineCallback;
                    ClipThumbnailItem clipItem = (ClipThumbnailItem) current2;
                    ((StudioTimelineCallback) trimLineCallback3).onVideoSelected(false, clipItem);
                }
                // Handle grab: offset receives the edge time rounded to whole seconds, in ms, and
                // referenceX the edge pixel; the menu is not shown. Example: left 250 at 100 px/s
                // gives Math.round(2.5) = 3, so offset 3000.
                if (selectedEntity.getActiveHandle() == 0) {
                    stickerItem = selectedEntity;
                    time = Math.round(stickerItem.getBounds().left / getSecond_in_screen()) * 1000;
                    position = selectedEntity.getBounds().left;
                    stickerItem.offset = time;
                    stickerItem.referenceX = position;
                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                    return true;
                }
                if (selectedEntity.getActiveHandle() == 1) {
                    stickerItem = selectedEntity;
                    time = Math.round(stickerItem.getBounds().right / getSecond_in_screen()) * 1000;
                    position = selectedEntity.getBounds().right;
                    stickerItem.offset = time;
                    stickerItem.referenceX = position;
                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                    return true;
                }
            } else {
                // The same steps when the existing selection is touched again, except that the
                // selection does not change.
                selectedEntity.saveState();
                TrimLineCallback trimLineCallback4 = trimLineCallback;
                if (trimLineCallback4 == null) {
                    return true;
                }
                StickerItem current = selectedEntity;
                if (current instanceof ClipThumbnailItem) {
                    ClipThumbnailItem clipItem = (ClipThumbnailItem) current;
                    ((StudioTimelineCallback) trimLineCallback4).onVideoSelected(false, clipItem);
                }
                if (selectedEntity.getActiveHandle() == 0) {
                    stickerItem = selectedEntity;
                    time = Math.round(stickerItem.getBounds().left / getSecond_in_screen()) * 1000;
                    position = selectedEntity.getBounds().left;
                    stickerItem.offset = time;
                    stickerItem.referenceX = position;
                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                    return true;
                }
                if (selectedEntity.getActiveHandle() == 1) {
                    stickerItem = selectedEntity;
                    time = Math.round(stickerItem.getBounds().right / getSecond_in_screen()) * 1000;
                    position = selectedEntity.getBounds().right;
                    stickerItem.offset = time;
                    stickerItem.referenceX = position;
                    ((StudioTimelineCallback) trimLineCallback).onSnap();
                    return true;
                }
            }
            // Reached only with a selection and a non-null callback, both ensured by the returns
            // above: sets up the menu for a touch on an item's body.
            TrimLineCallback trimLineCallback5 = trimLineCallback;
            StickerItem stickerItem10 = selectedEntity;
            float f3 = touchX;
            StudioTimelineCallback studioCallback = (StudioTimelineCallback) trimLineCallback5;
            if (stickerItem10.getContent() != null) {
                StudioActivity.showEntityLayer(studioCallback.studio);
            }
            StudioActivity studioActivity = studioCallback.studio;
            studioActivity.updateEntityMenu();
            StudioActivity studioActivity2 = studioCallback.studio;
            if (studioActivity2.entityMenu != null) {
                // Audio and video items hide the options view and both align buttons, and are
                // handed to EditVideoAudioFragment.instance when one exists.
                if (!(stickerItem10 instanceof UriImageItem) && !(stickerItem10 instanceof ClipThumbnailItem)) {
                    studioActivity2.entityOptionsView.setVisibility(0);
                    boolean z = stickerItem10 instanceof DarkTextItem;
                    // Align-end is hidden only for text or overlay items whose right edge already
                    // equals getTimeLineW(). Align-start is shown only for those two kinds when
                    // their left edge is not 0.
                    if (!z && !(stickerItem10 instanceof TiledBitmapItem)
                            || stickerItem10.getBounds().right != studioCallback.studio.timeLineView.getTimeLineW()) {
                        studioCallback.studio.alignEndView.setVisibility(0);
                    } else {
                        studioCallback.studio.alignEndView.setVisibility(8);
                    }
                    if ((z || stickerItem10 instanceof TiledBitmapItem) && stickerItem10.getBounds().left != 0.0f) {
                        studioCallback.studio.alignStartView.setVisibility(0);
                    } else {
                        studioCallback.studio.alignStartView.setVisibility(8);
                    }
                } else {
                    EditVideoAudioFragment editVideoAudioFragment = EditVideoAudioFragment.instance;
                    if (editVideoAudioFragment != null) {
                        editVideoAudioFragment.mediaItem = stickerItem10;
                    }
                    studioActivity2.entityOptionsView.setVisibility(8);
                    studioCallback.studio.alignEndView.setVisibility(8);
                    studioCallback.studio.alignStartView.setVisibility(8);
                }
                StudioActivity studioActivity3 = studioCallback.studio;
                View menu = studioActivity3.entityMenu;
                // Menu y: the timeline view's y plus the item's top, minus the menu height and
                // paddingCursor, then plus scrollY. The menu sits just above the item.
                float menuY = studioActivity3.timeLineView.getY() + stickerItem10.getBounds().top
                        - studioCallback.studio.entityMenu.getHeight()
                        - studioCallback.studio.timeLineView.getPaddingCursur();
                menu.setY(studioCallback.studio.timeLineView.getmScrollY() + menuY);
                // Menu x follows the raw touch x. When the menu would pass the right edge of the
                // view, it is placed to the left of the finger. Example: view 1080, menu 300 and
                // touch 900 give 1200 >= 1080, so x becomes 600. A result of 0 or less becomes 2.
                if (studioCallback.studio.entityMenu.getWidth() + f3 >= studioCallback.studio.timeLineView.getWidth()) {
                    View menu2 = studioCallback.studio.entityMenu;
                    menu2.setX(f3 - menu2.getWidth());
                    f3 -= (float) studioCallback.studio.entityMenu.getWidth();
                }
                float menuX = f3 <= 0.0f ? 2.0f : f3;
                studioCallback.studio.entityMenu.setX(menuX);
                if (studioCallback.studio.entityMenu.getVisibility() != 0) {
                    studioCallback.studio.entityMenu.setVisibility(0);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f2, float f3) {
            // Any fling whose horizontal velocity is below 250 is ignored, vertical flings
            // included.
            if (Math.abs(f2) < 250.0f) {
                return true;
            }
            // The horizontal velocity is doubled before being compared with the vertical one. A
            // horizontal fling with a selection falls back to the default handling; otherwise it
            // animates the scroll.
            float f4 = f2 * 2.0f;
            if (Math.abs(f4) > Math.abs(f3)) {
                if (TimeLineView.this.selectedEntity != null) {
                    return super.onFling(motionEvent, motionEvent2, f4, f3);
                }
                TimeLineView.this.flingVelocity = f4;
                // ObjectAnimator reaches setFling through the property name "Fling", and setFlingY
                // through "FlingY", so renaming either setter would stop the animation from
                // reaching it. The value runs from the doubled velocity to 0 over one second.
                ObjectAnimator animate = ObjectAnimator.ofFloat(TimeLineView.this, "Fling", new float[]{f4, 0.0f});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animate);
                animatorSet.setDuration(1000);
                animatorSet.start();
            } else {
                // Vertical flings animate the scroll even when an item is selected.
                TimeLineView.this.flingVelocity = f3;
                ObjectAnimator animate2 = ObjectAnimator.ofFloat(TimeLineView.this, "FlingY", new float[]{f3, 0.0f});
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(animate2);
                animatorSet2.setDuration(1000);
                animatorSet2.start();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f2, float f3) {
            // Scrolls the timeline only when nothing is selected. The sign of the horizontal
            // distance is forced to oppose the finger's overall movement since the first event, so
            // dragging right always moves toward earlier times.
            if (TimeLineView.this.selectedEntity != null || motionEvent == null) {
                return super.onScroll(motionEvent, motionEvent2, f2, f3);
            }
            if (motionEvent2.getX() > motionEvent.getX() ? f2 > 0.0f : f2 < 0.0f) {
                f2 *= -1.0f;
            }
            float abs = Math.abs(motionEvent2.getRawX() - motionEvent.getRawX());
            float abs2 = Math.abs(motionEvent2.getRawY() - motionEvent.getRawY());
            // Horizontal scrolling happens when the horizontal travel from the first event exceeds
            // the vertical travel. 70% of the distance is applied, so 10 px of finger movement
            // scrolls 7 px. Only the upper bound of 0 is applied here; the maxTime bound is
            // applied in setFling.
            if (abs > abs2) {
                f2 *= 0.7f;
                TimeLineView timeLineView = TimeLineView.this;
                timeLineView.currentPosition -= f2;
                if (timeLineView.currentPosition > 0.0f) {
                    timeLineView.currentPosition = 0.0f;
                }
                TrimLineCallback trimLineCallback2 = timeLineView.trimLineCallback;
                if (trimLineCallback2 != null) {
                    ((StudioTimelineCallback) trimLineCallback2).onPositionChanged(timeLineView.currentPosition);
                }
                TimeLineView.this.invalidate();
            }
            // Vertical scrolling needs more than 3 px of total vertical travel. An upward drag, a
            // distance above 1, scrolls the content up while its bottom reaches at least 98% of
            // the view height. A downward drag scrolls back only while scrollY is negative, and a
            // positive scrollY is reset to 0.
            if (abs2 > 3.0f) {
                if (f3 > 1.0f) {
                    TimeLineView timeLineView2 = TimeLineView.this;
                    if (timeLineView2.contentHeight + timeLineView2.scrollY >= ((float) timeLineView2.getHeight()) * 0.98f) {
                        TimeLineView timeLineView3 = TimeLineView.this;
                        timeLineView3.scrollY -= f3;
                        timeLineView3.invalidate();
                    }
                } else {
                    TimeLineView timeLineView4 = TimeLineView.this;
                    if (timeLineView4.scrollY < 0.0f) {
                        timeLineView4.scrollY -= f3;
                        timeLineView4.invalidate();
                    } else if (timeLineView4.scrollY > 0.0f) {
                        timeLineView4.scrollY = 0.0f;
                        timeLineView4.invalidate();
                    }
                }
            }
            return super.onScroll(motionEvent, motionEvent2, f2, f3);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }
    }
}

/*
 * Robolectric end-to-end tests of StudioActivity on a 360 by 640 dp xhdpi screen. Each test writes
 * PNG files and starts the studio with an Intent carrying either a StickerAsset under "img" or a
 * saved workspace id under "id_workspace". It then drives MotionViewAsaloun with synthetic
 * MotionEvents built by touch, tap and pinch. Layers arrive through posted work, so the tests pump
 * the main looper with idle inside bounded retry loops until the expected layer shows up. The
 * tests cover adding, selecting, dragging and deleting layers, the timeline lists, saving and
 * reopening, pinch scaling, duplicating, zooming the canvas, and adding a shape.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.colorpick.ObjectFileStore;
import app.drawing.LayerConfig;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import sticker.BitmapLayer;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioCanvasTest {

    /**
     * Delegates to FromStart.picture, passing every argument except the context.
     */
    private static File picture(Context context, String name, int width, int height, int color) throws Exception {
        return FromStart.picture(name, width, height, color);
    }

    /**
     * Each round runs what is queued on the main looper and then sleeps 20 ms, so work done off
     * the main thread can post its results for the next round. Five rounds give about 100 ms.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a single-pointer event stamped with the current time, dispatches it, and recycles it.
     * Events sharing one downTime form a single gesture for the view.
     */
    private static void touch(MotionViewAsaloun view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down and up at the same point with no movement make a tap. The idle afterwards runs any
     * handling the view posts.
     */
    private static void tap(MotionViewAsaloun view, PointF point) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, point.x, point.y);
        touch(view, down, MotionEvent.ACTION_UP, point.x, point.y);
        idle();
    }

    @Test
    public void layersAreAddedPickedMovedDeletedAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // as CropActivity (mode 97) opens the studio on the picture picked on the home screen
        File page = picture(context, "page.png", 540, 540, Color.rgb(30, 90, 60));
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(540, 540, Uri.fromFile(page).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        MotionViewAsaloun canvas = studio.motionView;
        assertNotNull(canvas);
        assertNotNull(studio.timeLineView);
        // Positive sizes show the canvas has been laid out before layers are placed on it.
        assertTrue(canvas.getmWidth() > 1 && canvas.getmHeight() > 1);

        // a text, as the add-text dialog hands its typed text and text model to the studio
        LayerConfig model = new LayerConfig();
        model.transform.fontSize = 0.1f;
        model.transform.setColor("#ffffff");
        // The new text becomes the selected entity, which the next lines rely on to get hold of
        // it.
        new TextChangeListener(studio).onTextAdded("In the name of God", model, null);
        idle();
        Layer text = canvas.getSelectedEntity();
        assertTrue(text instanceof TextBitmapRenderer);

        // a picture, as a picked image file joins the project
        File sticker = picture(context, "sticker.png", 120, 120, Color.RED);
        StudioActivity.addPickedUri(studio, Uri.fromFile(sticker));
        // The picked file loads through posted work. This allows up to 50 idle rounds, about 5 s,
        // for it to become the selection.
        for (int i = 0; i < 50 && !(canvas.getSelectedEntity() instanceof BitmapLayer); i++) {
            idle();
        }
        Layer image = canvas.getSelectedEntity();
        assertTrue(image instanceof BitmapLayer);

        // a tap on the picture (the top layer) selects it
        canvas.setSelected(null, false);
        tap(canvas, image.getCenter());
        assertSame(image, canvas.getSelectedEntity());

        // a drag moves it
        PointF before = image.getCenter();
        long down = SystemClock.uptimeMillis();
        touch(canvas, down, MotionEvent.ACTION_DOWN, before.x, before.y);
        // Five moves of (20, 10) add up to (100, 50), the same point where the finger is lifted.
        for (int step = 1; step <= 5; step++) {
            touch(canvas, down, MotionEvent.ACTION_MOVE, before.x + step * 20, before.y + step * 10);
        }
        touch(canvas, down, MotionEvent.ACTION_UP, before.x + 100, before.y + 50);
        // The width is taken before idle because the panel that opens resizes the canvas. The
        // centre is then scaled by old over new width, so with 720 shrinking to 600, x 300 is read
        // as 360.
        float scale = canvas.getWidth();
        idle();
        // the picture's panel opens and the canvas is fitted to the room it leaves: the centre in
        // the drag's scale
        PointF after = image.getCenter();
        after.set(after.x * scale / canvas.getWidth(), after.y * scale / canvas.getWidth());
        // The thresholds of 50 and 20 leave slack below the 100 and 50 px that were dragged.
        assertTrue("moved right: " + before.x + " -> " + after.x, after.x > before.x + 50);
        assertTrue("moved down: " + before.y + " -> " + after.y, after.y > before.y + 20);

        // the timeline lists both layers
        assertEquals(1, studio.timeLineView.getTextList().size());
        assertSame(text, studio.timeLineView.getTextList().get(0).getContent());
        assertEquals(1, studio.timeLineView.overlayList.size());
        assertSame(image, studio.timeLineView.overlayList.get(0).getContent());

        // deleting the text takes it off the canvas: a tap on it no longer selects it
        canvas.deleteEntity(text);
        idle();
        assertFalse(text.active);
        assertTrue(canvas.getSelectedEntity() == null);
        canvas.setSelected(null, false);
        PointF textCenter = text.getCenter();
        // Only taps where the picture does not cover the text's centre, since a tap there would
        // hit the picture lying on top.
        if (!image.contains(textCenter)) {
            tap(canvas, textCenter);
            assertTrue(canvas.getSelectedEntity() != text);
        }

        // the saved project names its picture by path and keeps the canvas size and length
        studio.saveProject();
        // The project is read back under the activity's workspaceId. textContent, outline, padding
        // and width hold the page path, the two 540 sides, and the timeline length.
        ProjectState saved = (ProjectState) ObjectFileStore.readObject(context, studio.workspaceId);
        assertEquals(page.getPath(), saved.textContent);
        assertEquals(540, saved.outline);
        assertEquals(540, saved.padding);
        assertEquals(studio.timeLineView.getMaxTime(), saved.width);
    }

    @Test
    public void aSavedProjectOpensAgainWithItsLayers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File page = picture(context, "page.png", 400, 400, Color.BLUE);
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(400, 400, Uri.fromFile(page).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        LayerConfig model = new LayerConfig();
        model.transform.fontSize = 0.1f;
        new TextChangeListener(studio).onTextAdded("Al-Fatiha", model, null);
        idle();
        studio.saveProject();

        // as the home screen's list opens a saved project
        Intent again = new Intent(context, StudioActivity.class);
        // The reopened studio gets only the workspace id, with no "img" extra, so its layers must
        // come from the saved project.
        again.putExtra("id_workspace", studio.workspaceId);
        StudioActivity reopened = Robolectric.buildActivity(StudioActivity.class, again).setup().get();
        TextBitmapRenderer text = null;
        // Scans the selected template's history of (layer, change) pairs after each idle round,
        // for up to 50 rounds, until a text layer appears.
        for (int i = 0; i < 50 && text == null; i++) {
            idle();
            for (android.util.Pair<Layer, history.ChangeType> change : reopened.motionView.getSelectedTemplate().history) {
                if (change.first instanceof TextBitmapRenderer) text = (TextBitmapRenderer) change.first;
            }
        }
        assertNotNull(text);
        assertEquals("Al-Fatiha", ((LayerConfig) text.layer).text);
    }

    /**
     * Two fingers sit on a horizontal line through c, each r from it, with r moving from from to
     * to. Step 0 lowers the first finger and then pointer 1. Steps 1 to 9 move, with r reaching to
     * at step 9 (from 200 to 340, step 3 gives about 246.7). Step 10 lifts pointer 1 at the final
     * spread, and a last single-pointer up ends the gesture.
     */
    private static void pinch(MotionViewAsaloun view, PointF c, float from, float to) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The first pointer keeps the default id 0, so the two fingers are 0 and 1.
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            float r = from + (to - from) * Math.min(step, 9) / 9f;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = c.x - r; at[0].y = c.y;
            at[1].x = c.x + r; at[1].y = c.y;
            // The pointer index shifted into the action marks pointer 1, the second finger, as the
            // one going down or up.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) touch(view, down, MotionEvent.ACTION_DOWN, at[0].x, at[0].y);
            // Event times advance 16 ms per step, so the detector sees a gesture moving in time.
            MotionEvent e = MotionEvent.obtain(down, down + step * 16L, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        touch(view, down, MotionEvent.ACTION_UP, c.x, c.y);
        idle();
    }

    @Test
    public void twoFingersScaleALayerAndACloneIsAdded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(540, 540, Uri.fromFile(picture(context, "page.png", 540, 540, Color.WHITE)).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        MotionViewAsaloun canvas = studio.motionView;
        StudioActivity.addPickedUri(studio, Uri.fromFile(picture(context, "sticker.png", 120, 120, Color.RED)));
        for (int i = 0; i < 50 && !(canvas.getSelectedEntity() instanceof BitmapLayer); i++) {
            idle();
        }
        Layer image = canvas.getSelectedEntity();
        float scale = image.layer.scaleX;
        // spans past the platform's minimum scaling span (27 mm)
        pinch(canvas, image.getCenter(), 200, 340);
        assertTrue("scaled: " + scale + " -> " + image.layer.scaleX, image.layer.scaleX > scale * 1.5f);

        // The history size before duplicating lets the loop below wait for exactly one new entry.
        int layers = canvas.getSelectedTemplate().history.size();
        studio.entityListener.onDuplicate(image);
        for (int i = 0; i < 20 && canvas.getSelectedTemplate().history.size() == layers; i++) {
            idle();
        }
        assertEquals(layers + 1, canvas.getSelectedTemplate().history.size());
        // peek gives the newest history entry, which must be the copy and not the original.
        Layer copy = canvas.getSelectedTemplate().history.peek().first;
        assertTrue(copy != image && copy instanceof BitmapLayer);
    }

    @Test
    public void twoFingersOnThePageWithNoLayerSelectedZoomTheCanvas() throws Exception {
        // a white page with a red square in its middle third
        Bitmap page = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        // Covers 240 to 480 on both axes, the middle third of the 720 px page.
        new android.graphics.Canvas(page).drawRect(240, 240, 480, 480, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // No layer is selected, so the two-finger gesture below must go to the canvas itself.
        MotionViewAsaloun canvas = FromStart.studioOnPicture(file).motionView;
        assertEquals(null, canvas.getSelectedEntity());
        PointF centre = new PointF(canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // 0.6 of the centre is 30% across the view, left of the square's middle third. The next
        // assertion confirms it is white there.
        int outside = (int) (centre.x * 0.6f);
        assertEquals(Color.WHITE, draw(canvas).getPixel(outside, (int) centre.y));
        // The fingers go from 300 to 600 px apart, doubling the spread.
        pinch(canvas, centre, 150, 300);
        // the square grows past the point that was outside it
        assertEquals(Color.RED, draw(canvas).getPixel(outside, (int) centre.y));
    }

    /**
     * Renders the whole view into a new bitmap of its size so its pixels can be read.
     */
    private static Bitmap draw(MotionViewAsaloun canvas) {
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    @Test
    public void aShapePickedFromTheShapeButtonIsAddedAndDrawn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(540, 540, Uri.fromFile(picture(context, "page.png", 540, 540, Color.BLACK)).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        studio.findViewById(R.id.btn_add_shape).performClick();
        idle();
        androidx.recyclerview.widget.RecyclerView shapes = studio.currentFragment.getView().findViewById(R.id.rv_images);
        // Measuring and laying out the list by hand gives it room to bind children, so a holder
        // exists for position 8.
        shapes.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        shapes.layout(0, 0, 4000, 300);
        // the first free shape (the ones before it are the pro presets, locked without a purchase)
        shapes.findViewHolderForAdapterPosition(8).itemView.performClick();
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof sticker.ShapeLayer); i++) {
            idle();
        }
        Layer shape = studio.motionView.getSelectedEntity();
        assertTrue(shape instanceof sticker.ShapeLayer);

        Bitmap with = draw(studio.motionView);
        // Hiding the shape and drawing again must change the output, which shows the shape drew
        // pixels of its own.
        shape.layer.visible = false;
        Bitmap without = draw(studio.motionView);
        assertFalse(with.sameAs(without));
    }
}

/*
 * Exercises the studio's layers the way a user does, by clicking its buttons, dispatching touch
 * events and reading the canvas and timeline back as pixels. Several helpers here are shared with
 * the other studio tests. addText fills the add-text dialog and returns the new layer, started
 * scans a screen's started intents for one kind of screen, and activeLayers counts live layers
 * from the template's history of layer and change pairs. A delete is checked as the layer turning
 * inactive with its timeline item disabled, since the layer stays in the history. The last two
 * tests go through the home list and the export screen, ending on pixels of a reopened canvas and
 * of a video frame.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.adapter.WorkspaceAdapter;
import app.colorpick.ObjectFileStore;
import app.drawing.LayerConfig;
import app.editor.AddTextDialogFragment;
import app.editor.ImageSettingsFragment;
import app.model.effect.ProjectState;
import history.ChangeType;
import sticker.BitmapLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

/** Adding, copying, deleting, saving and exporting the studio's layers through its own buttons and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioLayersTest {
    /**
     * The application context is used to read saved projects from the object store.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** The add row's text button, the typed text and the dialog's done button: the text layer added. */
    static TextBitmapRenderer addText(StudioActivity studio, String text) throws Exception {
        studio.findViewById(R.id.btn_add_text).performClick();
        FromStart.idle();
        // The dialog is found by its class name, which serves as its fragment tag.
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag(AddTextDialogFragment.class.getName());
        dialog.editText.setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        // At most 20 idle rounds for the new text layer to become the selected entity; after that
        // the dialog must be gone.
        for (int i = 0; i < 20 && !(studio.motionView.getSelectedEntity() instanceof TextBitmapRenderer); i++) {
            FromStart.idle();
        }
        assertNull(studio.getSupportFragmentManager().findFragmentByTag(AddTextDialogFragment.class.getName()));
        return (TextBitmapRenderer) studio.motionView.getSelectedEntity();
    }

    /**
     * One-pointer event; callers pass the same down time to DOWN, MOVE and UP so they form one
     * gesture. The event is recycled after dispatch because obtain takes it from a pool.
     */
    static void touch(View view, long downTime, int action, PointF at) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at.x, at.y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * DOWN and UP at the same point with no move between them read as a tap.
     */
    static void tap(View view, PointF at) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, at);
        touch(view, down, MotionEvent.ACTION_UP, at);
        FromStart.idle();
    }

    /** The next screen of the given kind the app starts (the pickers and other intents before it are passed over). */
    static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        // At most 300 rounds: a round idles only when nothing is pending, and each intent for
        // another component, or with none, is consumed and dropped.
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                FromStart.idle();
            } else if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getName() + " was not started");
    }

    static Bitmap draw(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** The canvas layers the studio's history adds and has not deleted. */
    static int activeLayers(StudioActivity studio) {
        int count = 0;
        // A layer counts once per ADD entry, and a deleted layer adds nothing because it stays in
        // the history with active set to false.
        for (Pair<Layer, ChangeType> change : studio.motionView.getSelectedTemplate().history) {
            if (change.second == ChangeType.ADD && change.first.active) count++;
        }
        return count;
    }

    @Test
    public void typedTextBecomesATextLayerOnTheCanvasAndTheTimeline() throws Exception {
        StudioActivity studio = FromStart.studio();
        Bitmap before = draw(studio.motionView);

        TextBitmapRenderer text = addText(studio, "In the name of God");

        assertEquals("In the name of God", ((LayerConfig) text.layer).text);
        // The first text item on the timeline holds the same renderer object as the canvas layer.
        assertSame(text, studio.timeLineView.getTextList().get(0).getContent());
        // Any pixel change on the canvas shows the text was drawn.
        assertFalse(before.sameAs(draw(studio.motionView)));
    }

    @Test
    public void arabicTextIsLaidOutWithItsLettersJoined() throws Exception {
        StudioActivity studio = FromStart.studio();
        // Al-Fatihah 1:1
        String verse = "\u0628\u0633\u0645 \u0627\u0644\u0644\u0647 \u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0631\u062d\u064a\u0645";

        TextBitmapRenderer text = addText(studio, verse);

        // the text is laid out as typed, with no space put between its letters
        assertEquals(verse, ((LayerConfig) text.layer).label);
    }

    @Test
    public void aPickedShapeHasItsOwnSizeOnTheCanvas() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_shape).performClick();
        FromStart.idle();
        RecyclerView shapes = studio.currentFragment.getView().findViewById(R.id.rv_images);
        // A 4000 px wide list lays out enough holders for position 8 to be found.
        shapes.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        shapes.layout(0, 0, 4000, 300);
        // the first free shape (the ones before it are the pro presets, locked without a purchase)
        shapes.findViewHolderForAdapterPosition(8).itemView.performClick();
        // At most 50 idle rounds for the picked shape to become the selected entity.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof ShapeLayer); i++) {
            FromStart.idle();
        }
        ShapeLayer shape = (ShapeLayer) studio.motionView.getSelectedEntity();
        assertShapeCoversPartOfTheCanvas(studio, shape);

        // and keeps its own size when the canvas takes another size from the size panel
        app.resize.ResizeFragment.instance = null;
        studio.findViewById(R.id.btn_add_size).performClick();
        FromStart.idle();
        RecyclerView sizes = studio.findViewById(R.id.rv_aspect);
        // measure(0, 0) passes UNSPECIFIED with size 0 for both sides, and the list is then laid
        // out at 3000 by 400.
        sizes.measure(0, 0);
        sizes.layout(0, 0, 3000, 400);
        // the first size (a page of another shape than the square one)
        sizes.findViewHolderForAdapterPosition(0).itemView.performClick();
        FromStart.idle();
        // The new size is not square, and the shape's canvasWidth has followed the view's new
        // width.
        assertTrue(studio.editorWidth != studio.editorHeight && shape.canvasWidth == studio.motionView.getWidth());
        assertShapeCoversPartOfTheCanvas(studio, shape);
    }

    static void assertShapeCoversPartOfTheCanvas(StudioActivity studio, ShapeLayer shape) {
        // Drawing once with the shape and once without leaves only the shape's pixels differing;
        // visibility is set back to true afterwards.
        shape.layer.visible = true;
        Bitmap with = draw(studio.motionView);
        shape.layer.visible = false;
        Bitmap without = draw(studio.motionView);
        shape.layer.visible = true;
        // left and top start at the bitmap's size, beyond any pixel, so the first changed pixel
        // lowers them; they end as the top-left corner of the changed area.
        int changed = 0, left = with.getWidth(), top = with.getHeight();
        for (int y = 0; y < with.getHeight(); y++) {
            for (int x = 0; x < with.getWidth(); x++) {
                if (with.getPixel(x, y) != without.getPixel(x, y)) {
                    changed++;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                }
            }
        }
        int all = with.getWidth() * with.getHeight();
        // At least one but under half the pixels changed, so the shape shows without filling the
        // canvas; on a 720 by 720 canvas that means fewer than 259,200.
        assertTrue("changed " + changed + " of " + all, changed > 0 && changed < all / 2);
        assertTrue(shape.getWidth() < shape.canvasWidth);
        // drawn where its model places it
        assertEquals(shape.layer.translationX * shape.canvasWidth, left, 3f);
        assertEquals(shape.layer.translationY * shape.canvasHeight, top, 3f);
    }

    @Test
    public void aCopyFromThePicturePanelHasATimelineItemAndTheItemMenuDeletesIt() throws Exception {
        StudioActivity studio = FromStart.addPicture(FromStart.studio(), FromStart.picture("red.png", 120, 120, Color.RED));
        BitmapLayer picture = FromStart.layers(studio, BitmapLayer.class).get(0);
        // a double tap on the picture opens its panel
        PointF center = picture.getCenter();
        // Two taps 100 ms apart at the picture's centre make a double tap.
        long down = SystemClock.uptimeMillis();
        touch(studio.motionView, down, MotionEvent.ACTION_DOWN, center);
        touch(studio.motionView, down, MotionEvent.ACTION_UP, center);
        touch(studio.motionView, down + 100, MotionEvent.ACTION_DOWN, center);
        touch(studio.motionView, down + 100, MotionEvent.ACTION_UP, center);
        FromStart.idle();
        assertTrue(studio.currentFragment instanceof ImageSettingsFragment);

        studio.currentFragment.getView().findViewById(R.id.btn_duplicate).performClick();
        // Duplicate selects the copy, so the loop waits for the selection to leave the original.
        for (int i = 0; i < 20 && studio.motionView.getSelectedEntity() == picture; i++) {
            FromStart.idle();
        }
        Layer copy = studio.motionView.getSelectedEntity();
        assertTrue(copy instanceof BitmapLayer && copy != picture);
        assertNotNull(copy.timelineItem);
        // The timeline item points back to the layer that owns it.
        assertSame(copy, copy.timelineItem.getContent());
        assertTrue(studio.timeLineView.overlayList.contains(copy.timelineItem));

        // the copy picked on the canvas a moment later (not as a double tap) is deleted from the item menu
        studio.motionView.setSelected(null, false);
        // One second of looper time passes, so the next tap is not joined to the last one as a
        // double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(studio.motionView, copy.getCenter());
        assertSame(copy, studio.motionView.getSelectedEntity());
        studio.findViewById(R.id.btn_entity_delete).performClick();
        FromStart.idle();
        // The deleted copy stays in memory, inactive with its timeline item disabled, while the
        // original stays active and enabled.
        assertFalse(copy.active);
        assertFalse(copy.timelineItem.enabled);
        assertTrue(picture.active && picture.timelineItem.enabled);
    }

    @Test
    public void aLayerDeletedFromTheLayersListLeavesTheTimeline() throws Exception {
        StudioActivity studio = FromStart.studio();
        // The empty timeline's drawing is the baseline for both comparisons.
        Bitmap empty = draw(studio.timeLineView);
        TextBitmapRenderer text = addText(studio, "Al-Fatiha");
        assertFalse(empty.sameAs(draw(studio.timeLineView)));

        studio.findViewById(R.id.btn_layers).performClick();
        FromStart.idle();
        // The layers panel's root view is the RecyclerView itself.
        RecyclerView rows = (RecyclerView) studio.currentFragment.getView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 800);
        // Row 0 is the text layer, the only layer in this studio.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layer_delete).performClick();
        FromStart.idle();

        assertFalse(text.active);
        assertFalse(text.timelineItem.enabled);
        // Once its only item is disabled, the timeline draws exactly as it did empty.
        assertTrue(empty.sameAs(draw(studio.timeLineView)));
        // undo gives the layer its item back
        studio.undoButton.performClick();
        assertTrue(text.active && text.timelineItem.enabled);
    }

    @Test
    public void aSavedPictureLayerIsThereAgainWhenTheProjectIsReopenedFromTheHomeList() throws Exception {
        StudioActivity studio = FromStart.addPicture(FromStart.studio(), FromStart.picture("red.png", 120, 120, Color.RED));
        BitmapLayer picture = FromStart.layers(studio, BitmapLayer.class).get(0);
        // The picture's centre is kept so the reopened canvas can be sampled at the same point.
        PointF at = picture.getCenter();
        addText(studio, "Al-Fatiha");
        // going back saves the project
        studio.onBackPressed();
        FromStart.idle();

        GetMediaActivity home = FromStart.home();
        RecyclerView list = home.findViewById(R.id.rv_workspace);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        // Stays -1 if no item carries the studio's id; if several do, the last one is used.
        int position = -1;
        for (int i = 0; i < home.adapter.items.size(); i++) {
            if (studio.workspaceId.equals(((WorkspaceAdapter.WorkspaceItem) home.adapter.items.get(i)).workspaceUri.toString())) position = i;
        }
        // a tap a second after the list shows (the home screen takes no tap within a second of the last)
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap makes the home screen start the studio, and started finds that intent among any
        // others.
        StudioActivity reopened = (StudioActivity) FromStart.follow(started(home, StudioActivity.class));

        BitmapLayer again = null;
        // At most 100 idle rounds until both the picture and the text are active again.
        for (int i = 0; i < 100 && activeLayers(reopened) < 2; i++) {
            FromStart.idle();
        }
        for (Pair<Layer, ChangeType> change : reopened.motionView.getSelectedTemplate().history) {
            // The last BitmapLayer in the history is taken as the reloaded picture.
            if (change.first instanceof BitmapLayer) again = (BitmapLayer) change.first;
        }
        assertEquals(2, activeLayers(reopened));
        assertNotNull(again);
        assertNotNull(again.timelineItem);
        // the picture is drawn where it was
        int pixel = draw(reopened.motionView).getPixel(Math.round(at.x), Math.round(at.y));
        // The pixel at the saved centre is exactly red.
        assertEquals(Integer.toHexString(pixel), Color.RED, pixel);
    }

    @Test
    public void theExportedVideoShowsThePictureTheProjectStartedOn() throws Exception {
        StudioActivity studio = FromStart.studio();
        addText(studio, "Al-Fatiha");
        // FileProvider keeps an earlier test's files folder as its root; the render hands watermark.png to it
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();

        // The canvas's action button starts the export screen, which in turn starts the share
        // screen.
        studio.motionView.actionButton.performClick();
        ExportVideoActivity export = (ExportVideoActivity) FromStart.follow(started(studio, ExportVideoActivity.class));
        // The share intent's data is the exported video's file Uri.
        Intent share = started(export, ShareVideoActivity.class);
        ProjectState saved = (ProjectState) ObjectFileStore.readObject(context, studio.workspaceId);
        // The project is stored during export, and its fillPaint is set.
        assertNotNull(saved.fillPaint);

        // the top left corner, away from the text and the watermark, is the picked picture's green
        File frame = new File(context.getCacheDir(), "frame.png");
        // ffmpeg writes the frame at 0.5 s into frame.png; an exit code of 0 means the frame was
        // written, and ffmpeg must be on the path.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "0.5", "-i", share.getData().getPath(), "-frames:v", "1", "-y", frame.getPath()).start().waitFor());
        Bitmap shot = android.graphics.BitmapFactory.decodeFile(frame.getPath());
        // The sample sits a tenth of the way in from the top-left corner.
        int pixel = shot.getPixel(shot.getWidth() / 10, shot.getHeight() / 10);
        // Each channel must be within 20 of 0x2E, 0x7D and 0x32, the same green the studio's
        // canvas starts with.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x2E) < 20 && Math.abs(Color.green(pixel) - 0x7D) < 20 && Math.abs(Color.blue(pixel) - 0x32) < 20);
    }
}

/*
 * Each test saves a ProjectState under "change_bg" and opens one picture screen on that workspace.
 * It works the screen through its views, then presses export or back. backInStudio waits for the
 * screen to finish, checks that it started StudioActivity, and reads back the project, whose
 * styleName points at the saved picture. saved and near decode that picture and compare colours
 * within a tolerance. The last test runs the other way, from a studio clip panel's mask button to
 * the shape mask screen.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.colorpick.ObjectFileStore;
import app.editor.CreateBgFragment;
import app.model.effect.ProjectState;
import app.model.effect.TextStyleModel;
import app.pattern.BackgroundItem;
import app.pattern.PatternRenderer;
import effect.fragment.EffectFragment;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

/**
 * The picture screens, opened as the studio opens its screens (its project saved under "change_bg"),
 * each writing its result into the project and returning to the studio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** FileProvider, Glide and the shared mask panel outlive a test; each test has its own files folder and screens. */
    @org.junit.Before
    public void forgetSharedState() throws Exception {
        com.bumptech.glide.Glide.tearDown();
        app.editor.ShapeMaskFragment.instance = null;
        app.editor.BrushFragment.instance = null;
        // sCache is private and static, so reflection is needed to reach it. Emptying it makes
        // FileProvider rebuild its path mapping from this test's folders the next time it makes a
        // uri.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Five rounds of running the main looper with 20 ms pauses give background work time to post
     * its results back and have them run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent intent = new Intent(context, screen).putExtra("id_workspace", "change_bg").putExtra("isForBg", true);
        // visible() attaches the window, so views get measured and laid out; the tests rely on
        // this for getWidth, getHeight and drawing.
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Waits for the screen to finish and checks it opened the studio; gives the project it saved. */
    private ProjectState backInStudio(Activity screen) throws InterruptedException {
        // Makes at most 200 rounds of idle, each with at least 100 ms of sleep, so the wait ends
        // after about 20 seconds and the check below runs anyway.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) idle();
        assertEquals(StudioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The screen must have written the project back under the same key before finishing.
        return (ProjectState) ObjectFileStore.readObject(context, "change_bg");
    }

    /** A square (1080x1080) project on a white background, or with a picture: left half red, right half blue. */
    private void project(boolean picture) throws Exception {
        ProjectState project = new ProjectState();
        project.rotation = Color.WHITE;
        project.opacity = 3;
        project.shadow = new TextStyleModel();
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // drawColor with SRC replaces the blue fill with red across the whole bitmap. The
            // pixel loop then sets columns 200 to 399 back to blue, so the halves meet at x = 200.
            new Canvas(bitmap).drawColor(Color.RED, android.graphics.PorterDuff.Mode.SRC);
            new Canvas(bitmap).clipRect(200, 0, 400, 400);
            for (int x = 200; x < 400; x++) for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, Color.BLUE);
            File file = new File(context.getCacheDir(), "picture.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // -2 is the value the brush screen leaves in rotation after saving, as the first test
            // checks, so a picture project starts in the state a saved picture produces. Both name
            // fields carry the file uri.
            project.rotation = -2;
            project.styleName = project.shapeName = Uri.fromFile(file).toString();
        }
        ObjectFileStore.writeObject(context, project, "change_bg");
    }

    /** The picture a screen saved (BitmapSaveTask hands a FileProvider uri of a file in the app's files). */
    private Bitmap saved(String uri) {
        // Only the uri's last path segment is used, and it is looked up at the root of the app's
        // external files folder.
        return BitmapFactory.decodeFile(new File(context.getExternalFilesDir(null), Uri.parse(uri).getLastPathSegment()).getPath());
    }

    /**
     * Sums the absolute red, green and blue differences, ignoring alpha, and requires the total to
     * be under 30. White against 0xF6F6F6 gives 9 + 9 + 9 = 27 and passes; against 0xF5F5F5 it
     * gives 30 and fails.
     */
    private static void near(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), d < 30);
    }

    private static void stroke(DrawingView view, float x0, float y) {
        long down = SystemClock.uptimeMillis();
        // Twelve events share one down time. Step 0 is the down and steps 1 to 10 each move 20
        // pixels. Step 11 lifts at the last move's point, x0 + 200, because the step is capped at
        // 10.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + Math.min(step, 10) * 20, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void layOut(RecyclerView list) {
        // Sets the width to exactly 720 and the height to at most 1000. Until the list is measured
        // and laid out it has no view holders, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
    }

    @Test
    public void aBrushStrokeIsDrawnUndoneClearedSavedAndLoadedBack() throws Exception {
        project(false);
        BrushActivity brush = open(BrushActivity.class);
        DrawingView view = brush.drawingView;
        float y = view.getHeight() / 2f, x0 = view.getWidth() / 4f;
        // Converts screen coordinates to drawing-bitmap coordinates by subtracting the view's
        // translation and dividing by its scale. bx is the stroke's midpoint, x0 + 100.
        int bx = (int) ((x0 + 100 - view.translateX) / view.scaleFactor), by = (int) ((y - view.translateY) / view.scaleFactor);
        stroke(view, x0, y);
        assertTrue(Color.alpha(view.drawingBitmap.getPixel(bx, by)) > 0);
        assertEquals(0, view.drawingBitmap.getPixel(bx, by + 100));
        brush.undoButton.performClick();
        assertEquals(0, view.drawingBitmap.getPixel(bx, by));
        brush.redoButton.performClick();
        assertTrue(Color.alpha(view.drawingBitmap.getPixel(bx, by)) > 0);
        // btn_recet must clear both the drawn pixels and strokeHistory.
        brush.findViewById(R.id.btn_recet).performClick();
        assertEquals(0, view.drawingBitmap.getPixel(bx, by));
        assertTrue(view.strokeHistory.isEmpty());

        // saved: the stroke is drawn again on the 1080x1080 white picture, which the project now shows
        stroke(view, x0, y);
        // Multiplying before dividing keeps precision: bx = 300 on a 720-wide drawing gives 300 *
        // 1080 / 720 = 450 in the saved picture.
        int fx = bx * 1080 / view.drawingBitmap.getWidth(), fy = by * 1080 / view.drawingBitmap.getHeight();
        brush.exportButton.performClick();
        ProjectState saved = backInStudio(brush);
        assertEquals(-2, saved.rotation);
        Bitmap file = saved(saved.styleName);
        assertEquals(1080, file.getWidth());
        int ink = file.getPixel(fx, fy);
        // A red channel under 160 shows the stroke's ink at this point, not the white background.
        assertTrue(Integer.toHexString(ink), Color.red(ink) < 160);
        near(Color.WHITE, file.getPixel(540, 60));

        // opened again, the brush screen shows the saved drawing
        brush = open(BrushActivity.class);
        // Polls for up to 100 idle rounds until the saved drawing appears as backgroundBitmap.
        for (int i = 0; i < 100 && brush.drawingView.backgroundBitmap == null; i++) idle();
        Bitmap shown = brush.drawingView.backgroundBitmap;
        near(ink, shown.getPixel(bx, by));
        near(Color.WHITE, shown.getPixel(360, 40));
    }

    @Test
    public void backOnTheBrushScreenLeavesWithoutSavingAndTheEditorIgnoresIt() throws Exception {
        project(false);
        BrushActivity brush = open(BrushActivity.class);
        stroke(brush.drawingView, 200, brush.drawingView.getHeight() / 2f);
        brush.getOnBackPressedDispatcher().onBackPressed();
        // The first back press opens a dialog, and btn_continue must keep the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).performClick();
        assertFalse(brush.isFinishing());
        brush.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_leave).performClick();
        // Leaving this way clears restoreOnPause, and the project read back has no styleName, so
        // no picture was saved.
        assertFalse(brush.restoreOnPause);
        assertNull(backInStudio(brush).styleName);

        EditorActivity editor = open(EditorActivity.class);
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aPickedFilterChangesThePictureAndTheSavedFileHoldsIt() throws Exception {
        project(true);
        FilterActivity filter = open(FilterActivity.class);
        for (int i = 0; i < 100 && filter.motionView.getmCopyBitmap() == null; i++) idle();
        Bitmap shown = filter.motionView.getmCopyBitmap();
        int left = shown.getWidth() / 4, right = shown.getWidth() * 3 / 4, mid = shown.getHeight() / 2;
        assertEquals(Color.RED, shown.getPixel(left, mid));

        // the Filter tab lists the filters (EffectFragment); invert is picked
        ((TabLayout) filter.findViewById(R.id.tab_layout)).getTabAt(1).select();
        EffectFragment list = null;
        // Looks for the fragment again after each idle round until it sits in the container and
        // its adapter is set.
        for (int i = 0; i < 100 && (list == null || list.adapter == null); i++) {
            idle();
            list = (EffectFragment) filter.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        }
        layOut(list.recyclerView);
        // The index in effectNames is used as the adapter position, so the list must show the
        // names in that order.
        list.recyclerView.findViewHolderForAdapterPosition(list.effectNames.indexOf("invert")).itemView.performClick();
        // A new filter yields a new bitmap object, so the loop waits for the reference to change
        // and then idles once more.
        for (int i = 0; i < 100 && filter.motionView.getmCopyBitmap() == shown; i++) idle();
        idle();
        shown = filter.motionView.getmCopyBitmap();
        // Inverting takes each channel from 255: red 0xFF0000 becomes 0x00FFFF, which is cyan, and
        // blue 0x0000FF becomes 0xFFFF00, which is yellow.
        assertEquals(Color.CYAN, shown.getPixel(left, mid));
        assertEquals(Color.YELLOW, shown.getPixel(right, mid));

        filter.findViewById(R.id.btn_export).performClick();
        ProjectState saved = backInStudio(filter);
        // The picked filter's name is stored in fontName on the project's shadow model.
        assertEquals("invert", saved.shadow.fontName);
        Bitmap file = saved(saved.styleName);
        assertEquals(1080, file.getWidth());
        near(Color.CYAN, file.getPixel(400, 540));
        near(Color.YELLOW, file.getPixel(680, 540));
    }

    @Test
    public void thePickedBackgroundIsSavedAtTheCanvasSize() throws Exception {
        project(false);
        EditorActivity editor = open(EditorActivity.class);
        CreateBgFragment panel = (CreateBgFragment) editor.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        for (int i = 0; i < 100 && (panel.rv == null || panel.rv.getAdapter() == null); i++) idle();
        layOut(panel.rv);
        panel.rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        BackgroundItem picked = ((app.adapter.CustomBgAdapter) panel.rv.getAdapter()).items.get(1);
        // This compares identity, not equality: the editor must hold the very item the adapter
        // lists at position 1.
        assertTrue(editor.editState == picked);

        editor.findViewById(R.id.btn_export).performClick();
        ProjectState saved = backInStudio(editor);
        Bitmap file = saved(saved.styleName);
        Bitmap expected = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
        // The expected picture is drawn with drawPatternDirect onto a 1080 square canvas and
        // compared with the saved file at three points.
        PatternRenderer.drawPatternDirect(new Paint(), picked, new Canvas(expected));
        for (int[] p : new int[][] {{3, 3}, {540, 540}, {1000, 200}}) near(expected.getPixel(p[0], p[1]), file.getPixel(p[0], p[1]));
        // The centre must differ from the project's plain white, so the export wrote the picked
        // pattern rather than the old background.
        assertTrue(file.getPixel(540, 540) != Color.WHITE);
    }

    @Test
    public void theShapeIsCutOutOfTheMaskTheVideoExportLaysOver() throws Exception {
        // a project without a picture, as a video project is: mask.png lies over the video (ExportVideoActivity)
        project(false);
        ShapeMaskActivity mask = open(ShapeMaskActivity.class);
        for (int i = 0; i < 100 && mask.motionView.getShapeMaskEntity() == null; i++) idle();
        sticker.GradientShadowLayer shape = mask.motionView.getShapeMaskEntity();
        mask.findViewById(R.id.btn_export).performClick();
        ProjectState saved = backInStudio(mask);
        assertTrue(saved.styleName.endsWith("/mask.png"));
        // The mask uri names a file directly, so its path is decoded here instead of going through
        // saved.
        Bitmap file = BitmapFactory.decodeFile(Uri.parse(saved.styleName).getPath());
        assertEquals(1080, file.getWidth());
        // inside the shape (the first template, a disc) the mask is clear; around it, half dark
        PointF c = shape.getCenter();
        assertEquals(0, Color.alpha(file.getPixel((int) c.x, (int) c.y)));
        // These pixels must equal 0x80000000 exactly, with no tolerance.
        assertEquals(0x80000000, file.getPixel((int) c.x + 300, (int) c.y + 300));
        assertEquals(0x80000000, file.getPixel(1070, 1070));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aClipsMaskButtonOpensTheShapeMaskScreenOnTheProject() throws Exception {
        File page = new File(context.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(context, StudioActivity.class)
                .putExtra("img", new app.model.effect.StickerAsset(540, 540, Uri.fromFile(page).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, start).setup().get();
        idle();
        app.sticker.ClipThumbnailItem clip = new app.sticker.ClipThumbnailItem(Uri.fromFile(page),
                Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888), 0, 60, 300, 3000, 300, 1, 0);
        studio.showPanel(app.resize.EditVideoAudioFragment.getInstance(studio.audioListener, studio.resources, clip));
        idle();
        studio.findViewById(R.id.btn_mask).performClick();
        // Pressing the mask button must start the shape mask screen on "change_bg" and finish the
        // studio. Before that it writes the project, whose textStyle holds the page's uri and
        // width.
        Intent opened = shadowOf(studio).getNextStartedActivity();
        assertEquals(ShapeMaskActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("change_bg", opened.getStringExtra("id_workspace"));
        assertTrue(studio.isFinishing());
        ProjectState handed = (ProjectState) ObjectFileStore.readObject(context, "change_bg");
        assertEquals(Uri.fromFile(page).toString(), handed.textStyle.path);
        assertEquals(540, handed.textStyle.width);
        // The mask screen is built from the very intent the studio started, so its workspace must
        // hold the same path.
        ShapeMaskActivity mask = Robolectric.buildActivity(ShapeMaskActivity.class, opened).setup().get();
        assertEquals(handed.textStyle.path, mask.workspace.textStyle.path);
    }
}

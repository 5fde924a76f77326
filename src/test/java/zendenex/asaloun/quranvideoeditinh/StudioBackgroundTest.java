/*
 * Tests the background panel end to end by chaining real screens under Robolectric. Each helper
 * clicks a button, takes the next started intent from the studio's shadow, and hands it to
 * FromStart.follow to build the next screen. backInStudio then waits for that screen to finish and
 * follows the studio it reopens. Results are judged by drawing motionView into a bitmap and
 * comparing pixels within a colour tolerance. Panels hold static instances and FileProvider caches
 * its roots, so forgetSharedState resets both before each test and closed clears the panel
 * instances whenever a studio finishes.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.colorfilter.EffectContainerFragment;
import app.fonts.FontUtils;
import app.ui.events.BrushActivity;
import app.ui.events.CutOutActivity;
import app.ui.events.EditorActivity;
import app.ui.events.FilterActivity;
import effect.fragment.EffectFragment;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

/**
 * The studio's background panel, from the add row's background button: a colour, a new picture
 * through the crop screen's mode 95, and the background screens it opens (filter, brush, pattern,
 * cut-out), each returning to the studio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioBackgroundTest {

    /** FileProvider, Glide and the shared panels outlive a test; each test has its own files folder. */
    @Before
    public void forgetSharedState() throws Exception {
        // Tearing down Glide drops its singleton, so a test does not reuse an engine built for an
        // earlier test's application.
        com.bumptech.glide.Glide.tearDown();
        // With these static instances cleared, the next studio builds new panels instead of
        // reusing ones tied to an earlier activity.
        app.editor.BrushFragment.instance = null;
        app.editor.StudioTabFragment.instance = null;
        app.editor.ColorFragment.instance = null;
        // sCache is FileProvider's private static map of path strategies keyed by authority;
        // clearing it by reflection makes the roots be recomputed for this test's files folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The app's screens share one list of started screens: the ones started on the way to the studio are let go. */
    private static StudioActivity fresh(StudioActivity studio) {
        while (shadowOf(studio).getNextStartedActivityForResult() != null) ;
        while (shadowOf(studio).getNextStartedActivity() != null) ;
        return studio;
    }

    /** The canvas as it draws, at its own size. */
    static Bitmap canvas(StudioActivity studio) {
        View view = studio.motionView;
        // The bitmap takes the view's laid-out size; createBitmap throws if the width or height is
        // zero, so the view must already be laid out.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    private static int middle(StudioActivity studio) {
        Bitmap shown = canvas(studio);
        // Integer halves pick the centre, so a 721-pixel-wide view is sampled at x = 360.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Summed absolute difference of red, green and blue, ignoring alpha; for example 0xFF2E7D32
     * against 0xFF307A30 gives 2 + 3 + 2 = 7.
     */
    private static int distance(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
    }

    static void near(int expected, int actual) {
        // Passes when that sum is under 30, which absorbs small drift from scaling and
        // compression; the failure message shows both colours in hex.
        assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), distance(expected, actual) < 30);
    }

    static void layOut(RecyclerView list) {
        // Measuring exactly 720 wide and at most 1000 high, then laying out at that size, makes
        // the RecyclerView bind its holders, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
    }

    /** The studio's background button opens the background panel. */
    static View background(StudioActivity studio) throws InterruptedException {
        // Intents still pending are drained first, so later getNextStartedActivity calls see only
        // what this panel starts.
        fresh(studio);
        studio.findViewById(R.id.btn_add_background).performClick();
        FromStart.idle();
        // currentFragment is the panel the button opened; its root view is where callers look for
        // the panel's buttons.
        return studio.currentFragment.getView();
    }

    /** A finished studio is not destroyed under Robolectric, so its panels keep their shared instances. */
    private static void closed(StudioActivity studio) {
        // The button is expected to have finished the studio before its next screen is followed.
        assertTrue(studio.isFinishing());
        app.editor.StudioTabFragment.instance = null;
        app.editor.ColorFragment.instance = null;
    }

    /** A background screen's button: the studio closes and hands it the project; the screen it opens. */
    static Activity screen(StudioActivity studio, int button) throws Exception {
        View shown = background(studio).findViewById(button);
        // isShown needs the view and every ancestor to be visible, so a hidden button fails here
        // instead of taking the click.
        assertTrue(shown.isShown());
        shown.performClick();
        closed(studio);
        Intent opened = shadowOf(studio).getNextStartedActivity();
        // The studio hands the screen the fixed workspace id "change_bg", not the project's own
        // id.
        assertEquals("change_bg", opened.getStringExtra("id_workspace"));
        return FromStart.follow(opened);
    }

    /** Waits for a screen to finish and follows the studio it reopens. */
    private static StudioActivity backInStudio(Activity screen) throws Exception {
        // At most 300 idle rounds let the screen load, save and finish; the loop stops as soon as
        // isFinishing is true.
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            FromStart.idle();
        }
        // Intents with no component, or naming another class, are consumed and skipped until one
        // names StudioActivity.
        Intent studio = shadowOf(screen).getNextStartedActivity();
        while (studio != null && (studio.getComponent() == null || !studio.getComponent().getClassName().equals(StudioActivity.class.getName()))) {
            studio = shadowOf(screen).getNextStartedActivity();
        }
        StudioActivity reopened = (StudioActivity) FromStart.follow(studio);
        // Twenty more idle rounds let the reopened studio load its project and background before
        // the caller draws it.
        for (int i = 0; i < 20; i++) {
            FromStart.idle();
        }
        return reopened;
    }

    /** "Upload image" on the background panel: the picker hands back the picture, and the crop screen (mode 95) saves it. */
    static StudioActivity changeImage(StudioActivity studio, File picture) throws Exception {
        background(studio).findViewById(R.id.btn_change_image).performClick();
        // The upload button starts a GET_CONTENT picker for a result; the test answers as a picker
        // would, with a file Uri for the picture.
        Intent pick = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(studio).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        FromStart.idle();
        Intent crop = shadowOf(studio).getNextStartedActivity();
        // The crop screen's mode arrives in the "id" extra; a missing extra reads as the default 0
        // and fails the check.
        assertEquals(95, crop.getIntExtra("id", 0));
        closed(studio);
        CropActivity cropScreen = (CropActivity) FromStart.follow(crop);
        // Export is pressed only once the crop view holds the image, so the crop has a picture to
        // save.
        CropImageViewTest.waitForImage(cropScreen.cropView);
        cropScreen.findViewById(R.id.btn_export).performClick();
        return backInStudio(cropScreen);
    }

    @Test
    public void aSwatchOfTheBackgroundPanelFillsTheCanvas() throws Exception {
        StudioActivity studio = FromStart.studio();
        // A studio built by FromStart.studio shows the green 0xFF2E7D32 at its centre.
        near(0xFF2E7D32, middle(studio));

        RecyclerView swatches = background(studio).findViewById(R.id.rv_color);
        layOut(swatches);
        // The swatch at index 6 of the solid colour list is the one shown at adapter position 6,
        // so parsing it gives the exact colour to expect.
        String swatch = FontUtils.getSolidColors().get(6);
        swatches.findViewHolderForAdapterPosition(6).itemView.performClick();
        FromStart.idle();

        // Exact matches at the centre and at (2, 2) near the corner show a solid fill across the
        // canvas, and the template is expected to hold no sticker afterwards.
        assertEquals(Color.parseColor(swatch), middle(studio));
        assertEquals(Color.parseColor(swatch), canvas(studio).getPixel(2, 2));
        assertNull(studio.motionView.getSelectedTemplate().sticker);
    }

    @Test
    public void changeImageCropsThePictureAsTheBackgroundOfTheReopenedStudio() throws Exception {
        StudioActivity studio = changeImage(FromStart.studio(), FromStart.picture("new.png", 400, 400, Color.BLUE));
        // The reopened studio shows the blue picture, its textStyle width is the picture's 400 px,
        // and the same path is stored as shapeName.
        near(Color.BLUE, middle(studio));
        assertEquals(400, studio.project.textStyle.width);
        assertEquals(studio.project.textStyle.path, studio.project.shapeName);
    }

    @Test
    public void aCancelledPickLeavesTheStudioAndItsPictureAsTheyWere() throws Exception {
        StudioActivity studio = FromStart.studio();
        background(studio).findViewById(R.id.btn_change_image).performClick();
        Intent pick = shadowOf(studio).getNextStartedActivityForResult().intent;
        // A cancelled pick returns no data intent.
        shadowOf(studio).receiveResult(pick, Activity.RESULT_CANCELED, null);
        FromStart.idle();
        // The picker's own intent is the only one started, so no crop screen follows the cancel.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(studio).getNextStartedActivity().getAction());
        assertNull(shadowOf(studio).getNextStartedActivity());
        assertFalse(studio.isFinishing());
        near(0xFF2E7D32, middle(studio));
    }

    @Test
    public void aFilterFromTheBackgroundPanelChangesTheReopenedStudiosBackground() throws Exception {
        // a two-colour picture: red over blue
        File picture = FromStart.picture("halves.png", 720, 720, Color.RED);
        // FromStart.picture creates the file, and this bitmap then replaces its contents: red in
        // rows 0 to 359 and blue in rows 360 to 719.
        Bitmap halves = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        new Canvas(halves).clipRect(0, 360, 720, 720);
        for (int x = 0; x < 720; x++) for (int y = 360; y < 720; y++) halves.setPixel(x, y, Color.BLUE);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StudioActivity studio = FromStart.studioOnPicture(picture);
        Bitmap before = canvas(studio);
        // A quarter of the way down lies inside the red half.
        near(Color.RED, before.getPixel(before.getWidth() / 2, before.getHeight() / 4));

        FilterActivity filter = (FilterActivity) screen(studio, R.id.btn_to_effect_bg);
        // At most 100 idle rounds for the filter screen to build its preview bitmap.
        for (int i = 0; i < 100 && filter.motionView.getmCopyBitmap() == null; i++) FromStart.idle();
        assertTrue(filter.getSupportFragmentManager().findFragmentById(R.id.container_fragment) instanceof EffectContainerFragment);
        ((TabLayout) filter.findViewById(R.id.tab_layout)).getTabAt(1).select();
        EffectFragment list = null;
        // Selecting the second tab swaps the container's fragment, so it is fetched again each
        // round until it is an EffectFragment with its adapter set.
        for (int i = 0; i < 100 && (list == null || list.adapter == null); i++) {
            FromStart.idle();
            list = (EffectFragment) filter.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        }
        layOut(list.recyclerView);
        // The preview reference is kept so the next loop can wait until the effect yields a
        // different bitmap object.
        Bitmap preview = filter.motionView.getmCopyBitmap();
        // The effect is found by its name, so the test does not depend on where invert sits in the
        // list.
        list.recyclerView.findViewHolderForAdapterPosition(list.effectNames.indexOf("invert")).itemView.performClick();
        for (int i = 0; i < 100 && filter.motionView.getmCopyBitmap() == preview; i++) FromStart.idle();
        filter.findViewById(R.id.btn_export).performClick();

        Bitmap after = canvas(backInStudio(filter));
        // Inverting each channel turns red 0xFFFF0000 into cyan 0xFF00FFFF and blue 0xFF0000FF
        // into yellow 0xFFFFFF00.
        near(Color.CYAN, after.getPixel(after.getWidth() / 2, after.getHeight() / 4));
        near(Color.YELLOW, after.getPixel(after.getWidth() / 2, after.getHeight() * 3 / 4));
    }

    @Test
    public void theBrushStrokeShowsOnTheReopenedStudiosBackground() throws Exception {
        StudioActivity studio = FromStart.studio();
        BrushActivity brush = (BrushActivity) screen(studio, R.id.btn_bg_brush);
        DrawingView view = brush.drawingView;
        // the picture loads, and then the brush panel opens under it
        for (int i = 0; i < 100 && (app.editor.BrushFragment.instance == null || app.editor.BrushFragment.instance.getView() == null); i++) FromStart.idle();
        // The stroke runs at mid height and starts a quarter of the way across.
        float y = view.getHeight() / 2f, x0 = view.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        // Twelve events share one down time: DOWN at step 0, MOVE for steps 1 to 10 and UP at step
        // 11. x grows by 20 px per step up to step 10, so the stroke spans 200 px and the UP lands
        // on the last MOVE.
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + Math.min(step, 10) * 20, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // where the stroke runs, as a fraction of the picture
        float fx = (x0 + 100 - view.translateX) / view.scaleFactor / view.drawingBitmap.getWidth();
        // Removing the view's translation and dividing by its scale gives picture pixels, and
        // dividing by the bitmap size gives fractions; x0 + 100 is the stroke's midpoint.
        float fy = (y - view.translateY) / view.scaleFactor / view.drawingBitmap.getHeight();
        brush.exportButton.performClick();

        Bitmap after = canvas(backInStudio(brush));
        // the finished brush screen is destroyed, and its views leave the window
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(brush);
        brush.getWindowManager().removeViewImmediate(brush.getWindow().getDecorView());
        // The fractions are scaled to the studio canvas's size, so the stroke is sampled at the
        // same relative spot.
        int ink = after.getPixel((int) (fx * after.getWidth()), (int) (fy * after.getHeight()));
        // A distance over 60 from the green shows ink; the top centre, 5 px down, still matching
        // the green shows the stroke did not repaint the whole background.
        assertTrue(Integer.toHexString(ink), distance(0xFF2E7D32, ink) > 60);
        near(0xFF2E7D32, after.getPixel(after.getWidth() / 2, 5));
    }

    @Test
    public void thePatternScreenOpensOnTheProjectAndReturns() throws Exception {
        EditorActivity pattern = (EditorActivity) screen(FromStart.studio(), R.id.btn_bg_pattern);
        // The pattern screen receives the project with its 720 px background width.
        assertEquals(720, pattern.project.textStyle.width);
        pattern.findViewById(R.id.btn_export).performClick();
        // Exporting from the pattern screen reopens a studio that has its canvas view.
        assertNotNull(backInStudio(pattern).motionView);
    }

    @Test
    public void theCutOutWorksOnAProjectWhosePictureModeNinetyFiveWrote() throws Exception {
        // A 2:1 picture, 400 by 200, is set as the background through the crop screen first.
        StudioActivity studio = changeImage(FromStart.studio(), FromStart.picture("new.png", 400, 200, Color.BLUE));
        CutOutActivity cut = (CutOutActivity) screen(studio, R.id.btn_bg_cut_out);
        // At most 100 idle rounds for the cut view to load the picture.
        for (int i = 0; i < 100 && cut.cutView.getImageBitmap() == null; i++) FromStart.idle();
        assertNotNull(cut.cutView.getImageBitmap());
        // the cut view takes the picture's proportions (2:1)
        assertEquals(2f, cut.cutView.getWidth() / (float) cut.cutView.getHeight(), 0.05f);
    }
}

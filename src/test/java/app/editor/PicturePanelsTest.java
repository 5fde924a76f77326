/*
 * Drives the studio through picture-layer flows. addRedPicture opens the studio through
 * TextStylePanelsTest, writes a 120 px red PNG to the cache and hands its file URI to the studio,
 * then waits until a BitmapLayer is selected. Each test opens that layer's settings panel on a tab
 * found by its caption. It then moves a slider or uses the colour dialog, and checks both the
 * layer's model fields and pixels of the drawn canvas. The studio and its controller are static
 * fields of TextStylePanelsTest, shared with that class's helpers, and closeStudio tears the
 * controller down after every test.
 */
package app.editor;

import static app.editor.TextStylePanelsTest.count;
import static app.editor.TextStylePanelsTest.drawn;
import static app.editor.TextStylePanelsTest.idle;
import static app.editor.TextStylePanelsTest.slide;
import static app.editor.TextStylePanelsTest.studio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import sticker.BitmapLayer;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

/** Picture layers in the studio: added from the device, they draw their picture; their panels change it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicturePanelsTest {

    @After
    public void closeStudio() {
        // Pause, stop and destroy are called in that order to end the activity lifecycle that
        // openStudio started, so the next test builds its own studio.
        TextStylePanelsTest.controller.pause().stop().destroy();
    }


    /** A red picture the test makes, picked from the device as the add-picture panel hands it on. */
    static BitmapLayer addRedPicture() throws Exception {
        // The studio must be open before its cache directory is used to hold the picture file.
        TextStylePanelsTest.openStudio();
        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(studio.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StudioActivity.addPickedUri(studio, Uri.fromFile(file));
        // Adding the picture is asynchronous, so up to 50 idle rounds run until the selection is a
        // BitmapLayer. If none turns up, the return below gives null or fails on the cast.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof BitmapLayer); i++) {
            idle();
        }
        return (BitmapLayer) studio.motionView.getSelectedEntity();
    }

    @Test
    public void pickedPictureIsDrawnAndItsOpacityTabFadesIt() throws Exception {
        BitmapLayer picture = addRedPicture();
        Bitmap drawn = drawn();
        // The layer's centre is in canvas coordinates, so the drawn bitmap is expected to share
        // them.
        int x = (int) picture.getCenter().x, y = (int) picture.getCenter().y;
        assertEquals(Color.RED, drawn.getPixel(x, y));
        assertTrue(count(drawn, Color.RED, 4) > 2000);

        ImageSettingsFragment settings = new ImageSettingsFragment(studio.getResources(), studio.imageController, picture);
        studio.showPanel(settings);
        idle();
        // The opacity tab is looked up by its caption. If no tab matches, tabIndex gives -1,
        // getTabAt(-1) returns null and select() throws.
        settings.tabLayout.getTabAt(tabIndex(settings, R.string.opacity)).select();
        idle();
        Fragment opacity = null;
        // Keeps the last child fragment of the panel, which the test takes to be the opacity page
        // shown after the tab was selected.
        for (Fragment f : settings.getChildFragmentManager().getFragments()) opacity = f;
        slide(opacity.requireView().findViewById(R.id.seekbar_opacity), 50);
        // The real sleep gives a delayed update time to post before the looper is idled.
        Thread.sleep(200);
        idle();
        // The test expects 127 for a slide to 50, which is half of 255 rounded down.
        assertEquals(127, picture.getLayer().alpha);
        // red at half strength over the black page
        drawn = drawn();
        assertTrue(count(drawn, Color.RED, 4) < 100);
        // 0xFF7F0000 is red channel 127 over black, the half-strength red. Pure red must nearly
        // vanish, with fewer than 100 matching pixels left.
        assertTrue(count(drawn, 0xFF7F0000, 4) > 2000);
    }

    @Test
    public void strokeTabOutlinesThePictureInThePickedColourAndACancelledPickKeepsIt() throws Exception {
        BitmapLayer picture = addRedPicture();
        openStrokeTab(picture);
        // counted once the canvas has been fitted to the room the panel leaves
        int greenBefore = count(drawn(), Color.GREEN, 10);
        // OutlineFragment3.current is a static that refers to the stroke page now open.
        View stroke = OutlineFragment3.current.requireView();
        ((CheckBox) stroke.findViewById(R.id.checkbox_gradient)).setChecked(true);
        // the colour dialog: green, chosen; then blue, cancelled
        pick(stroke, Color.GREEN, R.id.btn_choose_dialog);
        // The cancelled blue pick must leave the green colour in place. The assertions below check
        // this through the shadow's start colour and through a count of zero blue pixels.
        pick(stroke, Color.BLUE, R.id.btn_cancel_dialog);
        slide(stroke.findViewById(R.id.size_outline), 20); // a width of 0.08 of the picture
        // The slider position is stored straight on the layer's shadow, so it can be checked
        // before anything is drawn.
        assertEquals(0.08f, picture.shadow.blur, 1e-6f);
        // The outline is drawn after the slider change. Up to 20 rounds of a 50 ms sleep plus
        // idling wait for at least 100 more green pixels than were counted before.
        for (int i = 0; i < 20 && count(drawn(), Color.GREEN, 10) < greenBefore + 100; i++) {
            Thread.sleep(50);
            idle();
        }
        Bitmap drawn = drawn();
        assertEquals(Color.GREEN, Color.parseColor(picture.shadow.color.getStartColor()));
        assertTrue(count(drawn, Color.GREEN, 10) > greenBefore + 100);
        assertTrue(count(drawn, Color.BLUE, 10) == 0);
        // The centre stays red because the outline lies around the picture, not over it.
        assertEquals(Color.RED, drawn.getPixel((int) picture.getCenter().x, (int) picture.getCenter().y));
    }

    @Test
    public void theLoadingViewIsHiddenOnceAStrokeWidthIsDrawn() throws Exception {
        BitmapLayer picture = addRedPicture();
        openStrokeTab(picture);
        View stroke = OutlineFragment3.current.requireView();
        ((CheckBox) stroke.findViewById(R.id.checkbox_gradient)).setChecked(true);
        slide(stroke.findViewById(R.id.size_outline), 20);
        // Waits up to about one second of sleeps for the loading overlay to leave VISIBLE. The
        // assertion then requires GONE, not INVISIBLE.
        for (int i = 0; i < 20 && studio.progressLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(0.08f, picture.shadow.blur, 1e-6f);
        assertEquals(View.GONE, studio.progressLayout.getVisibility());
    }

    /** The picture's settings panel, opened on its stroke tab. */
    static void openStrokeTab(BitmapLayer picture) throws Exception {
        // The panel is built on the studio's image controller and shown, then idled so that
        // tabLayout exists before its tabs are read.
        ImageSettingsFragment settings = new ImageSettingsFragment(studio.getResources(), studio.imageController, picture);
        studio.showPanel(settings);
        idle();
        settings.tabLayout.getTabAt(tabIndex(settings, R.string.stroke)).select();
        idle();
    }

    /**
     * Opens the colour dialog from the panel's colour hint, sets the picker's colour directly and
     * presses the given button, either choose or cancel. ShadowDialog.getLatestDialog returns the
     * most recently shown dialog, so the hint click has to open one.
     */
    static void pick(View panel, int colour, int button) throws InterruptedException {
        panel.findViewById(R.id.hint_color_outline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPickerView) dialog.findViewById(R.id.colorPicker)).setInitialColor(colour);
        dialog.findViewById(button).performClick();
        idle();
    }

    /**
     * Compares each tab's text with the resolved caption string, skipping tabs without text, and
     * returns -1 when none matches.
     */
    static int tabIndex(ImageSettingsFragment settings, int caption) {
        for (int i = 0; i < settings.tabLayout.getTabCount(); i++) {
            CharSequence text = settings.tabLayout.getTabAt(i).getText();
            if (text != null && text.toString().equals(studio.getString(caption))) return i;
        }
        return -1;
    }
}

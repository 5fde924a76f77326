package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.drawing.LayerConfig;
import app.model.effect.StickerAsset;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.TextChangeListener;

/** A text layer's colour panels, opened from its edit panel in the studio, change what the layer draws. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextStylePanelsTest {

    /**
     * These are shared by the helpers below, and openText reassigns them for each test.
     */
    static ActivityController<StudioActivity> controller;
    static StudioActivity studio;
    static TextBitmapRenderer text;
    static TextEditFragment3 panel;

    /** The studio closes, and with it its panels, which let go of their shared instances. */
    @After
    public void closeStudio() {
        // Taking the controller through pause, stop and destroy runs the studio's real teardown
        // rather than clearing the fields by hand.
        controller.pause().stop().destroy();
    }

    /**
     * Five idles of 20 ms each, shorter than the studio tests use.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The studio on a black page, as the home screen opens it. */
    static void openStudio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap page = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The page is black so the colour counts only see the text and its handles, and so
        // stroke() can find the letters as non-black pixels.
        page.eraseColor(Color.BLACK);
        File file = new File(context.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(400, 400, Uri.fromFile(file).toString()));
        controller = Robolectric.buildActivity(StudioActivity.class, intent).setup();
        studio = controller.get();
        idle();
    }

    /** The studio with a white text and its edit panel. */
    static void openText() throws Exception {
        openStudio();
        LayerConfig model = new LayerConfig();
        model.transform.fontSize = 0.2f;
        model.transform.setColor("#ffffff");
        model.transform.fontName = "";
        new TextChangeListener(studio).onTextAdded("HHHH", model, null);
        idle();
        text = (TextBitmapRenderer) studio.motionView.getSelectedEntity();
        panel = new TextEditFragment3(studio.getResources(), new app.billing.ViewHost(studio.getResources()), studio.fontLoader, studio.textController, text);
        studio.showPanel(panel);
        idle();
    }

    /** Picks the edit panel's tab with this caption and returns the tool panel it opens. */
    static Fragment tab(int caption) throws InterruptedException {
        TabLayout tabs = panel.tabLayout;
        tabs.getTabAt(panel.findTabIndex(studio.getString(caption))).select();
        idle();
        // The tab's tool panel goes into container_edit_text in the edit panel's own child
        // fragment manager.
        return panel.getChildFragmentManager().findFragmentById(R.id.container_edit_text);
    }

    /** The canvas as the studio draws it (fitted to the room the open panel leaves it). */
    static Bitmap drawn() {
        // The bitmap takes the canvas view's current size, so it shrinks with the room the open
        // panel leaves.
        Bitmap bitmap = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A pixel counts when each of its red, green and blue is within tolerance of the colour. Alpha
     * is not compared.
     */
    static int count(Bitmap bitmap, int color, int tolerance) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) <= tolerance && Math.abs(Color.green(p) - Color.green(color)) <= tolerance
                        && Math.abs(Color.blue(p) - Color.blue(color)) <= tolerance) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Taps the swatch at this place in a panel's list, as the user does. */
    static void click(RecyclerView list, int position) throws InterruptedException {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Drags a panel's bar to this value, as the user does. */
    static void slide(SeekBar bar, int progress) throws InterruptedException {
        // setProgress reports fromUser as false. The listener is then called by hand with true,
        // between start and stop tracking, as a finger drag would do.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        idle();
    }

    /** The colours at the top and at the foot of the first letter's first stroke, across the text's middle. */
    static int[] stroke(Bitmap bitmap) {
        // Scans right along the text's centre row to the first pixel whose channel sum reaches
        // 150, then steps 3 pixels into the stroke. If the row holds no lit pixel, the scan runs
        // off the bitmap and getPixel throws.
        int y = (int) text.getCenter().y, x = 0;
        while (Color.red(bitmap.getPixel(x, y)) + Color.green(bitmap.getPixel(x, y)) + Color.blue(bitmap.getPixel(x, y)) < 150) {
            x++;
        }
        x += 3;
        // Walks up and down to the last non-black pixels, then samples 2 pixels inside each end to
        // stay clear of anti-aliased edges.
        int top = y, foot = y;
        while (bitmap.getPixel(x, top - 1) != Color.BLACK) top--;
        while (bitmap.getPixel(x, foot + 1) != Color.BLACK) foot++;
        return new int[] {bitmap.getPixel(x, top + 2), bitmap.getPixel(x, foot - 2)};
    }

    @Test
    public void colourTabPaintsTheTextASolidColourThenAGradient() throws Exception {
        openText();
        // White text of size 0.2 covers well over 5000 pixels of the canvas.
        assertTrue(count(drawn(), Color.WHITE, 10) > 5000);

        BackgroundTabsFragment colours = (BackgroundTabsFragment) tab(R.string.color);
        click(ColorFragment2.instance.colorList, 4); // the grey swatch
        Bitmap grey = drawn();
        assertTrue(count(grey, 0xFF808080, 10) > 2000);
        assertTrue(count(grey, Color.WHITE, 10) < 2000); // only the selection handles stay white

        ((TabLayout) colours.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        GradientColorFragment2 gradient = GradientColorFragment2.instance;
        click(gradient.colorRecycler, 0); // #6D17CB to #22E4AC
        assertTrue(count(drawn(), 0xFF808080, 10) < 50);
        // the angle bar dragged to 8 (88 degrees) runs the gradient down the letters: purple at
        // their top, turning green below
        slide(gradient.seekBar, 8);
        assertEquals(88f, ((LayerConfig) text.layer).gradientAngle, 0f);
        int[] stroke = stroke(drawn());
        // The top of the stroke must be purple, with red above green and blue over 150. The foot
        // must have over 40 more green than the top.
        assertTrue(Color.red(stroke[0]) > Color.green(stroke[0]) && Color.blue(stroke[0]) > 150);
        assertTrue(Color.green(stroke[1]) > Color.green(stroke[0]) + 40);

        View panel = gradient.requireView();
        // a step past either end of the bar leaves the angle at that end
        slide(gradient.seekBar, 32);
        panel.findViewById(R.id.btn_increment).performClick();
        // 32 is the bar's top, so incrementing there changes neither the bar nor the angle.
        assertEquals(32, gradient.seekBar.getProgress());
        assertEquals(352f, ((LayerConfig) text.layer).gradientAngle, 0f);
        slide(gradient.seekBar, 0);
        panel.findViewById(R.id.btn_decrement).performClick();
        assertEquals(0f, ((LayerConfig) text.layer).gradientAngle, 0f);
    }

    @Test
    public void outlineTabOutlinesTheTextInThePickedColourAndWidth() throws Exception {
        openText();
        View outline = tab(R.string.outline).requireView();
        ((CheckBox) outline.findViewById(R.id.checkbox_gradient)).setChecked(true);
        // a white text gets a dark outline
        assertEquals(0xFF2E2E2E, Color.parseColor(((LayerConfig) text.layer).transform.stroke.color.getStartColor()));
        // Bar value 20 gives a blur of 0.02, which is progress / 1000.
        slide(outline.findViewById(R.id.size_outline), 20);
        assertEquals(0.02f, ((LayerConfig) text.layer).transform.stroke.blur, 1e-6f);

        // the colour dialog: green, chosen
        outline.findViewById(R.id.hint_color_outline).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPickerView) dialog.findViewById(R.id.colorPicker)).setInitialColor(Color.GREEN);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();
        idle();
        Bitmap drawn = drawn();
        // The green outline and the white fill must both show on the canvas.
        assertTrue(count(drawn, Color.GREEN, 10) > 200);
        assertTrue(count(drawn, Color.WHITE, 10) > 1000);
    }

    @Test
    public void opacityTabLowersTheAlphaTheTextIsDrawnWith() throws Exception {
        openText();
        slide(tab(R.string.opacity).requireView().findViewById(R.id.seekbar_opacity), 50);
        // Half the bar gives 127, since 50% of 255 is 127.5 and the fraction is dropped.
        assertEquals(127, text.getLayer().alpha);
        // Waits and idles again so that a delayed redraw has landed before the canvas is read.
        Thread.sleep(200);
        idle();
        // white at half strength over the black page
        Bitmap drawn = drawn();
        assertTrue(count(drawn, Color.WHITE, 10) < 2000);
        // White drawn at alpha 127 over black comes out near 0x7F grey, which is matched within 6.
        assertTrue(count(drawn, 0xFF7F7F7F, 6) > 2000);
    }
}

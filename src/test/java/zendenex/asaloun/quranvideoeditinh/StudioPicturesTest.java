/*
 * Checks how pictures become layers: uploads from the add-picture panel and from the text colour
 * panel, the crop step in mode 98 for a new picture layer and in mode 70 for a text's texture, a
 * cancelled pick, a picture keeping its place while a panel takes room, the button-template tab,
 * and the locked font upload. FromStart supplies the studio, the picture files and the
 * crop-and-reopen round trip, and pick answers the studio's pending content request with a file.
 * Results are judged by drawing motionView into a bitmap and counting pixels close to the test
 * colour. forgetSharedState runs around every test so static panel instances and per-test folders
 * from one test cannot leak into the next.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.drawing.LayerConfig;
import app.editor.AddImageFragment;
import app.editor.BackgroundTabsFragment;
import app.editor.ButtonTemplatesFragment;
import app.editor.FontFragment;
import app.editor.FontUploadFragment;
import app.editor.ImageGalleryFragment;
import app.editor.LayerFragment;
import app.editor.QuranSetupFragment;
import app.editor.TextEditFragment3;
import app.editor.UploadBgFragment;
import history.ChangeType;
import sticker.BitmapLayer;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest;

/** Pictures into layers: the add-picture panel, and the crop screen's modes for a new picture and a text's texture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioPicturesTest {

    /** FileProvider, Glide and the shared panels outlive a test, while each test has its own files folder and screens. */
    @Before
    @After
    public void forgetSharedState() throws Exception {
        // Running before as well as after means each test starts clean, whatever ran earlier in
        // the same process.
        FromStart.freshProcess();
    }

    /**
     * Thin delegate so tests here and in the text panel tests share one way of listing the layers
     * of a given class.
     */
    static <T> List<T> layers(StudioActivity studio, Class<T> kind) {
        return FromStart.layers(studio, kind);
    }

    /** The canvas as the studio draws it. */
    static Bitmap drawn(StudioActivity studio) {
        // The bitmap takes motionView's current size, so while a panel shrinks the canvas the
        // picture is smaller too; drawing through draw() includes every layer as the user sees it.
        Bitmap bitmap = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixels of the canvas near this colour. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when the summed absolute differences of its red, green and blue
                // channels are under 30, with alpha ignored: against (220, 20, 30), the pixel
                // (200, 20, 30) differs by 20 and counts, while (180, 20, 30) differs by 40 and
                // does not.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 30) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The picker the studio started is answered with this picture. */
    static void pick(StudioActivity studio, File picture) throws Exception {
        // Takes the recorded start request off the shadow's queue; it has to be a content picker,
        // and the result is delivered against that same intent so the studio can match it to its
        // request.
        Intent pick = shadowOf(studio).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A file Uri stands in for the content Uri a real picker would return.
        shadowOf(studio).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        FromStart.idle();
    }

    static Intent started(Activity activity, Class<?> screen) {
        return FromStart.started(activity, screen);
    }

    static StudioActivity cropAndReopen(StudioActivity studio, int mode, Class<?> kind, int count) throws Exception {
        return FromStart.cropAndReopen(studio, mode, kind, count);
    }

    /** The Quran sheet's verse on the canvas, and the text panel the layers list's first row opens on it. */
    static TextEditFragment3 textPanel(StudioActivity studio) throws Exception {
        studio.findViewById(R.id.btn_add_quran).performClick();
        QuranSetupFragment sheet = QuranSetupFragment.instance;
        studio.getSupportFragmentManager().executePendingTransactions();
        // The sheet fills its verse spinner after it opens, so this waits for up to 50 idle rounds
        // until the spinner has an adapter with entries before pressing export.
        for (int i = 0; i < 50 && (sheet.fromAyaSpinner.getAdapter() == null || sheet.fromAyaSpinner.getCount() == 0); i++) {
            FromStart.idle();
        }
        sheet.getView().findViewById(R.id.btn_export).performClick();
        FromStart.idle();
        assertTrue(layers(studio, TextBitmapRenderer.class).size() > 0);
        studio.findViewById(R.id.btn_layers).performClick();
        FromStart.idle();
        RecyclerView list = LayerFragment.instance.recyclerView;
        // A RecyclerView is not laid out by itself in this test, so it is given a 360 by 2000
        // area; without it findViewHolderForAdapterPosition(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        FromStart.idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_layer).performClick();
        FromStart.idle();
        return (TextEditFragment3) studio.currentFragment;
    }

    @Test
    public void aTextureUploadedFromTheTextColourPanelFillsTheTextWhenTheStudioReopens() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextEditFragment3 panel = textPanel(studio);
        int texts = layers(studio, TextBitmapRenderer.class).size();
        TextBitmapRenderer text = panel.currentTextElement;

        // the text panel's colour tab, its upload page
        panel.tabLayout.getTabAt(panel.findTabIndex(studio.getString(R.string.color))).view.performClick();
        FromStart.idle();
        TabLayout pages = BackgroundTabsFragment.instance.getView().findViewById(R.id.tab_layout);
        pages.getTabAt(2).view.performClick();
        FromStart.idle();
        UploadBgFragment upload = (UploadBgFragment) BackgroundTabsFragment.instance.getChildFragmentManager().findFragmentById(R.id.container_fragment);
        int blue = Color.rgb(20, 40, 230);
        // No blue may be on the canvas yet, so any blue counted after the reopen can only come
        // from the texture.
        assertEquals(0, count(drawn(studio), blue));
        upload.getView().findViewById(R.id.btn_upload_bg).performClick();
        pick(studio, FromStart.picture("texture.png", 200, 200, blue));

        // the crop screen (mode 70) gives the text layer the texture, and the reopened studio draws it
        StudioActivity reopened = cropAndReopen(studio, 70, TextBitmapRenderer.class, texts);
        List<TextBitmapRenderer> after = layers(reopened, TextBitmapRenderer.class);
        assertEquals(texts, after.size());
        // The text's position in the first studio's list is used as its index in the reopened
        // list, so this relies on the reopened project keeping the layer order.
        int index = layers(studio, TextBitmapRenderer.class).indexOf(text);
        // A non-null fontName shows the layer came back as a styled text layer, not as a picture.
        assertNotNull(((LayerConfig) after.get(index).layer).fontName);
        // More than 50 blue pixels on the reopened canvas shows the texture is drawn inside the
        // text.
        assertTrue(count(drawn(reopened), blue) > 50);
    }

    @Test
    public void aPictureUploadedInTheAddPicturePanelIsCroppedIntoAPictureLayer() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_picture).performClick();
        FromStart.idle();
        AddImageFragment panel = (AddImageFragment) studio.currentFragment;
        int red = Color.rgb(220, 20, 30);
        panel.getView().findViewById(R.id.btn_upload_img).performClick();
        pick(studio, FromStart.picture("upload.png", 300, 200, red));

        // the crop screen (mode 98) adds it to the project, and the reopened studio shows it as a layer
        StudioActivity reopened = cropAndReopen(studio, 98, BitmapLayer.class, 1);
        List<BitmapLayer> pictures = layers(reopened, BitmapLayer.class);
        assertEquals(1, pictures.size());
        // More than 100 pixels near the upload's red shows the cropped picture is drawn on the
        // canvas.
        assertTrue(count(drawn(reopened), red) > 100);
    }

    @Test
    public void aPictureLayerKeepsItsPlaceAndSizeThroughAPanel() throws Exception {
        // A 1400 by 700 picture is wider than the 720 pixel canvas, so its placement on the canvas
        // has to be scaled.
        StudioActivity studio = FromStart.addPicture(FromStart.studio(), FromStart.picture("wide.png", 1400, 700, Color.YELLOW));
        BitmapLayer picture = layers(studio, BitmapLayer.class).get(0);
        float[] before = StudioTextPanelTest.place(studio, picture);
        studio.findViewById(R.id.btn_layers).performClick();
        FromStart.idle();
        // With the layers panel open the canvas is narrower than 720; place works in fractions of
        // the canvas, so equal fractions mean the picture scaled along with the canvas.
        assertTrue(studio.motionView.getWidth() < 720);
        assertArrayEquals(before, StudioTextPanelTest.place(studio, picture), 0.01f);
        ((View) studio.canvasFrame.getParent()).performClick();
        FromStart.idle();
        assertArrayEquals(before, StudioTextPanelTest.place(studio, picture), 0.01f);
    }

    @Test
    public void aCancelledPickLeavesTheStudioAsItWas() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_picture).performClick();
        FromStart.idle();
        studio.currentFragment.getView().findViewById(R.id.btn_upload_img).performClick();
        Intent pick = shadowOf(studio).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data intent.
        shadowOf(studio).receiveResult(pick, Activity.RESULT_CANCELED, null);
        FromStart.idle();
        assertFalse(studio.isFinishing());
        // No crop screen was started for a cancelled pick.
        assertNull(started(studio, CropActivity.class));
        assertTrue(layers(studio, BitmapLayer.class).isEmpty());
    }

    @Test
    public void aButtonTemplateFromTheAddPicturePanelBecomesALayerAndDoneClosesThePanel() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_picture).performClick();
        FromStart.idle();
        AddImageFragment panel = (AddImageFragment) studio.currentFragment;
        TabLayout tabs = panel.getView().findViewById(R.id.tab_layout);
        // Tab index 2 of the add-picture panel opens the button templates list.
        tabs.getTabAt(2).view.performClick();
        FromStart.idle();
        ButtonTemplatesFragment buttons = ButtonTemplatesFragment.instance;
        // The templates adapter is set asynchronously, so this waits up to 200 idle rounds for it.
        for (int i = 0; i < 200 && buttons.adapter == null; i++) {
            FromStart.idle();
        }
        RecyclerView grid = buttons.templatesList;
        // Exact measure specs force a 360 by 600 layout so the grid creates its first row's
        // holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 360, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        FromStart.idle();
        List<TextSticker> stickers = layers(studio, TextSticker.class);
        assertEquals(1, stickers.size());
        // The template's text sticker must become the selected entity as it is added.
        assertSame(stickers.get(0), studio.motionView.getSelectedEntity());

        panel.getView().findViewById(R.id.doneBtn).performClick();
        FromStart.idle();
        assertNull(studio.currentFragment);
        // Done must both drop the current fragment and hide the font container.
        assertEquals(View.GONE, studio.findViewById(R.id.container_font).getVisibility());
    }

    @Test
    public void theFontPanelsOwnFontsUploadIsLockedWithoutPro() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextEditFragment3 panel = textPanel(studio);
        panel.getView().findViewById(R.id.btn_font).performClick();
        FromStart.idle();
        FontFragment fonts = FontFragment.instance;
        TabLayout tabs = fonts.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(3).view.performClick();
        FromStart.idle();
        FontUploadFragment upload = (FontUploadFragment) fonts.getChildFragmentManager().findFragmentById(R.id.container_fragment);
        // The visible iv_disable view is the lock shown over the upload option.
        assertEquals(View.VISIBLE, upload.getView().findViewById(R.id.iv_disable).getVisibility());
        upload.getView().findViewById(R.id.btn_upload_font).performClick();
        FromStart.idle();
        Intent started = shadowOf(studio).getNextStartedActivity();
        // Either nothing was started or whatever was started is not a chooser: without pro,
        // tapping upload must not open a file chooser.
        assertTrue(started == null || !Intent.ACTION_CHOOSER.equals(started.getAction()));
    }
}

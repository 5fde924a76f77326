/*
 * End-to-end tests on a real StudioActivity, opened with a 540 by 540 PNG written to the cache
 * directory and passed as a StickerAsset extra. The helpers build on each other. studio() launches
 * the activity and waits. addQuran drives the Quran sheet and returns textLayers, which reads the
 * selected template's history. addText goes through TextChangeListener as the add-text dialog
 * would. textEditor calls addText and then opens TextEditFragment3 through showPanel. Much of the
 * work lands through looper tasks, some apparently from other threads, so the helpers rely on
 * idle() loops. @After nulls the static instance fields of six panels.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Pair;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.drawing.LayerConfig;
import app.model.effect.StickerAsset;
import history.ChangeType;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.ActivityBridge;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

/** The Quran sheet, the text editor, the layers list and the tool list, on the studio's canvas. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextAndLayersTest {

    @After
    public void clear() {
        QuranSetupFragment.instance = null;
        LayerFragment.instance = null;
        TextEditFragment3.currentInstance = null;
        FontFragment.instance = null;
        TransformTextFragment.instance = null;
        ToolListBottomSheet.instance = null;
    }

    /**
     * Eight rounds of running main-looper tasks with a 30 ms sleep after each take about 240 ms.
     * Work finishing on other threads can post its results during a sleep, and the next round runs
     * them; a single idle would miss anything posted after it returns.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    /** The studio as the crop screen opens it on a picked picture. */
    static StudioActivity studio() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A solid-colour square page; PNG is lossless, so the quality argument of 100 has no
        // effect on the file.
        Bitmap bitmap = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 90, 60));
        File page = new File(context.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(page)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(540, 540, Uri.fromFile(page).toString()));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        return studio;
    }

    /** The text layers the canvas holds, in drawing order. */
    static List<TextBitmapRenderer> textLayers(StudioActivity studio) {
        List<TextBitmapRenderer> list = new ArrayList<>();
        // Only ADD entries that are still active and are text renderers count, so removed,
        // inactive and non-text layers such as the picture are skipped.
        for (Pair<Layer, ChangeType> pair : studio.motionView.getSelectedTemplate().history) {
            if (pair.second == ChangeType.ADD && pair.first.active && pair.first instanceof TextBitmapRenderer) {
                list.add((TextBitmapRenderer) pair.first);
            }
        }
        return list;
    }

    /** Surah 1, ayahs 2 to 3, French translation, split per ayah switched over. */
    static List<TextBitmapRenderer> addQuran(StudioActivity studio) throws Exception {
        studio.findViewById(R.id.btn_add_quran).performClick();
        QuranSetupFragment sheet = QuranSetupFragment.instance;
        // The sheet is read from its static field right after the click; executing the pending
        // transactions makes sure its view and spinners exist before they are polled.
        studio.getSupportFragmentManager().executePendingTransactions();
        // Polls up to 50 idle rounds, about 12 seconds at most, until the from-ayah spinner has an
        // adapter with entries.
        for (int i = 0; i < 50 && (sheet.fromAyaSpinner.getAdapter() == null || sheet.fromAyaSpinner.getCount() == 0); i++) {
            idle();
        }
        // Seven entries, one for each ayah of the surah.
        assertEquals(7, sheet.fromAyaSpinner.getCount());
        Spinner translations = sheet.translationSpinner;
        assertEquals(3, translations.getCount()); // none, French, Urdu: the translations the build makes
        translations.setSelection(1);
        // Spinner positions are zero-based, so from position 1 and to position 2 are the second
        // and third ayahs. Idling after the from choice lets its handler run before the to choice
        // is made.
        sheet.fromAyaSpinner.setSelection(1);
        idle();
        sheet.toAyaSpinner.setSelection(2);
        idle();
        sheet.getView().findViewById(R.id.ly_split_aya_ar).performClick(); // split per ayah on (off when it was kept on)
        sheet.getView().findViewById(R.id.btn_export).performClick();
        idle();
        return textLayers(studio);
    }

    /** A text as the add-text dialog hands it to the studio, in the text editor as panel 34 opens it. */
    static TextEditFragment3 textEditor(StudioActivity studio) throws Exception {
        addText(studio, "\u0628\u0633\u0645 \u0627\u0644\u0644\u0647");
        // The editor is built on the entity addText left selected, with the studio's own
        // resources, font loader and text controller.
        TextEditFragment3 editor = new TextEditFragment3(studio.resources, new app.billing.ViewHost(studio.resources), studio.fontLoader, studio.textController, studio.motionView.getSelectedEntity());
        studio.showPanel(editor);
        idle();
        return editor;
    }

    static TextBitmapRenderer addText(StudioActivity studio, String text) throws Exception {
        LayerConfig model = new LayerConfig();
        // A start size of 0.1 is what the retarget test compares the untouched first layer
        // against.
        model.transform.fontSize = 0.1f;
        model.transform.setColor("#ffffff");
        model.transform.text = "a";
        model.transform.fontName = "\u0623\u062c\u0646\u0627\u062f\u064a\u0646";
        new zendenex.asaloun.quranvideoeditinh.TextChangeListener(studio).onTextAdded(text, model, null);
        idle();
        // Relies on the new layer being the selected entity once the add has gone through.
        return (TextBitmapRenderer) studio.motionView.getSelectedEntity();
    }

    @Test
    public void quranSheetPutsOneArabicAndOneTranslationLayerPerAyah() throws Exception {
        StudioActivity studio = studio();
        List<TextBitmapRenderer> layers = addQuran(studio);
        // Four layers: an Arabic layer and a translation layer for each of the two ayahs,
        // alternating in history order.
        assertEquals(4, layers.size());
        String arabic2 = ((LayerConfig) layers.get(0).layer).text;
        assertTrue(arabic2, arabic2.startsWith("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f"));
        // The Arabic text ends in a character offset from 0xfbff by the ayah number: 2 for this
        // layer, 3 for layer 2.
        assertEquals((char) (2 + 0xfbff), arabic2.charAt(arabic2.length() - 1));
        assertEquals("Louange \u00e0 Allah, Seigneur de l'univers", ((LayerConfig) layers.get(1).layer).text);
        assertTrue(((LayerConfig) layers.get(2).layer).text.endsWith("" + (char) (3 + 0xfbff)));
        assertEquals("Le Tout Mis\u00e9ricordieux, le Tr\u00e8s Mis\u00e9ricordieux", ((LayerConfig) layers.get(3).layer).text);
        assertEquals("\u0627\u0644\u0645\u062c\u062f", layers.get(0).getFontName());
        // A positive bitmap height shows the Arabic layer was actually drawn with its font.
        assertTrue(layers.get(0).getBitmapHeight() > 0);
        // the translation's font (Sarchia Dashti, in assets/fonts/english) is the one loaded for it
        assertTrue(((java.util.Map) studio.fontLoader.typefaceCache).get(layers.get(1).getFontName()) != null);

        // the sheet keeps the split choice; switched off, the range makes one layer and one translation
        layers = addQuran(studio);
        // The second run adds to the same canvas. Because the split click toggled the kept choice
        // off, the range adds one Arabic layer and one translation, making 4 + 2 = 6.
        assertEquals(6, layers.size());
        String range = ((LayerConfig) layers.get(4).layer).text;
        // The range layer starts with the whole text of ayah 2 and ends with ayah 3's marker; the
        // translations are joined with a single space.
        assertTrue(range, range.startsWith(arabic2) && range.endsWith("" + (char) (3 + 0xfbff)));
        assertEquals("Louange \u00e0 Allah, Seigneur de l'univers Le Tout Mis\u00e9ricordieux, le Tr\u00e8s Mis\u00e9ricordieux", ((LayerConfig) layers.get(5).layer).text);
    }

    @Test
    public void layersListSelectsHidesLocksAndReordersTheCanvasLayers() throws Exception {
        StudioActivity studio = studio();
        List<TextBitmapRenderer> layers = addQuran(studio);
        studio.findViewById(R.id.btn_layers).performClick();
        idle();
        RecyclerView list = LayerFragment.instance.recyclerView;
        // Measured and laid out by hand to 360 by 2000 so view holders exist for
        // findViewHolderForAdapterPosition and the handle has a real position on screen.
        list.measure(0, 0);
        list.layout(0, 0, 360, 2000);
        idle();
        // One row for each of the four Quran layers.
        assertEquals(4, list.getAdapter().getItemCount());

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.layer_visible).performClick();
        // Row 0 stands for layers.get(0) here, so its visibility and lock toggles change that
        // layer's visible and enabled flags.
        assertFalse(layers.get(0).getLayer().visible);
        first.itemView.findViewById(R.id.layer_open_close).performClick();
        assertFalse(layers.get(0).getLayer().enabled);

        // a drag by the first row's handle past the second row swaps the two layers on the canvas
        android.view.View handle = first.itemView.findViewById(R.id.layer_drag);
        int[] from = new int[2], origin = new int[2];
        handle.getLocationInWindow(from);
        list.getLocationInWindow(origin);
        // The handle's centre is taken relative to the list, because the list's own touch events
        // use its local coordinates.
        float x = from[0] - origin[0] + handle.getWidth() / 2f, y = from[1] - origin[1] + handle.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves of 0.15 row heights each reach 1.5 rows below the start, past the middle
            // of the second row. Idling after each step runs the work the drag posts.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20, android.view.MotionEvent.ACTION_MOVE, x, y + step * first.itemView.getHeight() * 0.15f, 0));
            idle();
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 300, android.view.MotionEvent.ACTION_UP, x, y + first.itemView.getHeight() * 1.5f, 0));
        idle();
        List<TextBitmapRenderer> after = textLayers(studio);
        // After the drag the first two text layers have swapped places in the canvas history.
        assertSame(layers.get(1), after.get(0));
        assertSame(layers.get(0), after.get(1));

        // a row tap selects its layer (and opens its editor in the list's place)
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_layer).performClick();
        // Row 0 now holds the layer that was second, and tapping it selects that layer on the
        // canvas.
        assertSame(layers.get(1), studio.motionView.getSelectedEntity());
    }

    @Test
    public void textEditorChangesTheSizeAndFontOfTheSelectedLayer() throws Exception {
        StudioActivity studio = studio();
        TextEditFragment3 editor = textEditor(studio);
        TextBitmapRenderer layer = editor.currentTextElement;
        android.widget.TextView size = editor.getView().findViewById(R.id.tv_size);
        // a size up and down draws the text again on the canvas the open panel left room for
        editor.getView().findViewById(R.id.btn_plus_size).performClick();
        editor.getView().findViewById(R.id.btn_moins_size).performClick();
        // The label is the font size divided by 0.008; for example, a label of 13 stands for a
        // font size of 0.104.
        int shown = Integer.parseInt(size.getText().toString());
        float before = ((LayerConfig) layer.layer).transform.fontSize;
        int height = layer.getBitmapHeight();
        editor.getView().findViewById(R.id.btn_plus_size).performClick();
        assertEquals(String.valueOf(shown + 1), size.getText().toString());
        // One step up is one more on the label, so the font size is (shown + 1) * 0.008, and the
        // bitmap height must grow with it.
        assertEquals((shown + 1) * 0.008f, ((LayerConfig) layer.layer).transform.fontSize, 1e-5f);
        assertTrue(((LayerConfig) layer.layer).transform.fontSize > before);
        assertTrue(layer.getBitmapHeight() > height);
        editor.getView().findViewById(R.id.btn_moins_size).performClick();
        editor.getView().findViewById(R.id.btn_moins_size).performClick();
        // Two steps down from shown + 1 leave shown - 1 on the label and in the model.
        assertEquals(String.valueOf(shown - 1), size.getText().toString());
        assertEquals((shown - 1) * 0.008f, ((LayerConfig) layer.layer).transform.fontSize, 1e-5f);

        // a font picked in the font panel (from assets/fonts) goes on the layer and its label
        editor.fontPickerListener.onFontSelected("\u0627\u0644\u062c\u0632\u064a\u0631\u0629", "fonts/arabic/\u0627\u0644\u062c\u0632\u064a\u0631\u0629.ttf");
        assertEquals("\u0627\u0644\u062c\u0632\u064a\u0631\u0629", layer.getFontName());
        assertEquals("\u0627\u0644\u062c\u0632\u064a\u0631\u0629", editor.fontText.getText().toString());
        // the font button opens that panel in the studio's panel container
        editor.getView().findViewById(R.id.btn_font).performClick();
        idle();
        // The panel found in container_font must be the instance stored in FontFragment.instance.
        assertSame(FontFragment.instance, studio.getSupportFragmentManager().findFragmentById(R.id.container_font));
    }

    @Test
    public void moveTabNudgesTheLayer() throws Exception {
        StudioActivity studio = studio();
        TextEditFragment3 editor = textEditor(studio);
        Layer layer = editor.currentTextElement;
        // The tab is found by its string-resource label, so the test does not depend on where the
        // move tab sits in the strip.
        editor.tabLayout.getTabAt(editor.findTabIndex(studio.resources.getString(R.string.move))).select();
        idle();
        android.view.View panel = TransformTextFragment.instance.getView();
        float x = layer.position[0], y = layer.position[1];
        hold(panel.findViewById(R.id.move_right));
        hold(panel.findViewById(R.id.move_top));
        // Holding right must raise x by more than 0.002, and holding top must lower y by more than
        // 0.002.
        assertTrue(layer.position[0] + " " + x, layer.position[0] > x + 0.002f);
        assertTrue(layer.position[1] < y - 0.002f);
    }

    /**
     * Presses the button, waits 200 ms of real time, then releases it, giving a press-and-hold
     * action time to act before ACTION_UP.
     */
    static void hold(android.view.View button) throws Exception {
        long down = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(200);
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 200, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void buttonTemplateAddsItsLayer() throws Exception {
        StudioActivity studio = studio();
        ButtonTemplatesFragment templates = new ButtonTemplatesFragment(studio.resources, studio.fontLoader, new zendenex.asaloun.quranvideoeditinh.DialogListener(studio));
        studio.showPanel(templates);
        // Polls up to 100 idle rounds until the panel has created its list and attached an
        // adapter.
        for (int i = 0; i < 100 && (templates.templatesList == null || templates.templatesList.getAdapter() == null); i++) {
            idle();
        }
        RecyclerView list = templates.templatesList;
        list.measure(0, 0);
        list.layout(0, 0, 360, 800);
        // Tapping the third template must add a TextSticker whose shape layer carries that
        // template's label and icon resource.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // peek gives the history entry the template click just added.
        Layer added = studio.motionView.getSelectedTemplate().history.peek().first;
        assertTrue(added instanceof sticker.TextSticker);
        assertTrue(added.active);
        app.drawing.ShapeLayer button = (app.drawing.ShapeLayer) added.layer;
        assertEquals("/username", button.label);
        assertEquals(R.drawable.sm_social_icon_10, button.shape);
    }

    @Test
    public void canvasTapRetargetsTheOpenTextEditor() throws Exception {
        StudioActivity studio = studio();
        TextEditFragment3 editor = textEditor(studio);
        TextBitmapRenderer first = editor.currentTextElement;
        TextBitmapRenderer second = addText(studio, "\u0627\u0644\u062d\u0645\u062f");
        // Clears the selection so that only the tap below can select the second layer.
        studio.motionView.setSelected(null, false);
        android.graphics.PointF at = second.getCenter();
        long down = android.os.SystemClock.uptimeMillis();
        studio.motionView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // A down and an up 50 ms apart at the second layer's centre make a tap on the canvas.
        studio.motionView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
        idle();
        assertSame(second, editor.currentTextElement);
        editor.getView().findViewById(R.id.btn_plus_size).performClick();
        assertTrue(((LayerConfig) second.layer).transform.fontSize > 0.1f);
        // Only the newly tapped layer grew; the first stays at the 0.1 that addText gave it.
        assertEquals(0.1f, ((LayerConfig) first.layer).transform.fontSize, 1e-6f);
    }

    @Test
    public void flipButtonsFlipTheSurahNameLayer() throws Exception {
        StudioActivity studio = studio();
        // the surah-name ornament, as a verse search result puts it
        new zendenex.asaloun.quranvideoeditinh.ImageLoadCallback(studio).accept(new app.adapter.IslamicFontAdapter.FontItem("001 Sura", "i_sura_names"));
        idle();
        TextBitmapRenderer ornament = (TextBitmapRenderer) studio.motionView.getSelectedEntity();
        // The ornament layer arrives with its overridden flag set, which is how this test tells it
        // from a plain text layer.
        assertTrue(((LayerConfig) ornament.layer).overridden);
        TextEditFragment3 editor = new TextEditFragment3(studio.resources, new app.billing.ViewHost(studio.resources), studio.fontLoader, studio.textController, ornament);
        studio.showPanel(editor);
        idle();
        editor.getView().findViewById(R.id.btn_flip_horizantal).performClick();
        editor.getView().findViewById(R.id.btn_flip_verical).performClick();
        assertTrue(ornament.getLayer().flipH);
        assertTrue(ornament.getLayer().flipV);
        // Flipping both ways must leave the layer visible.
        assertTrue(ornament.getLayer().visible);
    }
}

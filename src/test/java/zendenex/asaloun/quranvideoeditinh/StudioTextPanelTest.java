/*
 * Drives the studio through its own buttons and touch events to check the text tools: adding text
 * with AddTextDialogFragment, opening a layer's TextEditFragment3 with a double tap, switching its
 * tabs, and reading each effect back from the layer's config or redrawn bitmap. Other tests cover
 * the canvas being refitted when a panel takes room and handed back when it closes, the mute
 * button on a video clip, fonts picked and stored as favourites under ID_FAVORITE_FONT, a locked
 * picture ignoring a drag, and the dialog's diacritics row. Pixel checks scan bitmaps with colour
 * predicates instead of comparing exact images. place is also used by the picture tests. clear
 * nulls the panels' static instance fields after each test, since those fields outlive the
 * activity.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.drawing.LayerConfig;
import app.editor.AddTextDialogFragment;
import app.editor.FontFragment;
import app.editor.LayerFragment;
import app.editor.OutlineFragment;
import app.editor.TextEditFragment3;
import sticker.Layer;
import sticker.TextBitmapRenderer;

/** The studio's panels and the text panel's tools, reached from the studio's own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioTextPanelTest {

    @After
    public void clear() {
        // Each panel keeps its last instance in a static field; clearing them stops a later test
        // in the same process from reaching a fragment of a finished activity.
        TextEditFragment3.currentInstance = null;
        FontFragment.instance = null;
        OutlineFragment.instance = null;
        LayerFragment.instance = null;
        app.editor.FontListFragment.instance = null;
        app.editor.FontPickerFragment.instance = null;
        app.editor.FavoriteFontFragment.instance = null;
        app.editor.FontUploadFragment.instance = null;
    }

    /** The add row's text button, the typed text and the dialog's done button: the new text layer. */
    static TextBitmapRenderer addText(StudioActivity studio, String text) throws Exception {
        // The dialog is looked up by the tag of its class name, and the return value is the
        // selected entity, so this relies on the new text being selected once done is pressed.
        studio.findViewById(R.id.btn_add_text).performClick();
        FromStart.idle();
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag(AddTextDialogFragment.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.edit_text_view)).setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        FromStart.idle();
        return (TextBitmapRenderer) studio.motionView.getSelectedEntity();
    }

    private static void touch(View view, long down, int action, float x, float y) {
        // The down time is shared by every event of one gesture, so the view treats them as a
        // single touch; the event comes from a pool and is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A double tap on a layer opens its panel. */
    static TextEditFragment3 textPanel(StudioActivity studio, Layer layer) throws Exception {
        // Two down-and-up pairs at the layer's centre, 30 ms apart, each with its own down time,
        // form the double tap.
        PointF at = layer.getCenter();
        for (int i = 0; i < 2; i++) {
            long down = SystemClock.uptimeMillis();
            touch(studio.motionView, down, MotionEvent.ACTION_DOWN, at.x, at.y);
            touch(studio.motionView, down, MotionEvent.ACTION_UP, at.x, at.y);
            Thread.sleep(30);
        }
        FromStart.idle();
        return (TextEditFragment3) studio.currentFragment;
    }

    /** Clicks the panel's tab of that name: the tool it opens. */
    static androidx.fragment.app.Fragment tab(TextEditFragment3 panel, int name) throws Exception {
        TabLayout tabs = panel.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The tab label is compared as a CharSequence with the resource string; the first
            // match is clicked and the panel's subFragment returned as the tool it opened, and if
            // no tab matches an AssertionError names the missing label.
            if (panel.getResources().getString(name).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).view.performClick();
                FromStart.idle();
                return panel.subFragment;
            }
        }
        throw new AssertionError("no tab " + panel.getResources().getString(name));
    }

    /** A drag along a bar from its start to its end. */
    static void drag(View bar) throws Exception {
        long down = SystemClock.uptimeMillis();
        // The touch runs at half the bar's height, starts one pixel inside the left padding and
        // moves in ten equal steps to the right edge: with width 300 and padding 20 the moves land
        // at 48, 76 and so on up to 300, and the up at 299.
        float y = bar.getHeight() / 2f;
        touch(bar, down, MotionEvent.ACTION_DOWN, bar.getPaddingLeft() + 1, y);
        for (int step = 1; step <= 10; step++) {
            touch(bar, down, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + step * (bar.getWidth() - bar.getPaddingLeft()) / 10f, y);
        }
        touch(bar, down, MotionEvent.ACTION_UP, bar.getWidth() - 1, y);
        FromStart.idle();
    }

    /** The first list inside the view. */
    private static RecyclerView firstList(View view) {
        // Depth-first search that returns the view itself if it is a list, otherwise the first
        // list among its descendants in child order, or null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows from the first to the last holding a pixel that passes, or null. */
    private static int[] rows(Bitmap bitmap, java.util.function.IntPredicate pixel) {
        // One passing pixel is enough for a row, so the scan breaks out of the row at the first
        // hit; passing pixels only on rows 10 and 30 give {10, 30}, and the rows between need not
        // pass.
        int first = -1, last = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (pixel.test(bitmap.getPixel(x, y))) {
                    if (first < 0) first = y;
                    last = y;
                    break;
                }
            }
        }
        return first < 0 ? null : new int[]{first, last};
    }

    @Test
    public void theCanvasIsFittedAgainWhenAPanelOpensAndCloses() throws Exception {
        StudioActivity studio = FromStart.studio();
        addText(studio, "Hello");
        View room = (View) studio.canvasFrame.getParent();
        // The screen qualifier is 360dp wide at xhdpi, a scale of two, so the full canvas is 720
        // by 720 pixels.
        assertEquals(720, studio.canvasFrame.getWidth());
        assertEquals(720, studio.canvasFrame.getHeight());

        studio.findViewById(R.id.btn_layers).performClick();
        FromStart.idle();
        assertTrue(studio.currentFragment instanceof LayerFragment);
        // With a panel open the canvas stays square but shrinks to the height left above the
        // panel.
        assertTrue("room " + room.getHeight(), room.getHeight() < 720);
        assertEquals(room.getHeight(), studio.canvasFrame.getHeight());
        assertEquals(room.getHeight(), studio.canvasFrame.getWidth());

        // a tap beside the canvas closes the panel: the canvas has its room back
        room.performClick();
        FromStart.idle();
        assertNull(studio.currentFragment);
        assertEquals(720, studio.canvasFrame.getWidth());
        assertEquals(720, studio.canvasFrame.getHeight());
        // the project keeps its own size
        studio.saveProject();
        assertEquals(720, studio.project.outline);
        assertEquals(720, studio.project.textStyle.width);
    }

    /** The layer's centre and width as it is drawn, as fractions of the canvas. */
    static float[] place(StudioActivity studio, Layer layer) {
        // layer.points is read as corners in x, y pairs: the centre is the midpoint of the first
        // and third corners and the width is the x distance between the first and second; corners
        // (100,200), (300,200), (300,260), (100,260) on a 720 canvas give about 0.278, 0.319 and
        // 0.278.
        float width = studio.motionView.getWidth();
        float[] at = layer.points;
        return new float[]{(at[0] + at[4]) / 2 / width, (at[1] + at[5]) / 2 / studio.motionView.getHeight(), Math.abs(at[2] - at[0]) / width};
    }

    @Test
    public void aTextLayerKeepsItsPlaceAndSizeThroughAPanel() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addText(studio, "Hello");
        float[] before = place(studio, text);
        // A new text layer is placed at the horizontal centre of the canvas.
        assertEquals(0.5f, before[0], 0.02f);

        TextEditFragment3 panel = textPanel(studio, text);
        assertTrue(studio.motionView.getWidth() < 720);
        assertArrayEquals(before, place(studio, text), 0.02f);
        // Switching the panel's tabs must not move or resize the layer either.
        tab(panel, R.string.outer_shadow);
        tab(panel, R.string.background);
        ((View) studio.canvasFrame.getParent()).performClick();
        FromStart.idle();
        assertEquals(720, studio.motionView.getWidth());
        assertArrayEquals(before, place(studio, text), 0.02f);
    }

    @Test
    public void theMuteButtonMutesAndUnmutesTheVideoClip() throws Exception {
        // a new project on a picked video: the clip is on the timeline, and the mute button shows
        StudioActivity studio = FromStart.studioOnMedia(FromStart.media("clip.mp4", "-f", "lavfi", "-i", "color=blue:size=64x64:duration=2"));
        // The clip reaches the timeline asynchronously, so this waits up to 200 idle rounds for
        // its entity.
        for (int i = 0; i < 200 && studio.timeLineView.getEntityVideo().isEmpty(); i++) {
            FromStart.idle();
        }
        assertEquals(View.VISIBLE, studio.muteImage.getVisibility());
        app.sticker.ClipThumbnailItem item = studio.timeLineView.getEntityVideo().get(0);
        assertTrue(item.enabled2);

        // Each click flips the clip's enabled2 flag, showing the mute icon and the mute_sound
        // label while the sound is off and hiding the icon again once it is back on.
        studio.muteImage.performClick();
        assertFalse(item.enabled2);
        assertEquals(View.VISIBLE, studio.muteIcon.getVisibility());
        assertEquals(studio.getString(R.string.mute_sound), studio.muteLabel.getText().toString());
        studio.muteImage.performClick();
        assertTrue(item.enabled2);
        assertEquals(View.GONE, studio.muteIcon.getVisibility());
    }

    @Test
    public void aFontPickedInTheFontPanelReachesTheLayer() throws Exception {
        StudioActivity studio = FromStart.studio();
        // in the script of the listed fonts, whose files have no Latin letters
        TextBitmapRenderer text = addText(studio, "سلام");
        TextEditFragment3 panel = textPanel(studio, text);
        assertSame(text, panel.currentTextElement);
        String font = text.getFontName();
        // A copy, so a later redraw of the layer's bitmap cannot change the baseline it is
        // compared with.
        Bitmap before = text.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        panel.getView().findViewById(R.id.btn_font).performClick();
        FromStart.idle();
        FontFragment fonts = FontFragment.instance;
        assertSame(fonts, studio.getSupportFragmentManager().findFragmentById(R.id.container_font));
        // the font panel opens over the text panel, which stays on its layer
        assertSame(panel, studio.currentFragment);
        assertTrue(panel.isAdded());
        RecyclerView list = firstList(fonts.getView().findViewById(R.id.container_fragment));
        // Exact specs of 720 by 2000 lay out enough rows for the chosen position to have a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        app.adapter.FontAdapter fontList = (app.adapter.FontAdapter) list.getAdapter();
        // Starting one past the selected font, the loop skips any entries named like the layer's
        // font, taking names from fontNames when it is set and from fontItems otherwise: with
        // selectedIndex 3 and entry 4 carrying the current name, entry 5 is clicked.
        int other = fontList.selectedIndex + 1;
        while ((fontList.fontNames != null ? fontList.fontNames.get(other) : fontList.fontItems.get(other).name).equals(font)) {
            other++;
        }
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        FromStart.idle();
        // The pick must change the layer's font, the panel's font label and the drawn bitmap.
        assertFalse(font.equals(text.getFontName()));
        assertEquals(text.getFontName(), ((TextView) panel.getView().findViewById(R.id.tv_font)).getText().toString());
        assertFalse(before.sameAs(text.getBitmap()));
    }

    /** The font panel's list on its open tab, laid out. */
    private static RecyclerView fontList() {
        RecyclerView list = firstList(FontFragment.instance.getView().findViewById(R.id.container_fragment));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** Taps the favourite button of the open tab's third font, and gives that font's name. */
    private static String favourite() {
        RecyclerView list = fontList();
        // Row position 2 is the third font; its name is read from fontNames, so the open tab's
        // adapter must have that list set.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_favorite_font).performClick();
        return ((app.adapter.FontAdapter) list.getAdapter()).fontNames.get(2);
    }

    private static void fontTab(int position) throws Exception {
        ((com.google.android.material.tabs.TabLayout) FontFragment.instance.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
        FromStart.idle();
    }

    /** The font panel's back button, then the names of the favourite fonts the app has stored. */
    private static java.util.Set<String> leaveAndReadFavourites(StudioActivity studio) throws Exception {
        FontFragment.instance.getView().findViewById(R.id.btn_onBack).performClick();
        FromStart.idle();
        // The stored favourites are read from the file store as a LayerList, and only their names
        // are kept.
        app.model.effect.LayerList stored = (app.model.effect.LayerList) app.colorpick.ObjectFileStore.readObject(studio, "ID_FAVORITE_FONT");
        java.util.List<String> names = new java.util.ArrayList<>();
        stored.items.forEach(font -> names.add(font.name));
        // Duplicates fail here: names [a, b, a] give a set of 2 against a list of 3.
        assertEquals(new java.util.HashSet<>(names).size(), names.size());
        return new java.util.HashSet<>(names);
    }

    @Test
    public void favouriteFontsPickedOnTwoTabsAreStoredAndASecondTapTakesOneOff() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextEditFragment3 panel = textPanel(studio, addText(studio, "سلام"));
        panel.getView().findViewById(R.id.btn_font).performClick();
        FromStart.idle();
        // the panel opens on the English tab for this layer
        String english = favourite();
        // The second favourite is taken on tab 1, so the two stored names come from different
        // tabs.
        fontTab(1);
        String arabic = favourite();
        fontTab(2);
        assertEquals(java.util.Set.of(english, arabic), leaveAndReadFavourites(studio));
        // opened again, the favourite's row is bound afresh, and its button tapped again
        panel.getView().findViewById(R.id.btn_font).performClick();
        FromStart.idle();
        // The reopened panel binds the same third row again, and tapping it again takes that font
        // off, leaving only the other tab's favourite.
        assertEquals(english, favourite());
        assertEquals(java.util.Set.of(arabic), leaveAndReadFavourites(studio));
    }

    @Test
    public void theButtonTemplatesFontShipsWithTheApp() throws Exception {
        StudioActivity studio = FromStart.studio();
        // the font ButtonTemplatesFragment gives its templates' text; a missing file throws here
        assertNotNull(studio.fontLoader.getTypefaceByName("Roboto Bold"));
    }

    @Test
    public void theOutlineIsDrawnAroundTheTextNotBelowIt() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addText(studio, "Hello");
        TextEditFragment3 panel = textPanel(studio, text);
        View outline = tab(panel, R.string.outline).getView();
        // Ticking the checkbox turns the outline on, and dragging its size bar to the end gives it
        // its largest width.
        outline.findViewById(R.id.checkbox_gradient).performClick();
        FromStart.idle();
        drag(outline.findViewById(R.id.size_outline));
        assertNotNull(((LayerConfig) text.layer).transform.stroke);
        Bitmap drawn = text.getBitmap();
        int fillColor = Color.parseColor(((LayerConfig) text.layer).transform.color.getStartColor());
        // Fill pixels are opaque with a red channel within 40 of the fill colour's, edge pixels
        // opaque with a red channel more than 120 away: for a fill with red 255, fill needs red
        // above 215 and edge needs red below 135.
        int[] fill = rows(drawn, c -> Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(fillColor)) < 40);
        int[] edge = rows(drawn, c -> Color.alpha(c) > 200 && Math.abs(Color.red(c) - Color.red(fillColor)) > 120);
        assertNotNull(edge);
        // the outline reaches as far past the fill above it as below it
        assertTrue("fill " + fill[0] + "-" + fill[1] + ", outline " + edge[0] + "-" + edge[1], edge[0] < fill[0]
                && Math.abs((fill[0] - edge[0]) - (edge[1] - fill[1])) <= 1);
    }

    @Test
    public void theOuterShadowIsDrawnAndTurnsOffAfterAColourPick() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addText(studio, "Hello");
        TextEditFragment3 panel = textPanel(studio, text);
        View shadowPanel = tab(panel, R.string.outer_shadow).getView();
        shadowPanel.findViewById(R.id.checkbox_gradient).performClick();
        FromStart.idle();
        assertNotNull(text.layer.shadow);
        Bitmap on = text.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        // a colour picked in the colour dialog, then the shadow switched off
        shadowPanel.findViewById(R.id.hint_color_outline).performClick();
        FromStart.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_dialog).performClick();
        FromStart.idle();
        shadowPanel.findViewById(R.id.checkbox_gradient).performClick();
        FromStart.idle();
        assertNull(text.layer.shadow);
        Bitmap off = text.getBitmap();
        // the glow around the letters is drawn while the shadow is on, and only then
        assertTrue(glow(on) > 500);
        assertEquals(0, glow(off));
    }

    /** How many pixels show the shadow's green (#45fcba) next to the white letters. */
    private static int glow(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when it is visible and its green exceeds its red by more than 60;
                // white letters differ by 0 and never count.
                if (Color.alpha(c) > 0 && Color.green(c) - Color.red(c) > 60) count++;
            }
        }
        return count;
    }

    @Test
    public void theBackgroundIsDrawnAsSoonAsItIsTicked() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addText(studio, "Hello");
        TextEditFragment3 panel = textPanel(studio, text);
        View background = tab(panel, R.string.background).getView();
        // Ticking the background checkbox is expected to set transform.shadow at once, and the
        // bitmap is read straight after without reopening the panel.
        background.findViewById(R.id.checkbox_bg_text).performClick();
        FromStart.idle();
        assertNotNull(((LayerConfig) text.layer).transform.shadow);
        Bitmap drawn = text.getBitmap();
        // the shape behind the text fills the space around the white letters
        int shape = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int c = drawn.getPixel(x, y);
                // Opaque pixels whose red exceeds green by more than 100 belong to the shape; they
                // must cover more than half the bitmap, so a 400 by 100 bitmap needs over 20000.
                if (Color.alpha(c) > 200 && Color.red(c) - Color.green(c) > 100) shape++;
            }
        }
        assertTrue("shape pixels " + shape, shape > drawn.getWidth() * drawn.getHeight() / 2);
    }

    @Test
    public void aPictureLockedInTheLayersListIsNotDragged() throws Exception {
        // A 120 by 120 red picture becomes the one BitmapLayer on the canvas.
        StudioActivity studio = FromStart.addPicture(FromStart.studio(), FromStart.picture("red.png", 120, 120, Color.RED));
        Layer picture = FromStart.layers(studio, sticker.BitmapLayer.class).get(0);
        assertNotNull(picture);

        studio.findViewById(R.id.btn_layers).performClick();
        FromStart.idle();
        RecyclerView list = LayerFragment.instance.recyclerView;
        // Exact specs give the list a 720 by 600 layout so its first row has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 600);
        FromStart.idle();
        // The first row's lock toggle clears the picture's layer.enabled flag.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layer_open_close).performClick();
        FromStart.idle();
        assertFalse(picture.layer.enabled);

        // a tap on the picture, then a drag from it
        PointF from = picture.getCenter();
        long down = SystemClock.uptimeMillis();
        touch(studio.motionView, down, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(studio.motionView, down, MotionEvent.ACTION_UP, from.x, from.y);
        FromStart.idle();
        assertNull(studio.motionView.getSelectedEntity());
        down = SystemClock.uptimeMillis();
        touch(studio.motionView, down, MotionEvent.ACTION_DOWN, from.x, from.y);
        for (int step = 1; step <= 5; step++) {
            touch(studio.motionView, down, MotionEvent.ACTION_MOVE, from.x + step * 20, from.y + step * 10);
        }
        touch(studio.motionView, down, MotionEvent.ACTION_UP, from.x + 100, from.y + 50);
        FromStart.idle();
        assertEquals(from.x, picture.getCenter().x, 0.5f);
        assertEquals(from.y, picture.getCenter().y, 0.5f);
    }

    @Test
    public void theDiacriticsRowIsLightOnTheDarkDialog() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_add_text).performClick();
        FromStart.idle();
        AddTextDialogFragment dialog = (AddTextDialogFragment) studio.getSupportFragmentManager().findFragmentByTag(AddTextDialogFragment.class.getName());
        // The whole dialog window is drawn, and the row's location in that same window gives the
        // pixel offsets to scan in the shot.
        View root = dialog.getDialog().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        RecyclerView row = dialog.getView().findViewById(R.id.rv_tachkil);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        int light = 0;
        for (int y = at[1]; y < at[1] + row.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + row.getWidth(); x++) {
                int c = shot.getPixel(x, y);
                // Light pixels have all three channels above 200, and more than 50 of them must
                // fall inside the row's area.
                if (Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) light++;
            }
        }
        assertTrue("light pixels " + light, light > 50);
    }
}

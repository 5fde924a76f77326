/*
 * Tests StudioActivity with Robolectric on a fixed 360×640 dp xhdpi screen, driving it through its
 * own buttons. The tests add a shape or a Quran ayah, open the tool sheet and pick rows by title,
 * then check the selected layer's fields and the canvas pixels drawn into a bitmap. Helpers build
 * each state step by step, and each step idles until the expected entity or panel appears. Lists
 * are laid out by hand so their view holders exist to be clicked. A @Before resets the panels'
 * static instance fields, because the tests reach the open panel through those fields.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendenex.asaloun.quranvideoeditinh.FromStart.idle;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;
import app.editor.FillColorFragment;
import app.editor.GeometryEditFragment;
import app.editor.QuranSetupFragment;
import app.editor.RotateFragment;
import app.editor.TextEditFragment3;
import app.editor.ToolListBottomSheet;
import app.model.effect.GradientSpec;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/** The shape panel and the tool sheet, reached through the studio's own buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShapeAndToolSheetTest {

    /** The panels keep their open instance in a static field, which a test before may have left. */
    @Before
    public void clearPanels() {
        GeometryEditFragment.instance = null;
        FillColorFragment.instance = null;
        RotateFragment.instance = null;
        TextEditFragment3.currentInstance = null;
        QuranSetupFragment.instance = null;
        ToolListBottomSheet.instance = null;
        app.editor.TransformTextFragment.instance = null;
        app.editor.FontFragment.instance = null;
    }

    /**
     * Renders the canvas view at its current size into a new ARGB bitmap, so pixels can be
     * compared before and after an edit.
     */
    private static Bitmap draw(StudioActivity studio) {
        Bitmap drawn = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    /**
     * Counts exact colour matches on every second row and column, so the count is about a quarter
     * of the matching area. For example, a 100×100 red patch gives 50×50 = 2500.
     */
    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Measures and lays out the view at exactly 4000×600 px. Without a layout the RecyclerView
     * binds no rows, and findViewHolderForAdapterPosition returns null for the rows the tests
     * click.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 600);
    }

    /** The shape button's picker adds its first free shape, which the canvas selects. */
    private static ShapeLayer addShape(StudioActivity studio) throws Exception {
        studio.findViewById(R.id.btn_add_shape).performClick();
        idle();
        // The click put the picker in currentFragment, and its list is laid out before a row is
        // clicked.
        RecyclerView shapes = studio.currentFragment.getView().findViewById(R.id.rv_images);
        layout(shapes);
        // the ones before it are the pro presets, locked without a purchase
        shapes.findViewHolderForAdapterPosition(8).itemView.performClick();
        // Idles up to 50 times until the canvas has selected a ShapeLayer. If it never does, the
        // cast below fails.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof ShapeLayer); i++) {
            idle();
        }
        // a tap on it, inside the canvas (it is put at a random offset)
        ShapeLayer shape = (ShapeLayer) studio.motionView.getSelectedEntity();
        PointF centre = shape.getCenter();
        // The centre is clamped to 10 px inside the right and bottom edges so the tap lands on the
        // canvas. For example, on the 720 px wide canvas a centre x of 750 becomes 710.
        centre.set(Math.min(centre.x, studio.motionView.getWidth() - 10), Math.min(centre.y, studio.motionView.getHeight() - 10));
        // Both events share the same down time, so together they form one tap. Each event is
        // recycled after it is dispatched.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, centre.x, centre.y, 0);
            studio.motionView.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        return shape;
    }

    /** The Quran sheet's first ayah, as its export button lays it on the canvas. */
    private static TextBitmapRenderer addQuran(StudioActivity studio) throws Exception {
        studio.findViewById(R.id.btn_add_quran).performClick();
        // Runs the pending transaction so that QuranSetupFragment.instance is set before it is
        // read.
        studio.getSupportFragmentManager().executePendingTransactions();
        QuranSetupFragment sheet = QuranSetupFragment.instance;
        // Idles until the from-ayah spinner has an adapter with at least one entry, up to 50
        // times, before the export button is clicked.
        for (int i = 0; i < 50 && (sheet.fromAyaSpinner.getAdapter() == null || sheet.fromAyaSpinner.getCount() == 0); i++) {
            idle();
        }
        sheet.getView().findViewById(R.id.btn_export).performClick();
        // The exported ayah is read back as the selected entity, which must be a
        // TextBitmapRenderer.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof TextBitmapRenderer); i++) {
            idle();
        }
        return (TextBitmapRenderer) studio.motionView.getSelectedEntity();
    }

    /** The tools button: the sheet and its rows, laid out. */
    private static RecyclerView openToolSheet(StudioActivity studio) throws Exception {
        studio.findViewById(R.id.btn_tools).performClick();
        studio.getSupportFragmentManager().executePendingTransactions();
        // The sheet's list is reached through its static instance, and it is laid out before any
        // row is looked up.
        RecyclerView list = ToolListBottomSheet.instance.getView().findViewById(R.id.rv);
        layout(list);
        // a tap on a tool comes a while after the tap that opened the sheet (the studio drops quicker ones)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return list;
    }

    /**
     * Finds the row whose text view matches the title. The list must be laid out first, or a
     * holder is null and the lookup throws. A title with no row throws an AssertionError that
     * names it.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no tool " + title);
    }

    @Test
    public void aShapesFillColourFromTheShapePanelChangesItsPixels() throws Exception {
        StudioActivity studio = FromStart.studio();
        ShapeLayer shape = addShape(studio);
        // selecting the shape opened its panel on it
        GeometryEditFragment panel = (GeometryEditFragment) studio.currentFragment;
        assertSame(shape, panel.element);
        TabLayout tabs = panel.tabLayout;
        // Selects the tab whose text equals the color string. That tab is what sets
        // FillColorFragment.instance, which is used below.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (studio.resources.getString(R.string.color).equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        idle();
        // Counts red pixels before the change as a baseline.
        int redBefore = count(draw(studio), Color.RED);
        // The fill hint opens a dialog. Its picker is set to red, and the choose button applies
        // that colour.
        FillColorFragment.instance.requireView().findViewById(R.id.hint_color_fill).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ColorPickerView) dialog.findViewById(R.id.colorPicker)).setInitialColor(Color.RED);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();
        idle();
        // The gradient's start colour is stored as a string, so it is parsed back before comparing
        // with red.
        assertEquals(Color.RED, Color.parseColor(((GradientSpec) shape.style.shape.gradient).getStartColor()));
        // At least 500 more sampled red pixels, about 2000 real ones given the sampling, show that
        // the fill reached the canvas.
        assertTrue(count(draw(studio), Color.RED) > redBefore + 500);
    }

    @Test
    public void aShapeKeepsItsPlaceAndSizeWhenItsPanelCloses() throws Exception {
        StudioActivity studio = FromStart.studio();
        ShapeLayer shape = addShape(studio);
        // Records the shape's placement while its panel is open, using the text panel test's
        // helper.
        float[] inPanel = StudioTextPanelTest.place(studio, shape);
        ((View) studio.canvasFrame.getParent()).performClick();
        idle();
        // At xhdpi, 360 dp is 720 px, so the canvas is back to its full width.
        assertEquals(720, studio.motionView.getWidth());
        // Each placement value must match the open-panel value within 0.01.
        assertArrayEquals(inPanel, StudioTextPanelTest.place(studio, shape), 0.01f);
    }

    @Test
    public void rotateFromTheToolSheetTurnsTheSelectedLayer() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addQuran(studio);
        // The picture before the tool opens is kept to compare with the picture after the turn.
        Bitmap before = draw(studio);
        row(openToolSheet(studio), studio.resources.getString(R.string.rotate)).performClick();
        idle();
        // the text panel opened on the rotate tool, whose quarter turn turns the layer
        assertTrue(studio.currentFragment instanceof TextEditFragment3);
        RotateFragment.instance.requireView().findViewById(R.id.text_rotate_right).performClick();
        idle();
        // One quarter turn right gives a rotation of 90.
        assertEquals(90f, text.layer.rotation, 0.01f);
        assertFalse(before.sameAs(draw(studio)));
    }

    @Test
    public void skewFromTheToolSheetSlantsTheSelectedLayer() throws Exception {
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer text = addQuran(studio);
        row(openToolSheet(studio), studio.resources.getString(R.string.skew)).performClick();
        idle();
        // The picture is drawn after the skew panel opens, so only the drag can change it.
        Bitmap before = draw(studio);
        StudioTextPanelTest.drag(app.editor.SkewFragment.instance.skewXSeekBar);
        // The drag must set skewX to 1.
        assertEquals(1f, text.layer.skewX, 0.01f);
        assertFalse(before.sameAs(draw(studio)));

        // turned by the rotate panel, the layer's edit handles are off: a skew still shows on the canvas
        row(openToolSheet(studio), studio.resources.getString(R.string.rotate)).performClick();
        idle();
        RotateFragment.instance.requireView().findViewById(R.id.text_rotate_right).performClick();
        row(openToolSheet(studio), studio.resources.getString(R.string.skew)).performClick();
        idle();
        // Resetting brings skewX back to 0, so the 1 read after the second drag comes from that
        // drag.
        app.editor.SkewFragment.instance.requireView().findViewById(R.id.btn_reset_skew_x).performClick();
        idle();
        assertEquals(0f, text.layer.skewX, 0.01f);
        before = draw(studio);
        StudioTextPanelTest.drag(app.editor.SkewFragment.instance.skewXSeekBar);
        assertEquals(1f, text.layer.skewX, 0.01f);
        assertFalse(before.sameAs(draw(studio)));
    }

    /** Pixels near this colour, on every second row and column. */
    private static int near(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour)) + Math.abs(Color.blue(p) - Color.blue(colour)) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void tashkeelColoursTheVersesMarksForAProUser() throws Exception {
        GetMediaActivity home = FromStart.home();
        // Five clicks on the app name on the home screen come before the studio starts. The test
        // then expects the pro behaviour.
        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.app_name).performClick();
        }
        StudioActivity studio = FromStart.studio();
        TextBitmapRenderer verse = addQuran(studio);
        row(openToolSheet(studio), studio.resources.getString(R.string.tachkil)).performClick();
        idle();
        // With the tool open but its box unticked, no sampled pixel is near red.
        assertEquals(0, near(draw(studio), Color.RED));
        app.editor.TachkilColorFragment2.instance.tachkilCheckBox.performClick();
        idle();
        // The layer's tag holds the marks' colour as an Integer, and ticking the box sets it to
        // red.
        assertEquals(Integer.valueOf(Color.RED), ((app.drawing.LayerConfig) verse.layer).tag);
        Bitmap marked = draw(studio);
        // More than 20 sampled pixels near red show that the marks were drawn.
        assertTrue(near(marked, Color.RED) > 20);

        RecyclerView swatches = app.editor.TachkilColorFragment2.instance.colorRecycler;
        layout(swatches);
        // the blue swatch
        swatches.findViewHolderForAdapterPosition(19).itemView.performClick();
        idle();
        // The swatch colour is read back from the tag rather than assumed.
        int swatch = ((app.drawing.LayerConfig) verse.layer).tag;
        // The new colour shows more than it did in the red picture, and red is gone.
        assertTrue(near(marked, swatch) < near(draw(studio), swatch));
        assertEquals(0, near(draw(studio), Color.RED));

        // opened again, the tool keeps the picked colour
        row(openToolSheet(studio), studio.resources.getString(R.string.tachkil)).performClick();
        idle();
        // Reopening the tool must not reset the tag to red.
        assertEquals(Integer.valueOf(swatch), ((app.drawing.LayerConfig) verse.layer).tag);
    }

    @Test
    public void theItemMenusSettingsReopenAClosedShapePanelOnItsOuterShadowTool() throws Exception {
        StudioActivity studio = FromStart.studio();
        ShapeLayer shape = addShape(studio);
        String outerShadow = studio.resources.getString(R.string.outer_shadow);
        row(openToolSheet(studio), outerShadow).performClick();
        idle();
        // a tap beside the canvas closes the panel, and a tap on the shape's timeline item selects it again
        ((View) studio.canvasFrame.getParent()).performClick();
        idle();
        // Closing the panel also clears the canvas selection.
        assertNull(studio.motionView.getSelectedEntity());
        zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView timeline = studio.timeLineView;
        // drawn, the timeline lays out its items
        timeline.draw(new android.graphics.Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
        // Turns the item's bounds centre into a touch point on the view. The left padding is
        // subtracted, then the scroll position and half the view width are added, less half the
        // tick radius. The y subtracts the top padding and adds scrollY.
        float x = shape.timelineItem.getBounds().centerX() - timeline.getPaddingLeft() + timeline.currentPosition + timeline.viewWidth * 0.5f - timeline.tickRadius * 0.5f;
        float y = shape.timelineItem.getBounds().centerY() - timeline.getPaddingTop() + timeline.scrollY;
        StudioLayersTest.tap(timeline, new PointF(x, y));
        assertSame(shape, studio.motionView.getSelectedEntity());
        // Selecting from the timeline also shows the entity menu.
        assertEquals(View.VISIBLE, studio.entityMenu.getVisibility());

        // the item menu's settings open the shape's panel anew, on the tool it was closed on
        studio.findViewById(R.id.btn_entity_settings).performClick();
        idle();
        GeometryEditFragment panel = (GeometryEditFragment) studio.currentFragment;
        assertSame(shape, panel.element);
        // The failure message names whichever child fragment was found.
        assertTrue(String.valueOf(panel.childFragment), panel.childFragment instanceof app.editor.OutlineFragment);
        assertEquals(outerShadow, panel.titleView.getText().toString());
    }

    @Test
    public void theStyleViewOpensFromItsToolAndItsPatternIsProLocked() throws Exception {
        StudioActivity studio = FromStart.studio();
        addShape(studio);
        RecyclerView list = openToolSheet(studio);
        // The studio's mode reads 20 while the sheet is open and 15 after the pattern row is
        // picked.
        assertEquals(20, studio.mode);
        row(list, studio.resources.getString(R.string.pattern)).performClick();
        idle();
        // the shape panel reopens, and without the pro unlock its pattern shows the pro features instead
        assertEquals(15, studio.mode);
        // No child panel opens. The next started activity is FeaturesKarmousActivity.
        assertNull(((GeometryEditFragment) studio.currentFragment).childFragment);
        assertEquals(FeaturesKarmousActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theToolSheetClosedWithoutAPickOpensNoTool() throws Exception {
        StudioActivity studio = FromStart.studio();
        Layer shape = addShape(studio);
        openToolSheet(studio);
        ToolListBottomSheet.instance.dismiss();
        idle();
        assertNull(ToolListBottomSheet.instance);
        // Dismissed without a pick, the sheet clears its instance and the mode reads 21.
        assertEquals(21, studio.mode);
        // the shape's panel stays as it was, on its own tabs
        assertSame(shape, ((GeometryEditFragment) studio.currentFragment).element);
        assertEquals(5, ((GeometryEditFragment) studio.currentFragment).tabLayout.getTabCount());
    }

    /** The room between the toolbar and the timeline, where the canvas shows whole. */
    private static void assertCanvasRoom(StudioActivity studio, String open) {
        // The room is the canvas layout's parent, and both it and the timeline are located in
        // window coordinates.
        View room = (View) studio.findViewById(R.id.layout_canvas).getParent();
        int[] at = new int[2];
        room.getLocationInWindow(at);
        int[] timeline = new int[2];
        studio.findViewById(R.id.layout_timeline).getLocationInWindow(timeline);
        View toolbar = studio.findViewById(R.id.layout_toolbar);
        // The room must be at least 240 px tall, start no higher than the toolbar's bottom and end
        // no lower than the timeline's top.
        assertTrue(open + ": room " + room.getHeight(), room.getHeight() >= 240);
        assertTrue(open + ": under the toolbar", at[1] >= toolbar.getBottom());
        assertTrue(open + ": above the timeline", at[1] + room.getHeight() <= timeline[1]);
        assertTrue(open + ": canvas inside its room", studio.findViewById(R.id.layout_canvas).getHeight() <= room.getHeight());
    }

    @Test
    public void eachToolAndTextTabLeavesTheCanvasItsRoom() throws Exception {
        StudioActivity studio = FromStart.studio();
        Layer text = StudioTextPanelTest.addText(studio, "Room");
        // Each entry's first element is a string id, which is used as the row title. Every tool is
        // opened from the sheet in turn, and the room is checked after each.
        for (int[] tool : StudioActivity.TEXT_TOOLS) {
            String title = studio.resources.getString(tool[0]);
            row(openToolSheet(studio), title).performClick();
            idle();
            // the shadow tool shows all its rows once its box is ticked
            if (tool[0] == R.string.shadow) {
                android.widget.CheckBox box = studio.currentFragment.getView().findViewById(R.id.checkbox);
                box.performClick();
                idle();
                assertTrue(box.isChecked());
            }
            assertCanvasRoom(studio, title);
        }
        // With the tools done, each tab of the text panel is clicked and the room is checked
        // again.
        studio.closeEditTool();
        idle();
        TextEditFragment3 panel = StudioTextPanelTest.textPanel(studio, text);
        TabLayout tabs = panel.tabLayout;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).view.performClick();
            idle();
            assertCanvasRoom(studio, String.valueOf(tabs.getTabAt(i).getText()));
        }
    }
}

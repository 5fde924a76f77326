/*
 * Robolectric tests that start the app, reach the studio screen through the shared FromStart
 * helpers, and drive its views by clicks, taps and picker results. They check where the timeline
 * cursor is placed and that a tapped timeline item opens its settings panel. They also check that
 * the name and format from the save popup reach the saved project and the home list, that a video
 * effect changes frames while playing, and that a clip replaced through a picker is drawn on the
 * canvas. Background work is awaited with waitFor, which idles the main thread between checks, and
 * pixels are read from views drawn into bitmaps.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.adapter.WorkspaceAdapter;
import app.sticker.StickerItem;
import sticker.BitmapLayer;
import sticker.Layer;

/** The studio's own listeners and tasks, reached from the app's start through the studio's views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioListenersTest {

    /**
     * Idles the main thread up to 300 times until the condition holds, then asserts it once more,
     * so a condition that is never reached fails the test instead of hanging it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            FromStart.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The view must already be laid out, since Bitmap.createBitmap throws on a zero width or
     * height.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The picker the studio started hands back the file. */
    private static void pick(StudioActivity studio, Uri uri) throws InterruptedException {
        // Takes the intent of the picker the studio last started for a result and answers it with
        // the uri; the idle lets the studio handle the result.
        Intent picker = shadowOf(studio).getNextStartedActivityForResult().intent;
        shadowOf(studio).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        FromStart.idle();
    }

    @Test
    public void theCursorStandsAtTheMiddleOfTheTimeline() throws Exception {
        StudioActivity studio = FromStart.studio();
        assertEquals(View.VISIBLE, studio.cursorView.getVisibility());
        // Expected x is the timeline's centre less its cursor padding and the studio's cursor
        // offset, within one pixel.
        assertEquals(studio.timeLineView.getCenterX() - studio.timeLineView.getPaddingCursur() - studio.cursorOffset,
                studio.cursorView.getX(), 1f);
        // Expected y is the timeline's top plus the offset of its video row.
        assertEquals(studio.timeLineView.getY() + studio.timeLineView.getY_video(), studio.cursorView.getY(), 1f);
    }

    @Test
    public void theSettingsButtonOfATappedTimelineItemOpensItsLayersPanel() throws Exception {
        StudioActivity studio = FromStart.addPicture(FromStart.studio(), FromStart.picture("sticker.png", 120, 120, Color.RED));
        Layer layer = FromStart.layers(studio, BitmapLayer.class).get(0);
        // With the edit tool closed and no layer selected, the selection checked below can only
        // come from the timeline tap.
        studio.closeEditTool();
        studio.motionView.setSelected(null, false);
        FromStart.idle();

        // a tap on the picture's item in the timeline's overlay row
        StickerItem item = layer.timelineItem;
        // The timeline is drawn once before the item's bounds are read; the bitmap itself is not
        // used.
        drawn(studio.timeLineView);
        // Turns the item's drawn bounds into touch coordinates by removing the left padding and
        // adding the scroll position and half the view width, less half the tick radius.
        float x = item.getBounds().centerX() - studio.timeLineView.getPaddingLeft() + studio.timeLineView.currentPosition
                + studio.timeLineView.viewWidth * 0.5f - studio.timeLineView.tickRadius * 0.5f;
        // The vertical coordinate adds the timeline's vertical scroll the same way.
        float y = item.getBounds().centerY() - studio.timeLineView.getPaddingTop() + studio.timeLineView.scrollY;
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap.
        studio.timeLineView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        studio.timeLineView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        FromStart.idle();
        assertSame(item, studio.timeLineView.getSelectedEntity());
        assertEquals(View.VISIBLE, studio.entityMenu.getVisibility());
        studio.closeEditTool();

        // The panel of an earlier test's studio, which no test closed, is not this studio's.
        app.editor.ImageSettingsFragment.instance = null;
        studio.findViewById(R.id.btn_entity_settings).performClick();
        FromStart.idle();
        assertTrue(studio.currentFragment instanceof app.editor.ImageSettingsFragment);
        assertSame(layer, ((app.editor.ImageSettingsFragment) studio.currentFragment).selectedItem);
        studio.clearPanel();
    }

    @Test
    public void theNameGivenInTheSavePopupIsTheProjectsNameOnTheHomeList() throws Exception {
        StudioActivity studio = FromStart.studio();
        studio.findViewById(R.id.btn_name).performClick();
        PopupWindow popup = shadowOf(studio.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        EditText name = popup.getContentView().findViewById(R.id.edit_name);
        assertEquals(studio.getString(R.string.defult_save), name.getText().toString());
        // The home list later shows "Al-Kahf", so the surrounding spaces do not reach the
        // project's name.
        name.setText("  Al-Kahf ");
        ((RadioGroup) popup.getContentView().findViewById(R.id.radio_format)).check(R.id.type_png);
        popup.dismiss();
        // Dismissing the popup stores the chosen format under the key "format" in the "format"
        // preferences.
        assertEquals(".png", studio.getSharedPreferences("format", Context.MODE_PRIVATE).getString("format", null));

        StudioTextPanelTest.addText(studio, "Hello");
        studio.findViewById(R.id.btn_save).performClick();
        StudioLayersTest.started(studio, ExportVideoActivity.class);
        // The project is found on the home list by comparing this id with each row's workspace
        // uri; if no row matches, listed stays null and the last assertion fails.
        String id = studio.workspaceId;
        GetMediaActivity home = FromStart.home();
        WorkspaceAdapter.WorkspaceItem listed = null;
        for (Object row : home.adapter.items) {
            if (id.equals(((WorkspaceAdapter.WorkspaceItem) row).workspaceUri.toString())) {
                listed = (WorkspaceAdapter.WorkspaceItem) row;
            }
        }
        assertEquals("Al-Kahf", listed.name);
    }

    @Test
    public void aPlayingVideoEffectShowsItsFramesOneAfterAnother() throws Exception {
        StudioActivity studio = FromStart.studio();
        app.resize.EffectVideoFragment.instance = null;
        studio.findViewById(R.id.btn_add_effect).performClick();
        FromStart.idle();
        RecyclerView list = studio.findViewById(R.id.rv);
        // Measuring and laying the list out gives it view holders, so the item at position 0
        // exists to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The effect's frames are written under a folder named from the studio's effect path; the
        // wait below needs at least 24 of them.
        File frames = new File(studio.getExternalFilesDir(null), "frames_effect_" + studio.effectPath);
        waitFor(() -> studio.motionView.getEffectVideoEntity() != null && frames.list() != null && frames.list().length >= 24);
        Bitmap first = studio.motionView.getEffectVideoEntity().getBitmap();

        studio.playButton.performClick();
        // Frames are compared by identity: playback has to hand the canvas a different bitmap.
        waitFor(() -> studio.motionView.getEffectVideoEntity().getBitmap() != first);
        Bitmap frame = studio.motionView.getEffectVideoEntity().getBitmap();
        assertEquals(studio.motionView.getmWidth(), frame.getWidth());
        // A second change shows the frames keep coming one after another rather than changing
        // once.
        waitFor(() -> studio.motionView.getEffectVideoEntity().getBitmap() != frame);
        studio.playButton.performClick();
        // Cancelling the timer stops playback work from running on after the test.
        studio.playbackTimer.cancel();
    }

    @Test
    public void aVideoPickedInPlaceOfTheClipPutsItsPictureOnTheCanvas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(app.studio.listeners.StudioToolsTest.Gallery.class, "gallery");
        StudioActivity studio = FromStart.studioOnMedia(FromStart.media("red.mp4", "-f", "lavfi", "-i", "color=red:size=64x64:duration=2"));
        waitFor(() -> studio.motionView.getVideoEntity() != null && Color.red(shownAt(studio)) > 200);

        // a tap on the clip's picture opens the clip panel, whose replace button picks another video
        long down = SystemClock.uptimeMillis();
        // Tap at the centre of the canvas, where the clip's picture is.
        float x = studio.motionView.getWidth() / 2f, y = studio.motionView.getHeight() / 2f;
        studio.motionView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        studio.motionView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        FromStart.idle();
        assertTrue(String.valueOf(studio.currentFragment), studio.currentFragment instanceof app.resize.EditVideoAudioFragment);
        studio.currentFragment.getView().findViewById(R.id.btn_remplace).performClick();
        pick(studio, clip(context, "blue"));
        waitFor(() -> Color.blue(shownAt(studio)) > 200);
        // Red below 40 shows the red clip's picture is no longer shown.
        assertTrue(Integer.toHexString(shownAt(studio)), Color.red(shownAt(studio)) < 40);
        assertEquals(1, studio.timeLineView.getEntityVideo().size());
        // The replaced clip is still the only timeline clip, and it is the timeline item of the
        // canvas's video entity.
        assertSame(studio.timeLineView.getEntityVideo().get(0), studio.motionView.getVideoEntity().timelineItem);
    }

    /** The canvas's pixel at its left edge, halfway down. */
    private static int shownAt(StudioActivity studio) {
        Bitmap shown = drawn(studio.motionView);
        // Samples x = 10 at half the height, so the canvas is expected to show the clip there.
        return shown.getPixel(10, shown.getHeight() / 2);
    }

    /** A 64x64, 2 s clip of one colour, as the phone's gallery hands it to a picker. */
    private static Uri clip(Context context, String color) throws Exception {
        File file = new File(context.getCacheDir(), color + ".mp4");
        // Needs ffmpeg on the path; exit code 0 means the clip was written.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=" + color + ":size=64x64:duration=2",
                "-y", file.getPath()).start().waitFor());
        Uri uri = Uri.parse("content://gallery" + file.getPath());
        // Robolectric's media player only prepares sources it knows: 2000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return uri;
    }
}

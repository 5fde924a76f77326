/*
 * Runs the studio and the screens around it end to end under Robolectric, calling the ffmpeg and
 * ffprobe tools from the path. studioWithLayer opens the studio on a 540 px blue page written as
 * mask.png and adds a 120 px red picture layer. Each test then presses buttons, moves sliders or
 * dispatches touches, and checks the layer model, the timeline, started intents or drawn pixels.
 * Asynchronous work is stepped with idle() inside bounded polling loops. Export is followed from
 * the studio to the export screen to the share screen, where the video is probed and one frame is
 * decoded.
 */
package app.studio.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.colorfilter.BrightnessFragment;
import app.colorfilter.ColorDepthFragment;
import app.colorfilter.EffectContainerFragment;
import app.colorpick.ObjectFileStore;
import app.editor.TransformTextFragment;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.TextStyleModel;
import app.resize.ResizeFragment;
import app.sticker.StickerItem;
import app.ui.events.FilterActivity;
import sticker.BitmapLayer;
import sticker.Layer;
import zendenex.asaloun.quranvideoeditinh.AspectCallback;
import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.ShareVideoActivity;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioToolsTest {
    /**
     * The application context from Robolectric, used for files, strings and intents in every test.
     */
    final Context context = RuntimeEnvironment.getApplication();

    File picture(String name, int size, int color) throws Exception {
        // Passes size for both width and height, so every picture made here is square.
        return zendenex.asaloun.quranvideoeditinh.FromStart.picture(name, size, size, color);
    }

    /** ffprobe's stream kinds and duration of a media file, one key=value a line. */
    static String probe(String path) throws Exception {
        // Asks ffprobe for each stream's codec type and the container duration, printed without
        // section wrappers and with errors only. The output holds lines such as "codec_type=video"
        // and "duration=2.000000". Standard output is read to its end.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=nw=1", path).start();
        return new String(probe.getInputStream().readAllBytes());
    }

    static float duration(String info) {
        // (?s) lets the dot cross newlines, and the greedy prefix keeps the digits after the last
        // "duration=". For example, "codec_type=video\nduration=2.000000" gives 2.0. Text without
        // a duration is returned whole, and parseFloat then throws NumberFormatException.
        return Float.parseFloat(info.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    static void idle() throws InterruptedException {
        // Five passes, each running the main looper's due tasks and then sleeping 20 ms so that
        // background threads can post their results.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The studio as the crop screen opens it on a picked picture, with a picked picture layer on it. */
    StudioActivity studioWithLayer() throws Exception {
        Intent intent = new Intent(context, StudioActivity.class);
        // the page where the crop screen writes it, mask.png in the app's files, which the export lays under the layers
        File page = new File(context.getExternalFilesDir(null), "mask.png");
        // REPLACE_EXISTING lets every test write the page again over one left by an earlier test.
        java.nio.file.Files.copy(picture("page.png", 540, Color.BLUE).toPath(), page.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The page reaches the studio as a 540 x 540 StickerAsset carrying the file URI, in the
        // "img" extra.
        intent.putExtra("img", new StickerAsset(540, 540, Uri.fromFile(page).toString()));
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        StudioActivity.addPickedUri(studio, Uri.fromFile(picture("sticker.png", 120, Color.RED)));
        // Adding the picture is asynchronous. Up to 50 idle rounds wait for a selected
        // BitmapLayer, and the studio is returned whether or not one appeared.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof BitmapLayer); i++) {
            idle();
        }
        return studio;
    }

    /** The move tool of the picture panel, open on the layer. */
    static void openMoveTool(StudioActivity studio, Layer layer) throws Exception {
        // The static instance is cleared first so that the panel shown is built for this layer in
        // this studio.
        TransformTextFragment.instance = null;
        studio.showPanel(TransformTextFragment.getInstance(studio.resources, null, layer));
        idle();
    }

    @Test
    public void alignButtonsMoveTheSelectedLayerToTheCanvasEdgesAndCentre() throws Exception {
        StudioActivity studio = studioWithLayer();
        Layer layer = studio.motionView.getSelectedEntity();
        openMoveTool(studio, layer);

        studio.findViewById(R.id.btn_horizantal_left).performClick();
        // updateMatrix refreshes points, which holds the corner coordinates as x,y pairs. After a
        // left align, the first corner's x is 0 to within half a pixel.
        layer.updateMatrix();
        assertEquals(0f, layer.points[0], 0.5f);

        studio.findViewById(R.id.btn_horizantal_right).performClick();
        layer.updateMatrix();
        // After a right align, the x at index 4 of points lies on the canvas's right edge.
        assertEquals(layer.canvasWidth, layer.points[4], 0.5f);

        studio.findViewById(R.id.btn_vertical_align_center).performClick();
        layer.updateMatrix();
        // Centring is vertical only, so just the centre's y is compared with half the canvas
        // height.
        assertEquals(layer.canvasHeight / 2f, layer.getCenter().y, 0.5f);

        studio.findViewById(R.id.btn_vertical_align_bottom).performClick();
        layer.updateMatrix();
        assertEquals(layer.canvasHeight, layer.points[5], 0.5f);

        // a tap beside the canvas drops the selection and closes the tool
        ((android.view.View) studio.canvasFrame.getParent()).performClick();
        // The tap both clears the selection and leaves no panel open.
        assertEquals(null, studio.motionView.getSelectedEntity());
        assertEquals(null, studio.currentFragment);
    }

    @Test
    public void undoPutsTheLayerBackAndRedoMovesItAgain() throws Exception {
        StudioActivity studio = studioWithLayer();
        Layer layer = studio.motionView.getSelectedEntity();
        // The layer's translationX is read before the align so that undo can be checked against
        // it.
        float before = layer.layer.translationX;
        openMoveTool(studio, layer);
        studio.findViewById(R.id.btn_horizantal_left).performClick();
        float aligned = layer.layer.translationX;
        // The align must really move the layer, or the undo and redo checks below would pass
        // without doing anything.
        assertTrue(Math.abs(aligned - before) > 0.01f);

        studio.undoButton.performClick();
        assertEquals(before, layer.layer.translationX, 0.001f);

        studio.redoButton.performClick();
        assertEquals(aligned, layer.layer.translationX, 0.001f);
    }

    @Test
    public void exportFromTheStudioWritesAVideoAsLongAsTheProject() throws Exception {
        StudioActivity studio = studioWithLayer();
        // The project length in milliseconds, compared later with the video's duration in seconds.
        int length = studio.timeLineView.getMaxTime();
        Layer layer = studio.motionView.getSelectedEntity();
        // The centre is kept as fractions of the canvas so that it can be scaled to whatever size
        // the exported frame has.
        float x = layer.getCenter().x / layer.canvasWidth, y = layer.getCenter().y / layer.canvasHeight;
        // FileProvider keeps an earlier test's files folder as its root; the render hands watermark.png to it
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The action button starts the export. Up to 100 idle rounds poll for the activity it
        // starts, and the studio is expected to finish itself.
        studio.motionView.actionButton.performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(studio).getNextStartedActivity();
        }
        assertEquals(ExportVideoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(studio.isFinishing());

        // The export screen is built from the very intent the studio started. It renders and then
        // starts the share screen, which gets up to 150 rounds.
        ExportVideoActivity export = Robolectric.buildActivity(ExportVideoActivity.class, next).setup().get();
        Intent share = null;
        for (int i = 0; i < 150 && share == null; i++) {
            idle();
            share = shadowOf(export).getNextStartedActivity();
        }
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        // The share intent's data path is the written video file, probed for its streams and
        // duration.
        String info = probe(share.getData().getPath());
        assertTrue(info, info.contains("codec_type=video"));
        // The length is turned from milliseconds into seconds: 5000 ms is expected as 5.0 s,
        // within 0.1 s.
        assertEquals(length / 1000f, duration(info), 0.1f);
        // a frame of the video shows the red picture layer where it lies on the canvas
        File frame = new File(context.getCacheDir(), "frame.png");
        // ffmpeg seeks to one second and writes a single frame as a PNG, and its exit code must be
        // 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", share.getData().getPath(), "-frames:v", "1", "-y", frame.getPath()).start().waitFor());
        Bitmap shot = android.graphics.BitmapFactory.decodeFile(frame.getPath());
        // The fractions are scaled to the frame's own size and rounded to the nearest pixel: x 0.5
        // on a 540 px wide frame gives column 270.
        int pixel = shot.getPixel(Math.round(x * shot.getWidth()), Math.round(y * shot.getHeight()));
        // The channel bounds are loose because video encoding shifts colours. The pixel's hex
        // value is printed if the check fails.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
        assertTrue(new File(context.getExternalFilesDir(null), "watermark.png").isFile());
    }

    @Test
    public void exportIsRefusedWhileMediaIsStillLoading() throws Exception {
        StudioActivity studio = studioWithLayer();
        // the loading overlay, as a picked video shows it until its first frame is on the canvas
        studio.showProgress();
        // With the overlay up, the export press starts no activity and shows the error_try toast.
        studio.motionView.actionButton.performClick();
        idle();
        assertEquals(null, shadowOf(studio).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_try), ShadowToast.getTextOfLatestToast());
        // The studio must be left usable: not exporting, not finishing, and with the action button
        // still enabled.
        assertTrue(!studio.isExporting && !studio.isFinishing() && studio.motionView.actionButton.isEnabled());
    }

    @Test
    public void aPickedSoundPlaysOnTheMediaTrackAndACancelledPickChangesNothing() throws Exception {
        // This studio is opened without a page or media extra.
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, new Intent(context, StudioActivity.class)).setup().get();
        File tone = new File(context.getCacheDir(), "tone.mp3");
        // ffmpeg writes two seconds of a 440 Hz sine as an mp3 file in the cache.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-y", tone.getPath()).start().waitFor());
        // The tone gets a content URI through the app's provider. The same URI is registered with
        // ShadowMediaPlayer as a 2000 ms clip, because the shadow player needs registered media
        // info for a data source it is given.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".MyProvider", tone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(2000, 0));

        // pickAudio starts an ACTION_GET_CONTENT intent. A cancelled result must leave both the
        // pending media and the player null.
        studio.pickAudio();
        Intent picker = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(studio).receiveResult(picker, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(null, studio.pendingMedia);
        assertEquals(null, studio.mediaPlayer);

        studio.pickAudio();
        // An OK result carries the tone's URI. Up to 300 idle rounds wait until the timeline holds
        // an audio entry.
        shadowOf(studio).receiveResult(shadowOf(studio).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(uri));
        for (int i = 0; i < 300 && studio.timeLineView.getEntityAudio().isEmpty(); i++) {
            idle();
        }
        assertEquals(uri, studio.timeLineView.getEntityAudio().get(0).uri);
        // The play button toggles: the first press plays and the second pauses the same player.
        studio.playButton.performClick();
        assertTrue(studio.mediaPlayer.isPlaying());
        studio.playButton.performClick();
        assertTrue(!studio.mediaPlayer.isPlaying());
    }

    @Test
    public void playingASoundTheStudioWasOpenedOnMovesTheTimelineCursorPauseStopsItAndRewindGoesBack() throws Exception {
        File tone = new File(context.getCacheDir(), "opened.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=duration=2", "-y", tone.getPath()).start().waitFor());
        Uri uri = Uri.fromFile(tone);
        // the studio's player opens the sound by its path
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tone.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // As the home screen's picker opens the studio on a sound.
        Intent intent = new Intent(context, StudioActivity.class).setData(uri).putExtra("mimeType", "audio");
        // The studio is opened with the sound's file URI as data and the "audio" mime type extra.
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        // Up to 300 idle rounds wait until the sound appears on the timeline.
        for (int i = 0; i < 300 && studio.timeLineView.getEntityAudio().isEmpty(); i++) {
            idle();
        }
        // a sound's page keeps its square size as the canvas is fitted to its room
        assertEquals(studio.canvasFrame.getWidth(), studio.canvasFrame.getHeight());
        // The player is kept so the test can check that the studio keeps this same player once
        // playing starts.
        android.media.MediaPlayer player = studio.mediaPlayer;

        studio.playButton.performClick();
        // 300 ms of real time lets the cursor advance. The test then expects it at 120 or more.
        Thread.sleep(300);
        idle();
        assertTrue(player == studio.mediaPlayer && player.isPlaying());
        int moved = studio.timeLineView.getCurrent_cursur_position();
        assertTrue("cursor at " + moved, moved >= 120);
        assertTrue(studio.timeLineView.getCurrentPosition() < 0);

        studio.playButton.performClick();
        idle();
        // The cursor is read after the pause, and 200 ms later it must not have moved.
        int stopped = studio.timeLineView.getCurrent_cursur_position();
        Thread.sleep(200);
        idle();
        assertTrue(!player.isPlaying());
        assertEquals(stopped, studio.timeLineView.getCurrent_cursur_position());

        // the rewind button takes the cursor back to the start
        studio.findViewById(R.id.btn_rewind).performClick();
        idle();
        // Rewind puts the cursor back at 0.
        assertEquals(0, studio.timeLineView.getCurrent_cursur_position());
    }

    @Test
    public void resizePanelGivesTheCanvasThePickedRatio() throws Exception {
        StudioActivity studio = studioWithLayer();
        // The resize panel reports picked sizes to the studio through an AspectCallback that wraps
        // it.
        studio.showPanel(ResizeFragment.getInstance(new AspectCallback(studio), studio.resources));
        idle();
        RecyclerView list = studio.findViewById(R.id.rv_aspect);
        // Unspecified measure specs, then a 3000 px wide layout, so that many rows of the
        // horizontal list are laid out and bound.
        list.measure(0, 0);
        list.layout(0, 0, 3000, 400);
        // the first size of another shape than the square page
        int row = 0;
        String size;
        // The loop skips rows whose size text has equal numbers: the backreference \1 matches
        // "(1080 x 1080)" but not "(1080 x 1920)". row has already moved past the found row, hence
        // row - 1. If every bound row were square, a null holder would end the loop with a
        // NullPointerException.
        do {
            size = ((TextView) list.findViewHolderForAdapterPosition(row++).itemView.findViewById(R.id.aspect_size)).getText().toString();
        } while (size.matches("\\((\\d+) x \\1\\)"));
        list.findViewHolderForAdapterPosition(row - 1).itemView.performClick();
        idle();

        // "(1080 x 1920)" becomes "1080 x 1920", then ["1080", "1920"], giving a ratio of 0.5625.
        String[] wh = size.replaceAll("[()]", "").split(" x ");
        float ratio = Float.parseFloat(wh[0]) / Float.parseFloat(wh[1]);
        // The editor size must match the ratio within 0.01. The canvas frame, fitted to whole
        // pixels, is allowed 0.02.
        assertEquals(ratio, studio.editorWidth / (float) studio.editorHeight, 0.01f);
        assertEquals(ratio, studio.canvasFrame.getWidth() / (float) studio.canvasFrame.getHeight(), 0.02f);
    }

    /** The filter screen on a 64 px grey page, as the studio's project keeps it. */
    FilterActivity filterScreen() throws Exception {
        ProjectState project = new ProjectState();
        // the page as the studio's project keeps it: its size and its picture (styleName)
        project.styleName = Uri.fromFile(picture("bg.png", 64, Color.rgb(100, 100, 100))).toString();
        project.setTextStyle(new StickerAsset(64, 64, project.styleName));
        project.shadow = new TextStyleModel();
        ObjectFileStore.writeObject(context, project, "filter_test");
        // The id passed to the screen is the stored name with a "studio-" prefix.
        Intent intent = new Intent(context, FilterActivity.class).putExtra("id_workspace", "studio-filter_test");
        return Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
    }

    @Test
    public void brightnessFilterRaisesThePicturesChannelsByItsValue() throws Exception {
        FilterActivity filters = filterScreen();
        BrightnessFragment brightness = null;
        // Waits until the brightness page exists among the container's child fragments and the
        // motion view has its copy bitmap.
        for (int i = 0; i < 100 && (brightness == null || filters.motionView.getmCopyBitmap() == null); i++) {
            idle();
            for (Fragment f : filters.getSupportFragmentManager().getFragments()) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof BrightnessFragment) brightness = (BrightnessFragment) page;
                }
            }
        }
        SeekBar bar = brightness.getView().findViewById(R.id.seekbar_red);
        bar.setProgress(250);
        // setProgress alone does not call onStopTrackingTouch, so the listener's stop callback is
        // invoked directly.
        brightness.brightnessSeekListener.onStopTrackingTouch(bar);
        Bitmap shown = null;
        // Polls until the centre pixel's red channel leaves the starting grey value of 100.
        for (int i = 0; i < 50 && (shown == null || Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) == 100); i++) {
            idle();
            shown = filters.motionView.getmCopyBitmap();
        }
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Alpha is forced to opaque before comparing. The test expects grey 100 to become 150 at
        // progress 250.
        assertEquals(Color.rgb(150, 150, 150), pixel | 0xFF000000);
    }

    @Test
    public void colourDepthSliderShowsAndStoresTheValueItsProgressMeans() throws Exception {
        FilterActivity filters = filterScreen();
        EffectContainerFragment effects = null;
        for (int i = 0; i < 100 && effects == null; i++) {
            idle();
            for (Fragment f : filters.getSupportFragmentManager().getFragments()) {
                if (f instanceof EffectContainerFragment) effects = (EffectContainerFragment) f;
            }
        }
        // the colour depth page, the container's page 6, shown in its place
        effects.getChildFragmentManager().beginTransaction().replace(R.id.container, effects.createTabFragment(6)).commitNow();
        ColorDepthFragment depth = (ColorDepthFragment) effects.getChildFragmentManager().findFragmentById(R.id.container);
        idle();
        // the red slider (0..48), opened at its neutral 2.5, touched at progress 25
        SeekBar bar = depth.getView().findViewById(R.id.seekbar_red);
        assertEquals("2.5", depth.redStatus.getText().toString());
        // The x of progress 25 on a 0..48 bar is the left padding plus 25/48 of the track width. A
        // 480 px track puts it 250 px in.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 25f / 48;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same x make the bar jump to the touched progress.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals(25, bar.getProgress());
        // The pairs checked are progress 25 showing 4.5 and, after reset, progress 5 showing 2.5.
        assertEquals("4.5", depth.redStatus.getText().toString());
        // The value stored in the page's settings matches the text shown.
        assertEquals(4.5, depth.settings.fillColor.getRed(), 0);
        // reset puts it back at 2.5, progress 5
        depth.getView().findViewById(R.id.reset_seek_1).performClick();
        assertEquals(5, bar.getProgress());
        assertEquals("2.5", depth.redStatus.getText().toString());
        assertEquals(2.5, depth.settings.fillColor.getRed(), 0);
    }

    @Test
    public void itemMenuResetsTrimsAndDeletesTheSelectedLayer() throws Exception {
        StudioActivity studio = studioWithLayer();
        Layer layer = studio.motionView.getSelectedEntity();
        // the layer's item picked on the timeline, its ends dragged inwards
        StickerItem item = layer.timelineItem;
        // The selection is set on the timeline directly, then the item's ends are set to 60 and
        // 120.
        studio.timeLineView.selectedEntity = item;
        item.setLeft(60);
        item.setRight(120);

        // Align start moves the item's left edge to 0, and align end moves its right edge to the
        // full timeline width.
        studio.alignStartView.performClick();
        assertEquals(0f, item.getBounds().left, 0f);
        studio.alignEndView.performClick();
        assertEquals(studio.timeLineView.getTimeLineW(), item.getBounds().right, 0f);
        // undo gives the trimmed end back
        studio.undoButton.performClick();
        // Undo gives back the right edge of 120 that was set before the align end.
        assertEquals(120f, item.getBounds().right, 0.5f);

        // Delete marks the layer inactive and clears the selection.
        studio.findViewById(R.id.btn_entity_delete).performClick();
        idle();
        assertTrue(!layer.active);
        assertEquals(null, studio.motionView.getSelectedEntity());
    }

    @Test
    public void aPickedVideoEffectLiesOverTheCanvasAndIsKeptForExportAndRemoveTakesItOff() throws Exception {
        StudioActivity studio = studioWithLayer();
        // The effect panel's static instance is cleared so that the panel is built again for this
        // studio.
        app.resize.EffectVideoFragment.instance = null;
        studio.findViewById(R.id.btn_add_effect).performClick();
        idle();
        RecyclerView list = studio.findViewById(R.id.rv);
        list.measure(0, 0);
        // A wide layout binds the first row of the effect list so that it can be clicked.
        list.layout(0, 0, 3000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Up to 200 idle rounds wait for the effect video to be placed on the motion view.
        for (int i = 0; i < 200 && studio.motionView.getEffectVideoEntity() == null; i++) {
            idle();
        }
        // the first frame of res/raw/old.mp4 (brown) screened over the blue page, away from the red layer
        Bitmap shown = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new android.graphics.Canvas(shown));
        int pixel = shown.getPixel(shown.getWidth() / 3, shown.getHeight() / 8);
        // Loose red and green bounds on the sampled pixel, printed in hex if the check fails.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 120 && Color.green(pixel) > 90);
        // The picked clip is recorded by its raw resource id on the template and by its name in
        // effectPath.
        assertEquals(R.raw.old, studio.motionView.getSelectedTemplate().secondaryAdjust.order);
        assertEquals("old", studio.effectPath);

        studio.findViewById(R.id.btn_unEffect).performClick();
        studio.findViewById(R.id.btn_done).performClick();
        // The bitmap is cleared to transparent before drawing again, so no old pixels remain.
        shown.eraseColor(0);
        studio.motionView.draw(new android.graphics.Canvas(shown));
        // With the effect removed, the sampled pixel shows only the blue page again, with red
        // below 40.
        assertTrue(Color.red(shown.getPixel(shown.getWidth() / 3, shown.getHeight() / 8)) < 40);
        assertEquals(null, studio.motionView.getEffectVideoEntity());
        assertEquals(null, studio.motionView.getSelectedTemplate().secondaryAdjust);
    }

    @Test
    public void anInAnimationPickedInThePicturesTransitionToolComesInWithTheLayer() throws Exception {
        StudioActivity studio = studioWithLayer();
        Layer layer = studio.motionView.getSelectedEntity();
        // The panel's static instance is cleared before openPanel(14), and the panel that call
        // opens is then read from that instance.
        app.editor.ImageSettingsFragment.instance = null;
        studio.openPanel(14);
        idle();
        // no tab of the picture panel names the transition tool: it is made by the panel's own tool switch
        app.editor.ImageSettingsFragment panel = app.editor.ImageSettingsFragment.instance;
        app.transition.TransitionFragment.instance = null;
        // The transition tool is made from its caption string and put straight into the panel's
        // edit container.
        panel.getChildFragmentManager().beginTransaction().replace(R.id.container_edit_text,
                panel.createToolFragment(studio.getString(R.string.transition))).commitNow();
        idle();
        RecyclerView list = panel.getView().findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 3000, 400);
        // The first transition in the list is clicked.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The layer's animation becomes "fade_in", with an enter part and no exit part, and the
        // transition page's seek bar is shown.
        assertEquals("fade_in", layer.getInfo().animation.name);
        assertTrue(layer.getInfo().animation.hasEnter && !layer.getInfo().animation.hasExit);
        assertEquals(android.view.View.VISIBLE, app.transition.TransitionFragment.instance.seekBar.getVisibility());
        // Closes the panel so the studio is left without an open tool.
        studio.clearPanel();
    }

    @Test
    public void theCanvasBorderPanelTurnsOnABlackBandAlongTheBottomOfTheCanvas() throws Exception {
        // a new project on a picked video: its clip is the canvas's picture
        StudioActivity studio = zendenex.asaloun.quranvideoeditinh.FromStart.studioOnMedia(
                zendenex.asaloun.quranvideoeditinh.FromStart.media("blue.mp4", "-f", "lavfi", "-i", "color=blue:size=64x64:duration=2"));
        // Up to 200 idle rounds wait for the clip's video entity, then one more round before
        // drawing.
        for (int i = 0; i < 200 && studio.motionView.getVideoEntity() == null; i++) {
            idle();
        }
        idle();
        Bitmap shown = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new android.graphics.Canvas(shown));
        int w = shown.getWidth(), h = shown.getHeight();
        // Before the border is turned on, the pixel near the bottom left is the clip's blue.
        assertTrue(Color.blue(shown.getPixel(w / 8, h - 2)) > 200 && Color.red(shown.getPixel(w / 8, h - 2)) < 40);

        // a tap on the clip's picture opens the clip panel, whose gradient button opens the border panel
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up at the canvas centre make a tap on the clip's picture.
        studio.motionView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, w / 2f, h / 2f, 0));
        studio.motionView.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, w / 2f, h / 2f, 0));
        idle();
        // currentFragment is the clip panel that the tap opened.
        studio.currentFragment.getView().findViewById(R.id.btn_gradient).performClick();
        idle();
        // the canvas as it is fitted to the room the panel leaves
        shown = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new android.graphics.Canvas(shown));
        w = shown.getWidth();
        h = shown.getHeight();
        // the panel's first style: a band from 70% of the height, fading in to black at the bottom
        int bottom = shown.getPixel(w / 8, h - 2), above = shown.getPixel(w / 8, h / 2);
        // The bottom sample must be dark, while the sample halfway down stays blue.
        assertTrue(Integer.toHexString(bottom), Color.blue(bottom) < 40 && Color.red(bottom) < 40);
        assertTrue(Integer.toHexString(above), Color.blue(above) > 200 && Color.red(above) < 40);
    }

    /** The phone's gallery as a picker's result reaches the studio: a video's type and its file path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Gives video/mp4 as the type of every URI. query returns a single row holding just the
         * URI's path, so it can only be asked for one column.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "video/mp4"; }
        public android.database.Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }
        /**
         * Insert, delete and update change nothing and report no rows.
         */
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String s, String[] a) { return 0; }
    }
}

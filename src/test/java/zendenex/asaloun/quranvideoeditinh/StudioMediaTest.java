package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.colorpick.ObjectFileStore;
import app.model.effect.ProjectState;
import app.sticker.UriImageItem;
import sticker.BitmapLayer;
import sticker.Layer;

/** A picked video or sound reaches the project: the canvas, the timeline and the exported file. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioMediaTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps the folders of the test that used it first: this test's folders are
     * others, and so are the next test's.
     */
    @Before
    @After
    public void forgetEarlierFolders() throws Exception {
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main thread until the condition holds, for at most about two minutes (ffmpeg runs meanwhile). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            FromStart.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next screen the activity started (pickers, which name no screen, are passed over). */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** The studio's export button, and the export screen's file once it hands it to the share screen. */
    static File export(StudioActivity studio) throws Exception {
        assertTrue(studio.motionView.actionButton.isEnabled());
        studio.motionView.actionButton.performClick();
        Activity export = FromStart.follow(nextScreen(studio));
        Intent share = nextScreen(export);
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getData().getPath());
    }

    /** ffprobe's stream kinds, sizes and the duration of a media file, one key=value a line. */
    static String probe(File file) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "default=nw=1", file.getPath()).start();
        return new String(probe.getInputStream().readAllBytes());
    }

    static float value(String info, String key) {
        return Float.parseFloat(info.replaceAll("(?s).*" + key + "=([0-9.]+).*", "$1"));
    }

    /** The frame of a video at the time, as ffmpeg decodes it. */
    Bitmap frame(File video, String time) throws Exception {
        File png = new File(context.getCacheDir(), "frame.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-ss", time, "-i", video.getPath(), "-frames:v", "1", "-y", png.getPath()).start().waitFor());
        return BitmapFactory.decodeFile(png.getPath());
    }

    /** The two pictures show about the same colour at the same place (x, y as fractions of their sizes). */
    static void assertSameColour(Bitmap expected, Bitmap actual, float x, float y) {
        int e = expected.getPixel(Math.round(x * (expected.getWidth() - 1)), Math.round(y * (expected.getHeight() - 1)));
        int a = actual.getPixel(Math.round(x * (actual.getWidth() - 1)), Math.round(y * (actual.getHeight() - 1)));
        String both = Integer.toHexString(e) + " / " + Integer.toHexString(a);
        assertTrue(both, Math.abs(Color.red(e) - Color.red(a)) < 40 && Math.abs(Color.green(e) - Color.green(a)) < 40 && Math.abs(Color.blue(e) - Color.blue(a)) < 40);
    }

    /** The studio's audio panel, from the add row's audio button. */
    static void openAudioPanel(StudioActivity studio) throws Exception {
        // the panel of an earlier test's studio, which no test closed, is not this studio's
        app.resize.GetAudioFragment.instance = null;
        studio.findViewById(R.id.btn_add_audio).performClick();
        FromStart.idle();
    }

    /** A picker the studio started is answered with the file (or cancelled when it is null). */
    static void answerPicker(StudioActivity studio, Uri picked) throws Exception {
        Intent picker = shadowOf(studio).getNextStartedActivityForResult().intent;
        if (picked == null) {
            shadowOf(studio).receiveResult(picker, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(studio).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        }
        FromStart.idle();
    }

    /** A studio on the clip, with the sound picked through its audio panel and laid on the timeline. */
    static StudioActivity studioWithPickedSound(File clip, Uri sound) throws Exception {
        StudioActivity studio = FromStart.studioOnMedia(clip);
        until(() -> studio.motionView.getVideoEntity() != null && studio.progressLayout.getVisibility() != View.VISIBLE);
        openAudioPanel(studio);
        studio.findViewById(R.id.btn_get).performClick();
        answerPicker(studio, sound);
        until(() -> !studio.timeLineView.getEntityAudio().isEmpty() && studio.progressLayout.getVisibility() != View.VISIBLE);
        return studio;
    }

    @Test
    public void aPickedVideoIsTheCanvasAndTheTimelinesClipAndItsExportHasItsPictureLengthAndSound() throws Exception {
        File clip = FromStart.media("clip.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3");
        StudioActivity onClip = FromStart.studioOnMedia(clip);
        until(() -> onClip.motionView.getVideoEntity() != null && onClip.progressLayout.getVisibility() != View.VISIBLE);
        StudioActivity studio = onClip;

        // the canvas takes the video's proportions and shows its frame; the timeline holds the clip and its length
        assertEquals(320f / 240f, studio.motionView.getmWidth() / (float) studio.motionView.getmHeight(), 0.01f);
        assertEquals(3000, studio.timeLineView.getMaxTime());
        assertEquals(1, studio.timeLineView.getEntityVideo().size());
        assertEquals(Uri.fromFile(clip), studio.timeLineView.getEntityVideo().get(0).uri);
        // the cursor stands in the middle of the timeline that now holds the clip
        assertEquals(studio.timeLineView.getCenterX() - studio.timeLineView.getPaddingCursur() - studio.cursorOffset, studio.cursorView.getX(), 1f);
        Bitmap canvas = Bitmap.createBitmap(studio.motionView.getWidth(), studio.motionView.getHeight(), Bitmap.Config.ARGB_8888);
        studio.motionView.draw(new android.graphics.Canvas(canvas));
        Bitmap first = frame(clip, "0");
        assertSameColour(first, canvas, 0.31f, 0.3f);
        assertSameColour(first, canvas, 0.69f, 0.3f);

        // a red picture over the clip, from the add row's picture button (the crop screen reopens the studio)
        studio = FromStart.addPicture(studio, FromStart.picture("red.png", 200, 200, Color.RED));
        StudioActivity reopened = studio;
        until(() -> reopened.motionView.getVideoEntity() != null && reopened.progressLayout.getVisibility() != View.VISIBLE);
        Layer layer = FromStart.layers(studio, BitmapLayer.class).get(0);
        float x = layer.getCenter().x / layer.canvasWidth, y = layer.getCenter().y / layer.canvasHeight;

        File video = export(studio);
        String info = probe(video);
        assertTrue(info, info.contains("codec_type=video") && info.contains("codec_type=audio"));
        assertEquals(320f / 240f, value(info, "width") / value(info, "height"), 0.01f);
        assertEquals(3f, value(info, "duration"), 0.1f);
        Bitmap shown = frame(video, "1");
        int red = shown.getPixel(Math.round(x * shown.getWidth()), Math.round(y * shown.getHeight()));
        assertTrue(Integer.toHexString(red), Color.red(red) > 200 && Color.green(red) < 60 && Color.blue(red) < 60);
        // beside the picture the clip's own pixels at that time
        Bitmap source = frame(clip, "1");
        assertSameColour(source, shown, 0.69f, 0.3f);
        assertSameColour(source, shown, 0.56f, 0.6f);
    }

    @Test
    public void aPickedSoundIsTheTimelinesSoundAndItsExportHasIt() throws Exception {
        File sound = FromStart.media("sound.mp3", "-f", "lavfi", "-i", "sine=duration=2");
        StudioActivity studio = FromStart.studioOnMedia(sound);
        until(() -> !studio.timeLineView.getEntityAudio().isEmpty());
        assertEquals(Uri.fromFile(sound), studio.timeLineView.getEntityAudio().get(0).uri);
        assertEquals(2000, studio.timeLineView.getMaxTime(), 100);

        String info = probe(export(studio));
        assertTrue(info, info.contains("codec_type=audio"));
        assertEquals(2f, value(info, "duration"), 0.15f);
    }

    @Test
    public void aSoundPickedOverAQuietVideoIsHeardFromTheStartOfItsExport() throws Exception {
        File clip = FromStart.media("quiet.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "anullsrc", "-t", "3");
        File sound = FromStart.media("loud.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        StudioActivity studio = studioWithPickedSound(clip, FileProvider.getUriForFile(context, context.getPackageName() + ".MyProvider", sound));

        // the clip's own (silent) sound and the picked one play together: the first second is not silent
        File video = export(studio);
        Process detect = new ProcessBuilder("ffmpeg", "-t", "1", "-i", video.getPath(), "-af", "volumedetect", "-vn", "-f", "null", "-").start();
        String log = new String(detect.getErrorStream().readAllBytes());
        detect.waitFor();
        assertTrue(log, log.contains("max_volume"));
        String loudest = log.replaceAll("(?s).*max_volume: (-?[0-9.]+) dB.*", "$1");
        assertTrue("max_volume " + loudest + " dB", Float.parseFloat(loudest) > -30f);
    }

    @Test
    public void theMuteButtonSilencesTheVideoClipAndNotAPickedSound() throws Exception {
        File clip = FromStart.media("voice.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3");
        File sound = FromStart.media("song.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
        StudioActivity studio = studioWithPickedSound(clip, Uri.fromFile(sound));

        // a player starts at full volume (Robolectric's at none)
        studio.mediaPlayer.setVolume(1, 1);
        // the clip's mute button, then the timeline's edit button on the clip (which lays the timeline out again), then play
        studio.muteImage.performClick();
        assertEquals(0f, shadowOf(studio.videoPlayer).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(studio.mediaPlayer).getLeftVolume(), 0f);
        studio.timeLineView.selectedEntity = studio.timeLineView.getEntityVideo().get(0);
        studio.findViewById(R.id.btn_entity_edit).performClick();
        FromStart.idle();
        assertEquals(1f, shadowOf(studio.mediaPlayer).getLeftVolume(), 0f);
        studio.playButton.performClick();
        assertEquals(0f, shadowOf(studio.videoPlayer).getLeftVolume(), 0f);
        assertEquals(1f, shadowOf(studio.mediaPlayer).getLeftVolume(), 0f);
        studio.playButton.performClick();
        studio.playbackTimer.cancel();
    }

    @Test
    public void aPickedVideoEffectLiesOverTheVideoInItsExport() throws Exception {
        File clip = FromStart.media("green.mp4", "-f", "lavfi", "-i", "color=c=0x2E7D32:size=320x240:rate=25", "-t", "2");
        StudioActivity studio = FromStart.studioOnMedia(clip);
        until(() -> studio.motionView.getVideoEntity() != null && studio.progressLayout.getVisibility() != View.VISIBLE);
        app.resize.EffectVideoFragment.instance = null;
        studio.findViewById(R.id.btn_add_effect).performClick();
        FromStart.idle();
        androidx.recyclerview.widget.RecyclerView list = studio.findViewById(R.id.rv);
        list.measure(0, 0);
        list.layout(0, 0, 3000, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> studio.motionView.getEffectVideoEntity() != null && studio.progressLayout.getVisibility() != View.VISIBLE);
        studio.findViewById(R.id.btn_done).performClick();
        FromStart.idle();

        // the effect's brown frames, a quarter opaque, dull the green video
        Bitmap shown = frame(export(studio), "0.5");
        int pixel = shown.getPixel(shown.getWidth() / 3, shown.getHeight() / 8);
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) < 0x7D - 20);
    }

    @Test
    public void theAudioPanelPutsAPickedSoundAndTheSoundOfAPickedVideoOnTheTimeline() throws Exception {
        StudioActivity studio = FromStart.studio();
        File clip = FromStart.media("talk.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3");
        File sound = FromStart.media("tone.mp3", "-f", "lavfi", "-i", "sine=frequency=880:duration=2");
        // picked as the pickers hand them: content uris (here the app's own provider's), which ffmpeg reads as files
        Uri picked = FileProvider.getUriForFile(context, context.getPackageName() + ".MyProvider", clip);
        Uri tone = FileProvider.getUriForFile(context, context.getPackageName() + ".MyProvider", sound);

        openAudioPanel(studio);
        studio.findViewById(R.id.btn_extract).performClick();
        answerPicker(studio, picked);
        until(() -> !studio.timeLineView.getEntityAudio().isEmpty() && studio.progressLayout.getVisibility() != View.VISIBLE);
        UriImageItem extracted = studio.timeLineView.getEntityAudio().get(0);
        String info = probe(new File(extracted.uri.getPath()));
        assertTrue(info, info.contains("codec_type=audio") && !info.contains("codec_type=video"));
        assertEquals(3000, studio.timeLineView.getMaxTime(), 100);

        // a picked sound takes the place of the sound before
        openAudioPanel(studio);
        studio.findViewById(R.id.btn_get).performClick();
        answerPicker(studio, tone);
        until(() -> studio.timeLineView.getEntityAudio().get(0) != extracted);
        assertEquals(1, studio.timeLineView.getEntityAudio().size());
        assertEquals(tone, studio.timeLineView.getEntityAudio().get(0).uri);
        assertEquals(2000, studio.timeLineView.getMaxTime(), 100);
    }

    @Test
    public void theSoundOfASecondVideoIsExtractedBesideTheFirstOneAndLeavesItAsItWas() throws Exception {
        StudioActivity studio = FromStart.studio();
        File[] clips = {FromStart.media("short.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine", "-t", "2"),
                FromStart.media("long.mp4", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-f", "lavfi", "-i", "sine", "-t", "4")};
        File[] sounds = new File[2];
        for (int i = 0; i < 2; i++) {
            UriImageItem before = studio.timeLineView.getEntityAudio().isEmpty() ? null : studio.timeLineView.getEntityAudio().get(0);
            openAudioPanel(studio);
            studio.findViewById(R.id.btn_extract).performClick();
            answerPicker(studio, FileProvider.getUriForFile(context, context.getPackageName() + ".MyProvider", clips[i]));
            until(() -> !studio.timeLineView.getEntityAudio().isEmpty() && studio.timeLineView.getEntityAudio().get(0) != before
                    && studio.progressLayout.getVisibility() != View.VISIBLE);
            sounds[i] = new File(studio.timeLineView.getEntityAudio().get(0).uri.getPath());
        }
        // the first sound keeps its own file and length
        assertEquals(2f, value(probe(sounds[0]), "duration"), 0.15f);
        assertEquals(4f, value(probe(sounds[1]), "duration"), 0.15f);
        assertTrue(sounds[0] + " / " + sounds[1], !sounds[0].equals(sounds[1]));
    }

    @Test
    public void aSoundPickedAsAFileJoinsAsASound() throws Exception {
        StudioActivity studio = FromStart.studio();
        Uri sound = Uri.fromFile(FromStart.media("file.mp3", "-f", "lavfi", "-i", "sine=duration=2"));
        openAudioPanel(studio);
        studio.findViewById(R.id.btn_get).performClick();
        answerPicker(studio, sound);
        until(() -> !studio.timeLineView.getEntityAudio().isEmpty());
        assertEquals(sound, studio.timeLineView.getEntityAudio().get(0).uri);
    }

    @Test
    public void aPictureFileIsNoSoundToExtract() throws Exception {
        StudioActivity studio = FromStart.studio();
        int length = studio.timeLineView.getMaxTime();
        openAudioPanel(studio);
        studio.findViewById(R.id.btn_extract).performClick();
        answerPicker(studio, Uri.fromFile(FromStart.picture("not-a-video.png", 64, 64, Color.BLUE)));
        FromStart.idle();
        assertTrue(studio.timeLineView.getEntityAudio().isEmpty());
        assertEquals(length, studio.timeLineView.getMaxTime());
        assertEquals(View.GONE, studio.progressLayout.getVisibility());
        assertTrue(!studio.isExtractingAudio);
    }

    @Test
    public void aSavedPictureProjectKeepsThePathOfItsPicture() throws Exception {
        StudioActivity studio = FromStart.studio();
        // going back saves the project, and the home screen lists it with its picture file
        studio.onBackPressed();
        ProjectState saved = (ProjectState) ObjectFileStore.readObject(context, studio.workspaceId);
        assertTrue(saved.textContent, new File(saved.textContent).isFile());
        assertEquals(720, BitmapFactory.decodeFile(saved.textContent).getWidth());
    }
}

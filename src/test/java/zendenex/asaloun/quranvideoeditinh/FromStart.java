package zendenex.asaloun.quranvideoeditinh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest;

/** Test helper: reaches the app's screens as a user does, from the home screen's buttons. */
public final class FromStart {

    /**
     * Only static helpers; never instantiated.
     */
    private FromStart() {
    }

    /** Runs the main thread's queued work, giving background threads a little time between rounds. */
    public static void idle() throws InterruptedException {
        // Five rounds with 20 ms sleeps, about 100 ms in all. Work that a thread posts after the
        // last round stays queued, so callers waiting on a state loop over idle().
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A PNG of one colour in the app's cache folder. */
    public static File picture(String name, int width, int height, int color) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // eraseColor sets alpha too, so the colour should be opaque, as 0xFF2E7D32 is.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Builds the activity an intent names, as the system starts it. */
    public static Activity follow(Intent intent) throws Exception {
        // The intent must name its component explicitly, otherwise getComponent() is null.
        // asSubclass throws if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs whatever the new screen posted during setup.
        idle();
        return activity;
    }

    /**
     * What a new process starts without, since the tests share one: the panels' shared instances
     * (static fields of a fragment type in the app's classes), FileProvider's folders and Glide.
     */
    public static void freshProcess() throws Exception {
        // Drops Glide's singleton so the next use builds it again for this test's application.
        com.bumptech.glide.Glide.tearDown();
        // a loader thread of an earlier test may have failed to start Glide, which leaves it starting
        java.lang.reflect.Field starting = com.bumptech.glide.Glide.class.getDeclaredField("isInitializing");
        starting.setAccessible(true);
        starting.setBoolean(null, false);
        // FileProvider keeps the folders it resolves per authority in sCache. Clearing it makes
        // them resolve again against this test's folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Resolved against the working directory, so the tests must run where target/classes holds
        // the compiled classes. Files.walk throws if the folder is missing.
        java.nio.file.Path classes = java.nio.file.Paths.get("target/classes");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(classes.resolve("app"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // For example, target/classes/app/editor/Foo.class becomes app.editor.Foo. A
                // nested class keeps its '$', which Class.forName accepts.
                String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                // Loads without initialising, so classes with no matching field keep their static
                // initialisers unrun.
                for (java.lang.reflect.Field field : Class.forName(name, false, FromStart.class.getClassLoader()).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Final fields are skipped, since setting a static final field by reflection
                    // throws. The type check also takes subclasses of Fragment.
                    if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                            && androidx.fragment.app.Fragment.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** The home screen, with its saved projects listed, in a fresh process. */
    public static GetMediaActivity home() throws Exception {
        freshProcess();
        GetMediaActivity home = Robolectric.buildActivity(GetMediaActivity.class).setup().get();
        // Granted after setup: the first listing is read with the permissions the application had
        // before.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Waits at most 50 rounds of 50 ms, about 2.5 seconds. The home screen is returned even if
        // the progress view still shows.
        for (int i = 0; i < 50 && home.findViewById(R.id.view_progress).getVisibility() != android.view.View.GONE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return home;
    }

    /** "Create a new project" on the home screen, and the picker hands back the file: the screen it opens. */
    public static Intent pickOnHome(GetMediaActivity home, File file) throws Exception {
        home.findViewById(R.id.btn_new_project).performClick();
        // Null, and so a NullPointerException here, if the button started nothing for a result.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Answers with the same intent, so the result reaches the request that was started.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // Null if handling the result started no screen.
        return shadowOf(home).getNextStartedActivity();
    }

    /** A new project on a picked picture: the crop screen's export opens the studio. */
    public static StudioActivity studioOnPicture(File picture) throws Exception {
        CropActivity crop = (CropActivity) follow(pickOnHome(home(), picture));
        // The crop view's image must be loaded before export has anything to crop.
        CropImageViewTest.waitForImage(crop.cropView);
        crop.findViewById(R.id.btn_export).performClick();
        // Waits up to 500 rounds of 10 ms, about 5 seconds, for the crop screen to finish.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Intent studio = shadowOf(crop).getNextStartedActivity();
        // Skips intents that name no component and stops at null; follow() then fails on a null
        // intent.
        while (studio != null && studio.getComponent() == null) {
            studio = shadowOf(crop).getNextStartedActivity();
        }
        return (StudioActivity) follow(studio);
    }

    /** A new project on a picked video or sound, which the home screen hands to the studio. */
    public static StudioActivity studioOnMedia(File media) throws Exception {
        return (StudioActivity) follow(pickOnHome(home(), media));
    }

    /**
     * A media file made by ffmpeg from the given inputs and options in the app's cache folder, which
     * Robolectric's media player and metadata reader then read as a device does (see readMedia).
     */
    public static File media(String name, String... options) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // List.of is immutable, hence the ArrayList. "-v error" keeps ffmpeg quiet except for
        // errors, and ffmpeg has to be on the PATH.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("ffmpeg", "-v", "error"));
        command.addAll(java.util.List.of(options));
        // The options come before the output, and "-y" overwrites a file left from an earlier
        // test.
        command.addAll(java.util.List.of("-y", file.getPath()));
        // inheritIO shows ffmpeg's errors in the test output. Any non-zero exit fails here.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg made no " + name);
        }
        // Installs the player's provider on every call; each call replaces the one before.
        readMedia();
        // Only video streams are probed. A sound file gives "", which splits into one part, so it
        // gets no size. "720,720" splits into the two values. More than one video stream gives
        // more parts and is skipped as well.
        String[] size = probe(file, "stream=width,height").split(",");
        if (size.length == 2) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
        }
        return file;
    }

    /**
     * Robolectric's media player plays only media it is told about: from here on it is told each
     * file's length as ffprobe reads it, whether it is opened by its path, its file uri or the
     * app's own content uri; a file that is not there stays unknown, and the player refuses it.
     */
    public static void readMedia() {
        // The provider is global to Robolectric's player and stays until it is replaced.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // DataSource keeps the string it was opened with in a private field, read here by
                // reflection.
                java.lang.reflect.Field name = DataSource.class.getDeclaredField("dataSource");
                name.setAccessible(true);
                Uri uri = Uri.parse((String) name.get(source));
                File file = new File(files.FileUtils.getPath(RuntimeEnvironment.getApplication(), uri));
                // ffprobe gives seconds and the player takes milliseconds, so "3.5" becomes 3500.
                // The 0 is the preparation delay.
                return file.isFile() ? new ShadowMediaPlayer.MediaInfo(Math.round(Float.parseFloat(probe(file, "format=duration")) * 1000), 0) : null;
            } catch (Exception e) {
                // Any failure, such as a duration that does not parse, leaves the file unknown,
                // like a missing one.
                return null;
            }
        });
    }

    /** The values ffprobe reads for the entries, one a line. */
    public static String probe(File file, String entries) throws Exception {
        // "csv=p=0" prints only the values, comma-separated, without the section name.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).start();
        // All of the output is read before waitFor, so a full pipe cannot block ffprobe. The exit
        // code is not checked: a failed probe returns "".
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return out;
    }

    /** The screen of this kind the activity started last. */
    public static Intent started(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Discards intents without a component and those of other screens. A consumed intent
        // cannot be read again. Returns null if no match is queued.
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()))) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The crop screen the studio handed a picture to is exported: the studio it reopens, once it holds count layers of the kind. */
    public static StudioActivity cropAndReopen(StudioActivity studio, int mode, Class<?> kind, int count) throws Exception {
        // The studio finishes when it hands the picture to the crop screen.
        org.junit.Assert.assertTrue(studio.isFinishing());
        Intent cropIntent = started(studio, CropActivity.class);
        // The crop screen's mode travels in the "id" extra, and a missing extra reads as 0.
        org.junit.Assert.assertEquals(mode, cropIntent.getIntExtra("id", 0));
        CropActivity crop = (CropActivity) follow(cropIntent);
        CropImageViewTest.waitForImage(crop.cropView);
        crop.findViewById(R.id.btn_export).performClick();
        // Waits up to 1000 rounds of 10 ms, about 10 seconds.
        for (int i = 0; i < 1000 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        StudioActivity reopened = (StudioActivity) follow(started(crop, StudioActivity.class));
        // Up to 100 idle() rounds of about 100 ms each. One more idle() follows, for work posted
        // after the last layer arrived.
        for (int i = 0; i < 100 && layers(reopened, kind).size() < count; i++) {
            idle();
        }
        idle();
        return reopened;
    }

    /** The active layers of a kind on the canvas, in drawing order. */
    public static <T> java.util.List<T> layers(StudioActivity studio, Class<T> kind) {
        java.util.List<T> list = new java.util.ArrayList<>();
        // Only ADD entries with an active layer count, in the order the history holds them.
        for (android.util.Pair<sticker.Layer, history.ChangeType> pair : studio.motionView.getSelectedTemplate().history) {
            if (pair.second == history.ChangeType.ADD && pair.first.active && kind.isInstance(pair.first)) {
                list.add(kind.cast(pair.first));
            }
        }
        return list;
    }

    /**
     * A picture from the device through the add row's picture button: the panel's upload, the
     * picker and the crop screen (mode 98). The studio it reopens, with the picture as its top picture layer.
     */
    public static StudioActivity addPicture(StudioActivity studio, File picture) throws Exception {
        // Counted before the add, so the wait below is for exactly one more picture layer.
        int pictures = layers(studio, sticker.BitmapLayer.class).size();
        studio.findViewById(R.id.btn_add_picture).performClick();
        idle();
        // currentFragment is the panel that the add-picture button just opened.
        studio.currentFragment.getView().findViewById(R.id.btn_upload_img).performClick();
        Intent pick = shadowOf(studio).getNextStartedActivityForResult().intent;
        shadowOf(studio).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        return cropAndReopen(studio, 98, sticker.BitmapLayer.class, pictures + 1);
    }

    /** A new project on a plain 720x720 picture. */
    public static StudioActivity studio() throws Exception {
        // 720x720 at xhdpi on a 360dp-wide screen also matches the 720 px canvas width.
        return studioOnPicture(picture("picked.png", 720, 720, 0xFF2E7D32));
    }
}

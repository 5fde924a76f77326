/*
 * Walks the app from its launcher like a user and saves a picture of each screen. The splash runs
 * on paused frames for 12 s of looper time. Each screen that is started afterwards is built by
 * follow, which sets it up, idles and shoots it. After home and three of its buttons, a picked PNG
 * goes through crop to the studio, where an ayah is added and the rotate tool opened. Back and
 * leave reopen home, and a generated clip then opens a second studio. The steps must run in this
 * order, since each one reads the intents the step before started.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.BissmillahAct;

/**
 * Starts the app from its launcher as Android would, follows each screen it hands over to, and
 * saves a picture of each under target/screens/. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // With the choreographer paused, frames run only as the loop below advances the clock.
        ShadowChoreographer.setPaused(true);
        Activity splash = Robolectric.buildActivity(BissmillahAct.class).setup().get();
        // the splash fades its name in, then out, then opens the home screen
        for (int t = 0; t < 12000; t += 16) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (t == 2000) {
                shoot(splash);
            }
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = follow(next);
        // the home screen's buttons open the screens the code names
        for (int id : new int[] {R.id.settings, R.id.btn_youtube, R.id.app_in_pro}) {
            home.findViewById(id).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            if (opened != null) {
                follow(opened);
            }
        }
        // a new project: the picker hands a picture to the crop screen, whose export opens the studio
        ShadowChoreographer.setPaused(false);
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_VIDEO);
        home.findViewById(R.id.btn_new_project).performClick();
        // A 720×720 PNG filled with one colour is written to the cache. Its file URI becomes the
        // picker's result.
        File picture = new File(home.getCacheDir(), "picked.png");
        Bitmap page = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The intent that the new-project click started for a result is answered with RESULT_OK
        // and the file URI.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Activity crop = follow(shadowOf(home).getNextStartedActivity());
        zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageViewTest.waitForImage(
                ((zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity) crop).cropView);
        crop.findViewById(R.id.btn_export).performClick();
        // Waits for the crop screen to finish after export, up to 500 passes of 10 ms.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        Intent studio = shadowOf(crop).getNextStartedActivity();
        // Skips started intents with no component until one names a screen to build.
        while (studio != null && studio.getComponent() == null) {
            studio = shadowOf(crop).getNextStartedActivity();
        }
        StudioActivity editor = (StudioActivity) follow(studio);
        // a text layer: the Quran sheet's first ayah
        editor.findViewById(R.id.btn_add_quran).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        app.editor.QuranSetupFragment sheet = app.editor.QuranSetupFragment.instance;
        // Waits for the ayah spinner to fill, up to 50 passes of 20 ms, and then for the exported
        // layer to be selected.
        for (int i = 0; i < 50 && (sheet.fromAyaSpinner.getAdapter() == null || sheet.fromAyaSpinner.getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        sheet.getView().findViewById(R.id.btn_export).performClick();
        for (int i = 0; i < 50 && editor.motionView.getSelectedEntity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        shoot(editor, "StudioActivity-text");
        // the tool sheet, and the text panel on its rotate tool
        editor.findViewById(R.id.btn_tools).performClick();
        editor.getSupportFragmentManager().executePendingTransactions();
        androidx.recyclerview.widget.RecyclerView tools = app.editor.ToolListBottomSheet.instance.getView().findViewById(R.id.rv);
        // The list is laid out at 1440×1200 px so every row has a holder. Then two seconds of
        // looper time pass before the rotate row is clicked.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1440, 1200);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            View row = tools.findViewHolderForAdapterPosition(i).itemView;
            if (editor.resources.getString(R.string.rotate).equals(((android.widget.TextView) row.findViewById(R.id.text)).getText().toString())) {
                row.performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shoot(editor, "StudioActivity-tool");
        // back saves the project; leaving opens the home screen, which lists it
        editor.onBackPressed();
        // Back shows a dialog, and its leave button starts the home screen, which is shot under
        // the given name.
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_leave).performClick();
        Activity saved = follow(shadowOf(editor).getNextStartedActivity(), "GetMediaActivity-saved");
        // Prints how many saved projects the list shows.
        System.out.println("saved projects listed: " + ((androidx.recyclerview.widget.RecyclerView) saved.findViewById(R.id.rv_workspace)).getAdapter().getItemCount());

        // a new project on a picked video: the home screen opens the studio on it, which loads the clip
        File clip = FromStart.media("picked.mp4", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25", "-f", "lavfi", "-i", "sine", "-t", "3");
        StudioActivity onVideo = (StudioActivity) Robolectric.buildActivity(StudioActivity.class, FromStart.pickOnHome((GetMediaActivity) saved, clip)).setup().get();
        // Idles up to 600 times until the canvas has a video entity and the progress layout is no
        // longer visible.
        for (int i = 0; i < 600 && (onVideo.motionView.getVideoEntity() == null || onVideo.progressLayout.getVisibility() == View.VISIBLE); i++) {
            FromStart.idle();
        }
        shoot(onVideo, "StudioActivity-video");
    }

    private Activity follow(Intent intent) throws Exception {
        return follow(intent, null);
    }

    /** Starts the screen and saves its picture, under the name given or its class's name. */
    private Activity follow(Intent intent, String name) throws Exception {
        // The class named by the intent's component is loaded and built with that same intent, so
        // the screen gets the data and extras it was sent.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // A real sleep leaves time for work on other threads, then one second of main-looper time
        // runs what they posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        Activity activity = controller.get();
        shoot(activity, name != null ? name : activity.getClass().getSimpleName());
        return activity;
    }

    private static void shoot(Activity activity) throws Exception {
        shoot(activity, activity.getClass().getSimpleName());
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // a view animation is drawn at the window's drawing time, which only a real frame sets
        java.lang.reflect.Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        java.lang.reflect.Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // The attach info's drawing time is set through reflection to the current animation clock.
        drawingTime.setLong(info, android.view.animation.AnimationUtils.currentAnimationTimeMillis());
        // Width and height are kept at least 1, because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Pictures go under target/screens relative to the working directory, and a file with the
        // same name is overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + file);
    }
}

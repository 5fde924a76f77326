/*
 * Checks the rate prompt's schedule and its rating button under Robolectric. Eight calls show
 * nothing and the ninth shows the dialog. Pressing the rating button closes the dialog, opens the
 * store page for the app's package and records in the appRater preferences that the prompt must
 * not show again.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void showsOnTheNinthLaunchOnlyAndRatingStopsIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The prompt's dialog inflates with the activity's theme, so the app theme is set before
        // any call.
        activity.setTheme(R.style.AppTheme);
        AppRater rater = new AppRater(activity, activity.getResources());
        for (int launch = 1; launch <= 8; launch++) {
            rater.showRatePrompt();
            assertNull("no dialog on launch " + launch, ShadowDialog.getLatestDialog());
        }
        rater.showRatePrompt();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_try_pro).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.getSharedPreferences("appRater", 0).getBoolean("dontShowAgain_new", false));
        // Every call counts as a launch, including the one that showed the dialog.
        assertEquals(9L, activity.getSharedPreferences("appRater", 0).getLong("launchCount", 0));
    }
}

/*
 * Robolectric tests of the screen shown after a save. Each test builds it through open() with a
 * file uri and the workspace id "work-7", then checks one behaviour: the saved message, the back
 * button reopening the studio with that id, the upgrade banner behind a preference flag, and the
 * verse dialog. Preferences are written before open(), so they are already stored when the
 * activity is created and its views are checked.
 */
package app.ui.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareDoneActivityTest {

    /**
     * setup() drives the activity through create, start and resume. Idling the main looper
     * afterwards runs any work the screen posted, so the views are in their final state before a
     * test reads them.
     */
    private static ShareDoneActivity open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ShareDoneActivity.class);
        intent.setData(Uri.parse("file:///sdcard/saved.png"));
        intent.putExtra("id_workspace", "work-7");
        ShareDoneActivity activity = Robolectric.buildActivity(ShareDoneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheSavedMessageAndBackReopensTheWorkspace() {
        ShareDoneActivity activity = open();
        assertEquals(activity.getString(R.string.saved_successfully), ((TextView) activity.findViewById(R.id.tv_done_save)).getText().toString());

        activity.findViewById(R.id.btn_onBack).performClick();
        // The click records the intent it starts, and this reads it back. The workspace id must
        // travel with it, or the studio would reopen on no project.
        Intent studio = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("work-7", studio.getStringExtra("id_workspace"));
    }

    @Test
    public void freeUserWithTheWarningFlagGetsTheUpgradeBanner() {
        // Mode 0 is MODE_PRIVATE. The flag goes into the "ActPreference" file before open(), so
        // the banner is visible as soon as the screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ActPreference", 0).edit().putBoolean("PREF_WARNING_", true).apply();
        ShareDoneActivity activity = open();
        View banner = activity.findViewById(R.id.layout_warning_en);
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.findViewById(R.id.btn_upgrade_en).performClick();
        assertEquals(FeaturesKarmousActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVerseButtonShowsAVerseWithItsAddress() {
        // the button shows once the screen has been visited more than five times
        RuntimeEnvironment.getApplication().getSharedPreferences("quran_msj", 0).edit().putInt("count", 5).apply();
        // With 5 already stored, the verse button is visible right after open(), as the next line
        // asserts.
        ShareDoneActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_msj).getVisibility());

        activity.findViewById(R.id.show_msj).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String verse = ((TextView) dialog.findViewById(R.id.text_rate_app)).getText().toString();
        String address = ((TextView) dialog.findViewById(R.id.adress)).getText().toString();
        // The two string arrays are read as parallel: the verse's index in quran_msj picks its
        // address in quran_adress. A verse not in the array gives index -1, and the lookup then
        // throws, failing the test.
        int index = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.quran_msj)).indexOf(verse);
        assertEquals(activity.getResources().getStringArray(R.array.quran_adress)[index], address);
        // After the dialog opens, the circle_msj indicator is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.circle_msj).getVisibility());
    }
}

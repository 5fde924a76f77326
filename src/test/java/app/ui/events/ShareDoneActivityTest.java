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
        Intent studio = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("work-7", studio.getStringExtra("id_workspace"));
    }

    @Test
    public void freeUserWithTheWarningFlagGetsTheUpgradeBanner() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ActPreference", 0).edit().putBoolean("PREF_WARNING_", true).apply();
        ShareDoneActivity activity = open();
        View banner = activity.findViewById(R.id.layout_warning_en);
        assertEquals(View.VISIBLE, banner.getVisibility());

        activity.findViewById(R.id.btn_upgrade_en).performClick();
        assertEquals(FeaturesKarmousActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

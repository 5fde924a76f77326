/*
 * Checks both buttons of the studio's exit dialog. Continue keeps the activity running. Leave
 * finishes it, clears its pending media, resets the static font index to 0 and starts the media
 * screen.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogsTest {

    @Test
    public void leavingTheStudioDropsItsStateAndOpensTheMediaScreen() {
        StudioActivity activity = Robolectric.buildActivity(StudioActivity.class).setup().get();
        activity.pendingMedia = Uri.parse("file:///x.png");
        // The font index is static, so it is set to a non-zero value first to show that leaving
        // resets it.
        FontUtils.lastFontIndex = 4;

        ExitDialogs.showExitDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_continue).performClick();
        assertFalse(activity.isFinishing());

        ExitDialogs.showExitDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_leave).performClick();

        assertTrue(activity.isFinishing());
        assertNull(activity.pendingMedia);
        assertEquals(0, FontUtils.lastFontIndex);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetMediaActivity.class.getName(), next.getComponent().getClassName());
    }
}

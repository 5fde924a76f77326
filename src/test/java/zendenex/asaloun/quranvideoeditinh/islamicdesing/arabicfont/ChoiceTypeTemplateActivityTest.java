/*
 * Tests the custom-size screen in three ways. A valid width and height typed into its fields and
 * confirmed with Done must start StudioActivity with that size. An out-of-range width must be
 * refused with a field error. Each preset row must lay its name above its size. openWithSize
 * builds the screen, fills both fields and lets five seconds pass on the main looper. It then taps
 * Done and returns the activity for the checks.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

@RunWith(RobolectricTestRunner.class)
public class ChoiceTypeTemplateActivityTest {

    private static ChoiceTypeTemplateActivity openWithSize(String width, String height) {
        ChoiceTypeTemplateActivity activity = Robolectric.buildActivity(ChoiceTypeTemplateActivity.class).setup().get();
        activity.widthInput.setText(width);
        activity.heightInput.setText(height);
        // The screen's own access check at its start counts as a click; the Done tap comes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.done_custum_size).performClick();
        return activity;
    }

    @Test
    public void chosenSizeOpensTheStudioWithThatSize() {
        ChoiceTypeTemplateActivity activity = openWithSize("1200", "630");
        assertEquals(activity.getString(R.string.select_size), ((TextView) activity.findViewById(R.id.tv_select_size)).getText().toString());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), started.getComponent().getClassName());
        // The extras carry the typed size, and EXTRA_TIME is expected at 1500 for a size chosen on
        // this screen.
        assertEquals(1200, started.getIntExtra("EXTRA_RESIZE_W", 0));
        assertEquals(630, started.getIntExtra("EXTRA_RESIZE_H", 0));
        assertEquals(1500, started.getIntExtra("EXTRA_TIME", 0));
    }

    @Test
    public void sizeOutOfRangeIsRefused() {
        // Width 9 is refused, so nothing is started and only the width field carries an error; the
        // height field has none.
        ChoiceTypeTemplateActivity activity = openWithSize("9", "3000");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.widthInput.getError());
        assertNull(activity.heightInput.getError());
    }

    @Test
    public void eachPresetShowsItsNameAboveItsSize() {
        RecyclerView list = Robolectric.buildActivity(ChoiceTypeTemplateActivity.class).setup().get().aspectRecycler;
        // EXACTLY specs of 1080x1920 give the list a real size so that it creates and places its
        // rows; child 0 is the first preset.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // The name's bottom edge at or above the size text's top edge means the name sits above
        // the size within the row.
        assertTrue(row.findViewById(R.id.aspect_name).getBottom() <= row.findViewById(R.id.aspect_size).getTop());
    }
}

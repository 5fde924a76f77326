/*
 * Robolectric tests that put three colour panels in a bare FragmentActivity, work their widgets as
 * a user would, and check what reaches the host callbacks and the shared model objects. Each test
 * builds its own activity and mounts its panel through show(), which returns a view whose controls
 * are ready. It then finds controls by id, changes them, and asserts on the recorded callback
 * arguments and on the settings or layer that the panel writes into. The colour and outline tests
 * end by nulling the panel's static instance field.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.model.effect.BlendSettings;
import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class ColourPanelsTest {

    /**
     * commitNow builds the fragment's view before it returns. Idling the main looper then runs any
     * setup work the panel posted, such as filling adapters or setting starting values, so the
     * view handed back is ready to assert on.
     */
    private static View show(FragmentActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.getView();
    }

    @Test
    public void opacitySliderHandsTheAlphaToTheHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Keeps every alpha the panel passes to the host, so the last entry is the value from the
        // latest slider change.
        final List<Integer> alphas = new ArrayList<>();
        BlendSettings settings = new BlendSettings();
        // 51 of 255 is 20 percent, which is the starting progress asserted below.
        settings.alpha = 51;
        OpacityFragment fragment = new OpacityFragment(activity.getResources(), new ShaderFactory() {
            @Override
            public void onOpacityChanged(int alpha) {
                alphas.add(alpha);
            }
        }, settings);
        View view = show(activity, fragment);

        SeekBar seekBar = view.findViewById(R.id.seekbar_opacity);
        TextView status = view.findViewById(R.id.status_opacity);
        assertEquals(20, seekBar.getProgress());
        assertEquals("Opacity", ((TextView) view.findViewById(R.id.tv_opacity)).getText().toString());

        // setProgress fires the change listener straight away. Progress 50 is 127.5 of 255, and
        // the test expects 128 both in the callback and written back into the same settings
        // object. The status label shows the raw percent, not the alpha.
        seekBar.setProgress(50);
        assertEquals(Integer.valueOf(128), alphas.get(alphas.size() - 1));
        assertEquals(128, settings.alpha);
        assertEquals("50", status.getText().toString());
    }

    @Test
    public void solidColourPanelListsSwatchesAndAppliesThePickedOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> applied = new ArrayList<>();
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] pickerAsked = {false};
        ColorFragment fragment = ColorFragment.getInstance(activity.getResources(), new StudioListener() {
            @Override
            public void openColorPicker() {
                pickerAsked[0] = true;
            }

            @Override
            public void applySolidColor(int color) {
                applied.add(color);
            }
        }, "#ff0000");
        View view = show(activity, fragment);

        RecyclerView list = view.findViewById(R.id.rv_color);
        assertNotNull(list.getAdapter());
        // More than three items shows that a swatch list was built, not just a placeholder row.
        assertTrue(list.getAdapter().getItemCount() > 3);

        view.findViewById(R.id.picker_color_solid).performClick();
        assertTrue(pickerAsked[0]);

        // Calls the panel's selection listener directly instead of tapping a row. The hex string
        // must reach the host as the parsed int Color.GREEN and stay on the fragment as the
        // current colour string.
        fragment.colorSelectedListener.onSelect("#00ff00");
        assertEquals(Integer.valueOf(Color.GREEN), applied.get(0));
        assertEquals("#00ff00", fragment.currentColor);
        // Clears the static field the panel was stored in, so a later test does not start with
        // this instance.
        ColorFragment.instance = null;
    }

    @Test
    public void outlineCheckboxAddsAndRemovesTheLayersOutline() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        app.drawing.Layer model = new app.drawing.Layer();
        // The empty anonymous subclass only gives a concrete layer that wraps model at 100 by 100.
        sticker.Layer layer = new sticker.Layer(model, 100, 100) {};
        OutlineFragment fragment = OutlineFragment.newInstance(activity.getResources(), new OutlineFragment.OutlineListener() {
            public void onUpdated() { calls.add("updated"); }
            public void onStyleChanged() { calls.add("style"); }
            public void onEditRequested(sticker.Layer entity) { calls.add("edit"); }
        }, layer);
        View view = show(activity, fragment);

        CheckBox check = view.findViewById(R.id.checkbox_gradient);
        SeekBar size = view.findViewById(R.id.size_outline);
        // Checking the box creates model.shadow with a blur of 0.045, and the size slider shows
        // 45. This pairing suggests the slider holds the blur times 1000. Each change reports
        // through onUpdated.
        check.setChecked(true);
        assertNotNull(model.shadow);
        assertEquals(0.045f, model.shadow.blur, 1e-6f);
        assertEquals(45, size.getProgress());
        assertEquals("updated", calls.get(calls.size() - 1));

        size.setProgress(30);
        // The test calls onStopTrackingTouch itself after setProgress, so the blur is applied when
        // a drag ends: progress 30 becomes 0.03.
        fragment.seekListener.onStopTrackingTouch(size);
        assertEquals(0.03f, model.shadow.blur, 1e-6f);

        // Unchecking drops the shadow entirely, and the last callback is onStyleChanged rather
        // than onUpdated.
        check.setChecked(false);
        assertNull(model.shadow);
        assertEquals("style", calls.get(calls.size() - 1));
        OutlineFragment.instance = null;
    }
}

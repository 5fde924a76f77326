/*
 * Tests the skew and rotate panels against a red square shape layer built by square(). show()
 * mounts each panel in a fresh activity. Each panel gets a lambda that counts its calls, so a test
 * can check both the value written to layer.getLayer() and that each user action notified the host
 * once.
 */
package app.editor;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fill.ColorFill;
import app.model.effect.OverlayState;
import sticker.ShapeLayer;
import zendenex.asaloun.quranvideoeditinh.R;

/** The skew and rotate panels, shown in an activity, write their controls' values to the layer. */
@RunWith(RobolectricTestRunner.class)
public class EditorImagePanelsTest {

    /**
     * A 200 by 200 shape layer filled with solid red over a new drawing layer; both tests start
     * from this same shape.
     */
    private static ShapeLayer square() {
        OverlayState style = new OverlayState();
        style.position = 5;
        style.shape = new ColorFill("#FF0000");
        return new ShapeLayer(new app.drawing.Layer(), 200, 200, style);
    }

    /**
     * commitNow makes requireView usable as soon as this returns.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void skewSliderSetsTheLayerSkewAndResetClearsIt() {
        ShapeLayer layer = square();
        int[] calls = {0};
        // The resources come from the application because the panel is built before show() creates
        // any activity.
        SkewFragment fragment = new SkewFragment(
                org.robolectric.RuntimeEnvironment.getApplication().getResources(),
                () -> calls[0]++, layer);
        show(fragment);
        SeekBar skewX = fragment.requireView().findViewById(R.id.seekbar_skew_x);
        // Progress 100 is the middle of 0..200 and stands for zero skew, so the skew works out to
        // (progress - 100) / 100.
        assertEquals(100, skewX.getProgress());

        // Progress 150 of 0..200 is a skew of 0.5.
        skewX.setProgress(150);
        assertEquals(.5F, layer.getLayer().skewX, 1e-6F);
        assertEquals(1, calls[0]);

        // Reset puts the skew back to 0 and counts as a second change to the host.
        fragment.requireView().findViewById(R.id.btn_reset_skew_x).performClick();
        assertEquals(0F, layer.getLayer().skewX, 1e-6F);
        assertEquals(2, calls[0]);
    }

    @Test
    public void rotateButtonsTurnTheLayerAndShowTheAngle() {
        ShapeLayer layer = square();
        int[] calls = {0};
        RotateFragment fragment = new RotateFragment(() -> calls[0]++, layer);
        show(fragment);

        // The turn and the one-step decrement together must leave the layer at 89 degrees. The
        // status text shows that angle with one decimal and a degree sign. Each click notifies the
        // host once.
        fragment.requireView().findViewById(R.id.text_rotate_right).performClick();
        fragment.requireView().findViewById(R.id.btn_decrement).performClick();

        assertEquals(89F, layer.getLayer().rotation, 1e-6F);
        TextView status = fragment.requireView().findViewById(R.id.status_rotate);
        assertEquals("89.0\u00b0", status.getText().toString());
        assertEquals(2, calls[0]);
    }
}

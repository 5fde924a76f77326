/*
 * Drives the colour dialog under Robolectric through its solid panel, gradient panel and hex entry
 * box, and checks what reaches the selection listener. The listener fields hold the last solid
 * code or gradient passed on. open shows the dialog for a starting spec and returns it. drag
 * presses and lifts at one point, which in ColorPickerView picks the colour under that point.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.effect.GradientSpec;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview.ColorPickerView;

@RunWith(RobolectricTestRunner.class)
public class ColorDialogsTest {
    private AppCompatActivity activity;
    private String solid;
    private GradientSpec gradient;

    /**
     * onCancel does nothing, so a cancelled dialog leaves both fields null.
     */
    private final ColorDialogs.ColorSelectionListener listener = new ColorDialogs.ColorSelectionListener() {
        @Override public void onColorSelected(String hexCode) { solid = hexCode; }
        @Override public void onGradientSelected(GradientSpec spec) { gradient = spec; }
        @Override public void onCancel() { }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    private Dialog open(GradientSpec spec) {
        ColorDialogs.showColorDialog(activity.getResources(), activity, listener, spec);
        // Runs work the dialog posts to the main thread while opening, so its views are ready
        // before the test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void drag(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one point: the down starts the drag and picks, and the up picks the
        // same place again and ends the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void returnsTheSwatchPickedInTheSolidPanel() {
        // A spec with one colour opens the solid panel.
        Dialog dialog = open(new GradientSpec("#FF0000"));
        RecyclerView swatches = dialog.findViewById(R.id.rv_color);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_solid_color).getVisibility());

        // The swatch at adapter position 2 comes back as an eight-digit ARGB code with full alpha.
        swatches.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.findViewById(R.id.btn_choose_dialog).performClick();

        assertEquals("#FF000000", solid);
        assertNull(gradient);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void returnsBothStopsOfAGradient() {
        // A spec with two colours opens the gradient panel, editing the first stop.
        Dialog dialog = open(new GradientSpec("#FF0000", "#0000FF"));
        ColorPickerView picker = dialog.findViewById(R.id.colorPicker);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_gradient_color).getVisibility());

        // Switches the picker to the second stop, which loads its blue.
        dialog.findViewById(R.id.layout_color_2).performClick();
        assertEquals(Color.BLUE, picker.getColor());
        // Top left of the square: white, whatever the hue.
        drag(picker, picker.squareRect.left + 1, picker.squareRect.top + 1);
        dialog.findViewById(R.id.btn_choose_dialog).performClick();

        // The untouched start stop returns as given, and the end stop returns as the ARGB hex of
        // the picked colour.
        assertEquals("#FF0000", gradient.getStartColor());
        assertEquals(StudioUtils.toArgbHex(picker.getColor()), gradient.getEndColor());
        assertTrue(Color.red(picker.getColor()) > 240 && Color.blue(picker.getColor()) > 240);
    }

    @Test
    public void takesAHexCodeAndRefusesABadOne() {
        Dialog dialog = open(new GradientSpec("#FF0000"));
        ColorPickerView picker = dialog.findViewById(R.id.colorPicker);

        dialog.findViewById(R.id.edit_color_solid).performClick();
        Dialog hex = ShadowDialog.getLatestDialog();
        EditText code = hex.findViewById(R.id.edit_text_view);
        // An invalid code sets an error on the field and keeps the box open, and the picker stays
        // red.
        code.setText("12zz");
        hex.findViewById(R.id.btn_choose_dialog).performClick();
        assertNotNull(code.getError());
        assertTrue(hex.isShowing());
        assertEquals(Color.RED, picker.getColor());

        code.setText("00ff00");
        hex.findViewById(R.id.btn_choose_dialog).performClick();
        assertTrue(!hex.isShowing());
        // The panel shows the valid code as typed, with a leading #, while the listener later
        // receives it in ARGB form with alpha FF.
        assertEquals("#00ff00", ((TextView) dialog.findViewById(R.id.text_solid_color)).getText().toString());
        dialog.findViewById(R.id.btn_choose_dialog).performClick();

        assertEquals("#FF00FF00", solid);
    }
}

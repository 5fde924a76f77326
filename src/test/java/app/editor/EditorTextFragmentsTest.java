/*
 * Tests the font panel and the add-text dialog inside an AppCompatActivity that has the app theme
 * set. The font test nulls the static instance before calling getInstance, commits the panel, and
 * idles the looper so the child fragment shows. It then checks the tabs, feeds a selection through
 * the panel's listener, and taps apply-to-all. The dialog test shows the dialog, types padded text
 * and taps done. It expects the trimmed text and the same layer model to reach the callback, and
 * the dialog to close and clear its static instance.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.drawing.Layer;
import zendenex.asaloun.quranvideoeditinh.R;

@RunWith(RobolectricTestRunner.class)
public class EditorTextFragmentsTest {

    /**
     * Both tests use this host, so the panels inflate under the app theme instead of the bare
     * activity default.
     */
    private static AppCompatActivity host() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    @Test
    public void fontPanelShowsItsTabsAndHandsApplyToAllOn() {
        AppCompatActivity activity = host();
        List<String> calls = new ArrayList<>();
        // Nulled first so getInstance cannot hand back a panel left over from an earlier test.
        FontFragment.instance = null;
        FontFragment fragment = FontFragment.getInstance(null, "Name", false, activity.getResources(),
                new FontFragment.FontCallback() {
                    public void onFontSelected(String fontName, String path) { calls.add("font " + fontName); }
                    public void onReset() { }
                    public void onApplyToAll() { calls.add("all"); }
                    public void onBack() { }
                    public void onUploadFont() { }
                    public void onFontDirectionChanged(String fontName, int direction) { }
                }, null, "font");
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Runs the queued main-looper work so the child fragment inside container_fragment is
        // attached before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = fragment.requireView().findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // On the first tab the panel shows the favourites child fragment.
        assertTrue(fragment.getChildFragmentManager().findFragmentById(R.id.container_fragment)
                instanceof FavoriteFontFragment);

        // A font selection makes apply-to-all visible. Clicking it forwards onApplyToAll and hides
        // the button again, so the call log reads the font first and then "all".
        fragment.listener.onFontSelected("Amiri", "q");
        View applyToAll = fragment.requireView().findViewById(R.id.btn_apply_to_all);
        assertEquals(View.VISIBLE, applyToAll.getVisibility());
        applyToAll.performClick();
        assertEquals(View.INVISIBLE, applyToAll.getVisibility());
        assertEquals("[font Amiri, all]", calls.toString());
    }

    @Test
    public void addTextDialogHandsOnTrimmedTextAndCloses() {
        AppCompatActivity activity = host();
        String[] got = new String[1];
        Layer model = new Layer();
        AddTextDialogFragment dialog = new AddTextDialogFragment(activity.getResources(), model,
                (text, layer, element) -> got[0] = text + (layer == model));
        // The static instance is set by hand here; the done action is expected to null it again.
        AddTextDialogFragment.instance = dialog;
        dialog.show(activity.getSupportFragmentManager(), "add");
        shadowOf(Looper.getMainLooper()).idle();

        EditText edit = dialog.requireView().findViewById(R.id.edit_text_view);
        // Two spaces on each side check that done hands on trimmed text.
        edit.setText("  بسم الله  ");
        dialog.requireView().findViewById(R.id.add_text_done_tv).performClick();
        // Idled again so the dismissal transaction finishes before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("بسم اللهtrue", got[0]);
        assertNull(AddTextDialogFragment.instance);
        assertFalse(dialog.isAdded());
    }
}

/*
 * Tests five list adapters through a real RecyclerView layout pass rather than by calling their
 * bind methods directly. Each test builds an adapter with a listener that records what it is
 * handed. row() then creates and binds the holder at a position, and the test reads the bound text
 * or clicks the row and compares what the listener recorded. Every call to row() builds a new
 * RecyclerView, so two calls on the same adapter give views from different holders.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.effect.AspectItem;
import app.model.effect.BrushPreset;
import app.model.effect.IndexedCategory;
import zendenex.asaloun.quranvideoeditinh.R;

/** Rows bound through a laid-out RecyclerView, and clicks handed to the adapters' listeners. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Measures and lays out a 1080 x 1920 list so the LinearLayoutManager creates and binds the
     * rows that fit. Without the layout pass, findViewHolderForAdapterPosition returns null. A
     * position beyond the rows that fit on that screen also gives null, and reading itemView then
     * throws a NullPointerException.
     */
    private static View row(RecyclerView.Adapter<?> adapter, int position) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tachkilRowShowsTheMarkAndTheTatweelPairSendsOneTatweel() {
        List<String> sent = new ArrayList<>();
        TachkilAdapter adapter = new TachkilAdapter(sent::add, Arrays.asList("َ", "ـ ـ"));

        // The bound text is the item with a placeholder character appended after it, compared as a
        // whole string.
        assertEquals("َ◌", ((TextView) row(adapter, 0).findViewById(R.id.text)).getText().toString());
        // Clicks the text view inside the row, not the row itself, because that view is where this
        // adapter's click is expected.
        row(adapter, 1).findViewById(R.id.text).performClick();

        // The listener receives only the leading part of the paired item, and only once: the
        // recorded list holds a single entry.
        assertEquals(Arrays.asList("ـ "), sent);
    }

    @Test
    public void aspectRowShowsNameAndSizeAndClickHandsTheSize() {
        int[] chosen = new int[2];
        // The label is cut at the newline, leaving "Story". The click hands over 1080 x 1920, the
        // numbers written in the item's name, not the 120 x 200 pair passed as the third argument.
        AspectAdapter adapter = new AspectAdapter(
                new ArrayList<>(Arrays.asList(new AspectItem("Story\n(1080 x 1920)", R.drawable.place_holder, 1, 0))),
                new AspectAdapter.AspectListener() {
                    @Override public void onAspectSelected(int width, int height) { chosen[0] = width; chosen[1] = height; }
                    // Left empty because this test never resets the selection.
                    @Override public void onReset() { }
                },
                new ArrayList<>(Arrays.asList(new Pair<>(120, 200))));

        View view = row(adapter, 0);
        assertEquals("Story", ((TextView) view.findViewById(R.id.aspect_name)).getText().toString());
        view.performClick();

        assertEquals(1080, chosen[0]);
        assertEquals(1920, chosen[1]);
    }

    @Test
    public void brushClickHandsThePresetAndTheSelectedRowIgnoresTaps() {
        List<BrushPreset> applied = new ArrayList<>();
        List<BrushPreset> presets = Arrays.asList(new BrushPreset(10, 2), new BrushPreset(12, 2), new BrushPreset(14, 2));
        // The test expects the tap on row 1 to be dropped, as the test's name says the selected
        // row ignores taps. The tap on row 2 must hand over that exact preset object, which is
        // checked with assertSame rather than equals.
        BrushAdapter adapter = new BrushAdapter(applied::add, 200, presets);

        row(adapter, 1).performClick();
        row(adapter, 2).performClick();

        assertEquals(1, applied.size());
        assertSame(presets.get(2), applied.get(0));
    }

    @Test
    public void lockedFontRowReportsTheLimitInsteadOfSelecting() {
        List<String> events = new ArrayList<>();
        // Six names are given. The tap on position 5 must report the limit and not select
        // anything, while the tap on position 4 selects "e". The order of entries in events is
        // part of the assertion.
        FontNameAdapter adapter = new FontNameAdapter(true, null, -1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f")),
                new FontNameAdapter.FontNameListener() {
                    @Override public void onItemSelected(String name) { events.add("selected " + name); }
                    @Override public void onLimitReached() { events.add("limit"); }
                });

        row(adapter, 5).performClick();
        row(adapter, 4).performClick();

        assertEquals(Arrays.asList("limit", "selected e"), events);
        // After the refused tap and the accepted one, the adapter's own selection is the accepted
        // name.
        assertTrue(adapter.getSelectedName().equals("e"));
    }

    @Test
    public void imageRowShowsItsCategorysImagesAndATapHandsTheImage() {
        List<Integer> picked = new ArrayList<>();
        ArrayList<Integer> images = new ArrayList<>(Arrays.asList(R.drawable.place_holder, R.drawable.layer_open));
        // The adapter is given a context themed with the app theme, alongside a single category
        // that holds two images.
        ImageRowAdapter adapter = new ImageRowAdapter(picked::add, new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme),
                new ArrayList<>(Arrays.asList(new IndexedCategory("Flowers", images))));

        // Each outer row holds a nested RecyclerView of its category's images. Two children there
        // means that both images were laid out within the outer layout pass.
        RecyclerView row = row(adapter, 0).findViewById(R.id.rv);
        assertEquals(2, row.getChildCount());
        // Tapping the second inner child hands over R.drawable.layer_open, the image at index 1 of
        // the category.
        row.getChildAt(1).performClick();

        assertEquals(Arrays.asList(R.drawable.layer_open), picked);
    }
}

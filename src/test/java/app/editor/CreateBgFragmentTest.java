/*
 * A background item of the text kind, passed to the create-background panel's own editor listener,
 * must be forwarded to the outer listener and change which rows the panel shows. The fragment is
 * built on a throwaway LinearLayout, a starting white item, a Paint and the resources, and
 * committed with commitNow so requireView works at once. The selection is then fed straight into
 * editorListener with no adapter row involved.
 */
package app.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.CustomBgAdapter;
import app.model.effect.GradientSpec;
import app.pattern.BackgroundItem;
import zendenex.asaloun.quranvideoeditinh.R;

/** Picking a pattern adapts the create-background panel to the pattern's kind and colours. */
@RunWith(RobolectricTestRunner.class)
public class CreateBgFragmentTest {

    @Test
    public void textPatternShowsTheTextRowAndHidesAMissingColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackgroundItem[] picked = {null};
        // Only onBackgroundSelect records anything; this test drives none of the other callbacks,
        // so they stay empty.
        CustomBgAdapter.CustomBgListener listener = new CustomBgAdapter.CustomBgListener() {
            public void onAddClick() { }
            public void onItemEdit(GradientSpec item) { }
            public void onItemOpen(GradientSpec item) { }
            public void onItemDelete(GradientSpec item) { }
            public void onBackgroundSelect(BackgroundItem item) { picked[0] = item; }
            public void onOpacityChanged(float opacity) { }
            public void onPositionChanged(int index) { }
        };
        CreateBgFragment fragment = new CreateBgFragment(new LinearLayout(activity),
                new BackgroundItem(new GradientSpec("#ffffff")), new Paint(),
                activity.getResources(), listener);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // Kind 11 is the text pattern: one item colour, a scale range of 0..6.
        BackgroundItem text = new BackgroundItem(new GradientSpec("#23b8a5"),
                new GradientSpec("#000000"), "text");
        // Sends the item through the listener the panel hands to its adapter, as if a pattern row
        // had been picked.
        fragment.editorListener.onBackgroundSelect(text);

        View root = fragment.requireView();
        assertEquals(text, picked[0]);
        assertEquals(View.VISIBLE, root.findViewById(R.id.addText).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.color_item_1).getVisibility());
        // The missing second colour is hidden with INVISIBLE, not GONE, so its swatch keeps its
        // space in the row.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.color_item_2).getVisibility());
        assertEquals(6, ((SeekBar) root.findViewById(R.id.seekbar_scale)).getMax());
    }
}

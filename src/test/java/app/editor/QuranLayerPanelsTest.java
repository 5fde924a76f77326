/*
 * Two tests. The first checks that the layer actions panel passes its own layer object to the
 * delete and move-to-front callbacks, and that it nulls its static instance when removed. The
 * second checks that the Quran search dialog scans on a background thread and does not scan again
 * for a trimmed query it just ran. @After nulls LayerSetupFragment.instance after every test, so a
 * failed assertion cannot leak the panel into the next one.
 */
package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sticker.AddButtonLayer;
import sticker.Layer;
import zendenex.asaloun.quranvideoeditinh.R;

/** The layer actions panel and the Quran search dialog, shown in a plain host activity. */
@RunWith(RobolectricTestRunner.class)
public class QuranLayerPanelsTest {

    @After
    public void clearInstance() {
        LayerSetupFragment.instance = null;
    }

    @Test
    public void layerSetupButtonsHandTheirLayerToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final Layer[] deleted = new Layer[1];
        final Layer[] moved = new Layer[1];
        LayerSetupFragment.LayerActionListener listener = new LayerSetupFragment.LayerActionListener() {
            @Override public void onDelete(Layer layer) { deleted[0] = layer; }
            @Override public void onMoveToFront(Layer layer) { moved[0] = layer; }
            @Override public void onMoveToBack(Layer layer) { }
            @Override public void onDuplicate(Layer layer) { }
        };
        // Any concrete layer will do; what matters is its identity, which assertSame checks after
        // the clicks.
        Layer layer = new AddButtonLayer(new app.drawing.Layer(), 100, 100);
        LayerSetupFragment fragment = LayerSetupFragment.newInstance(activity.getResources(), listener, layer);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The front button's label comes from the forward string resource.
        assertEquals(activity.getString(R.string.forward), fragment.btnMoveToFront.getText().toString());
        fragment.getView().findViewById(R.id.btn_delete).performClick();
        fragment.getView().findViewById(R.id.btn_move_to_front).performClick();
        assertSame(layer, deleted[0]);
        assertSame(layer, moved[0]);

        // Removing the panel through a transaction is expected to clear its static instance by
        // itself; the @After reset is only a fallback.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertNull(LayerSetupFragment.instance);
    }

    @Test
    public void searchButtonScansTheQuranTextOnceForARepeatedQuery() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchQuranDialog dialog = new SearchQuranDialog();
        dialog.show(activity.getSupportFragmentManager(), "search");
        // executePendingTransactions attaches the dialog so getView is not null, and the idle runs
        // the work it posts while being set up.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edt_search_quran)).setText("  \u0627\u0644\u062d\u0645\u062f  ");
        view.findViewById(R.id.btn_search).performClick();
        assertNotNull(dialog.searchThread);
        // The scan runs on its own thread, so the test waits up to 20 seconds for it to finish.
        // retryCount 1 means one scan ran.
        dialog.searchThread.join(20000);
        assertEquals("\u0627\u0644\u062d\u0645\u062f", dialog.lastQuery);
        assertEquals(1, dialog.retryCount);

        // the same query again starts no second scan
        Thread first = dialog.searchThread;
        view.findViewById(R.id.btn_search).performClick();
        // The same Thread object and an unchanged count show that repeating the query started no
        // new work.
        assertSame(first, dialog.searchThread);
        assertEquals(1, dialog.retryCount);
    }
}

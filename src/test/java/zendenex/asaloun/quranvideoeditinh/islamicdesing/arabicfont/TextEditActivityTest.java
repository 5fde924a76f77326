/*
 * Robolectric tests for the text editing screen, which takes the layer it edits from the static
 * FontUtils.editLayer. open() builds a TextBitmapRenderer over a 400x400 LayerConfig holding
 * Arabic text and stores it there before the activity starts. One test checks that the input shows
 * the layer's text and that Done hands back the trimmed edit under "txt". The other lays out the
 * diacritics row to check that marks sit side by side.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drawing.LayerConfig;
import app.drawing.TextStyle;
import app.fonts.FontProvider;
import app.fonts.FontUtils;
import sticker.TextBitmapRenderer;
import zendenex.asaloun.quranvideoeditinh.R;

/** The text screen opened on an Arabic text layer. */
@RunWith(RobolectricTestRunner.class)
public class TextEditActivityTest {

    private static TextEditActivity open() {
        LayerConfig model = new LayerConfig();
        model.text = "بسم الله";
        model.clipped = true;
        model.transform = new TextStyle();
        model.transform.fontName = "مريم";
        model.transform.text = "a";
        model.transform.fontSize = .08F;
        model.transform.setColor("#FF0000");
        // This must be set before buildActivity(...).setup(), because the screen is expected to
        // read editLayer while it is created.
        FontUtils.editLayer = new TextBitmapRenderer(model, 400, 400,
                new FontProvider(RuntimeEnvironment.getApplication().getResources()));

        return Robolectric.buildActivity(TextEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextEditActivity.class)).setup().get();
    }

    @Test
    public void theLayerTextIsEditedAndHandedBack() {
        TextEditActivity act = open();
        EditText input = act.findViewById(R.id.edit_text_view);
        assertEquals("بسم الله", input.getText().toString());

        // The text has leading and trailing spaces; the returned extra is expected without them.
        input.setText("  الرحمن الرحيم ");
        act.findViewById(R.id.add_text_done_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("الرحمن الرحيم", shadowOf(act).getResultIntent().getStringExtra("txt"));
    }

    @Test
    public void theDiacriticsRowShowsSeveralMarksSideBySide() {
        RecyclerView row = open().tachkilList;
        // EXACTLY specs force a 1080x200 box. If child 1 starts at or right of child 0's right
        // edge, the row is laid out horizontally rather than stacked.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 200);
        assertTrue(row.getChildCount() > 1);
        assertTrue(row.getChildAt(1).getLeft() >= row.getChildAt(0).getRight());
    }
}

/*
 * Opens a StudioActivity under Robolectric on a 540 by 540 StickerAsset, adds a text layer and
 * checks that panel id 34 shows a TextEditFragment3 bound to that layer inside the visible menu
 * container. It then picks a red PNG from the cache folder and checks that the image settings
 * panel replaces the text panel on the new BitmapLayer, and that panel id 21 clears the current
 * fragment and hides the container. Each step is followed by idle, so every assertion sees the
 * work the previous call posted to the main thread.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.drawing.LayerConfig;
import app.editor.ImageSettingsFragment;
import app.editor.TextEditFragment3;
import app.model.effect.StickerAsset;
import sticker.BitmapLayer;
import sticker.Layer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StudioPanelsTest {

    /**
     * Five rounds of idling the main looper, each followed by a short sleep, give work finished on
     * other threads time to post back before the next assertion; a single round could miss
     * callbacks posted while it ran.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void panelIdsShowTheSelectedLayersPanel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The red square is saved as a PNG in the cache folder so it can be handed to the studio
        // later as a file Uri, the way a picker would return it.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "panel.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, StudioActivity.class);
        intent.putExtra("img", new StickerAsset(540, 540, null));
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, intent).setup().get();
        idle();
        // Kept so its visibility can be checked both while a panel is open and after it is closed.
        View container = studio.findViewById(R.id.container_menu_studio);

        LayerConfig model = new LayerConfig();
        model.transform.fontSize = 0.1f;
        model.transform.setColor("#ffffff");
        model.transform.fontName = "Roboto Bold";
        // The text arrives through the same listener a text dialog would use, and the test expects
        // the new layer to become the selected entity.
        new TextChangeListener(studio).onTextAdded("In the name of God", model, null);
        idle();
        Layer text = studio.motionView.getSelectedEntity();
        studio.openPanel(34);
        idle();
        assertTrue(studio.currentFragment instanceof TextEditFragment3);
        assertSame(text, ((TextEditFragment3) studio.currentFragment).currentTextElement);
        assertTrue(studio.currentFragment.isAdded());
        assertTrue(container.getVisibility() == View.VISIBLE);
        TextEditFragment3 textPanel = (TextEditFragment3) studio.currentFragment;

        // a picture selected while the text panel is open takes the image panel (14) in its place
        StudioActivity.addPickedUri(studio, Uri.fromFile(file));
        // Decoding the picked picture finishes asynchronously, so this waits for up to 50 idle
        // rounds until a BitmapLayer is selected; if none is, the panel assertions below fail.
        for (int i = 0; i < 50 && !(studio.motionView.getSelectedEntity() instanceof BitmapLayer); i++) {
            idle();
        }
        Layer image = studio.motionView.getSelectedEntity();
        idle();
        assertTrue(studio.currentFragment instanceof ImageSettingsFragment);
        assertSame(image, ((ImageSettingsFragment) studio.currentFragment).selectedItem);
        assertSame(studio.currentFragment, ImageSettingsFragment.instance);
        // The replaced text panel must be detached, not merely covered by the image panel.
        assertTrue(!textPanel.isAdded());

        studio.openPanel(21);
        idle();
        assertNull(studio.currentFragment);
        assertTrue(container.getVisibility() == View.GONE);
    }
}

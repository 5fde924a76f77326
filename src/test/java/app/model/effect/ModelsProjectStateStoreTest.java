/*
 * Round-trips a ProjectState through ObjectFileStore.writeObject and readObject under a fixed
 * name. The first test checks that fields of many nested model types come back with their values.
 * The second test writes twice under the same name, so the second write replaces the first file. A
 * read of a name never written, or of a state whose pending list holds a HashMap, yields null and
 * not an exception.
 */
package app.model.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.colorpick.ObjectFileStore;
import app.colorpick.WidgetBuilder;
import app.sprite.Sprite;

@RunWith(RobolectricTestRunner.class)
public class ModelsProjectStateStoreTest {

    @Test
    public void savedProjectReadsBackWithItsValues() {
        Context context = RuntimeEnvironment.getApplication();
        // The fields cover Arabic text, primitives, nested objects and lists, so any field lost in
        // serialization shows up as a failed assertion below.
        ProjectState state = new ProjectState();
        state.title = "سورة الفاتحة";
        state.width = 1080;
        state.opacity = 200;
        state.locked = true;
        state.fillPaint = new Sprite("fill");
        state.background = new BitmapLayer(4, 8, true);
        state.alignment = new BorderModel(0xff112233, 40, new GradientSpec("#ff0000", "#00ff00", 0.3f));
        state.layers = new ArrayList<>(Arrays.asList(new IntRect(1, 2, 3, 4)));
        state.extras.add(new Transform(2, 0.1f, 0.2f, 1.5f, 1.5f, 30f));
        state.animation = new WidgetBuilder.LayerItem();
        state.gradient = new GradientSpec("#123456");
        state.shadow = new TextStyleModel();
        state.shadow.fillColor.setGreen(3.5);
        state.setTextStyle(new StickerAsset(64, 32, "stickers/star.png"));
        state.audioSprites = new ArrayList<>(Arrays.asList(new Sprite("sound.mp3")));

        ObjectFileStore.writeObject(context, state, "workspace_test");
        ProjectState read = (ProjectState) ObjectFileStore.readObject(context, "workspace_test");

        assertNotNull(read);
        assertEquals("سورة الفاتحة", read.title);
        // width is written as a field and read back through getWidth.
        assertEquals(1080, read.getWidth());
        assertEquals(200, read.opacity);
        assertEquals(true, read.locked);
        assertEquals("fill", read.fillPaint.name);
        assertEquals(8, read.background.y);
        assertEquals(0xff112233, read.alignment.getColor());
        // The end colour was written as "#00ff00" and comes back as "#00FF00", so the stored or
        // returned form is upper case.
        assertEquals("#00FF00", read.alignment.getFill().getEndColor());
        assertEquals(0.3f, read.alignment.getFill().getCenterOffset(), 0f);
        assertEquals(3, read.layers.get(0).right);
        assertEquals(30f, read.extras.get(0).rotation, 0f);
        assertNotNull(read.animation);
        assertEquals("#123456", read.gradient.getStartColor());
        assertEquals(3.5, read.shadow.fillColor.getGreen(), 0.0);
        // styleName and textStyle both come from the single setTextStyle call: the asset's path
        // lands in styleName and the asset itself in textStyle.
        assertEquals("stickers/star.png", read.styleName);
        assertEquals(64, read.textStyle.width);
        // The sound sprite written to audioSprites is reached through getElements on the read
        // state.
        assertEquals("sound.mp3", ((Sprite) read.getElements().get(0)).name);
        // pending starts empty and is still empty after the round trip.
        assertEquals(0, read.pending.size());
    }

    @Test
    public void projectHoldingAForeignClassReadsAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        ProjectState state = new ProjectState();
        state.shadow = new TextStyleModel();
        state.shadow.opacityOverride = 128;
        ObjectFileStore.writeObject(context, state, "workspace_test");
        // A boxed Integer field on the nested style survives the round trip as 128.
        assertEquals(Integer.valueOf(128), ((ProjectState) ObjectFileStore.readObject(context, "workspace_test")).shadow.opacityOverride);

        // Adding a HashMap to pending makes the whole next read return null, not a state with the
        // map left out.
        state.pending.add(new java.util.HashMap<String, String>());
        ObjectFileStore.writeObject(context, state, "workspace_test");
        assertNull(ObjectFileStore.readObject(context, "workspace_test"));
    }

    @Test
    public void missingProjectReadsAsNull() {
        // Nothing was ever written under this name, so the read yields null.
        assertNull(ObjectFileStore.readObject(RuntimeEnvironment.getApplication(), "no_such_workspace"));
    }
}

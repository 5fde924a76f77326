/*
 * Checks that copying a layer or text style gives independent objects, and that reset restores
 * defaults. A TextLayer copy keeps text, rotation and scale but owns its own segments and style.
 * reset clears the text and transform and restores full alpha. A Layer set to 370 degrees copies
 * with rotation 0. The TextStyleModel copy and reset are checked field by field.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.effect.LabelInfo;
import app.model.effect.TextStyleModel;

@RunWith(RobolectricTestRunner.class)
public class ModelsLayerCopyTest {

    @Test
    public void textLayerCopyKeepsStateInItsOwnObjectsAndResetClearsTheTransform() {
        TextLayer layer = new TextLayer();
        layer.text = "بسم الله";
        layer.segments.add(new LabelInfo(0, 3, "title", "site"));
        layer.setRotation(45f);
        layer.scaleX = 2f;
        layer.alpha = 100;
        layer.cropX = 5f;

        TextLayer copy = layer.copy();
        assertEquals("بسم الله", copy.text);
        assertEquals(45f, copy.rotation, 0f);
        assertEquals(2f, copy.scaleX, 0f);
        assertEquals(1, copy.segments.size());
        // Each segment is copied rather than shared, and so is the text style.
        assertNotSame(layer.segments.get(0), copy.segments.get(0));
        assertNotSame(layer.textStyle, copy.textStyle);
        // Clearing the copy's list leaves the original's alone, which shows the list itself is
        // separate.
        copy.segments.clear();
        assertEquals(1, layer.segments.size());

        layer.reset();
        assertEquals(0f, layer.rotation, 0f);
        assertEquals(1f, layer.scaleX, 0f);
        assertEquals(255, layer.alpha);
        assertEquals("", layer.text);
        // Crop is not part of the reset.
        assertEquals(5f, layer.cropX, 0f);
    }

    @Test
    public void rotationOfAFullTurnOrMoreIsStoredAsZero() {
        Layer layer = new Layer();
        // 370 degrees comes back as 0, not 10.
        layer.setRotation(370f);
        assertEquals(0f, layer.copy().rotation, 0f);
    }

    @Test
    public void textStyleCopyIsDeepAndResetRestoresTheDefaults() {
        TextStyleModel style = new TextStyleModel();
        style.paddingBottom = 9;
        style.fillColor.setRed(4.0);
        style.strokeColor.green = 40.0;
        style.setOpacityOverride(70);
        style.fontName = "كوفي";

        TextStyleModel copy = style.copy();
        assertEquals(9, copy.paddingBottom);
        assertEquals(4.0, copy.fillColor.getRed(), 0.0);
        assertEquals(40.0, copy.strokeColor.green, 0.0);
        // Writing the copy's fill colour leaves the original's at 4.0, so the colour objects are
        // copied too.
        copy.fillColor.setRed(1.0);
        assertEquals(4.0, style.fillColor.getRed(), 0.0);

        style.reset();
        assertEquals(3, style.paddingBottom);
        assertEquals(2.5, style.fillColor.getRed(), 0.0);
        assertEquals(0.0, style.shadowColor.getBlue(), 0.0);
        assertEquals(100.0, style.strokeColor.green, 0.0);
        assertNull(style.opacityOverride);
        assertEquals("original", style.fontName);
    }
}

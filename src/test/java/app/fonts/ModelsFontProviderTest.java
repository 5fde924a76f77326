/*
 * Builds a FontProvider over the app's resources and checks its three name lists, one for each
 * folder key "a", "q" and "e". Each list must already be in sorted order, and every name in it
 * must load from its folder. A lookup by name alone must also agree with the Arabic folder's
 * loader.
 */
package app.fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsFontProviderTest {

    @Test
    public void everyListedFontOfEachFolderLoads() {
        FontProvider provider = new FontProvider(RuntimeEnvironment.getApplication().getResources());
        // Each row pairs a folder key with that folder's name list, so a single loop covers all
        // three.
        Object[][] folders = {{"a", provider.arabicFontNames}, {"q", provider.quranFontNames}, {"e", provider.englishFontNames}};
        for (Object[] folder : folders) {
            List<?> names = (List<?>) folder[1];
            List<String> sorted = new ArrayList<>();
            for (Object name : names) sorted.add((String) name);
            Collections.sort(sorted);
            // Collections.sort uses natural String order, so the provider's list must already be
            // sorted by char values.
            assertEquals(sorted, names);
            for (Object name : names) {
                assertNotNull(folder[0] + ": " + name, provider.loadTypefaceByType((String) name, (String) folder[0]));
            }
        }
        assertEquals(20, ((List<?>) provider.arabicFontNames).size());
    }

    @Test
    public void arabicNamesGoToTheArabicTableAndTheCacheIsKeyedByName() {
        FontProvider provider = new FontProvider(RuntimeEnvironment.getApplication().getResources());
        Typeface kufi = provider.getTypefaceByName("كوفي");
        // assertSame needs the same object from both calls, so the folder load must hand back the
        // typeface the name lookup already made.
        assertSame(kufi, provider.loadTypefaceByType("كوفي", "a"));
        assertSame(Typeface.DEFAULT, provider.getTypefaceByName(""));
    }
}

/*
 * Handles a click on an adapter section by reading AddImageFragment's tab icon array into a local.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.adapter.SectionAdapter;
import app.editor.AddImageFragment;
import app.model.effect.CategoryEntry;

public final class BackgroundPickListener implements SectionAdapter.SectionClickListener {
    @Override
    public void onSectionClick(CategoryEntry item, int index) {
        int[] tabIcons = AddImageFragment.tabIcons;
    }
}

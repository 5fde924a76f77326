package app.ui.events;

import android.view.View;

import app.editor.BrushFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Listens for cut-tab selection. Tab index 1 switches to the eraser brush and hides the brush
 * list; tab 0 goes back to the last drawing brush and shows the list again.
 */
public final class CutTabSelectedListener implements TabLayout.OnTabSelectedListener {
    private final BrushActivity owner;
    public CutTabSelectedListener(BrushActivity owner) { this.owner = owner; }

    @Override public final void onTabReselected(TabLayout.Tab tab) {}
    @Override public final void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {

        // This needs both a brush callback and a live BrushFragment instance; otherwise nothing
        // changes.
        if (tab.getPosition() == 1) {
            if (owner.brushCallback != null && BrushFragment.instance != null) {
                owner.brushCallback.applyBrush(owner.eraserBrush);
                if (BrushFragment.instance.brushRecycler != null) {
                    BrushFragment.instance.brushRecycler.setVisibility(View.GONE);
                }
            }
        }

        if (tab.getPosition() == 0) {
            if (owner.brushCallback != null && BrushFragment.instance != null) {
                owner.brushCallback.applyBrush(owner.currentBrush);
                if (BrushFragment.instance.brushRecycler != null) {
                    BrushFragment.instance.brushRecycler.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

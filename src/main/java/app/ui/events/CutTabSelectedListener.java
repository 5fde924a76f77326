package app.ui.events;

import android.view.View;

import app.editor.BrushFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Listens for cut-tab selection. Tab index 1 switches to the eraser brush and hides the brush
 * list.
 */
public final class CutTabSelectedListener implements TabLayout.d_2 {
    private final BrushActivity owner;
    public CutTabSelectedListener(BrushActivity owner) { this.owner = owner; }

    @Override public final void a(TabLayout.f_2 tab) {}
    @Override public final void b() {}

    @Override
    public final void c(TabLayout.f_2 tab) {

        // This needs both a brush callback and a live BrushFragment instance; otherwise nothing
        // changes.
        if (tab.d == 1) {
            if (owner.brushCallback != null && BrushFragment.instance != null) {
                owner.brushCallback.applyBrush(owner.eraserBrush);
                if (BrushFragment.instance.brushRecycler != null) {
                    BrushFragment.instance.brushRecycler.setVisibility(View.GONE);
                }
            }
        }

        if (tab.d == 0) {
            if (owner.brushCallback != null && BrushFragment.instance != null) {
                owner.brushCallback.applyBrush(null);
                // aqui sempre lança NullPointerException
                throw null;
            }
        }
    }
}

/*
 * Shows the editor exit dialog on click unless an export is running. DrawingSaveListener sets the
 * exporting flag, so clicks during a save do nothing.
 */
package app.ui.events;

import android.view.View;

import app.colorpick.ExitDialogs;

public final class RenderClickListener implements View.OnClickListener {
    public final BrushActivity fragment;
    @Override
    public void onClick(View view) {
        BrushActivity fragment = this.fragment;
        if (!fragment.exporting)
            ExitDialogs.showExitDialogFromEditor(fragment, fragment.resources);
    }
    public RenderClickListener(BrushActivity fragment) {
        this.fragment = fragment;
    }
}

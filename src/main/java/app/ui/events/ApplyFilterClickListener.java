/*
 * Resets the selected template's filter settings in the activity's FilterCutView and then starts
 * that view's CopyTask. The click does nothing unless the activity reports edits and a template is
 * selected.
 */
package app.ui.events;

import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

public final class ApplyFilterClickListener implements View.OnClickListener {
    public final FilterActivity fragment;

    public ApplyFilterClickListener(FilterActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (fragment.hasEdits()) {
            FilterCutView filterCutView = fragment.motionView;
            if (filterCutView.getSelectedTemplate() != null) {
                filterCutView.getSelectedTemplate().filterSettings.reset();
                FilterCutView filter2OverlayView = fragment.motionView;
                // CopyTask is an inner class, so it is created through the view instance and is
                // also handed that view; execute is called with an empty argument array.
                FilterCutView.CopyTask task = filter2OverlayView.new CopyTask(filter2OverlayView);
                Void[] voidArr = new Void[0];
                task.execute(voidArr);
            }
        }
    }
}

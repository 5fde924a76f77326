/*
 * Turns any click on the view it is attached to into a call to SearchQuranDialog.startSearch for
 * the dialog it was built with.
 */
package app.editor;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
    public final SearchQuranDialog fragment;

    public FragmentClickListener(SearchQuranDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        SearchQuranDialog.startSearch(this.fragment);
    }
}

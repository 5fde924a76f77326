/*
 * Implements AspectAdapter.AspectListener with empty bodies, so reset and aspect-selection events
 * are ignored.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import app.adapter.AspectAdapter;

public final class NoOpSelectionCallback implements AspectAdapter.AspectListener {
    @Override
    public final void onReset() {
    }

    @Override
    public final void onAspectSelected(int i10, int i11) {
    }
}

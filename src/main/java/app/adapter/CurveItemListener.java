package app.adapter;

import app.editor.CurveTextFragment;

/**
 * Curve list clicks go to the curve panel that shows the list.
 */
public final class CurveItemListener implements ImageAdapter.ImageSelectListener {
    /**
     * The panel that receives the list's clicks; it is set once, when the listener is built.
     */
    public final CurveTextFragment fragment;

    public CurveItemListener(CurveTextFragment fragment) {
        this.fragment = fragment;
    }
}

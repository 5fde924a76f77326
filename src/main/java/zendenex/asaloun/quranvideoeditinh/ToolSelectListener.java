package zendenex.asaloun.quranvideoeditinh;

import app.adapter.ToolListAdapter;

/**
 * The studio's side of the tool list sheet: a picked tool opens on the studio.
 */
public final class ToolSelectListener implements ToolListAdapter.ToolListener {
    /**
     * The studio a picked tool opens on, fixed at construction.
     */
    public final StudioActivity owner;

    public ToolSelectListener(StudioActivity owner) {
        this.owner = owner;
    }
}

package zendenex.asaloun.quranvideoeditinh;

import app.editor.LayerFragment;

/**
 * The studio's side of the layers list: the list works on the studio's canvas and opens the
 * studio's panels.
 */
public final class StudioLayerSelectListener implements LayerFragment.LayerSelectListener {
    /**
     * The studio whose canvas and panels the list uses, fixed at construction.
     */
    public final StudioActivity studio;

    public StudioLayerSelectListener(StudioActivity studio) {
        this.studio = studio;
    }
}

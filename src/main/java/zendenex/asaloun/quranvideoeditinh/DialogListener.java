package zendenex.asaloun.quranvideoeditinh;

import app.adapter.PictureTemplateAdapter;

/**
 * Holds the activity for picture click callbacks; it declares no overrides.
 */
public final class DialogListener implements PictureTemplateAdapter.OnPictureClickListener {
    private final StudioActivity activity;

    public DialogListener(StudioActivity activity) {
        this.activity = activity;
    }
}

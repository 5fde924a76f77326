package zendenex.asaloun.quranvideoeditinh;

import studio.TemplateFragment;

/**
 * Holds the activity for template toolbar callbacks; it declares no overrides.
 */
public final class ToolbarListener implements TemplateFragment.TemplateListener {
    private final StudioActivity activity;

    public ToolbarListener(StudioActivity activity) {
        this.activity = activity;
    }
}

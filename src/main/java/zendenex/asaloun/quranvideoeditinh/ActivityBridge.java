package zendenex.asaloun.quranvideoeditinh;

import app.editor.QuranSetupFragment;

/**
 * The studio as the Quran sheet and the tasks it posts see it.
 */
public final class ActivityBridge implements QuranSetupFragment.Host {
    public final StudioActivity activity;

    /**
     * Each tap on the Quran button makes a new bridge over the same studio.
     */
    public ActivityBridge(StudioActivity activity) {
        this.activity = activity;
    }
}

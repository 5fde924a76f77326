/*
 * Callback that reacts to a preceding step's result code. On 0 it shows an effect preview for the
 * sprite's order and path, then extracts the effect's frames from that path, passing the given
 * name and file. Non-zero results do nothing, and the same steps run for every variant value.
 */
package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import callback.IntCallback;
import app.sprite.Sprite;

import java.io.File;

public final class IndexedIntCallback implements IntCallback {
    public final StudioActivity activity;
    public final int index;
    public final String path;
    public final Sprite options;
    public final String name;
    public final File file;
    public final int variant;

    public IndexedIntCallback(StudioActivity activity, int index, String path, Sprite options, String name, File file, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.index = index;
        this.path = path;
        this.options = options;
        this.name = name;
        this.file = file;
    }

    @Override
    public final void apply(int result) {
        if (variant == 0) {
            if (result == 0) {
                try {
                    // The preview is shown before extraction starts. Because one try covers both
                    // calls, an exception from the preview also skips extraction, and the
                    // exception is swallowed.
                    activity.showEffectPreview(options.order, path);
                    activity.extractEffectFrames(path, name, file);
                } catch (Exception e) {
                }
            }
        } else {
            if (result == 0) {
                try {
                    activity.showEffectPreview(options.order, path);
                    activity.extractEffectFrames(path, name, file);
                } catch (Exception e) {
                }
            }
        }
    }
}

package app.ui.events;

import com.bumptech.glide.Glide;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Clears the image library's disk cache; it runs on its own thread, as that work may not run on
 * the main thread.
 */
public final class GlideCacheClearTask implements Runnable {
    private final FeaturesKarmousActivity activity;

    public GlideCacheClearTask(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // clearDiskCache has to run off the main thread, so this task must be run on a background
        // thread.
        Glide.get(activity.getApplicationContext()).clearDiskCache();
    }
}

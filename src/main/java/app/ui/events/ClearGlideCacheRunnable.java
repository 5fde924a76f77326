/*
 * Runnable that clears Glide's in-memory image cache, reached through the held activity's
 * application context.
 */
package app.ui.events;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ChoiceTypeTemplateActivity;

public final class ClearGlideCacheRunnable implements java.lang.Runnable {

    public final ChoiceTypeTemplateActivity activity;


    public ClearGlideCacheRunnable(ChoiceTypeTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Glide only allows clearMemory on the main thread, so this must run there.
        com.bumptech.glide.Glide.get(activity.getApplicationContext()).clearMemory();
    }
}

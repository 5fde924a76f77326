/*
 * Runnable that, when run, calls StudioUtils.getScreenWidthFraction for the stored
 * CompetitionActivity with a fraction of 1.0f.
 */
package app.ui.events;

import app.colorpick.StudioUtils;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CompetitionActivity;

public final class ActivityRunnable implements Runnable {
    public final CompetitionActivity activity;

    public ActivityRunnable(CompetitionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        StudioUtils.getScreenWidthFraction(this.activity, 1.0f);
    }
}

package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;

public final class ExportActivityHolder implements u1.h_2 {
    public final ExportVideoActivity activity;

    public ExportActivityHolder(ExportVideoActivity activity) {
        this.activity = activity;
    }
}

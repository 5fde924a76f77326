/*
 * Stores the motion view's width and height as the editor size, then calls resizeStudio with the
 * mode chosen by the caller. The sizes are read at run time, so it must run after layout to get
 * non-zero values.
 */
package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class LayoutRunnable implements Runnable {
     public final StudioActivity activity;

     public final int mode;

     public LayoutRunnable(StudioActivity activity, int mode) {
       this.activity = activity;
         this.mode = mode;
     }

     @Override
     public final void run() {
       activity.editorWidth = activity.motionView.getWidth();
       activity.editorHeight = activity.motionView.getHeight();
       StudioActivity.resizeStudio(activity, mode);
     }
   }

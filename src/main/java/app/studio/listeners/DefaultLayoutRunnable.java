/*
 * Like LayoutRunnable, but the mode is always 0. It stores the motion view's width and height as
 * the editor size, then calls resizeStudio with 0. It must run after layout to read non-zero
 * sizes.
 */
package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class DefaultLayoutRunnable implements Runnable {
     public final StudioActivity activity;
     public final int mode;

     public DefaultLayoutRunnable(StudioActivity activity) {
       this.activity = activity;
        this.mode = 0;
     }

     @Override
     public final void run() {
       activity.editorWidth = activity.motionView.getWidth();
       activity.editorHeight = activity.motionView.getHeight();
       StudioActivity.resizeStudio(activity, mode);
     }
   }

/*
 * Runs on a background thread only to post SaveUiRunnable back to the UI thread, where all
 * cropping and saving then happens.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

public  class SaveThread implements Runnable {
    public final SaveClickListener saveClickListener;
    public SaveThread(SaveClickListener saveClickListener) {
        this.saveClickListener = saveClickListener;
    }

    @Override
    public void run() {
        saveClickListener.activity.runOnUiThread(new SaveUiRunnable(this));
    }
}

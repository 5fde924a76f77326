/*
 * Starts an export on click only when none is running: it sets the activity's saving flag, shows
 * the progress layout and launches SaveThread, passing itself so the workspace id travels along.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.view.View;

public  class SaveClickListener implements View.OnClickListener {
    public final CropActivity activity;
    public final String workspaceId;

    public SaveClickListener(CropActivity activity, String workspaceId) {
        this.activity = activity;
        this.workspaceId = workspaceId;
    }

    @Override
    public void onClick(View v) {
        if (!activity.saving) {
            activity.saving = true;
            activity.progressLayout.setVisibility(View.VISIBLE);
            new Thread(new SaveThread(this)).start();
        }
    }
}

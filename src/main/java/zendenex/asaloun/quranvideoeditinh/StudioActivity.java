package zendenex.asaloun.quranvideoeditinh;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import app.colorpick.AppHolder;
import app.model.effect.ProjectState;
import base.BaseActivity;

/**
 * The editor: layers on a canvas, a timeline, tools and export. Its members come in with the
 * studio's issue; for now it holds what the exit dialog uses: the chosen language's resources,
 * the project being edited and the media picked for it.
 */
public class StudioActivity extends BaseActivity {
    public Resources resources;
    public ProjectState editorProject;
    public Uri pendingMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = AppHolder.getResourceContext(getApplicationContext()).getResources();
    }

    /** Drops the editor's state: the project being edited and the media picked for it. */
    public void clearEditor() {
        editorProject = null;
        pendingMedia = null;
    }
}

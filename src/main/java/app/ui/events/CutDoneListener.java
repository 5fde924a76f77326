/*
 * Handles the done tap on the cut-out screen. It copies the cut view's results either into the
 * project's background extras or into the current remote image item. When any cut work exists, it
 * sizes a canvas and renders the cut-out instead of leaving. Otherwise it writes the project under
 * the workspace id and releases the screen. Clearing the host's running flag comes first in every
 * path.
 */
package app.ui.events;

import android.graphics.Point;
import android.view.View;

import app.colorpick.ObjectFileStore;
import app.colorpick.WidgetBuilder.RemoteImageItem;
import app.model.effect.Transform;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.CutView;

import java.util.List;

public final class CutDoneListener implements View.OnClickListener {
    public final CutOutActivity host;

    public CutDoneListener(CutOutActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.running = false;
        // Without a project or a cut view there is nothing to keep, so the screen is left without
        // saving.
        if (host.project == null || host.cutView == null) {
            host.releaseAndReturn();
            return;
        }
        if (host.isForBg) {
            List<Transform> cutList = host.cutView.getItemCutList();
            // A null list leaves the previous extras in place, so extras must already be non-null
            // for the size check below.
            if (cutList != null) host.project.extras = cutList;
            // Rendering takes over the exit: the method returns before the save, so the project is
            // written here only when no cut work was found.
            if (host.cutView.getAuto_count() > 0
                    || host.project.extras.size() > 0
                    || (host.cutView.getUnDoneStackItemCut().size() > 0 && host.project.styleName != null)) {
                Point sizeMax = CutOutActivity.computeCanvasSize(host);
                CutOutActivity.renderCutout(host, sizeMax);
                return;
            }
        } else {
            RemoteImageItem currentItem = host.currentItem;
            if (currentItem != null) {
                currentItem.effects = host.cutView.getActionList();
                host.currentItem.shapes = host.cutView.getItemCutList();

                if (host.cutView.getAuto_count() > 0
                        || host.cutView.getItemCutList().size() > 0
                        || (host.cutView.getUnDoneStackItemCut().size() > 0 && host.currentItem.remoteUrl != null)) {
                    Point sizeMax = CutOutActivity.computeCanvasSize(host);
                    CutOutActivity.renderCutout(host, sizeMax);
                    return;
                }
            }
        }
        ObjectFileStore.writeObject(
                host.getApplicationContext(), host.project, host.workspaceId);
        host.releaseAndReturn();
    }
}

/*
 * On a click, the font file is removed first. Then, only if the upload panel's static instance and
 * its adapter both exist, the row is dropped and the adapter's selection is shifted to match.
 * Last, the shared view slot is cleared and the dialog in the shared dialog slot is dismissed and
 * cleared, so dialogs[0] must hold the dialog before any click.
 */
package app.colorpick;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

import app.adapter.FontAdapter;
import app.editor.FontUploadFragment;

/**
 * The yes button of the delete-font dialog: the imported font file (fontPath) is deleted, its row
 * (position) leaves the imported fonts list, and the dialog closes.
 */
public final class FontDeleteConfirmListener implements View.OnClickListener {
    public final Activity activity;
    public final String fontPath;
    public final int position;
    public final View[] views;
    public final Dialog[] dialogs;

    public FontDeleteConfirmListener(Activity activity, String fontPath, int position, View[] views, Dialog[] dialogs) {
        this.activity = activity;
        this.fontPath = fontPath;
        this.position = position;
        this.views = views;
        this.dialogs = dialogs;
    }

    @Override
    public final void onClick(View view) {
        File file = new File(fontPath);
        // If the file exists but cannot be deleted now, it is marked for deletion when the VM
        // exits instead.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
        FontUploadFragment fragment = FontUploadFragment.instance;
        if (fragment != null && fragment.fontAdapter != null) {
            FontAdapter adapter = fragment.fontAdapter;
            // The bounds check skips a position that is no longer in the list, so no row is
            // removed for it.
            if (adapter.fontItems != null && position >= 0 && position < adapter.fontItems.size()) {
                adapter.fontItems.remove(position);
                // Keeps the selection on the same font: removing the selected row leaves nothing
                // selected (-1), and a selection after the removed row moves up one, e.g. selected
                // 5 with row 2 removed becomes 4.
                if (adapter.selectedIndex == position) {
                    adapter.selectedIndex = -1;
                } else if (adapter.selectedIndex > position) {
                    adapter.selectedIndex--;
                }
                adapter.notifyItemRemoved(position);
            }
        }
        views[0] = null;
        dialogs[0].dismiss();
        dialogs[0] = null;
    }
}

/*
 * Confirms deletion of a saved workspace entry. It deletes the media file behind the URI,
 * overwrites the stored object file with null and schedules that file for deletion at exit. It
 * then removes the entry from the adapter and shows the empty layout once no entries remain. The
 * dialog is dismissed last.
 */
package app.colorpick;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.adapter.WorkspaceAdapter;
import fileutils.FileCleaner;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;

import java.io.File;
import java.io.IOException;

public final class DeleteMediaClickListener implements View.OnClickListener {

    final public GetMediaActivity activity;
    final public Uri uri;
    final public int position;
    final public View[] vi;
    final public String fileName;
    final public Dialog[] dia;


    public DeleteMediaClickListener(Uri uri, View[] views, GetMediaActivity getMediaActivity, int i, String str, Dialog[] dialog) {
        this.uri=uri;
        this.vi=views;
        activity=getMediaActivity;
        position=i;
        fileName=str;
        dia=dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            FileCleaner.delete(new File(uri.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        vi[0] = null;
        // Writing null replaces the serialized content, so a later ObjectFileStore.readObject of
        // this name returns null even while the file still exists.
        ObjectFileStore.writeObject(activity, null, fileName);
        new File(activity.getExternalFilesDir(null), fileName).deleteOnExit();
        WorkspaceAdapter adapter = activity.adapter;
        try {
            // The bounds check skips an out-of-range position. For example, position 3 in a
            // three-item list removes nothing.
            if (position < adapter.items.size()) {
                adapter.items.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } catch (Exception e) {}
        // show the empty state once the last item is gone
        if (activity.adapter.getItemCount() == 0) {
            // 0 is View.VISIBLE and 8 is View.GONE, which swaps the list for the empty state.
            activity.findViewById(R.id.ly_empty).setVisibility(0);
            activity.findViewById(R.id.rv_workspace).setVisibility(8);
        }
        dia[0].dismiss();
        dia[0] = null;
    }
}

/*
 * Click handler that shares the activity's video through the system chooser. The filesystem path
 * of videoUri is wrapped in a FileProvider content uri and sent as an mp4 stream, so the receiving
 * app gets a content uri rather than a raw path. With no videoUri the click does nothing.
 */
package app.studio.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.ShareVideoActivity;

import java.io.File;

public final class ShareVideoClickListener implements View.OnClickListener {
    public final ShareVideoActivity activity;

    public ShareVideoClickListener(ShareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.videoUri != null) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra("act", "ACT_SHARE");
            sendIntent.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(R.string.send_to));
            // Only the path of videoUri is used, so it must name a file the FileProvider authority
            // is configured to serve; otherwise getUriForFile throws IllegalArgumentException.
            File desc = new File(activity.videoUri.getPath());
            Uri newUri = FileProvider.getUriForFile(activity, "com.example.videoeditor.MyProvider", desc);
            sendIntent.putExtra(Intent.EXTRA_STREAM, newUri);
            sendIntent.setType("video/mp4");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getText(R.string.send_to)));
        }
    }
}

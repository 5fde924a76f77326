/*
 * Handles two callbacks for the studio activity. A RESULT_OK activity result with data passes its
 * "txt" extra and FontUtils.editLayer to a new TextChangeListener's onTextAdded. awaitingResult is
 * then cleared for any result. The int callback, on result 0, removes the media player's prepared
 * listener.
 */
package app.studio.listeners;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import callback.IntCallback;
import app.fonts.FontUtils;
import sticker.Layer;
import app.colorpick.ResultLauncher;

public final class TextResultListener implements ResultLauncher.ResultCallback, IntCallback {

    public final StudioActivity activity;

    public TextResultListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        ActivityResult result = (ActivityResult) o;
        Intent data = result.getData();
        if (data != null && result.getResultCode() == Activity.RESULT_OK) {
            try {
                // The layer is read from a static field in FontUtils, not from the result intent.
                Layer layer = FontUtils.editLayer;
                String data1 = data.getStringExtra("txt");
                new zendenex.asaloun.quranvideoeditinh.TextChangeListener(activity).onTextAdded(data1, null, layer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.awaitingResult = false;
    }

    @Override
    public final void apply(int result) {
        if (result == 0) {
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.setOnPreparedListener(null);
            }
        }
    }
}

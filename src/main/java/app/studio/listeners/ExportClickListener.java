/*
 * Starts a video export on click. It checks canExport, cancels any FFmpeg runs recorded in
 * exportId or saveId, and refuses a design with no enabled items. It then frees timeline drawing
 * and gesture objects, shows the progress overlay with a random starting percentage, and runs
 * BillingOwner on a new thread. If that thread cannot start, it stamps the project with the
 * current date and saved name, turns off gallery saving and opens ShareDoneActivity, finishing the
 * studio.
 */
package app.studio.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arthenica.mobileffmpeg.Config;

import app.colorpick.AppHolder;
import ffmpeg.FFmpegExecutor;
import app.sticker.StickerItem;
import history.ChangeType;
import app.ui.events.ShareDoneActivity;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public final class ExportClickListener implements View.OnClickListener {
    private final StudioActivity activity;

    public ExportClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 1. Validation
        if (!activity.canExport(activity.resources)) {
            // canExport shows no message here; whatever feedback it gives comes from itself.
            return;
        }

        // 2. Cancel previous operations if any
        if (activity.exportId != -1) {
            AtomicLong session = FFmpegExecutor.activeSession;
            // An id of -1 means no run of that kind is active; any other id is cancelled through
            // the FFmpeg native call.
            Config.nativeFFmpegCancel(activity.exportId);
        }

        if (activity.saveId != -1) {
            AtomicLong session = FFmpegExecutor.activeSession;
            Config.nativeFFmpegCancel(activity.saveId);
        }

        // 3. Pre-checks

        // If no timeline max time, check if we have *any* valid items loaded
        if (activity.timeLineView.getMaxTime() == 0) {
            // A timeline max time of 0 allows export only if some undo-stack entry is still
            // enabled. An empty undo stack counts as all deleted.
            boolean allDeleted = true;
            if (!activity.timeLineView.undoStack.isEmpty()) {
                for (Pair<StickerItem, ChangeType> pair : activity.timeLineView.undoStack) {
                    if (pair.first.enabled) {
                        allDeleted = false;
                        break;
                    }
                }
            }

            if (allDeleted) {
                // Playback is reset before the message, so a refused export leaves nothing
                // playing.
                activity.resetPlayback();
                activity.showMessage(activity.resources.getString(R.string.desing_not_save));
                return;
            }
        }

        // 4. Init Motion View if due
        if (activity.motionView == null) {
            // The export steps below read motionView, so it is created here when missing.
            activity.createCanvas();
        }

        // 5. Cleanup Timeline Resources
        if (activity.timeLineView != null) {
            // The bitmap is recycled and nulled so its memory is freed before export.
            if (activity.timeLineView.bitmap != null) {
                if (!activity.timeLineView.bitmap.isRecycled()) {
                    activity.timeLineView.bitmap.recycle();
                }
                activity.timeLineView.bitmap = null;
            }
            activity.timeLineView.bitmapCanvas = null;
            // After this, undo and redo skip their trimLineCallback notifications, because they
            // check it for null.
            activity.timeLineView.trimLineCallback = null;
            activity.timeLineView.scaleDetector = null;
            activity.timeLineView.rotationDetector = null;
            activity.timeLineView.moveDetector = null;
            activity.timeLineView.gestureDetector = null;
        }

        // 6. Start UI & Logic
        try {
            // If any step in this block throws, the exception is printed and the export thread
            // still starts below.
            activity.prepareExport();
            activity.isExporting = true;
            activity.exportStarted = true;
            
            activity.progressLayout = activity.findViewById(R.id.mprogress);
            // A translucent black overlay dims the studio behind the progress views.
            activity.progressLayout.setBackgroundColor(Color.parseColor("#B3000000"));
            activity.progressLayout.post(new app.studio.listeners.ShowProgressRunnable(activity));
            
            TextView progressPercentage = activity.findViewById(R.id.number_progress);
            TextView progressData = activity.findViewById(R.id.data_progress);
            
            progressPercentage.setVisibility(View.VISIBLE);
            progressData.setVisibility(View.VISIBLE);
            
            // nextInt(94) gives 0 to 93. That value picks the progress texts and is saved as the
            // starting percentage.
            int randomPercent = activity.motionView.random.nextInt(94);
            Pair resources = ViewFinder.getProgressTexts(activity.resources, randomPercent);
            
            progressPercentage.setText((CharSequence) resources.first);
            progressData.setText((CharSequence) resources.second);
            
            // Stored under key data in the data_progress preferences, so other code can continue
            // from the same percentage.
            activity.getApplicationContext().getSharedPreferences("data_progress", Context.MODE_PRIVATE)
                .edit()
                .putInt("data", randomPercent)
                .apply();
                
            // Disabling the action button keeps a second export from being started during this
            // one.
            activity.motionView.actionButton.setEnabled(false);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 7. Start Export
        try {
            // The export work runs off the UI thread inside BillingOwner.
            new Thread(new BillingOwner(activity)).start();
        } catch (OutOfMemoryError | Exception e) {
             // Fallback path when the thread cannot be created or started, including when memory
             // runs out.
             activity.resetPlayback();
             activity.isExporting = true;
             Intent intent = new Intent(activity.getApplicationContext(), app.ui.events.ShareDoneActivity.class);
             try {
                // For example, the project's fontName becomes a stamp such as 2024-05-01 14:30 in
                // US locale digits.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                activity.project.fontName = sdf.format(new Date());
                // The name saved by NameDialogDismissListener is used; defult_save applies only
                // when no name was ever stored.
                activity.project.fontFamily = activity.getApplicationContext()
                    .getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                    .getString("NAME_IMG", activity.resources.getString(R.string.defult_save));
                // always handled by the catch below
                throw null;
             } catch (Exception e2) {
                 // Gallery saving is switched off before ShareDoneActivity opens and the studio
                 // activity finishes.
                 Log.e("ex", "" + e2.getMessage());
                 SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE);
                 SharedPreferences.Editor editor = prefs.edit();
                 editor.putBoolean("PREF_is_save_gallery", false);
                 editor.apply();
                 activity.startActivity(intent);
                 activity.finish();
             }
        }
    }
}

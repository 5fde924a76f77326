/*
 * Takes the result of a file pick and routes it by the picked file's extension. Audio files go
 * straight to the studio through addAudio. Video files have their audio track written as mp3 by
 * FFmpeg into an "Audio Extract" folder under the app's external files directory, and
 * AudioExtractCallback receives that output file. A progress view is posted on the motion view
 * before the FFmpeg command is started. isExtractingAudio is set to false after either branch, and
 * also when the extension matches neither list.
 */
package app.studio.listeners;

import android.content.Intent;
import android.net.Uri;

import app.colorpick.ResultLauncher;
import app.colorpick.StudioUtils;
import zendenex.asaloun.quranvideoeditinh.AudioExtractCallback;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import ffmpeg.FFmpegExecutor;
import files.FileUtils;

import java.io.File;

public final class ActivityResultHandler implements ResultLauncher.ResultCallback {
     public final StudioActivity activity;

     @Override
     public final void onActivityResult(Object resultObj) {
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) resultObj;
         Intent data = result.getData();
         // -1 is Activity.RESULT_OK. A cancelled pick, or a result without a Uri, returns here and
         // leaves isExtractingAudio as it was.
         if (data == null || data.getData() == null || result.getResultCode() != -1) {
             return;
         }

         Uri selectedUri = data.getData();
         
         // The comparisons below use equals, so they are exact. An extension outside both lists
         // falls through with nothing added or extracted.
         String extension = StudioUtils.getImageExtension(activity.getApplicationContext(), selectedUri);

         if (extension.equals("mp3") || 
             extension.equals("mpeg") || 
             extension.equals("ogg") || 
             extension.equals("aac") || 
             extension.equals("wav")) {
             
             activity.addAudio(data.getData());
             
         } else if (extension.equals("mp4") || 
                    extension.equals("avi") || 
                    extension.equals("mov") || 
                    extension.equals("mpg") || 
                    extension.equals("3gp") || 
                    extension.equals("mkv")) {
             
             StudioActivity activity = this.activity;
             Uri data2 = data.getData();
             
             // View.post queues the progress display on the UI thread.
             activity.motionView.post(new ShowProgressRunnable(activity));

             // The folder name holds a space; each path below is built by joining the folder with
             // a "/audio_N.mp3" suffix.
             File file = new File(activity.getExternalFilesDir(null), "Audio Extract");
             File outputFile;

             // A new folder gives audio_1.mp3. Otherwise the entry count plus one is used, so a folder
             // holding 2 files gives audio_3.mp3 and an empty one gives audio_1.mp3. The -y flag
             // lets FFmpeg overwrite an existing file with that name.
             if (!file.exists()) {
                 file.mkdir();
                 outputFile = new File(file + "/audio_1.mp3");
             } else {
                 int fileCount = file.list().length;
                 outputFile = new File(file + "/audio_" + (fileCount + 1) + ".mp3");
             }

             // extract the audio track of the video as mp3
             FFmpegExecutor.execute(new String[]{
                 "-i", FileUtils.getPath(activity, data2), 
                 "-map", "0:a", 
                 "-acodec", "libmp3lame", 
                 "-y", 
                 outputFile.getAbsolutePath()
             }, new AudioExtractCallback(activity, outputFile));
         }
         
         // Reached after the audio branch, after the FFmpeg command has been started, or with no
         // branch taken.
         this.activity.isExtractingAudio = false;
     }

    public ActivityResultHandler(StudioActivity activity) {
        this.activity = activity;
    }
}

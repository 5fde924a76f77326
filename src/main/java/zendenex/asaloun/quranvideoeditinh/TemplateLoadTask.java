/*
 * Loads a project template into the studio. It first sets the timeline scale so that one second
 * spans a tenth of the screen width, then branches on which sprite lists exist. With neither list,
 * the timeline is sized from the project's width, read as milliseconds, with a default of 10000.
 * For audio, the first audio sprite is prepared in the activity's shared MediaPlayer, the timeline
 * is sized, and FFmpeg renders a waveform image for ExportFrameCallback. For video, the progress
 * view is shown, the video path is resolved, and the audio track is extracted to MP3 for
 * AudioPreparer; both branches run when both lists are present.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import ffmpeg.FFmpegExecutor;
import files.FileUtils;
import app.studio.listeners.AudioPreparer;
import app.studio.listeners.ExportFrameCallback;
import app.colorpick.StudioUtils;

import java.io.File;

public final class TemplateLoadTask implements Runnable {
    public final StudioActivity activity;
    public final boolean keepSource;

    public TemplateLoadTask(StudioActivity activity, boolean keepSource) {
        this.activity = activity;
        this.keepSource = keepSource;
    }

    @Override
    public final void run() {
        int screenWidth = StudioUtils.getScreenWidth(activity);
        // A 1080-pixel screen gives 108 pixels per second, so ten seconds fill the screen width.
        float secondInScreen = screenWidth * .1f;
        activity.timeLineView.setSecond_in_screen(secondInScreen);
        // Only null counts as absent. A present list must hold at least one sprite, because get(0)
        // reads its first entry.
        boolean hasAudioSprites = activity.project.audioSprites != null;
        boolean hasVideoSprites = activity.project.videoSprites != null;
        if (!hasAudioSprites && !hasVideoSprites) {
            // audio and video not available in selected template
            int durationMs = activity.project.width > 0 ? activity.project.width : 10000;
            // Integer division truncates, so 12500 ms gives 12.
            int duration = durationMs / 1000;
            activity.timeLineView.secondInScreen = secondInScreen;
            activity.timeLineView.duration = duration;
            activity.timeLineView.viewWidth = screenWidth;
            activity.timeLineView.setMaxTime(durationMs);
            activity.timeLineView.initDimensions(screenWidth, activity.timeLineView.getHeight());

            activity.seekTo(durationMs, 0);
            return;
        }
        if (hasAudioSprites) {
            // The sprite's name holds a uri string, which is resolved to a file path for the data
            // source; the unresolved uri is kept for the waveform callback.
            Uri audioUri = Uri.parse(activity.project.audioSprites.get(0).name);
            Uri audio = Uri.parse(FileUtils.getPath(activity, audioUri));
            // The player is reused when it already exists, so it is created and set to the music
            // stream only once; a reused player is reset before the new audio is loaded.
            if (activity.mediaPlayer == null) {
                activity.mediaPlayer = new MediaPlayer();
                activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                activity.mediaPlayer.reset();
                activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            try {
                activity.mediaPlayer.setDataSource(activity.getApplicationContext(), audio);
                // prepare is synchronous, so the durations read below come after it returns.
                // Failures are only logged.
                activity.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The project width, when positive, overrides the player's duration for the timeline's
            // duration in seconds, while the max time always uses the player's duration.
            int durationMs = activity.project.width > 0 ? activity.project.width : activity.mediaPlayer.getDuration();
            int duration = (int) (durationMs / 1000f);
            activity.timeLineView.secondInScreen = secondInScreen;
            activity.timeLineView.duration = duration;
            activity.timeLineView.viewWidth = screenWidth;
            activity.timeLineView.setMaxTime(activity.mediaPlayer.getDuration());
            activity.timeLineView.initDimensions(screenWidth, activity.timeLineView.getHeight());
            // The seek is skipped when video sprites exist, so this branch does not move the
            // playhead before the video branch runs.
            if (!hasVideoSprites) {
                activity.seekTo(activity.timeLineView.getMaxTime(), 0);
            }
            String outputFilePath = FileUtils.getPath(activity, audioUri);
            File inputFile = new File(activity.getExternalFilesDir(null), "audio_wave.png");
            // The waveform height is 9% of the timeline width, the same ratio AddEntityTask uses
            // for strip height.
            int height = Math.round(activity.timeLineView.getWidth() * .09f);

            float timeToPixels = activity.timeLineView.getSecond_in_screen();
            // The waveform width matches the clip's length on the timeline; 30000 ms at 108 pixels
            // per second gives 3240 pixels.
            int width = Math.round((float) activity.mediaPlayer.getDuration() / 1000 * timeToPixels);
            // Mixing down to mono lets showwavespic draw a single white waveform, and one frame is
            // written to the PNG, overwriting any previous one.
            FFmpegExecutor.execute(new String[]{"-i", outputFilePath, "-filter_complex", "aformat=channel_layouts=mono," +
                    "showwavespic=s=" + width + 'x' + height + ":colors=white", "-frames:v", "1", "-y", inputFile.getAbsolutePath()}, new ExportFrameCallback(this, width, height, inputFile, audioUri, durationMs));
        }
        if (hasVideoSprites) {
            // Posting makes the visibility change run on the UI thread.
            activity.motionView.post(new Runnable() {
                @Override
                public void run() {
                    activity.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);
                }
            });
            Uri video = Uri.parse(activity.project.videoSprites.get(0).name);
            Uri videoCopyUri = video;
            // If path resolution throws, the raw uri string is used as the video path.
            try {
                activity.videoPath = FileUtils.getPath(activity, video);
            } catch (Exception e) {
                activity.videoPath = videoCopyUri.toString();
            }

            File videoFile = new File(activity.getExternalFilesDir(null) + "/" + "audio_video_tmp.mp3");
            videoFile.deleteOnExit();
            // -map 0:a keeps only the audio streams, libmp3lame encodes them to MP3, and -y
            // overwrites the previous temporary file.
            String[] command = {"-i", activity.videoPath, "-map", "0:a", "-acodec", "libmp3lame", "-y", videoFile.getAbsolutePath()};
            FFmpegExecutor.execute(command, new AudioPreparer(activity, videoFile, secondInScreen, screenWidth, hasAudioSprites, keepSource, videoCopyUri));
        }
    }
}

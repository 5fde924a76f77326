/*
 * Builds one FFmpeg command line from a saved project, runs it asynchronously, and opens the share
 * screen when the export is finished. onCreate reads the ProjectState, starts from a solid-colour
 * canvas as input 0, and adds each layer (mask, video sprite, border, textures, placed items,
 * watermark) as another input plus one overlay step in a single filter graph. Each step's output
 * becomes the next step's base. The last step's label is renamed [out_ov], and the audio inputs
 * are mixed into [a]. After launch, pollTask drains pendingCallbacks on the main thread every 250
 * ms until onDestroy removes it.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.Statistics;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import base.BaseActivity;
import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import app.colorpick.LayoutItem;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;
import dispatch.CallbackDispatcher;
import ffmpeg.FFmpegExecutor;
import files.FileUtils;
import app.studio.listeners.DismissDialogListener;
import app.studio.listeners.ExportActionListener;
import app.studio.listeners.ExportActivityHolder;
import app.studio.listeners.ExportCancelListener;
import logs.LogHandler;
import app.model.effect.EffectSettings;
import app.model.effect.ProjectState;
import app.sprite.Sprite;
import fileutils.FileCleaner;

/**
 * Holds the export screen's state: the loaded project, the running FFmpeg task id, the progress
 * views, and the main-thread handler that runs queued callbacks.
 */
public class ExportVideoActivity extends BaseActivity {


    public boolean exporting;
    public TextCustumFont progressText;
    public CircularProgressIndicator progressIndicator;
    public String workspaceId;
    public ProjectState workspace;
    public Dialog rateDialog;
    public long ffmpegTaskId = -1; // ffmpeg task id
    /**
     * Set in onCreate from AppHolder's context rather than the activity's own resources;
     * showRateAppDialog reads its strings from here, so the dialog can only be shown after
     * onCreate.
     */
    public Resources resources;
    // Callbacks queued for the UI thread, drained by pollTask
    public final ConcurrentLinkedQueue pendingCallbacks = new ConcurrentLinkedQueue();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so pollTask and everything it drains run there.
     */
    public Handler handler = new Handler();
    /**
     * Polls the queue until it returns null, so every callback queued since the last pass runs in
     * one go. An exception from one callable is swallowed, so the others still run and the loop
     * keeps rescheduling itself.
     */
    public Runnable pollTask = new Runnable() {
        @Override
        public final void run() {
            Callable callable;
            do {
                callable = (Callable) pendingCallbacks.poll();
                if (callable != null) {
                    try {
                        callable.call();
                    } catch (Exception ignored) {}
                }
            } while (callable != null);
            // Reschedules itself; the loop ends only when onDestroy calls removeCallbacks.
            handler.postDelayed(this, 250);
        }
    };

    /**
     * Registered as enabled, so it replaces the default back behaviour: back no longer finishes
     * the activity and only shows the leave-confirmation dialog.
     */
    public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true){
        @Override
        public final void handleOnBackPressed() {
            showRateAppDialog(ExportVideoActivity.this);
        }
    };
    public   static final int  DEFAULT_FLAG = 0;


    /**
     * Returns an unfinished graph fragment that turns input [index] into [f index] and ends with
     * "[0][f index]", so the caller appends "overlay=…" with the base canvas as main input. For
     * example, index 3, type "fade", start 0.0, end 4.0, intensity 0.5 and speed 0.5 give
     * "[3]fade=t=in:st=0.0:d=0.5:alpha=1,fade=t=out:st=3.5:d=0.5:alpha=1[f3];[0][f3]".
     */
    public static String buildTransitionFilterOnBase(int index, float start, float end,
                                                      String type, EffectSettings settings) {
        // The fade-in lasts intensity seconds from start; the fade-out lasts speed seconds and
        // starts at end - speed, so it finishes exactly at end.
        if (Objects.equals(type, "fade_white")) {
            // Fade in/out with white color
            float effectFadeOutStart = end - settings.speed;
            return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1:"
                    + "color=white,fade=t=out:st="+effectFadeOutStart+":d="+settings.speed+":alpha=1"+
                    "[f"+index+"];[0][f"+index+"]";
        } else if (Objects.equals(type, "rotate_l")) {
            // Rotation over time; oh=ow keeps the whole rotated frame
            return "["+index+"]rotate=angle=PI*t:fillcolor=none:ow='hypot(iw,ih)':oh=ow[f"+index+"];[0][f"+index+"]";
        } else if (Objects.equals(type, "rotate_r")) {
            // Rotation over time in the other direction
            return "["+index+"]rotate=angle=-PI*t:fillcolor=none:ow='hypot(iw,ih)':oh=ow[f"+index+"];[0][f"+index+"]";
        } else if (Objects.equals(type, "fade_black")) {
            // Fade in/out with black color
            return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1:"+
                    "color=black,fade=t=out:st="+(end - settings.speed)+":d="+settings.speed+":alpha=1"+
                    "[f"+index+"];[0][f"+index+"]";
        } else if (!Objects.equals(type, "fade")) {
            // For any other type, the name is passed as the xfade transition. reversed is checked
            // before looping, so when both are set only the start-time transition is built. The
            // input is split, one copy is made fully transparent with aa=0, and xfade moves from
            // that copy to the visible one.
            if (settings.reversed) {
                return "["+index+"]split[b"+index+"][c"+index+"];"
                        + "[b"+index+"]format=rgba,colorchannelmixer=aa=0[split"+index+"];"
                        + "[split"+index+"][c"+index+"]xfade=transition="+type+":offset="+start+":duration="+settings.intensity+
                        "[f"+index+"];[0][f"+index+"]";
            }
            // The looping variant places the same xfade at the end of the span: offset end -
            // speed, lasting speed seconds.
            if (settings.looping) {
                return "["+index+"]split[b"+index+"][c"+index+"];"
                        + "[b"+index+"]format=rgba,colorchannelmixer=aa=0[split"+index+"];"
                        + "[split"+index+"][c"+index+"]xfade=transition="+type+":offset="+(end - settings.speed)+
                        ":duration="+settings.speed+"[f"+index+"];[0][f"+index+"]";
            }
        }
        // Default: plain fade in/out
        return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1,"
                + "fade=t=out:st="+(end - settings.speed)+":d="+settings.speed+":alpha=1"+
                "[f"+index+"];[0][f"+index+"]";
    }

    /**
     * Same as buildTransitionFilterOnBase, but it chains onto the previous step's output
     * [v(index-1)] instead of the base [0]. Use it once the graph already has a step. Unlike the
     * base version, the rotations here keep the input size.
     */
    public static String buildTransitionFilter(int index, float start, float end,
                                                String type, EffectSettings settings) {
        if (Objects.equals(type, "fade_white")) {
            // Fade in/out with white color
            float effectFadeOutStart = end - settings.speed;
            return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1:"
                    + "color=white,fade=t=out:st="+effectFadeOutStart+":d="+settings.speed+":alpha=1"+
                    "[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
        } else if (Objects.equals(type, "rotate_l")) {
            // Rotation over time
            return "["+index+"]rotate=angle=PI*t:fillcolor=none[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
        } else if (Objects.equals(type, "rotate_r")) {
            // Rotation over time in the other direction
            return "["+index+"]rotate=angle=-PI*t:fillcolor=none[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
        } else if (Objects.equals(type, "fade_black")) {
            // Fade in/out with black color
            return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1:"+
                    "color=black,fade=t=out:st="+(end - settings.speed)+":d="+settings.speed+":alpha=1"+
                    "[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
        } else if (!Objects.equals(type, "fade")) {
            // Same precedence as the base version: reversed wins over looping, and with neither
            // set the plain fade below is used.
            if (settings.reversed) {
                return "["+index+"]split[b"+index+"][c"+index+"];"
                        + "[b"+index+"]format=rgba,colorchannelmixer=aa=0[split"+index+"];"
                        + "[split"+index+"][c"+index+"]xfade=transition="+type+":offset="+start+":duration="+settings.intensity+
                        "[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
            }
            if (settings.looping) {
                return "["+index+"]split[b"+index+"][c"+index+"];"
                        + "[b"+index+"]format=rgba,colorchannelmixer=aa=0[split"+index+"];"
                        + "[split"+index+"][c"+index+"]xfade=transition="+type+":offset="+(end - settings.speed)+
                        ":duration="+settings.speed+"[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
            }
        }
        // Default: plain fade in/out
        return "["+index+"]fade=t=in:st="+start+":d="+settings.intensity+":alpha=1,"
                + "fade=t=out:st="+(end - settings.speed)+":d="+settings.speed+":alpha=1"+
                "[f"+index+"];[v"+(index - 1)+"][f"+index+"]";
    }


    /**
     * Clears the temporary folders first, then hands the output path to the share screen and
     * finishes, so back cannot return here.
     */
    public final void openShareScreen() {
        cleanTempFiles();
        Intent intent = new Intent(getApplicationContext(), ShareVideoActivity.class);
        // workspace.textContent is the same path that onCreate passes as FFmpeg's output file, so
        // the share screen gets the finished video.
        String textContent = workspace.textContent;
        if (textContent != null) {
            intent.setData(Uri.parse(textContent));
        }
        // setFlags replaces all flags; 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the
        // receiver read the data URI.
        intent.setFlags(1);
        intent.putExtra("id_workspace", workspaceId);
        if (progressText != null) {
            // Forces the indicator to 100 before leaving; with this format string the label reads
            // "% 100".
            progressIndicator.setProgress(100);
            progressText.setText(String.format("%% %s", progressIndicator.getProgress()));
        }
        startActivity(intent);
        finish();
    }

    /**
     * Resets the last statistics before starting. The returned id is kept in ffmpegTaskId,
     * which stays -1 until a run starts.
     */
    public final void executeFfmpeg(String[] args) {
        Config.d = new Statistics();
        // The id is stored so other code can refer to this run; it stays -1 if executeFfmpeg was
        // never called.
        ffmpegTaskId = FFmpegExecutor.executeAsync(args, new CallbackDispatcher(9, this));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_export_video);
        setupWindow();
        // Tied to this activity's lifecycle, so the callback is removed automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        progressIndicator = findViewById(R.id.progress);
        progressText = findViewById(R.id.tv_progress);
        TextCustumFont cancelButton = findViewById(R.id.btn_cancel);
        Resources res = AppHolder.getContext(getApplicationContext()).getResources();
        resources = res;
        cancelButton.setText(res.getString(R.string.cancel));

        cancelButton.setOnClickListener(new ExportActionListener(this));
        ((TextCustumFont) findViewById(R.id.hint)).setText(res.getString(R.string.hint_no_unlock_screen));

        // The whole command is built only when an intent is present; every step below reads
        // workspace, so the stored project must load for this id.
        if (getIntent() != null) {
            workspaceId = getIntent().getStringExtra("id_workspace");
            workspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);
            // border.png is read from this folder, and cleanTempFiles deletes the same folder
            // after export.
            File applicationRoot = new File(this.getExternalFilesDir(null), this.getString(R.string.app_name));
            String command;
            ArrayList<String> args = new ArrayList<>();
            boolean hasElements = workspace.videoSprites != null && !workspace.videoSprites.isEmpty();

            // The canvas size comes from outline and padding; for example, 1080 and 1920 give
            // "1080x1920", and every x/y below is a fraction of these two values.
            int width = workspace.outline;
            int height = workspace.padding;
            String canvasSize = width + "x" + height;
            args.add("-f");
            args.add("lavfi");
            args.add("-i");
            // Input 0 is a generated solid colour at 25 fps lasting workspace.width milliseconds;
            // every chain starts from its label [0].
            args.add("color=size=" + canvasSize + ":duration=" + workspace.width + "ms:rate=25:color=" + StudioUtils.toHexRgb(workspace.rotation));
            // inputIndex is both the number of the next -i input and the [vN] label its overlay
            // step writes. After each step, [v(inputIndex-1)] is the newest output, and later
            // steps rely on that to find their base.
            int inputIndex = 1;
            command = "";
            // The mask image is overlaid at 0,0 on the canvas and becomes [v1].
            if (workspace.fillPaint != null) {
                args.add("-i");
                args.add (getExternalFilesDir(null).getAbsolutePath()+"/mask.png");
                command = command + "[0][" + inputIndex + "]overlay[v" + inputIndex + "];";
                inputIndex++;
            }

            // When radius is 255 the blend opacity below would be 1 - 255/255 = 0, so the black
            // layer is skipped altogether; for example, radius 51 gives 0.8.
            boolean hasMask = hasElements && workspace.alignment != null && workspace.alignment.radius != 255;
            //elements HERE AFTER INPUTS
            String overlayChain = "";
            float scaleFactor = 0;
            float rotation = 0;
            float alpha = 0;
            Sprite backgroundMusic = null;
            StringBuilder result;
            String duration = "";
            if (hasElements) {
                // i starts at the last index and the loop stops at size, so only the last sprite
                // in videoSprites is exported, in exactly one pass.
                int firstElement = workspace.videoSprites.size() - 1;
                int i=firstElement;

                while (i < workspace.videoSprites.size()) {

                    Sprite sprite = (Sprite) workspace.videoSprites.get(i);
                    int x = 0;
                    // FFmpeg applies options to the next file named, so -ss, -to and -an must come
                    // before the matching -i. -an drops this clip's own sound.
                    args.add("-ss");
                    args.add("" + x);

                    // duration is kept beyond the loop; the background music input is later
                    // trimmed to the same end point.
                    duration = StudioUtils.formatDuration((long) sprite.y);
                    args.add("-to");
                    args.add(duration);
                    args.add("-an");

                    // The pre-mixed audio file becomes the music track only when the sprite is
                    // marked visible and the file exists. Its input is added after all video
                    // inputs so that it gets a later index.
                    if (sprite.visible) {
                        File MixedFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/audio_video_tmp.mp3");
                        if (MixedFile.exists()) {
                            backgroundMusic = new Sprite(getExternalFilesDir(null).getAbsolutePath() + "/audio_video_tmp.mp3");
                        }
                    }

                    args.add("-i");
                    args.add(FileUtils.getPath(this, Uri.parse(sprite.name)));
                    // The clip's size is a fraction of the canvas, for example 1080 * 0.5 = 540
                    // wide.
                    int scalingWidth = Math.round(width * sprite.scaleX);
                    int scalingHeight = Math.round(height * sprite.depth);
                    // x % 10 % 2 equals x % 2 for non-negative values, so only odd sizes change:
                    // portrait sizes widen the width and shrink the height, landscape does the
                    // opposite. For example, 539x961 becomes 540x960. Equal sides are left as they
                    // are.
                    if (hasMask) {
                        // Round the mask size to even values
                        if (scalingWidth < scalingHeight) {
                            if (scalingWidth % 10 % 2 != 0) {
                                scalingWidth++;
                            }
                            if (scalingHeight % 10 % 2 != 0) {
                                scalingHeight--;
                            }
                        } else if (scalingWidth > scalingHeight) {
                            if (scalingWidth % 10 % 2 != 0) {
                                scalingWidth--;
                            }
                            if (scalingHeight % 10 % 2 != 0) {
                                scalingHeight++;
                            }
                        }

                        // The black source has the clip's exact scaled size, so the two can be
                        // blended frame for frame.
                        args.add("-f");
                        args.add("lavfi");
                        args.add("-i");
                        args.add("color=size=" + scalingWidth + "x" + scalingHeight + ":color=black");
                    }
                    // sprite.height / 1000 is the end of the on-screen window in seconds; for
                    // example, 12000 gives "(t,0.0,12.0)". The x and y offsets are canvas
                    // fractions from speed and speedY, turned into pixels.
                    scaleFactor = sprite.height / 1000.0f;
                    rotation = width * sprite.speed;
                    alpha = sprite.speedY * height;
                    overlayChain = "(t," + 0.0f + "," + scaleFactor + ")";
                    StringBuilder sb;
                    if (hasMask) {
                        // With a mask the element's own input is inputIndex-1 and the black color
                        // input is inputIndex. That is why the overlay below reads the chain label
                        // [v(inputIndex-2)], or [0] when no step exists yet.
                        inputIndex++;
                        // The black layer's opacity is the inverse of radius, so a lower radius
                        // darkens the clip more.
                        float alphaValue = 1.0f - (workspace.alignment.radius / 255.0f);
                        sb = new StringBuilder("[");
                        sb.append(inputIndex - 1);
                        sb.append(":v]scale=");
                        sb.append(scalingWidth);
                        sb.append(":");
                        sb.append(scalingHeight);
                        sb.append(",setsar=1,fps=24,format=yuv420p[s0];[s0][");
                        sb.append(inputIndex);
                        sb.append(":v]blend=shortest=1:all_mode=normal:all_opacity=");
                        sb.append(alphaValue);
                        sb.append("[s");
                        sb.append(i);
                    } else {
                        sb = new StringBuilder("[").append(inputIndex).append(":v]scale=").append(scalingWidth)
                                .append(":-1,setsar=1,fps=24,format=yuv420p[s");
                        sb.append(i);
                    }
                    String str18 = sb.append("];").toString();

                    if (hasMask) {
                        command = command + str18 + (command.isEmpty() ? "[0" : "[v" + (inputIndex - 2)) + "][s" + i + "]overlay=x=" + rotation + ":y=" + alpha + ":enable='between" + overlayChain + "'[v" + inputIndex + "];";
                    } else if(inputIndex==1){
                        command = command + str18 + "[" + (inputIndex - 1) + "][s" + i + "]overlay=x=" + rotation + ":y=" + alpha + ":enable='between" + overlayChain + "'[v" + inputIndex + "];";
                    } else {
                        command = command + str18 + "[v" + (inputIndex - 1) + "][s" + i + "]overlay=x=" + rotation + ":y=" + alpha + ":enable='between" + overlayChain + "'[v" + inputIndex + "];";
                    }
                    inputIndex++;
                    i++;
                }
                if (workspace.spacing != null) {
                    // The border is only added when gravity (the border's action, 0 for none) is not 0
                    // and layer is positive. It is shown for the whole project duration.
                    if (!(workspace.spacing.gravity == 0 || workspace.spacing.layer <= 0)) {
                        args.add("-i");
                        args.add(applicationRoot.getAbsolutePath()+ "/border.png");
                        String nn = "(t,0," + (long) workspace.width + ")";
                        StringBuilder result2 = new StringBuilder(command);
                        // With a border, the image input takes the current inputIndex and its step
                        // writes [v inputIndex], so the label invariant still holds.
                        if (inputIndex == 0) {
                            result2.append("overlay=x=0:y=0:enable='between");
                            result2.append(nn).append("';");
                        } else {
                            result2.append("[v");
                            result2.append(inputIndex - 1);
                            result2.append("]overlay=x=0:y=0:enable='between");
                            result2.append(nn).append("'[v");
                            result2.append(inputIndex).append("];");
                        }
                        command = result2.toString();
                        inputIndex++;
                    }
                }
            }


            // Adds two layers: a still vintage.png laid over the whole frame, then a looping video
            // named after strokePaint. The video is scaled to fill the larger canvas side and made
            // 25% opaque through aa=0.25.
            if (workspace.strokePaint != null) {
                // -loop 1 and -stream_loop -1 make these inputs endless; the output -t near the
                // end of the command is what bounds the encode.
                args.add("-loop");
                args.add("1");

                args.add("-i");
                String o = getExternalFilesDir(null).getAbsolutePath()+ "/vintage.png";
                args.add(""+o);
                if(command.isEmpty()){
                    result=new StringBuilder(command).append("[0][");
                }else {
                    result=new StringBuilder(command).append("[v");
                    result.append(inputIndex - 1).append("][");
                }
                result.append(inputIndex).append("]overlay[v");
                result.append(inputIndex).append("];");
                command=result.toString();
                inputIndex++;
                args.add("-stream_loop");
                args.add("-1");
                args.add("-i");
                String videoName = getExternalFilesDir(null).getAbsolutePath() + "/" + workspace.strokePaint.name + ".mp4";
                String v = videoName;
                args.add(""+v);
                if(command.isEmpty()){
                    // The larger canvas side decides the scale: for 1080x1920, outline is not
                    // greater, so the video becomes scale=-1:1920.
                    if (workspace.outline > workspace.padding) {
                         result=new StringBuilder(command).append("[").append(inputIndex).append(":v]scale=").append(workspace.outline).append(":-1,setsar=1,fps=24,format=rgba,colorchannelmixer=aa=0.25[si];");
                    } else {
                         result =new StringBuilder(command).append("[").append(inputIndex).append(":v]scale=-1:").append(workspace.padding).append(",setsar=1,fps=24,format=rgba,colorchannelmixer=aa=0.25[si];");
                    }
                    result.append("[");

                }else {
                    if (workspace.outline > workspace.padding) {
                        result =new StringBuilder(command).append("[").append(inputIndex).append(":v]scale=").append(workspace.outline).append(":-1,setsar=1,fps=24,format=rgba,colorchannelmixer=aa=0.25[si];");
                    } else {
                        result=new StringBuilder(command).append("[").append(inputIndex).append(":v]scale=-1:").append(workspace.padding).append(",setsar=1,fps=24,format=rgba,colorchannelmixer=aa=0.25[si];");
                    }
                    result.append("[v");

                }
                result.append(inputIndex - 1).append("][si]overlay[v").append(inputIndex).append("];");
                command=result.toString();
                inputIndex++;
            }

            // Each placed item adds one input and one overlay step in list order, so later items
            // are drawn on top. inputIndex advances once per item at the end of the loop body.
            for(int i=0;i<workspace.pending.size();i++){
                LayoutItem item = (LayoutItem)workspace.pending.get(i);
                if(item instanceof WidgetBuilder.ImageViewItem){
                    WidgetBuilder.ImageViewItem imageViewItem=(WidgetBuilder.ImageViewItem)item ;

                    // left and top are the item's start and end in milliseconds; for example, 2000
                    // and 6500 give the window "(t,2.0,6.5)".
                    float start = imageViewItem.view.left / 1000.0f;
                    float end = imageViewItem.view.top / 1000.0f;
                    // The still image is looped into a stream and cut at end seconds with -t, so
                    // the input stops where its window ends.
                    args.add("-loop");
                    args.add("1");
                    args.add("-t");
                    args.add(""+end);
                    args.add("-i");
                    args.add(imageViewItem.view.name);
                    String range = "(t," + start + "," + end + ")";
                    if(command.isEmpty()){
                        String chain;
                        EffectSettings filterCheck = imageViewItem.view.filter;
                        // The effect prefix is built only when an effect other than the default
                        // "none" is set. Both the fade-in and fade-out lengths become 18.8% of
                        // the visible span. Note that this writes into the item's own settings.
                        if (filterCheck != null && !Objects.equals(filterCheck.effectName, "none")) {
                            // For example, a 2.0–6.5 s window spans 4.5 s, giving about 0.846 s
                            // for both the fade-in and the fade-out.
                            float effectDuration = end - start;
                            float staticDuration = effectDuration * 0.188f;
                            EffectSettings s = imageViewItem.getView().getFilter();
                            s.setIntensity(staticDuration);
                            imageViewItem.getView().getFilter().setSpeed(staticDuration);
                            // The OnBase builder is needed here because no step exists yet, so its
                            // fragment overlays onto [0]; the x/y are canvas fractions turned into
                            // pixels.
                            chain =buildTransitionFilterOnBase(inputIndex,start,end,imageViewItem.getView().getFilter().getEffectName(),imageViewItem.getView().getFilter());
                        } else {
                            // With no effect, the raw image input is overlaid directly on the
                            // canvas.
                            chain = "[0][" + inputIndex + "]";
                        }
                        command += chain + "overlay=x=" + imageViewItem.getView().getTranslationX() * width + ":y=" + imageViewItem.getView().getTranslationY() * height + ":enable='between" + range + "'[v" + inputIndex + "];";

                    }else{
                        String chain;
                        EffectSettings filterCheck2 = imageViewItem.view.filter;
                        if (filterCheck2 != null && !Objects.equals(filterCheck2.effectName, "none")) {
                            float effectDuration = end - start;
                            float staticDuration = effectDuration * 0.188f;
                            EffectSettings s;
                            s =imageViewItem.getView().getFilter();
                            s.setIntensity(staticDuration);
                            imageViewItem.getView().getFilter().setSpeed(staticDuration);
                           // A step already exists, so the chained builder is used and overlays
                           // onto [v(inputIndex-1)].
                           chain =buildTransitionFilter(inputIndex,start,end,imageViewItem.getView().getFilter().getEffectName(),imageViewItem.getView().getFilter());
                        } else {
                            chain = "[v" + (inputIndex - 1) + "][" + inputIndex + "]";
                        }
                        command += chain + "overlay=x=" + imageViewItem.getView().getTranslationX() * width + ":y=" + imageViewItem.getView().getTranslationY() * height + ":enable='between" + range + "'[v" + inputIndex + "];";
                    }

                }else if(item instanceof WidgetBuilder.BackgroundItem){
                    WidgetBuilder.BackgroundItem  backgroundItem = (WidgetBuilder.BackgroundItem)item ;
                    // Unlike image views, this input gets no -loop or -t, and the enable window
                    // alone controls when it is visible.
                    args.add("-i");
                    args.add(backgroundItem.background.name);
                    float start = backgroundItem.background.left / 1000.0f;
                    float end = backgroundItem.background.top / 1000.0f;
                    if(command.isEmpty()){

                        String range = "(t," + start + "," + end + ")";
                        // No input labels are written here, only the overlay and its [v
                        // inputIndex] output.
                        command +="overlay=x=" + backgroundItem.background.translationX * width + ":y=" + backgroundItem.background.translationY * height + ":enable='between" + range + "'[v" + inputIndex + "];";

                   }else{
                        StringBuilder result2;
                        String range = "(t," + start + "," + end + ")";
                        result2=new StringBuilder(command).append("[v");
                        result2.append(inputIndex - 1).append("]");
                        result2.append("overlay=x=").append(backgroundItem.background.translationX * width).append(":y=");
                        result2.append(backgroundItem.background.translationY * height).append(":enable='between").
                                append(range).append("'[v").append(inputIndex).append("];");
                        command=result2.toString();
                    }

                }else if(item instanceof WidgetBuilder.RemoteImageItem){
                    WidgetBuilder.RemoteImageItem imageItem = (WidgetBuilder.RemoteImageItem)item ;
                    args.add("-i");
                    args.add(imageItem.view.name);
                    float start = imageItem.view.left / 1000.0f;
                    float end = imageItem.view.top / 1000.0f;
                    if(command.isEmpty()){
                        String range = "(t," + start + "," + end + ")";
                        // overlay repeats a single-frame input's last frame by default, so the
                        // image stays available for the whole enable window.
                        command += "[0][" + inputIndex + "]overlay=x=" + imageItem.getView().getTranslationX() * width + ":y=" + imageItem.getView().getTranslationY() * height + ":enable='between" + range + "'[v" + inputIndex + "];";
                    }else{
                        String range = "" + "(t," + start + "," + end + ")" + "";
                        result=new StringBuilder(command).append("[v").append(inputIndex - 1).append("][");
                        result.append(inputIndex).append("]overlay=x=").append(width * imageItem.getView().getTranslationX()).append(":y=").append(imageItem.getView().getTranslationY() * height);
                        result.append(":enable='between").append(range).append("'[v").append(inputIndex).append("];");
                        command=result.toString();

                    }


                }else if(item instanceof WidgetBuilder.ImageItem){
                    WidgetBuilder.ImageItem imageItem = (WidgetBuilder.ImageItem)item ;
                    args.add("-i");
                    args.add(imageItem.view.name);
                    float start = imageItem.view.left / 1000.0f;
                    float end = imageItem.view.top / 1000.0f;
                    if(command.isEmpty()){
                        String range = "(t," + start + "," + end + ")";
                        command += "[0][" + inputIndex + "]overlay=x=" + imageItem.getView().getTranslationX() * width + ":y=" + imageItem.getView().getTranslationY() * height + ":enable='between" + range + "'[v" + inputIndex + "];";

                    }else{
                        String range = "" + "(t," + start + "," + end + ")" + "";
                        result=new StringBuilder(command).append("[v").append(inputIndex - 1).append("][");
                        result.append(inputIndex).append("]overlay=x=").append(width * imageItem.getView().getTranslationX()).append(":y=").append(imageItem.getView().getTranslationY() * height);
                        result.append(":enable='between").append(range).append("'[v").append(inputIndex).append("];");
                        command=result.toString();

                    }
                }
                inputIndex++;

            }

            // Only exports without the pro unlock get the watermark. It is placed bottom-left with
            // a 4% margin; for 1080x1920 that is x=43.2 and y=main_h-overlay_h-76.8.
            if (!BillingPreferences.isProUnlocked(this)) {
                String durationSecond2 = getExternalFilesDir(null).getAbsolutePath() + "/watermark.png";
                args.add("-loop");
                args.add("1");
                args.add("-i");
                args.add(durationSecond2);
                if(command.isEmpty()){
                    // This step ends without a label or ';', so the "[out_ov]" appended below
                    // becomes its output label directly.
                    result=new StringBuilder(command).append("overlay=x=").append(width * 0.04f);
                    result.append(":y=main_h-overlay_h-").append(height * 0.04f) ;
                    command=result.toString();
                }else{
                    result=new StringBuilder(command).append("[v").append(inputIndex - 1).append("][");
                    result.append( inputIndex).append("]overlay=x=").append(width * 0.04f);
                    result.append(":y=main_h-overlay_h-").append(height * 0.04f) ;
                    command=result.toString();

                }
                inputIndex++;
            }
            if (backgroundMusic != null) {
                // The music is cut to the same end point as the video sprite; it takes the input
                // number after all video inputs.
                args.add("-ss");
                args.add("0");
                args.add("-to");
                args.add(""+duration);
                args.add("-i");
                args.add(backgroundMusic.name);
            }
            //mix audio
            String audioInputs = "";
            String audioMix = "";
            int audioCount = 0;
            boolean hasAudio = false;

            if(backgroundMusic != null) {
                hasAudio = true;
                        int currentIndex = inputIndex;
                        // A zero delay on both channels keeps the music at time 0. Each audio
                        // input gets its own [aN] label for the mix below.
                        audioMix += "[" + currentIndex + ":a]adelay=" + 0 + "|" + 0 + ":all=true[a" + currentIndex + "];";
                        audioInputs += "[a" + currentIndex + "]";
                        inputIndex++;
                        audioCount++;
                    }

            // Then process additional audio elements
            if(workspace.audioSprites != null) {
                // The count and the flag come from getElements(), while the loop reads the same
                // list. The mix input count must equal the number of [aN] labels in audioInputs.
                audioCount += workspace.getElements().size();
                hasAudio = hasAudio || !workspace.getElements().isEmpty();

                // Each clip is trimmed by getX/getY as input options, then delayed by getWidth
                // milliseconds (adelay's default unit). For example, 1500 gives
                // "adelay=1500|1500:all=true", so the clip starts 1.5 s into the video.
                for (int i = 0; i < workspace.getElements().size(); i++) {
                    Sprite audio = (Sprite) workspace.getElements().get(i);
                    args.add("-ss");
                    args.add(""+ StudioUtils.formatDuration((long) audio.getX()));
                    args.add("-to");
                    args.add(""+StudioUtils.formatDuration((long) audio.getY()));
                    args.add("-i");
                    args.add(FileUtils.getPath(this, Uri.parse(audio.getName())));

                    // This matches the -i just added only because inputIndex has counted every
                    // input so far.
                    int currentIndex = inputIndex;
                    audioMix += "[" + currentIndex + ":a]adelay=" + audio.getWidth() + "|" + audio.getWidth() + ":all=true[a" + currentIndex + "];";
                    audioInputs += "[a" + currentIndex + "]";
                    inputIndex++;
                }
            }
            if (!command.isEmpty()) {
                try {
                    // Replace the trailing output label with [out_ov]
                    if (command.charAt(command.length() - 1) == ';') {
                        int labelLength=1;
                        for (int i = command.length() - 2; i > 0; i--) {
                            labelLength++;
                            if (command.charAt(i) == '[') {
                                break;
                            }
                        }

                        command = command.substring(0, command.length()-labelLength);
                    }

                    command = command + "[out_ov]";

                } catch (Exception ignored) {
                }
                // The audio part is joined with ';' after [out_ov]; amix with duration=longest
                // keeps the mix running until the longest delayed clip ends.
                if (hasAudio && audioCount > 0) {
                    // The audio graph is appended to the video graph in one -filter_complex. The
                    // audio streams are mixed together (amix), so each keeps its delay.
                    command = command + ";" + audioMix + audioInputs + "amix=inputs=" + audioCount + ":duration=longest[a]";
                }
                args.add("-filter_complex");
                args.add(command);
            } else if (hasAudio && audioCount > 0) {
                String audioFilter = audioMix + audioInputs + "amix=inputs=" + audioCount + ":duration=longest[a]";
                args.add("-filter_complex");
                args.add(audioFilter);
            }

            // Everything from here on comes after the last -i, so these are output options: 25
            // fps, overwrite with -y, HEVC with the fastest preset, yuv420p, and 128k AAC.
            // +faststart moves the index to the front of the file so it can play while loading.
            args.add("-r");
            args.add("25");
            args.add("-y");


            args.add("-c:v");
            args.add("libx265");
            args.add("-preset");
            args.add("ultrafast");
            args.add("-tune");
            args.add("zerolatency");
            args.add("-pix_fmt");
            args.add("yuv420p");

            args.add("-c:a");
            args.add("aac");
            args.add("-b:a");
            args.add("128k");
            args.add("-movflags");
            args.add("+faststart");
            args.add("-async");
            args.add("1");

            // --- Mapping ---
            boolean hasFilter = !command.isEmpty();
            // [out_ov] exists only when the graph is non-empty, so the choice between it and input
            // 0 must follow the same check as the relabelling above.
            if (hasFilter) {
                args.add("-map");
                args.add("[out_ov]");
            } else {
                args.add("-map");  // Map the video stream
                args.add("0");
            }

            // [a] is produced by the amix appended above whenever audio was found.
            if (hasAudio) {
                args.add("-map");
                args.add("[a]");
            }
            // The output length matches the canvas duration, which also ends the endless looped
            // inputs.
            args.add("-t");
            args.add(workspace.getWidth() + "ms");
            // --- Output ---
            args.add(workspace.getTextContent());
            String[] argsArray = new String[args.size()];
            for (int i = 0; i < args.size(); i++) {
                argsArray[i] = args.get(i);

            }
            Log.e("mOverlay", "//" + command);
            // Polling starts after the launch, so callbacks queued during the run are drained on
            // the main thread.
            executeFfmpeg(argsArray);
            startPolling();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both assignments repeat on every resume, so after returning to the foreground this
        // instance is the one wrapped by ExportActivityHolder.
        Config.a = new LogHandler();
        Config.c = new ExportActivityHolder(this);
    }

    /**
     * Builds and shows the leave-confirmation dialog and stores it in rateDialog, so the listeners
     * can reach it through the activity. Its strings come from activity.resources, so this needs
     * onCreate to have run.
     */
    public static void showRateAppDialog(ExportVideoActivity activity) {
        Dialog newDialog= new Dialog(activity, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
        activity.rateDialog = newDialog;
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView. The
        // layout is full width (-1) and content height (-2), on a transparent background.
        newDialog.requestWindowFeature(1);
        newDialog.getWindow().setLayout(-1, -2);
        activity.rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        activity.rateDialog.setCancelable(true);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_rate_app, null);
        activity.rateDialog.setContentView(inflate);
        // The custom font from the assets fonts/arabic folder is applied to all three text views.
        Typeface typeFace = Typeface.createFromAsset(activity.getResources().getAssets(), "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
        FButton findViewById = (FButton) inflate.findViewById(R.id.btn_try_pro);
        // The "yes" button gets ExportCancelListener and the "no" button gets
        // DismissDialogListener.
        findViewById.setOnClickListener(new ExportCancelListener(activity));
        TextView btnDismiss = (TextView) inflate.findViewById(R.id.btn_remander);
        btnDismiss.setOnClickListener(new DismissDialogListener(activity));
        TextView textView = (TextView) inflate.findViewById(R.id.text_rate_app);
        if (typeFace != null) {
            btnDismiss.setTypeface(typeFace);
            textView.setTypeface(typeFace);
            findViewById.setTypeface(typeFace);
        }
        textView.setText(activity.resources.getString(R.string.are_you_sure_want_to_leave_this_page));
        findViewById.setText(activity.resources.getString(R.string.yes));
        btnDismiss.setText(activity.resources.getString(R.string.no));
        activity.rateDialog.show();
    }

    /**
     * Deletes the app_name folder, which holds border.png read during export, and the "frames"
     * folder. An IOException is ignored so that opening the share screen still goes ahead.
     */
    public final void cleanTempFiles() {
        try {
            FileCleaner.clean(new File(getExternalFilesDir(null), getString(R.string.app_name)));
            FileCleaner.clean(new File(getExternalFilesDir(null), "frames"));
        } catch (IOException ignored) {}
    }

    public final void startPolling() {
        // The first drain comes after 50 ms; pollTask then repeats every 250 ms on its own.
        if (handler != null && pollTask != null) handler.postDelayed(pollTask, 50);
    }

    @Override
    public final void onDestroy() {
        backPressCallback = null;
        if (handler != null && pollTask != null) {
            // Pending runs are removed before the fields are cleared, so the queued poll cannot
            // run after the activity is destroyed.
            handler.removeCallbacks(pollTask);
        }
        handler = null;
        pollTask = null;
        super.onDestroy();
    }
}

package zendenex.asaloun.quranvideoeditinh;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import app.colorpick.AppHolder;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.studio.listeners.DataSaveRunnable;
import app.studio.listeners.SaveClickListener;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.EditorState;
import app.sticker.StickerItem;
import sticker.Layer;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;
import androidx.activity.result.ActivityResult;
import app.colorpick.BitmapLoader;
import app.colorpick.ResultLauncher;
import app.fonts.FontProvider;
import app.fonts.FontUtils;
import app.sticker.ClipThumbnailItem;
import app.sticker.DarkTextItem;
import app.sticker.TiledBitmapItem;
import contract.IntentResultContract;
import ffmpeg.FFmpegExecutor;
import files.FileUtils;
import sticker.BitmapEffectLayer;
import sticker.BitmapLayer;
import sticker.TextBitmapRenderer;
import base.BaseActivity;
import history.ChangeType;

/**
 * The editor. It is started in one of these ways:
 * <ul>
 * <li>a new canvas: "EXTRA_RESIZE_TYPE" with its size in "EXTRA_RESIZE_W" / "EXTRA_RESIZE_H";</li>
 * <li>a saved project: "id_workspace" names the file ObjectFileStore keeps it in ("*-current_work"
 * is the unsaved design, read from the name after the dash);</li>
 * <li>picked media: the data uri with "mimeType" video, audio or image;</li>
 * <li>a picture from the crop screen: "img", a StickerAsset with its size and file.</li>
 * </ul>
 * The canvas shows the project's picture at the project's size; the media track plays through a
 * MediaPlayer, the video clip plays and mutes through its own; tools open as fragments in the
 * panel container; every change is recorded on the undo history, and saving writes the project
 * under its workspace id, where the home screen lists it.
 */
public class StudioActivity extends BaseActivity {
    /** The canvas size when the intent names none. */
    public static final int DEFAULT_SIZE = 1080;
    /** The unsaved design the editor keeps while it is left. */
    public static final String CURRENT_WORK = "current_work";

    public Resources resources;
    public Context context;
    public ProjectState editorProject;
    public Uri pendingMedia;

    /** The project being edited; saving writes it under workspaceId. */
    public ProjectState project;
    public String workspaceId;
    public String projectTitle;
    public String mimeType;
    public int resizeType;
    public int editorWidth;
    public int editorHeight;

    public boolean changed;
    public boolean isPlaying;
    public boolean isExporting;
    public boolean awaitingResult;
    public int mode;

    public final Stack<ChangeType> undoChanges = new Stack<>();
    public final Stack<ChangeType> redoChanges = new Stack<>();
    /** The canvas and the timeline record their changes under these names: the undo history. */
    public final Stack<ChangeType> actionStack = undoChanges;
    public final Stack<ChangeType> actionHistory = undoChanges;

    /** The menu over the timeline's selected item, its options row and its align buttons. */
    public View entityMenu;
    public View entityOptionsView;
    public View alignStartView;
    public View alignEndView;

    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public float volume = 1f;

    /** The frame the canvas is drawn in, sized to the project's proportions. */
    public FrameLayout canvasFrame;
    public ImageView backgroundView;
    public View progressLayout;
    /** The loading overlay, the same view as progressLayout. */
    public View loadingView;
    public View muteIcon;
    public TextView muteLabel;
    public ImageView muteImage;
    public ImageButton playButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public Fragment currentFragment;
    /** The canvas the layers are drawn and moved on, the timeline that lists them, and the canvas's listener. */
    public MotionViewAsaloun motionView;
    /** The video effect last picked in the effect list: its index and the name of its clip. */
    public int effectIndex;
    public String effectPath;
    public TimeLineView timeLineView;
    public EntityListener entityListener;
    /** The video clip's player, beside the media track's player. */
    public MediaPlayer videoPlayer;
    /** The file of the video clip on the timeline, which FFmpeg reads its frames from. */
    public String videoPath;
    /** The canvas's size before a video gave the project its own proportions. */
    public int studioWidth;
    public int studioHeight;
    /** The size type the template had before a video gave the project its own size. */
    public int selectedStyle;
    /** The colours the stickers are drawn in; a sticker in one of them is recoloured to suit the page. */
    public int lightColor = Color.WHITE;
    public int darkColor = Color.BLACK;
    public FontProvider fontLoader;
    /** The label and frame of the effect last picked, which the effect's sprite keeps. */
    public String currentLabel;
    public int currentFrame;
    /** The activity's content, which is padded clear of the system bars. */
    public View contentLayout;
    /** Starts the pickers and tool screens; each launch names the callback of its result. */
    public final ResultLauncher<Intent, ActivityResult> resultLauncher = new ResultLauncher<>(this, new IntentResultContract());
    /** A hit picked in the Quran search screen moves the Quran panel's lists to it. */
    public final app.editor.SearchQuranDialog.SearchResultListener searchResultHandler = new SpinnerSelectionListener();
    /** The timeline's cursor line, the time bar and the time label under the canvas, which playback moves. */
    public View cursorView;
    public View seekView;
    public TextView timeView;
    public int cursorOffset;
    /** Set while a picked file is read for its sound (the audio panel's extract button). */
    public boolean isExtractingAudio;
    /** Split and delete of the timeline's audio spans and video clips. */
    public final StudioEditCallbacks audioListener = new StudioEditCallbacks(this);
    /** The playback clock: it moves the cursor every 40 ms while playing, from currentCursor on. */
    public java.util.Timer playbackTimer;
    public final app.studio.listeners.PlaybackTask playbackTask = new app.studio.listeners.PlaybackTask(this);
    public final app.studio.listeners.PlaybackTask progressUpdater = playbackTask;
    public boolean seekPending;
    public int playStartMillis;
    public int playbackPosition;
    public int elapsed;
    public int currentCursor;
    public int lastCursor;
    /** Where the playing clip starts on the timeline and how much of its start is trimmed, in ms. */
    public int videoClipOffset;
    public int videoTrimOffset;

    /** The FFmpeg sessions of a running export and save, cancelled before a new export; -1 when none runs. */
    public long exportId = -1;
    public long saveId = -1;
    /** Set once the export was started from this studio. */
    public boolean exportStarted;

    /** An export starts only when none runs and the media has loaded (the loading overlay is closed). */
    public boolean canExport(Resources res) {
        if (isExporting || progressLayout.getVisibility() == View.VISIBLE) {
            showMessage(res.getString(R.string.error_try));
            return false;
        }
        return true;
    }

    /** The time bar spans the project's length and stands at position ms. */
    public void updateSeekBar(int maxTime, int position) {
        ((android.widget.SeekBar) seekView).setMax(maxTime);
        ((android.widget.SeekBar) seekView).setProgress(position);
    }

    /** The label shows the cursor's time and the project's length as minutes and seconds. */
    public void updateTimeDisplay(int maxTime, int position) {
        timeView.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", position / 60000, position / 1000 % 60, maxTime / 60000, maxTime / 1000 % 60));
        updateSeekBar(maxTime, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = AppHolder.getResourceContext(getApplicationContext()).getResources();
        context = AppHolder.getResourceContext(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_studio);
        fontLoader = new FontProvider(resources);
        FontUtils.fontProvider = fontLoader;
        contentLayout = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        canvasFrame = findViewById(R.id.layout_canvas);
        backgroundView = findViewById(R.id.image_background);
        progressLayout = findViewById(R.id.mprogress);
        loadingView = progressLayout;
        muteIcon = findViewById(R.id.layout_mute);
        muteLabel = findViewById(R.id.tv_mute);
        muteImage = findViewById(R.id.btn_mute);
        playButton = findViewById(R.id.btn_play);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        cursorView = findViewById(R.id.view_cursor);
        seekView = findViewById(R.id.seek_time);
        timeView = findViewById(R.id.tv_time);

        playButton.setOnClickListener(new app.studio.listeners.PlayToggleClickListener(this));
        muteImage.setOnClickListener(new app.studio.listeners.MuteToggleClickListener(this));
        findViewById(R.id.btn_layers).setOnClickListener(v -> showLayers());
        findViewById(R.id.btn_tools).setOnClickListener(new app.studio.listeners.ShowStyleClickListener(this));
        findViewById(R.id.btn_rewind).setOnClickListener(new app.studio.listeners.RewindPlaybackClickListener(this));
        findViewById(R.id.btn_add_text).setOnClickListener(v -> new app.editor.AddTextDialogFragment(resources, newTextModel(this), new TextChangeListener(this)).show(getSupportFragmentManager(), app.editor.AddTextDialogFragment.class.getName()));
        findViewById(R.id.btn_add_quran).setOnClickListener(v -> app.editor.QuranSetupFragment.getInstance(resources, new ActivityBridge(this), fontLoader).show(getSupportFragmentManager(), app.editor.QuranSetupFragment.class.getName()));
        // a surah's name, picked in the surah search, is added in the surah-name font (CallbackAdapter's kind 2)
        findViewById(R.id.btn_add_surah_name).setOnClickListener(v -> resultLauncher.launch(new Intent(this, zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchSurahNameAct.class), new app.compat.CallbackAdapter(2, new ImageLoadCallback(this))));
        findViewById(R.id.btn_add_picture).setOnClickListener(v -> {
            clearPanel();
            showPanel(new app.editor.AddImageFragment(this));
        });
        findViewById(R.id.btn_add_shape).setOnClickListener(v -> {
            clearPanel();
            showPanel(new app.editor.ShapePickerFragment(new ImageLoadCallback(this)));
        });
        findViewById(R.id.btn_add_audio).setOnClickListener(v -> showAudio());
        findViewById(R.id.btn_add_effect).setOnClickListener(v -> showEffects());
        findViewById(R.id.btn_add_size).setOnClickListener(v -> showResize());
        findViewById(R.id.btn_add_background).setOnClickListener(v -> showBackground());
        findViewById(R.id.btn_name).setOnClickListener(this::showNamePopup);
        undoButton.setOnClickListener(new app.studio.listeners.UndoClickListener(this));
        redoButton.setOnClickListener(new app.studio.listeners.RedoClickListener(this));

        openProject(getIntent());
        showCanvas();
        createCanvas();
        updateToolbarState(this);
    }

    /** Reads the project, its size and its media from the intent the editor was started with. */
    public void openProject(Intent intent) {
        workspaceId = intent.getStringExtra("id_workspace");
        mimeType = intent.getStringExtra("mimeType");
        if (workspaceId != null) {
            project = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);
            if (project == null && StudioUtils.getSuffixAfterDash(workspaceId) != null) {
                workspaceId = StudioUtils.getSuffixAfterDash(workspaceId);
                project = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);
            }
            // The unsaved design and the crop screen's session are saved as a new project.
            if (CURRENT_WORK.equals(workspaceId) || "change_bg".equals(workspaceId)) {
                workspaceId = null;
            }
        }
        if (project == null) {
            project = new ProjectState();
            project.rotation = Color.WHITE;
            StickerAsset img = (StickerAsset) intent.getSerializableExtra("img");
            if (img != null) {
                project.setTextStyle(img);
            } else if (intent.getData() != null && "image".equals(mimeType)) {
                project.setTextStyle(new StickerAsset(intent.getIntExtra("w", DEFAULT_SIZE), intent.getIntExtra("h", DEFAULT_SIZE), intent.getData().toString()));
            } else {
                // A colour canvas, a video or a sound has no picture (textStyle): its page keeps its size (type 23).
                project.opacity = intent.getIntExtra("EXTRA_RESIZE_TYPE", 23);
                project.outline = intent.getIntExtra("EXTRA_RESIZE_W", DEFAULT_SIZE);
                project.padding = intent.getIntExtra("EXTRA_RESIZE_H", DEFAULT_SIZE);
            }
            // The picture is also the page's original and the export's, as the crop screen's mode 95 keeps them.
            if (project.textStyle != null) {
                project.shapeName = project.styleName;
                project.fillPaint = new app.sprite.Sprite(project.styleName);
            }
        }
        editorWidth = project.textStyle != null ? project.textStyle.width : project.outline;
        editorHeight = project.textStyle != null ? project.textStyle.height : project.padding;
        projectTitle = project.title;
        if (intent.getData() != null && ("video".equals(mimeType) || "audio".equals(mimeType))) {
            pendingMedia = intent.getData();
            // The picked clip or sound joins the project as its sprite, as EntityListener saves
            // them; TemplateLoadTask puts it on the canvas and the timeline.
            java.util.ArrayList<app.sprite.Sprite> sprites = new java.util.ArrayList<>();
            sprites.add(new app.sprite.Sprite(pendingMedia.toString()));
            if ("video".equals(mimeType)) {
                project.videoSprites = sprites;
            } else {
                project.audioSprites = sprites;
            }
        }
    }

    /** Sizes the canvas to the project's proportions inside its frame and shows its picture. */
    public void showCanvas() {
        canvasFrame.post(() -> {
            View frame = (View) canvasFrame.getParent();
            int frameWidth = frame.getWidth();
            int frameHeight = frame.getHeight();
            if (frameWidth == 0 || frameHeight == 0 || editorWidth == 0 || editorHeight == 0) {
                return;
            }
            float scale = Math.min(frameWidth / (float) editorWidth, frameHeight / (float) editorHeight);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) canvasFrame.getLayoutParams();
            params.width = Math.round(editorWidth * scale);
            params.height = Math.round(editorHeight * scale);
            canvasFrame.setLayoutParams(params);
        });
        if (project.textStyle != null && project.textStyle.path != null) {
            backgroundView.setImageURI(Uri.parse(project.textStyle.path));
        } else {
            backgroundView.setImageDrawable(null);
            canvasFrame.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Puts the canvas over the project's picture and the timeline under it, joins them to the
     * studio and starts the canvas on the project: its page as it was saved (its picture, colour or
     * gradient) at the frame's size, and then its media and its layers.
     */
    public void createCanvas() {
        motionView = new MotionViewAsaloun(this, null);
        canvasFrame.addView(motionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        timeLineView = new TimeLineView(this, null);
        ((FrameLayout) findViewById(R.id.layout_timeline)).addView(timeLineView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        entityMenu = findViewById(R.id.layout_entity_menu);
        entityOptionsView = findViewById(R.id.layout_entity_options);
        alignStartView = findViewById(R.id.btn_align_start);
        alignEndView = findViewById(R.id.btn_align_end);
        findViewById(R.id.btn_entity_edit).setOnClickListener(new app.studio.listeners.EntityEditClickListener(this));
        findViewById(R.id.btn_entity_settings).setOnClickListener(new app.studio.listeners.StudioSelectedEntityListener(this));
        findViewById(R.id.btn_entity_delete).setOnClickListener(new app.studio.listeners.DeleteEntityClickListener(this));
        findViewById(R.id.btn_entity_split).setOnClickListener(new app.studio.listeners.StudioEntityActionListener(this));
        ((View) canvasFrame.getParent()).setOnClickListener(new app.studio.listeners.ClearSelectionClickListener(this));
        // A panel opening or closing below the canvas changes the room it has: it is fitted again.
        ((View) canvasFrame.getParent()).addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (b - t != oldB - oldT || r - l != oldR - oldL) {
                v.post(resizeType == 0 ? new app.studio.listeners.DefaultLayoutRunnable(this) : new app.studio.listeners.LayoutRunnable(this, resizeType));
            }
        });
        alignStartView.setOnClickListener(new app.studio.listeners.ResetEntityStartClickListener(this));
        alignEndView.setOnClickListener(new app.studio.listeners.TrimEntityClickListener(this));
        entityListener = new EntityListener(this);
        motionView.setMotionViewCallback(entityListener);
        motionView.setLoadingModel(progressLayout);
        motionView.actionButton = findViewById(R.id.btn_save);
        // export waits for content: a layer or a clip enables it as it is added, a picked sound here
        motionView.actionButton.setEnabled(project.audioSprites != null || project.videoSprites != null);
        motionView.actionButton.setOnClickListener(new app.studio.listeners.ExportClickListener(this));
        timeLineView.setiTrimLineCallback(new StudioTimelineCallback(this));
        // The page as EntityListener.saveProject keeps it, read back as the background screens read it.
        EditorState state = new EditorState();
        state.selectedIndex = project.rotation;
        state.currentGradient = project.gradient;
        state.sticker = project.textStyle;
        state.stickers = project.extras;
        state.modified = project.locked;
        state.cachedPath = project.shapeName;
        state.filterSettings = project.shadow != null ? project.shadow : state.filterSettings;
        // The studio refits the canvas in the project's own size type (a picture's 0, or the saved one).
        state.fontSize = resizeType = project.textStyle != null ? 0 : project.opacity;
        motionView.setCustom_dimension(new Point(project.outline, project.padding));
        state.textAnimation = project.animation;
        state.primaryAdjust = project.fillPaint;
        state.title = projectTitle;
        if (project.styleName != null) {
            // The page's picture (the crop screen's or a background screen's): the export lays it under the layers.
            Uri uri = Uri.parse(project.styleName);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            try {
                options.inJustDecodeBounds = true;
                try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                    android.graphics.BitmapFactory.decodeStream(in, null, options);
                }
                // The picture is read at about the project's size, which the canvas scales it to.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, editorWidth), options.outHeight / Math.max(1, editorHeight)));
                options.inJustDecodeBounds = false;
                try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                    state.setImage(android.graphics.BitmapFactory.decodeStream(in, null, options), uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        motionView.startTemplate(state);
        // A video the studio was opened on gives the canvas its size.
        timeLineView.post(new TemplateLoadTask(this, "video".equals(mimeType)));
        // The cursor stands over the laid-out timeline (with the mute badge of a muted clip).
        timeLineView.post(new app.studio.listeners.PositionMuteIconRunnable(this));
        if (!project.pending.isEmpty()) {
            motionView.post(new ApplyTemplateTask(this));
        }
    }

    /** A clip was put on the timeline: the project's length follows it and both views redraw at the cursor. */
    public static void refreshVideo(StudioActivity activity) {
        activity.timeLineView.updateDuration();
        if (activity.mediaPlayer != null && !activity.isPlaying) {
            activity.mediaPlayer.seekTo(Math.round(-activity.timeLineView.getCurrentPosition() / activity.timeLineView.getSecond_in_screen() * 1000f));
        }
        activity.timeLineView.invalidate();
        activity.motionView.invalidate();
        // the cursor stands over the timeline as it is now, with the mute badge of a muted clip
        activity.timeLineView.post(new app.studio.listeners.PositionMuteIconRunnable(activity));
    }

    /** The timeline's selected item stands for a canvas layer: the canvas selects that layer. */
    public static void showEntityLayer(StudioActivity activity) {
        StickerItem item = activity.timeLineView.getSelectedEntity();
        if (item != null && item.getContent() != null && item.getContent() != activity.motionView.getSelectedEntity()) {
            activity.motionView.setSelected(item.getContent(), true);
        }
    }

    /** Opens the text screen on the layer; its edited text comes back to the layer through TextResultListener. */
    public static void startEditing(StudioActivity activity, Layer entity) {
        FontUtils.editLayer = entity;
        activity.awaitingResult = true;
        activity.resultLauncher.launch(new Intent(activity, zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TextEditActivity.class), new app.studio.listeners.TextResultListener(activity));
    }

    /** Opens the editor panel of the layer's kind, as a double tap on it does. */
    public static void openEntityEditor(StudioActivity activity, Layer entity) {
        activity.entityListener.onEntityDoubleTap(entity);
    }

    /** The timeline spans maxTime ms; its cursor, the canvas and both players go to position ms. */
    public void seekTo(int maxTime, int position) {
        timeLineView.setMaxTime(maxTime);
        timeLineView.setDuration(maxTime / 1000);
        timeLineView.seekTo(position);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
            if (videoPlayer != null) {
                videoPlayer.seekTo(position);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        motionView.invalidate();
    }

    /**
     * The canvas takes the size type; type 23 is the custom size a video gives (the canvas's
     * custom dimension), and the project is laid out again in its proportions.
     */
    public static void resizeStudio(StudioActivity activity, int resizeType) {
        activity.resizeType = resizeType;
        activity.motionView.setResizeType(resizeType);
        Point size = activity.motionView.getCustom_dimension();
        if (resizeType == 23 && size != null && size.x > 0 && size.y > 0) {
            activity.editorWidth = size.x;
            activity.editorHeight = size.y;
        } else if (activity.project.textStyle != null) {
            // Any other type keeps the project's own size (the size the layout runnables read
            // from the canvas is only the room it had).
            activity.editorWidth = activity.project.textStyle.width;
            activity.editorHeight = activity.project.textStyle.height;
        }
        activity.showCanvas();
    }

    /**
     * Gives a layer just put on the canvas its item in the timeline's overlay row, over its saved
     * time range (its model keeps the start in left and the end in top, in ms) or, with none yet,
     * over the whole timeline; the timeline records the item as an addition. The item shows the
     * layer's picture, so a layer that has none yet gets no item.
     */
    public static void addLayer(StudioActivity activity, Layer layer) {
        Bitmap tile = layer.getBitmap() != null ? layer.getBitmap() : layer.render();
        // A shape renders its tile through its own corner points; they are put back on the canvas.
        layer.updateMatrix();
        if (tile == null) {
            return;
        }
        float[] range = timelineRange(activity, layer);
        TiledBitmapItem item = new TiledBitmapItem(tile, layer, range[0], activity.timeLineView.getWidth() * 0.09f, range[1], -7950413);
        layer.timelineItem = item;
        activity.timeLineView.addOverlay(item);
        activity.timeLineView.invalidate();
    }

    /** A copy of a layer keeps its source's z-order and gets its own item in the timeline. */
    public static void applyOffset(StudioActivity activity, Layer copy, int zOrder) {
        copy.zOrder = zOrder;
        addLayer(activity, copy);
    }

    /** The same for a text layer, whose item goes in the timeline's text row. */
    public static void addTextLayer(StudioActivity activity, TextBitmapRenderer layer) {
        float[] range = timelineRange(activity, layer);
        DarkTextItem item = new DarkTextItem(layer, range[0], activity.timeLineView.getWidth() * 0.09f, range[1]);
        layer.timelineItem = item;
        activity.timeLineView.addText(item);
        activity.timeLineView.invalidate();
    }

    /** The left and right of a layer's timeline item, in timeline pixels. */
    public static float[] timelineRange(StudioActivity activity, Layer layer) {
        float secondInScreen = activity.timeLineView.getSecond_in_screen();
        if (layer.layer.left != layer.layer.top) {
            return new float[]{secondInScreen * layer.layer.left / 1000f, secondInScreen * layer.layer.top / 1000f};
        }
        // A reopened video project's layers are rebuilt before its clip gives the timeline a length: they span the saved one.
        int length = activity.timeLineView.getMaxTime() > 0 ? activity.timeLineView.getMaxTime() : activity.project.width;
        return new float[]{0f, secondInScreen * length / 1000f};
    }

    /**
     * The clip's frame becomes the canvas's video layer (made at the canvas's size the first time,
     * given the new frame by VideoBitmapCallback after that) and the clip and the layer are linked;
     * the loading overlay then closes.
     */
    public static void setClipThumbnail(StudioActivity activity, ClipThumbnailItem clip, Bitmap frame) {
        MotionViewAsaloun canvas = activity.motionView;
        BitmapEffectLayer video = canvas.getVideoEntity();
        if (video == null) {
            video = new BitmapEffectLayer(new app.drawing.Layer(), frame, canvas.getmWidth(), canvas.getmHeight());
            canvas.addBaseEntity(video);
        } else {
            new VideoBitmapCallback(activity).accept(frame);
        }
        video.timelineItem = clip;
        clip.marker = video;
        // the mute button mutes the first clip, so it shows once there is one
        activity.muteImage.setVisibility(View.VISIBLE);
        canvas.post(() -> {
            canvas.invalidate();
            activity.hideProgress();
        });
    }

    /**
     * A picked file joins the project by its kind: a picture as a new layer, a video as the clip
     * (its player reports to VideoPreparedListener), a sound as the media track.
     */
    public static void addPickedUri(StudioActivity activity, Uri uri) {
        String type = activity.getContentResolver().getType(uri);
        if (type == null) {
            String extension = StudioUtils.getImageExtension(activity.getApplicationContext(), uri);
            type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "image/" + extension;
            }
        }
        String path = FileUtils.getPath(activity, uri);
        if (app.editor.FontUploadFragment.instance != null && path != null && path.matches(".*\\.(ttf|otf|TTF|OTF)")) {
            activity.importFont(uri, new File(path).getName());
        } else if (type.startsWith("video/")) {
            activity.showProgress();
            activity.videoPath = FileUtils.getPath(activity, uri);
            try {
                if (activity.videoPlayer != null) {
                    activity.videoPlayer.release();
                }
                activity.videoPlayer = new MediaPlayer();
                activity.videoPlayer.setDataSource(activity.getApplicationContext(), uri);
                activity.videoPlayer.setOnPreparedListener(new VideoPreparedListener(activity, uri));
                activity.videoPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                activity.hideProgress();
            }
        } else if (type.startsWith("audio/")) {
            activity.addAudio(uri);
        } else {
            int width = activity.motionView.getmWidth();
            int height = activity.motionView.getmHeight();
            BitmapLoader.loadUriAsync(width, height, activity, uri, bitmap -> {
                if (bitmap == null) {
                    return;
                }
                app.drawing.Layer model = new app.drawing.Layer();
                model.scaleX = 0.4f;
                model.scaleY = 0.4f;
                BitmapLayer layer = new BitmapLayer(model, bitmap, width, height, uri, null, null);
                activity.motionView.addEntityWithOffset(layer);
                addLayer(activity, layer);
                markChanged(activity);
            });
        }
    }

    /**
     * A font file picked by the font panel's upload is copied into the app's Font folder, where the
     * panel's own fonts are listed, and put at the head of that list.
     */
    public void importFont(Uri uri, String name) {
        File font = new File(getExternalFilesDir(null), "/Font/" + name);
        font.getParentFile().mkdirs();
        try (java.io.InputStream in = getContentResolver().openInputStream(uri); java.io.OutputStream out = new java.io.FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        app.editor.FontUploadFragment upload = app.editor.FontUploadFragment.instance;
        if (upload.fontRecycler != null) {
            upload.fontRecycler.post(new app.editor.AddRecentColorTask(upload, font.getPath()));
        }
    }

    /** Picks a video in place of the clip; it joins the project as a picked video does. */
    public void pickVideo() {
        pickMedia("video/*");
    }

    /** Picks a sound in place of the media track. */
    public void pickAudio() {
        pickMedia("audio/*");
    }

    public void pickMedia(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        resultLauncher.launch(intent, result -> {
            ActivityResult picked = (ActivityResult) result;
            if (picked.getResultCode() == RESULT_OK && picked.getData() != null && picked.getData().getData() != null) {
                addPickedUri(this, picked.getData().getData());
            }
        });
    }

    /**
     * The model a typed text starts from, as the studio's typed-text result (ActivityResultCallback)
     * makes it: white text, or black on a very light page that has no picture, adjustment or layers.
     * Its font is looked up where the font list keeps that name, the English fonts ("e"), as the
     * translation layers look it up.
     */
    public static app.drawing.LayerConfig newTextModel(StudioActivity activity) {
        app.drawing.LayerConfig model = new app.drawing.LayerConfig();
        model.transform = new app.drawing.TextStyle();
        model.transform.fontSize = 0.35f;
        model.transform.fontName = "30_Sarchia_Dashti";
        model.transform.text = "e";
        model.clipped = true;
        EditorState page = activity.motionView.getSelectedTemplate();
        boolean plain = page.sticker == null && page.primaryAdjust == null && page.secondaryAdjust == null && (page.textLayers == null || page.textLayers.isEmpty());
        model.transform.setColor(plain && ((page.selectedIndex >> 16 & 0xFF) > 235 || page.selectedIndex == 16777215) ? "#000000" : "#ffffff");
        return model;
    }

    /** Opens the text dialog on a text layer; the typed text replaces the layer's own. */
    public static void editTextEntity(StudioActivity activity, sticker.TextLayer layer) {
        app.editor.AddTextDialogFragment dialog = new app.editor.AddTextDialogFragment(activity.resources, layer.getTextData(), new TextChangeListener(activity));
        dialog.layer = layer;
        app.editor.AddTextDialogFragment.instance = dialog;
        dialog.show(activity.getSupportFragmentManager(), app.editor.AddTextDialogFragment.class.getName());
    }

    /**
     * Lays the first frame of the picked effect video (effect.png) over the whole canvas. The
     * effect is saved under its name (effectPath), from which the export finds its video.
     */
    public void showEffectPreview(int effectRes, String effectVideo) {
        BitmapLoader.loadUriAsync(motionView.getmWidth(), motionView.getmHeight(), this,
                Uri.fromFile(new File(getExternalFilesDir(null), "effect.png")), new TemplateBitmapCallback(this, effectRes, effectPath));
    }

    /** Writes every frame of the effect video, scaled by filter, after framePattern, for the export to lay over the video. */
    public void extractEffectFrames(String effectVideo, String filter, File framePattern) {
        FFmpegExecutor.execute(new String[]{"-i", effectVideo, "-vf", filter, "-q:v", "5", "-an", "-y", framePattern.getAbsolutePath()}, null);
    }

    /** Before play starts, the video clip's player takes the studio's volume (none while the clip is muted). */
    public static void preparePlayback(StudioActivity activity) {
        boolean muted = !activity.timeLineView.getEntityVideo().isEmpty() && !activity.timeLineView.getEntityVideo().get(0).enabled2;
        try {
            if (activity.videoPlayer != null) {
                activity.videoPlayer.setVolume(muted ? 0 : activity.volume, muted ? 0 : activity.volume);
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * A sound picked or extracted in the audio panel becomes the media track: its player takes it,
     * the timeline takes its length (a longer video clip keeps its own), and ffmpeg draws its wave,
     * which BitmapLoadCallback puts on the timeline as the sound's item in place of the one before.
     */
    public void addAudio(Uri uri) {
        showProgress();
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
            return;
        }
        int duration = mediaPlayer.getDuration();
        if (timeLineView.getEntityVideo().isEmpty() || duration > timeLineView.getMaxTime()) {
            seekTo(duration, 0);
        }
        File wave = new File(getExternalFilesDir(null), "audio_wave.png");
        int height = Math.round(timeLineView.getWidth() * .09f);
        int width = Math.round(duration / 1000f * timeLineView.getSecond_in_screen());
        FFmpegExecutor.execute(new String[]{"-i", FileUtils.getPath(this, uri), "-filter_complex", "aformat=channel_layouts=mono,showwavespic=s="
                + width + 'x' + height + ":colors=white", "-frames:v", "1", "-y", wave.getAbsolutePath()}, new app.studio.listeners.BitmapLoadCallback(this, width, height, wave, uri));
    }

    public void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (isPlaying) {
                mediaPlayer.pause();
                isPlaying = false;
            } else {
                mediaPlayer.start();
                isPlaying = true;
            }
        } catch (IllegalStateException e) {
            isPlaying = false;
        }
        playButton.setImageResource(isPlaying ? R.drawable.ic_pause_media : R.drawable.ic_play_media);
    }

    /** Stops the media track and rewinds it to its start. */
    public void resetPlayback() {
        isPlaying = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
            }
        } catch (IllegalStateException e) {
        }
        playButton.setImageResource(R.drawable.ic_play_media);
    }

    /** Records a change on the undo history; a new change drops what could be redone. */
    public void recordChange(ChangeType change) {
        undoChanges.push(change);
        redoChanges.clear();
        markChanged(this);
    }

    public static void markChanged(StudioActivity activity) {
        activity.changed = true;
        updateToolbarState(activity);
    }

    /** Undo and redo are enabled only while their history holds a step. */
    public static void updateToolbarState(StudioActivity activity) {
        activity.undoButton.setEnabled(!activity.undoChanges.isEmpty());
        activity.undoButton.setAlpha(activity.undoChanges.isEmpty() ? 0.4f : 1f);
        activity.redoButton.setEnabled(!activity.redoChanges.isEmpty());
        activity.redoButton.setAlpha(activity.redoChanges.isEmpty() ? 0.4f : 1f);
    }


    public static void hideEntityMenu(StudioActivity activity) {
        if (activity.entityMenu != null) {
            activity.entityMenu.setVisibility(View.GONE);
        }
    }

    /** The menu shows while the timeline has an item selected. */
    public void updateEntityMenu() {
        if (entityMenu != null) {
            entityMenu.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the tool panel the number names; the panel number is the editor's mode. */
    public void openPanel(int panel) {
        // the shape mask (4) is a screen of its own, opened as the cut-out screen is
        if (panel == 4) {
            openScreen(new Intent(getApplicationContext(), zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity.class).putExtra("isForBg", true));
            return;
        }
        // the text layer's texture (70) is a picture picked and cropped for it
        if (panel == 70) {
            cropPicked(70, motionView.indexOfVisibleEntity(motionView.getSelectedEntity()));
            return;
        }
        setMode(panel);
        Layer layer = motionView.getSelectedEntity();
        StickerItem item = timeLineView.getSelectedEntity();
        BitmapEffectLayer video = motionView.getVideoEntity();
        Fragment fragment = null;
        if (panel == 21) {
            // The studio with no tool open.
            closeEditTool();
        } else if (panel == 34 && (layer instanceof TextBitmapRenderer || layer instanceof sticker.TextSticker)) {
            clearPanel();
            fragment = app.editor.TextEditFragment3.currentInstance = new app.editor.TextEditFragment3(resources, new app.billing.ViewHost(), fontLoader, textController, layer, pendingTool);
        } else if (panel == 31 && layer instanceof TextBitmapRenderer) {
            clearPanel();
            fragment = app.editor.SplitTextFragment.current = new app.editor.SplitTextFragment(new app.editor.NoOpCallback(), layer);
        } else if (panel == 14 && (layer instanceof BitmapLayer || layer instanceof sticker.BitmapSticker)) {
            clearPanel();
            fragment = app.editor.ImageSettingsFragment.getInstance(pendingTool, resources, layer, imageController);
        } else if (panel == 15 && layer instanceof sticker.ShapeLayer) {
            clearPanel();
            fragment = app.editor.GeometryEditFragment.getInstance(resources, pendingTool, shapeController, layer);
        } else if (panel == 35 && layer instanceof sticker.TextLayer) {
            clearPanel();
            // Segment -1: the follow panel styles the whole layer.
            fragment = app.studio.editor.FollowEditFragment.getInstance(resources, textLayerController, pendingTool, (sticker.TextLayer) layer, -1);
        } else if (panel == 36 && layer instanceof sticker.TextLayer) {
            clearPanel();
            fragment = app.studio.editor.IconListFragment.getInstance(textLayerController, (sticker.TextLayer) layer);
        } else if (panel == 41 && item != null) {
            clearPanel();
            fragment = app.resize.EditVideoAudioFragment.getInstance(audioListener, resources, item);
        } else if (panel == 3) {
            // The clip's gradient: the border the canvas draws over the video.
            clearPanel();
            fragment = app.studio.color.GradientFragment.getInstance(panel, resources, new RefreshCallback(this), motionView.getmBorder());
        } else if (panel == 32 && video != null) {
            // The clip's tint (brightness): the border colour the video layer is drawn through.
            clearPanel();
            fragment = app.editor.OpacityFragment3.newInstance(resources, video.getLayer().border, videoBrightnessListener);
        }
        pendingTool = null;
        if (fragment != null) {
            showPanel(fragment);
        }
        refreshPanel(panel);
    }

    /**
     * Removes the open panel at once, so that the panel that goes away clears its shared instance
     * before the next one is made.
     */
    public void clearPanel() {
        closeEditTool();
        getSupportFragmentManager().executePendingTransactions();
    }

    /** The brightness panel of the video clip: the bar's value is the alpha of the clip over its tint colour. */
    public final OpacityPanelListener videoBrightnessListener = new OpacityPanelListener() {
        @Override
        public void onOpacityChanged(int value) {
            BitmapEffectLayer video = motionView.getVideoEntity();
            if (video != null) {
                video.applyEffects();
                motionView.invalidate();
                markChanged(StudioActivity.this);
            }
        }

        @Override
        public void onOpacityPreview(int value) {
            onOpacityChanged(value);
        }

        @Override
        public void onBack() {
            openPanel(41);
        }

        @Override
        public void onBorderCreated(app.model.effect.BorderModel spec) {
            BitmapEffectLayer video = motionView.getVideoEntity();
            if (video != null) {
                video.getLayer().border = spec;
            }
        }
    };

    /** Shows the panel container again for the panel that is open. */
    public void refreshPanel(int panel) {
        if (mode == panel && currentFragment != null) {
            findViewById(R.id.container_menu_studio).setVisibility(View.VISIBLE);
        }
        updateToolbarState(this);
    }

    public static void refreshControls(StudioActivity activity) {
        updateToolbarState(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Picks a picture and opens the crop screen on it in the request mode (98 adds it as a picture
     * layer, 96 replaces the picture of the layer at index, 70 makes it the texture of the text layer
     * at index), as EditorActionListener.onCrop opens mode 24: the project is stored under
     * "change_bg", which the crop screen changes before it reopens the studio on it. A cancelled
     * pick leaves the studio as it was.
     */
    public void cropPicked(int requestMode, int index) {
        resultLauncher.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), result -> {
            ActivityResult picked = (ActivityResult) result;
            if (picked.getResultCode() != RESULT_OK || picked.getData() == null || picked.getData().getData() == null) {
                return;
            }
            Uri uri = picked.getData().getData();
            openScreen(new Intent(getApplicationContext(), zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity.class).setData(uri)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra("id", requestMode).putExtra("index", index)
                    .putExtra("mimeType", StudioUtils.getImageExtension(getApplicationContext(), uri)));
        });
    }

    /** Opens a tool panel in the panel container, in place of the one open before. */
    public void showPanel(Fragment fragment) {
        currentFragment = fragment;
        findViewById(R.id.container_menu_studio).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_menu_studio, fragment).commitAllowingStateLoss();
    }

    /** Opens the list of the canvas's layers, to select, hide, lock, delete and reorder them. */
    public void showLayers() {
        clearPanel();
        app.editor.LayerFragment.instance = new app.editor.LayerFragment(resources, motionView.getSelectedTemplate().history, new StudioLayerSelectListener(this));
        showPanel(app.editor.LayerFragment.instance);
    }

    /** Opens the canvas size list; a picked size becomes the canvas's. */
    public void showResize() {
        clearPanel();
        showPanel(app.resize.ResizeFragment.getInstance(new AspectCallback(this), resources));
    }

    /** Opens the audio panel: a sound file, or a file to take the sound from. */
    public void showAudio() {
        clearPanel();
        showPanel(app.resize.GetAudioFragment.getInstance(new StudioAudioCallbacks(this), resources));
    }

    /**
     * Opens the background panel on the canvas's page: a colour picked there becomes the page's,
     * its upload button puts a picture in place of it, and its buttons open the background screens.
     */
    public void showBackground() {
        clearPanel();
        showPanel(app.editor.StudioTabFragment.getInstance(false, resources, backgroundListener, motionView.getSelectedTemplate()));
        getSupportFragmentManager().executePendingTransactions();
        View panel = currentFragment.getView();
        // the background screens' row shows only in the page's panel, not in a text's colour tab
        ((View) panel.findViewById(R.id.btn_to_effect_bg).getParent()).setVisibility(View.VISIBLE);
        panel.findViewById(R.id.btn_to_effect_bg).setOnClickListener(v -> openScreen(new Intent(getApplicationContext(), app.ui.events.FilterActivity.class).putExtra("isForBg", true)));
        panel.findViewById(R.id.btn_bg_brush).setOnClickListener(v -> openScreen(new Intent(getApplicationContext(), app.ui.events.BrushActivity.class).putExtra("isForBg", true)));
        panel.findViewById(R.id.btn_bg_pattern).setOnClickListener(v -> openScreen(new Intent(getApplicationContext(), app.ui.events.EditorActivity.class)));
        panel.findViewById(R.id.btn_bg_cut_out).setOnClickListener(v -> openScreen(new Intent(getApplicationContext(), app.ui.events.CutOutActivity.class).putExtra("isForBg", true)));
    }

    /**
     * Hands the project to a screen of its own, which reads it under "change_bg" (its id_workspace)
     * and reopens the studio on it; the studio closes meanwhile.
     */
    public void openScreen(Intent screen) {
        changed = true;
        prepareForExit();
        ObjectFileStore.writeObject(getApplicationContext(), project, "change_bg");
        startActivity(screen.putExtra("id_workspace", "change_bg"));
        finish();
    }

    /** Opens the video effects list on the effect last picked. */
    public void showEffects() {
        clearPanel();
        showPanel(app.resize.EffectVideoFragment.getInstance(new EffectRemovalListener(this), effectPath));
    }

    /** Shows the tools in the tool sheet; a picked tool opens through clickToolBtn. */
    public void showToolList(java.util.ArrayList<app.model.effect.ToolItem> tools) {
        app.editor.ToolListBottomSheet.instance = new app.editor.ToolListBottomSheet(tools, new ToolSelectListener(this));
        app.editor.ToolListBottomSheet.instance.show(getSupportFragmentManager(), app.editor.ToolListBottomSheet.class.getName());
    }

    /** A tool was picked in the tool list: the panel open before gives way to it. */
    public void beforeToolClick() {
        closeEditTool();
    }

    /**
     * The tools each layer's panel opens by name though its tabs don't list them (the string id of
     * the name, and an icon): the text panel's (34), the picture panel's (14) and the shape panel's (15).
     */
    public static final int[][] TEXT_TOOLS = {{R.string.shadow, R.drawable.glow_shadow}, {R.string.texture, R.drawable.ic_bg_tab},
            {R.string.tachkil, R.drawable.icone_brsuh}, {R.string.curve, R.drawable.ic_arc_top}, {R.string.rotate, R.drawable.icone_rotate},
            {R.string.skew, R.drawable.icone_scale}, {R.string.transition, R.drawable.ic_element}, {R.string.gradient, R.drawable.ic_color_dialog},
            {R.string.higlight, R.drawable.tab_highlight}};
    public static final int[][] PICTURE_TOOLS = {{R.string.rotate, R.drawable.icone_rotate}, {R.string.skew, R.drawable.icone_scale},
            {R.string.shadow, R.drawable.glow_shadow}, {R.string.border, R.drawable.tab_outline_shape_ic}, {R.string.transition, R.drawable.ic_element},
            {R.string.gradient, R.drawable.ic_color_dialog}, {R.string.color, R.drawable.color_overlay}, {R.string.inner_shadow, R.drawable.glow_shadow},
            {R.string.outer_shadow, R.drawable.glow_shadow}};
    public static final int[][] SHAPE_TOOLS = {{R.string.pattern, R.drawable.ic_wave_path}, {R.string.outer_shadow, R.drawable.glow_shadow},
            {R.string.shadow, R.drawable.glow_shadow}, {R.string.rotate, R.drawable.icone_rotate}, {R.string.skew, R.drawable.icone_scale}};

    /** The panel that edits the layer: 34 a text, 14 a picture, 15 a shape; 0 for any other. */
    public static int panelOf(Layer layer) {
        if (layer instanceof TextBitmapRenderer || layer instanceof sticker.TextSticker) {
            return 34;
        }
        if (layer instanceof BitmapLayer || layer instanceof sticker.BitmapSticker) {
            return 14;
        }
        return layer instanceof sticker.ShapeLayer ? 15 : 0;
    }

    /** The tool sheet's rows for the selected layer; a row's id is the string id of its tool's name. */
    public java.util.ArrayList<app.model.effect.ToolItem> layerTools() {
        int panel = panelOf(motionView.getSelectedEntity());
        java.util.ArrayList<app.model.effect.ToolItem> tools = new java.util.ArrayList<>();
        for (int[] tool : panel == 34 ? TEXT_TOOLS : panel == 14 ? PICTURE_TOOLS : panel == 15 ? SHAPE_TOOLS : new int[0][]) {
            tools.add(new app.model.effect.ToolItem(tool[0], resources.getString(tool[0]), tool[1]));
        }
        return tools;
    }

    /** Opens the selected layer's panel on the picked tool (the text panel's name for its curve tool is "curve"). */
    public void clickToolBtn(int tool) {
        String name = tool == R.string.curve ? "curve" : resources.getString(tool);
        showTab(this, name, panelOf(motionView.getSelectedEntity()));
        openTool(name);
    }

    /**
     * The open panel shows the named tool: a tab of that name is added and selected, and the panel
     * opens its tool as it does for its own tabs (pro tools stay locked).
     */
    public void openTool(String name) {
        getSupportFragmentManager().executePendingTransactions();
        com.google.android.material.tabs.TabLayout tabs = currentFragment instanceof app.editor.TextEditFragment3 ? ((app.editor.TextEditFragment3) currentFragment).tabLayout
                : currentFragment instanceof app.editor.ImageSettingsFragment ? ((app.editor.ImageSettingsFragment) currentFragment).tabLayout
                : currentFragment instanceof app.editor.GeometryEditFragment ? ((app.editor.GeometryEditFragment) currentFragment).tabLayout : null;
        if (tabs != null) {
            tabs.addTab(tabs.newTab().setText(name), true);
        }
    }

    /** Closes the open tool panel. */
    public void closeEditTool() {
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
        findViewById(R.id.container_menu_studio).setVisibility(View.GONE);
    }

    /** A short message over the editor. */
    public void showMessage(String message) {
        android.widget.Toast.makeText(getApplicationContext(), message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The colour of the system bars around the editor. */
    public void applyColor(int color) {
        getWindow().setStatusBarColor(color);
        getWindow().setNavigationBarColor(color);
    }

    /** A pro feature was asked for without the unlock: the features screen offers it. */
    public static void showLockedFeature(StudioActivity activity) {
        activity.startActivity(new Intent(activity.getApplicationContext(), zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity.class));
    }

    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /** Pauses the media and writes the project, so that export and leaving start from it. */
    public void prepareExport() {
        resetPlayback();
        saveProject();
    }

    /** Keeps the project, with its layers, as the unsaved design before the editor hands over to another screen. */
    public void prepareForExit() {
        resetPlayback();
        entityListener.saveProject();
        fillProject(resources.getString(R.string.desing_not_save));
        ObjectFileStore.writeObject(getApplicationContext(), project, CURRENT_WORK);
    }

    /**
     * Writes the project under its workspace id (a new one for a new project), with its name, the
     * time of the save, the path of its media (a picture of the canvas when it has none), its size
     * and its length, which the home screen lists and the export reads.
     */
    public void saveProject() {
        entityListener.saveProject();
        if (workspaceId == null) {
            workspaceId = String.valueOf(System.currentTimeMillis());
        }
        fillProject(getApplicationContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .getString("NAME_IMG", resources.getString(R.string.defult_save)));
        Uri media = pendingMedia != null ? pendingMedia : project.textStyle != null && project.textStyle.path != null ? Uri.parse(project.textStyle.path) : null;
        File thumbnail = media == null ? saveThumbnail() : null;
        project.textContent = media != null ? FileUtils.getPath(getApplicationContext(), media) : thumbnail != null ? thumbnail.getPath() : null;
        project.width = timeLineView.getMaxTime();
        new DataSaveRunnable(this, workspaceId).run();
        changed = false;
    }

    /**
     * The save popup under the name button: the design's name, which saving gives the project, and
     * the picture format; NameDialogDismissListener keeps both when it closes.
     */
    public void showNamePopup(View anchor) {
        View view = getLayoutInflater().inflate(R.layout.layout_save_name, null);
        android.widget.EditText name = view.findViewById(R.id.edit_name);
        android.widget.RadioGroup format = view.findViewById(R.id.radio_format);
        name.setText(getSharedPreferences("ActPreference", Context.MODE_PRIVATE).getString("NAME_IMG", resources.getString(R.string.defult_save)));
        if (".png".equals(getSharedPreferences("format", Context.MODE_PRIVATE).getString("format", null))) {
            format.check(R.id.type_png);
        }
        android.widget.PopupWindow popup = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new app.studio.listeners.NameDialogDismissListener(this, format, name));
        popup.showAsDropDown(anchor);
    }

    /** The name, the canvas's size (its picture's too) and the time of the save; Locale.US keeps the digits Latin. */
    public void fillProject(String name) {
        project.title = projectTitle;
        project.outline = editorWidth;
        project.padding = editorHeight;
        if (project.textStyle != null && (project.textStyle.width != editorWidth || project.textStyle.height != editorHeight)) {
            project.setTextStyle(new StickerAsset(editorWidth, editorHeight, project.textStyle.path));
        }
        if (AppHolder.getLanguage(getApplicationContext()).equals("ar")) {
            project.fontName = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        } else {
            project.fontName = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US).format(new Date());
        }
        project.fontFamily = name;
    }

    /**
     * Draws the canvas into a picture in the app's folder. A canvas not laid out yet gives a blank
     * picture of the project's proportions.
     */
    public File saveThumbnail() {
        int width = canvasFrame.getWidth();
        int height = canvasFrame.getHeight();
        Bitmap bitmap;
        if (width == 0 || height == 0) {
            float scale = Math.min(1f, 512f / Math.max(editorWidth, editorHeight));
            bitmap = Bitmap.createBitmap(Math.max(1, Math.round(editorWidth * scale)), Math.max(1, Math.round(editorHeight * scale)), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvasFrame.draw(new Canvas(bitmap));
        }
        return StudioUtils.writePng(new File(StudioUtils.getAppFolder(getApplicationContext()), workspaceId + ".png"), bitmap);
    }

    /** Going back saves the project and asks whether to leave the editor. */
    @Override
    public void onBackPressed() {
        new SaveClickListener(this).onClick(null);
    }

    /** The controllers the panels and the canvas report to: text layers, following texts, pictures and shapes. */
    public final StudioEditorListener textController = new StudioEditorListener(this);
    public final StudioTextStyleListener textLayerController = new StudioTextStyleListener(this);
    public final EditorActionListener imageController = new EditorActionListener(this);
    public final StudioShapeListener shapeController = new StudioShapeListener(this);
    /** The background panel's controller: the page's colour, gradient and picture. */
    public final StudioActivityListener backgroundListener = new StudioActivityListener(this);
    /** The page colour choice the template keeps; 2 leaves the template's own value. */
    public int selectedIndex = 2;
    /** The tool (tab) the next panel opens on; null opens its first tool. */
    public String pendingTool;

    /** Opens the panel the number names on the tool of that name. */
    public static void showTab(StudioActivity activity, String toolName, int panel) {
        activity.pendingTool = toolName;
        activity.openPanel(panel);
    }

    /** The canvas and the timeline redraw, after layers were added, copied or reselected. */
    public static void refreshCanvas(StudioActivity activity) {
        activity.motionView.invalidate();
        activity.timeLineView.invalidate();
    }

    /** The item menu follows the canvas selection, and the undo buttons the history. */
    public static void restoreDefaultState(StudioActivity activity) {
        if (activity.motionView.getSelectedEntity() != null) {
            activity.updateEntityMenu();
        } else {
            hideEntityMenu(activity);
        }
        activity.timeLineView.invalidate();
        updateToolbarState(activity);
    }

    /** A layer was selected: its menu and options row show. */
    public static void prepareSelection(StudioActivity activity) {
        activity.updateEntityMenu();
        if (activity.entityOptionsView != null) {
            activity.entityOptionsView.setVisibility(View.VISIBLE);
        }
    }

    /** Nothing is selected any more: the options row hides. */
    public static void hideLayerOptions(StudioActivity activity) {
        if (activity.entityOptionsView != null) {
            activity.entityOptionsView.setVisibility(View.GONE);
        }
    }

    /** Nothing is selected any more: the item menu hides. */
    public static void clearSelection(StudioActivity activity) {
        hideEntityMenu(activity);
    }

    /** The undo buttons and the timeline follow a new selection before a panel reads it. */
    public void updateEditorState() {
        updateToolbarState(this);
        timeLineView.invalidate();
    }

    /** A dragged or turned layer was let go: the item menu comes back and the buttons follow the history. */
    public void handleEntityReleased() {
        if (motionView.getSelectedEntity() != null) {
            updateEntityMenu();
        }
        updateToolbarState(this);
    }

    /** The callback the open colour picker reports to. */
    public static app.colorpick.EditorHost getColorCallback(StudioActivity activity) {
        return activity.motionView.getPickerColorEntity().getTarget();
    }

    /** A layer's picture was rebuilt: the open panel shows again and the buttons follow the history. */
    public static void refreshEditorPanels(StudioActivity activity) {
        activity.refreshPanel(activity.mode);
    }

    /** Drops the editor's state: the project being edited and the media picked for it. */
    public void clearEditor() {
        editorProject = null;
        pendingMedia = null;
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        super.onDestroy();
    }

    /** The studio's own opacity panel host: it takes every step of the bar as it moves. */
    public interface OpacityPanelListener extends app.editor.OpacityFragment3.OpacityCallback {
    }
}

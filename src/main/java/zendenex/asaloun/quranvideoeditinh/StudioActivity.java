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
 * The canvas shows the project's picture at the project's size; the media track plays and mutes
 * through a MediaPlayer; tools open as fragments in the panel container; every change is recorded
 * on the undo history, and saving writes the project under its workspace id, where the home screen
 * lists it.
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
    public boolean muted;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = AppHolder.getResourceContext(getApplicationContext()).getResources();
        context = AppHolder.getResourceContext(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_studio);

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

        playButton.setOnClickListener(v -> togglePlay());
        muteImage.setOnClickListener(v -> toggleMute());
        undoButton.setOnClickListener(v -> undo());
        redoButton.setOnClickListener(v -> redo());
        findViewById(R.id.btn_save).setOnClickListener(v -> saveProject());

        openProject(getIntent());
        showCanvas();
        updateToolbarState(this);
    }

    /** Reads the project, its size and its media from the intent the editor was started with. */
    public void openProject(Intent intent) {
        workspaceId = intent.getStringExtra("id_workspace");
        mimeType = intent.getStringExtra("mimeType");
        resizeType = intent.getIntExtra("EXTRA_RESIZE_TYPE", 0);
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
            StickerAsset img = (StickerAsset) intent.getSerializableExtra("img");
            if (img != null) {
                project.setTextStyle(img);
            } else if (intent.hasExtra("EXTRA_RESIZE_W")) {
                project.setTextStyle(new StickerAsset(intent.getIntExtra("EXTRA_RESIZE_W", DEFAULT_SIZE), intent.getIntExtra("EXTRA_RESIZE_H", DEFAULT_SIZE), null));
            } else if (intent.getData() != null && "image".equals(mimeType)) {
                project.setTextStyle(new StickerAsset(intent.getIntExtra("w", DEFAULT_SIZE), intent.getIntExtra("h", DEFAULT_SIZE), intent.getData().toString()));
            } else {
                project.setTextStyle(new StickerAsset(DEFAULT_SIZE, DEFAULT_SIZE, null));
            }
        }
        editorWidth = project.textStyle != null ? project.textStyle.width : DEFAULT_SIZE;
        editorHeight = project.textStyle != null ? project.textStyle.height : DEFAULT_SIZE;
        projectTitle = project.title;
        if (intent.getData() != null && ("video".equals(mimeType) || "audio".equals(mimeType))) {
            pendingMedia = intent.getData();
            preparePlayback(this);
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

    /** Prepares the picked video or audio to play on the media track. */
    public static void preparePlayback(StudioActivity activity) {
        try {
            activity.mediaPlayer = new MediaPlayer();
            activity.mediaPlayer.setDataSource(activity.getApplicationContext(), activity.pendingMedia);
            activity.mediaPlayer.setOnCompletionListener(player -> activity.resetPlayback());
            activity.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            activity.mediaPlayer = null;
        }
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
                mediaPlayer.setVolume(muted ? 0 : volume, muted ? 0 : volume);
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

    /** Mutes the media track, or gives it back the system music volume as a 0..1 ratio. */
    public void toggleMute() {
        muted = !muted;
        if (!muted) {
            volume = 1f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(muted ? 0 : volume, muted ? 0 : volume);
            }
        } catch (IllegalStateException e) {
        }
        muteImage.setImageResource(muted ? R.drawable.sound_disable : R.drawable.sound_enable);
        muteLabel.setText(resources.getString(muted ? R.string.mute_sound : R.string.unmute_sound));
        muteIcon.setVisibility(muted ? View.VISIBLE : View.GONE);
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

    /**
     * Moves the last change to the redo history. Replaying it on the canvas and the timeline is
     * UndoClickListener's and RedoClickListener's work, which come in with the canvas.
     */
    public void undo() {
        if (!undoChanges.isEmpty()) {
            redoChanges.push(undoChanges.pop());
            changed = true;
        }
        updateToolbarState(this);
    }

    public void redo() {
        if (!redoChanges.isEmpty()) {
            undoChanges.push(redoChanges.pop());
            changed = true;
        }
        updateToolbarState(this);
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
        setMode(panel);
        refreshPanel(panel);
    }

    /** Shows the panel container again for the panel that is open. */
    public void refreshPanel(int panel) {
        if (mode == panel && currentFragment != null) {
            findViewById(R.id.container_font).setVisibility(View.VISIBLE);
        }
        updateToolbarState(this);
    }

    public static void refreshControls(StudioActivity activity) {
        updateToolbarState(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Opens a tool panel in the panel container, in place of the one open before. */
    public void showPanel(Fragment fragment) {
        currentFragment = fragment;
        findViewById(R.id.container_font).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_font, fragment).commitAllowingStateLoss();
    }

    /** Closes the open tool panel. */
    public void closeEditTool() {
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
        findViewById(R.id.container_font).setVisibility(View.GONE);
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

    /** Keeps the project as the unsaved design before the editor hands over to another screen. */
    public void prepareForExit() {
        resetPlayback();
        fillProject(resources.getString(R.string.desing_not_save));
        ObjectFileStore.writeObject(getApplicationContext(), project, CURRENT_WORK);
    }

    /**
     * Writes the project under its workspace id (a new one for a new project), with its name, the
     * time of the save and a picture of the canvas, which the home screen lists.
     */
    public void saveProject() {
        if (workspaceId == null) {
            workspaceId = String.valueOf(System.currentTimeMillis());
        }
        fillProject(getApplicationContext().getSharedPreferences("ActPreference", Context.MODE_PRIVATE)
                .getString("NAME_IMG", resources.getString(R.string.defult_save)));
        File thumbnail = saveThumbnail();
        if (thumbnail != null) {
            project.textContent = Uri.fromFile(thumbnail).toString();
        }
        new DataSaveRunnable(this, workspaceId).run();
        changed = false;
    }

    /** The name, the canvas and the time of the save; Locale.US keeps the digits Latin. */
    public void fillProject(String name) {
        project.title = projectTitle;
        if (project.textStyle == null || project.textStyle.width != editorWidth || project.textStyle.height != editorHeight) {
            project.setTextStyle(new StickerAsset(editorWidth, editorHeight, project.textStyle != null ? project.textStyle.path : null));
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
        super.onDestroy();
    }
}

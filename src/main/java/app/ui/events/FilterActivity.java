/*
 * Edits filter settings for either the project background (bgMode) or one pending item of a stored
 * project. onCreate reads a ProjectState from ObjectFileStore under a workspace id, copies the
 * relevant style into defaultSettings, builds an EditorState for motionView and posts
 * CanvasFitTask. When motionView reports its size, onSizeChanged creates the text renderer, shows
 * the first fragment and posts RenderFilterTask to load the image. Each settings change from a
 * fragment starts a CopyTask. onPause saves on a background thread unless export or exit has
 * cleared saveOnPause. Crop completion and exit confirmation write the workspace and reopen
 * StudioActivity.
 */
package app.ui.events;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import app.colorfilter.EffectContainerFragment;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.AppHolder;
import app.colorpick.ExitDialogs;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.TextBitmapRenderer;
import app.colorpick.WidgetBuilder;
import app.drawing.CheckerboardDrawable;
import app.fonts.FontProvider;
import app.model.effect.EditorState;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.TextStyleModel;
import base.BaseActivity;
import effect.fragment.EffectFragment;
import com.alexvasilkov.gestures.Settings;

public final class FilterActivity extends BaseActivity {
    /**
     * Item being edited when bgMode is false, taken from workspace.pending at the intent's "index"
     * extra; null in background mode.
     */
    public WidgetBuilder.RemoteImageItem selectedItem;
    public ProjectState workspace;
    public FontProvider fontProvider;
    public FilterCutView motionView;
    public TextBitmapRenderer textTool;
    /**
     * Style being edited, built in onCreate from the stored style's copy() or a new
     * TextStyleModel. ExportClickListener assigns it back into the item style or the workspace
     * shadow.
     */
    public TextStyleModel defaultSettings;
    public Resources resources;
    public LinearLayout progressLayout;
    public TextView progressText;

    /**
     * Cleared by export and by onExitConfirmed, so that onPause does not start another save.
     */
    public boolean saveOnPause = true;

    /**
     * Key under which the project is read and written in ObjectFileStore, and the extra passed
     * back to StudioActivity.
     */
    public String workspaceId;

    /**
     * Fragments call this on every settings change; each call runs a new CopyTask on motionView,
     * which is also what RenderFilterTask uses when an item already has edits.
     */
    public EffectContainerFragment.EffectListener loadCallback = new EffectContainerFragment.EffectListener() {
        @Override
        public void onSettingsChanged() {
            motionView.new CopyTask(motionView)
                    .execute();
        }
    };

    public GestureFrameLayout motionViewLayout;

    public int cachedWidth;
    public int cachedHeight;

    public int currentPage = 0;

    /**
     * Set by ExportClickListener and cleared when the export fails; while it is true, back presses
     * are ignored.
     */
    public boolean exporting;

    public FilterCutView.MotionViewCallback viewListener = new FilterCutView.MotionViewCallback() {
        @Override
        public void onCutDrawn(int done, int total) {
            // Shows progress as done and total separated by two slashes, e.g. 3 of 10 cuts gives
            // "3//10".
            if (progressText != null)
                progressText.setText(done + "//" + total);
        }

        @Override
        public void onBitmapReady(Bitmap bitmap) {
            // The finished export bitmap is handed to BitmapSaveTask.
            new BitmapSaveTask(FilterActivity.this, bitmap).execute();
        }

        @Override
        public void onBeforeDraw() {
            // Before drawing starts, zoom is turned off both on the view and in the gesture
            // layout's pan, zoom and rotation settings, but only if zoom was on.
            if (motionView != null && motionView.zoomEnabled) {
                motionView.setZoom(false);
                Settings s = motionViewLayout.getController().getSettings();
                s.setPanEnabled(false);
                s.setZoomEnabled(false);
                s.setRotationEnabled(false);
            }
        }

        @Override
        public void onDown2() {

        }

        @Override
        public void onTouchUp() {

        }

        @Override
        public void onSizeChanged() {
            // A size change before a project has loaded does nothing, so no fragment or render
            // task is set up without data.
            if (workspace == null)
                return;

            // The text renderer is created once, at the first size the view reports, and reused
            // after later size changes.
            if (textTool == null) {
                textTool = new TextBitmapRenderer(fontProvider, motionView.getmWidth(), motionView.getmHeight());
                motionView.setTextTool(textTool);
            }

            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Position 0 selects the EffectContainerFragment.
            transaction.replace(R.id.container_fragment, createFragment(FilterActivity.this, 0));

            transaction.commit();

            // Posted so that image loading runs after this callback and the fragment commit have
            // returned.
            motionView.post(new RenderFilterTask(FilterActivity.this));
        }

        @Override
        public void onTouchDown() {

        }
    };

    /**
     * Position 0 gives the effect container; any other position gives an EffectFragment built from
     * motionView's current copy bitmap and the filter_name string array, so motionView must exist
     * by then.
     */
    public static androidx.fragment.app.Fragment createFragment(FilterActivity activity, int position) {
        return position == 0 ? new EffectContainerFragment(activity.loadCallback, activity.defaultSettings, activity.resources) :
                new EffectFragment(activity.loadCallback,
                        activity.defaultSettings,
                        activity.motionView.getmCopyBitmap(),
                        new ArrayList<>(Arrays.asList(activity.resources.getStringArray(R.array.filter_name))),
                        activity.resources);
    }

    /**
     * Read from the "isForBg" extra, which defaults to true when the extra is missing.
     */
    public boolean bgMode;

    public androidx.activity.OnBackPressedCallback backPressCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // During an export, back presses are swallowed and no exit dialog is shown.
            if (!exporting)
                ExitDialogs.showExitDialogFromEditor(FilterActivity.this, resources);
        }
    };

    /**
     * Returns true as soon as one setting differs from its default. Defaults are spacing at most
     * 0, left, right and top padding 0, bottom padding 3, maxLength 100, font null or "original",
     * and no opacity override. RenderFilterTask uses the result to choose between a CopyTask and a
     * plain bitmap copy.
     */
    public boolean hasEdits() {
        EditorState t = motionView.getSelectedTemplate();
        // Without settings there is nothing to compare, so the template counts as unedited.
        if (t.filterSettings == null)
            return false;

        if (motionView.getSelectedTemplate().filterSettings.spacing > 0)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.paddingLeft != 0)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.maxLength != 100)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.paddingRight != 0)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.paddingBottom != 3)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.paddingTop != 0)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.fontName != null && !motionView.getSelectedTemplate().filterSettings.fontName.equalsIgnoreCase("original"))
            return true;

        // This color counts as edited only when red, green and blue all differ from 2.5; a single
        // matching channel skips the check.
        if (motionView.getSelectedTemplate().filterSettings.fillColor.getRed() != 2.5 &&
                motionView.getSelectedTemplate().filterSettings.fillColor.getGreen() != 2.5 &&
                motionView.getSelectedTemplate().filterSettings.fillColor.getBlue() != 2.5)
            return true;

        // Likewise all three stroke channels must differ from 100 for this check to report an
        // edit.
        if (motionView.getSelectedTemplate().filterSettings.strokeColor.red != 100 &&
                motionView.getSelectedTemplate().filterSettings.strokeColor.green != 100 &&
                motionView.getSelectedTemplate().filterSettings.strokeColor.blue != 100)
            return true;

        if (motionView.getSelectedTemplate().filterSettings.shadowColor.getRed() != 0 &&
                motionView.getSelectedTemplate().filterSettings.shadowColor.getGreen() != 0 &&
                motionView.getSelectedTemplate().filterSettings.shadowColor.getBlue() != 0)
            return true;

        return motionView.getSelectedTemplate().filterSettings.opacityOverride != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the screen check, so an early return still shows the view, but
        // every field stays null.
        setContentView(R.layout.activity_filter);

        // When the screen is off, setup stops here; onPause and onDestroy check motionView for
        // null, so they still run without failing.
        if (StudioUtils.isScreenOn(getApplicationContext()) == false) {
            return;
        }

        setupWindow();
        // Strings and arrays come from the localized context's resources rather than the
        // activity's own.
        resources = AppHolder.getLocalizedContext(getApplicationContext()).getResources();
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        motionView = findViewById(R.id.studio_motion_view);
        motionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        motionView.setMotionViewCallback(viewListener);

        progressLayout = findViewById(R.id.mprogress);
        progressText = findViewById(R.id.details_progress);
        motionView.setLoadingModel(progressLayout);
        findViewById(R.id.btn_undo).setVisibility(View.GONE);
        findViewById(R.id.btn_redo).setVisibility(View.GONE);

        RelativeLayout rootView = findViewById(R.id.root_studio);

        // Transparent areas are drawn as a checkerboard with a size setting of 10.
        CheckerboardDrawable.Options options = new CheckerboardDrawable.Options();
        options.size = 10;
        motionView.setTransparentBg(new CheckerboardDrawable(options));

        motionViewLayout = findViewById(R.id.studio_motion_view_layout);
        // Zoom and every gesture on the layout start disabled, the same state onBeforeDraw
        // enforces later.
        motionView.setZoom(false);
        Settings s = motionViewLayout.getController().getSettings();
        s.setPanEnabled(false);
        s.setZoomEnabled(false);
        s.setRotationEnabled(false);

        findViewById(R.id.btn_export).setOnClickListener(new ExportClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new BackPressClickListener(this));
        findViewById(R.id.btn_recet).setOnClickListener(new ApplyFilterClickListener(this));

        if (getIntent() != null) {
            bgMode = getIntent().getBooleanExtra("isForBg", true);
            int index = getIntent().getIntExtra("index", 0);
            workspaceId = getIntent().getStringExtra("id_workspace");

            // A missing id falls back to "current_work"; otherwise only the part after a dash is
            // kept, and "change_bg" is used if that yields null.
            if (workspaceId == null) workspaceId = "current_work";
            else workspaceId = StudioUtils.getSuffixAfterDash(workspaceId);

            if (workspaceId == null)
                workspaceId = "change_bg";

            // A null result leaves workspace null, so no template is built, and onSizeChanged and
            // onPause later skip their work.
            workspace = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);

            if (workspace != null) {
                if (!bgMode) {
                    // The pending entry at that index is cast to RemoteImageItem, so it must be
                    // one.
                    selectedItem = (WidgetBuilder.RemoteImageItem) workspace.pending.get(index);
                    defaultSettings = selectedItem.style.copy();
                } else {
                    // a project that was never filtered has no settings yet
                    defaultSettings = workspace.shadow != null ? workspace.shadow.copy() : new TextStyleModel();
                }

                // The editor template mirrors the project's rotation, gradient, sticker, lock flag
                // and shape name, and it shares the same defaultSettings object that is being
                // edited.
                EditorState wr = new EditorState();
                wr.selectedIndex = workspace.rotation;
                wr.currentGradient = workspace.gradient;
                wr.sticker = workspace.textStyle;

                // Stickers come from workspace extras in background mode or from the item's
                // keyframes otherwise, and they are set only when present.
                if (bgMode) {
                    if (workspace.extras != null)
                        wr.stickers = workspace.extras;
                } else {
                    if (selectedItem.keyframes != null)
                        wr.stickers = selectedItem.keyframes;
                }
                wr.modified = workspace.locked;
                wr.cachedPath = workspace.shapeName;
                wr.filterSettings = defaultSettings;

                // When a sticker is present, the project's opacity is reset to 0 and fontSize is
                // 0; otherwise fontSize takes the stored opacity.
                if (wr.sticker != null) {
                    workspace.opacity = 0;
                    wr.fontSize = 0;
                } else {
                    wr.fontSize = workspace.opacity;
                }

                motionView.selectedTemplate = wr;

                // Posted so that canvas fitting runs after the view has been laid out.
                motionView.post(new CanvasFitTask(this));
            }
        }

        // Created before the first layout pass, which is the earliest point onSizeChanged can need
        // it.
        fontProvider = new FontProvider(resources);

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        TabLayout.Tab tabOne = tabLayout.newTab();
        tabOne.setText(resources.getString(R.string.edit));
        tabLayout.addTab(tabOne);

        TabLayout.Tab tabTwo = tabLayout.newTab();
        tabTwo.setText(resources.getString(R.string.filter));
        tabLayout.addTab(tabTwo);

        // Mode 0 is TabLayout.MODE_SCROLLABLE.
        tabLayout.setTabMode(0);

        tabLayout.addOnTabSelectedListener(new TabSelectListener(this));
    }

    @Override
    public void onDestroy() {
        // References to the view, callbacks and listener are dropped, and motionView releases its
        // resources first.
        backPressCallback = null;
        if (motionView != null) motionView.releaseResources();
        motionView = null;
        loadCallback = null;
        viewListener = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shape-mask entity, if any, is stored on the project as a LayerItem with a copy() of
        // its layer before the save thread starts.
        if (motionView != null && workspace != null && saveOnPause) {
            if (motionView.getShapeMaskEntity() != null)
                workspace.animation = new WidgetBuilder.LayerItem(motionView.getShapeMaskEntity().layerIndex,
                        motionView.getShapeMaskEntity().gradientSpec, motionView.getShapeMaskEntity().layer.copy());
            // The id is captured into a local before the thread is started with it.
            String id = workspaceId;
            new Thread(new ShowTextTask(FilterActivity.this, id))
                    .start();
        }
        super.onPause();
    }

    @Override
    public void onCropComplete(Uri imageUri, int width, int height) {
        // A null uri is ignored, and the activity stays open.
        if (imageUri != null) {
            if (bgMode) {
                // The old background file is deleted unless it is the same path as shapeName,
                // which the template still refers to.
                if (workspace.styleName != null && !workspace.styleName.equals(workspace.shapeName))
                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(workspace.styleName).getPath()));
                workspace.styleName = imageUri.toString();
                // Rotation -2 and a null gradient make the project use the new image uri instead
                // of its previous look; a sticker is replaced only if one already existed.
                workspace.rotation = -2;
                workspace.gradient = null;
                if (workspace.textStyle != null) {
                    workspace.setTextStyle(new StickerAsset(width, height, imageUri.toString()));
                }
            } else {
                if (selectedItem.remoteUrl != null)
                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(selectedItem.remoteUrl).getPath()));
                selectedItem.remoteUrl = imageUri.toString();
            }

            // The workspace is written synchronously here, before StudioActivity is started with
            // the same id.
            ObjectFileStore.writeObject(getApplicationContext(), workspace, workspaceId);

            Intent i = new Intent(getApplicationContext(), StudioActivity.class);
            i.putExtra("id_workspace", workspaceId);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onExitConfirmed() {
        // The workspace is saved here first; then saveOnPause is cleared so the onPause that
        // follows finish does not save again on a thread.
        ObjectFileStore.writeObject(getApplicationContext(), workspace, workspaceId);
        saveOnPause = false;
        Intent i = new Intent(getApplicationContext(), StudioActivity.class);
        i.putExtra("id_workspace", workspaceId);
        startActivity(i);
        finish();
    }
}

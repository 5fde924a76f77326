/*
 * Hosts the shape-mask editor around a FilterCutView. onCreate reads the ProjectState stored under
 * the workspace id, copies its fields into a new EditorState that becomes the view's selected
 * template, and posts ShapeMaskSizeTask. Each later size change posts ShapeMaskSetupTask. When the
 * view delivers the cut bitmap, it is saved as "mask.png", recorded in the workspace, written back
 * to the store, and control returns to StudioActivity. onPause snapshots the current mask into the
 * workspace and saves it on a background thread, unless onExitConfirmed has already cleared
 * canSave.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;


import app.colorpick.AppHolder;
import app.colorpick.BitmapLoader;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;

import app.drawing.CheckerboardDrawable;

import app.editor.ShapeMaskFragment;

import app.model.effect.EditorState;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;

import app.ui.events.BackClickListener;
import app.ui.events.InsetsPaddingListener;
import app.ui.events.ShapeMaskBitmapCallback;
import app.ui.events.ShapeMaskSaveTask;
import app.ui.events.ShapeMaskSizeTask;
import app.ui.events.WindowInsetsPadder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

import java.io.File;


import sticker.GradientShadowLayer;

import base.BaseActivity;

public class ShapeMaskActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public FilterCutView motionView;
    /**
     * This stays true until onExitConfirmed. Clearing it stops the background save in onPause from
     * running after the explicit write done on exit.
     */
    public boolean canSave = true;
    public MaskEntityListener maskListener;
    public BackPressCallback backCallback;
    public FilterCutView.MotionViewCallback motionViewCallback;
    public LinearLayout loadingLayout;
    public int unusedWidth;
    public int unusedHeight;
    public Resources resources;
    public String workspaceId;
    public boolean busy;
    /**
     * This stays null when nothing is stored under workspaceId. onSizeChanged and onPause check
     * for null before using it.
     */
    public ProjectState workspace;

    public ShapeMaskActivity() {
        // Only onBitmapReady and onSizeChanged act on events from the view. The other callbacks
        // are left empty.
        this.motionViewCallback = new FilterCutView.MotionViewCallback() {
            @Override
            public final void onTouchDown() {
            }

            @Override
            public final void onTouchUp() {
            }

            @Override
            public final void onCutDrawn(int widthAlbum, int heightAlbum) {
            }

            @Override
            public final void onBitmapReady(Bitmap bitmap) {
                // With a null bitmap the editor returns to the studio and the workspace is not
                // touched.
                if (bitmap == null) {
                    ShapeMaskActivity.this.returnToStudio();
                } else {
                    // Every export writes under the same name, "mask.png". onCropComplete then
                    // receives this bitmap's own width and height.
                    Uri mkPath = StudioUtils.saveBitmap(ShapeMaskActivity.this.getApplicationContext(), bitmap, "mask.png");
                    ShapeMaskActivity.this.onCropComplete(mkPath, bitmap.getWidth(), bitmap.getHeight());
                }
            }

            @Override
            public final void onSizeChanged() {
                // Size changes that happen before a workspace has been loaded are ignored.
                if (ShapeMaskActivity.this.workspace != null) {
                    ShapeMaskActivity.this.motionView.post(new ShapeMaskSetupTask(ShapeMaskActivity.this));
                }
            }

            @Override
            public final void onDown2() {
            }

            @Override
            public final void onBeforeDraw() {
            }
        };
        this.maskListener = new MaskEntityListener(this);
        this.backCallback = new BackPressCallback();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge drawing is enabled only on API 29 and up, the same levels where the insets
        // padding is installed below.
        if (Build.VERSION.SDK_INT >= 29) {
            Window window = this.getWindow();
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
        }

        this.setContentView(R.layout.activity_shapemask);
        setupWindow();
        // The back callback is registered before the screen check. Back therefore still works when
        // onCreate returns early with motionView left null.
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);
        if (!StudioUtils.isScreenOn(this.getApplicationContext())) {
            return;
        }

        RelativeLayout mainLayout;
        if (Build.VERSION.SDK_INT >= 29) {
            mainLayout = (RelativeLayout) this.findViewById(R.id.root_studio);
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new InsetsPaddingListener(mainLayout, 2));
            LinearLayout menuLayout = (LinearLayout) this.findViewById(R.id.container_menu_studio);
            mainLayout.post(new WindowInsetsPadder(this, menuLayout));
        }

        this.overridePendingTransition(0, 0);
        this.resources = AppHolder.getLocalizedContext(this.getApplicationContext()).getResources();

        this.findViewById(R.id.tab_layout).setVisibility(View.GONE);
        this.motionView = this.findViewById(R.id.studio_motion_view);
        // 2 is View.LAYER_TYPE_HARDWARE.
        this.motionView.setLayerType(2, null);
        this.motionView.setMotionViewCallback(this.motionViewCallback);
        this.loadingLayout = this.findViewById(R.id.mprogress);
        this.motionView.setLoadingModel(this.loadingLayout);
        CheckerboardDrawable.Options blockDrawable = new CheckerboardDrawable.Options();
        blockDrawable.size = 10;
        this.motionView.setTransparentBg(new CheckerboardDrawable(blockDrawable));
        this.motionView.setMaskAct(true);
        mainLayout = this.findViewById(R.id.root_studio);
        FilterCutView view = this.motionView;
        view.setZoom(false);
        this.findViewById(R.id.btn_export).setOnClickListener(new ShapeMaskClickListener(this));
        this.findViewById(R.id.btn_cancel).setOnClickListener(new BackClickListener(this));

        if (this.getIntent() != null) {
            // Without the extra, the store key falls back to "current_work". returnToStudio
            // forwards the raw extra, not this fallback.
            this.workspaceId = this.getIntent().getStringExtra("id_workspace");
            if (this.workspaceId == null) {
                this.workspaceId = "current_work";
            }

            // A null result leaves workspace and the template unset, and no size task is posted.
            Object obj = ObjectFileStore.readObject(this.getApplicationContext(), this.workspaceId);
            if (obj != null) {
                ProjectState ms = (ProjectState) obj;
                this.workspace = ms;
                // obj is reused to hold the new EditorState that is filled from ms.
                obj = new EditorState();
                ((EditorState) obj).outputPath = ms.textContent;
                ((EditorState) obj).brightness = ms.width;
                ((EditorState) obj).currentGradient = ms.gradient;
                ((EditorState) obj).sticker = ms.textStyle;
                // Otherwise stickers keeps whatever the EditorState constructor gave it.
                if (ms.extras != null) {
                    ((EditorState) obj).stickers = ms.extras;
                }

                ((EditorState) obj).selectedIndex = 0;
                ((EditorState) obj).modified = ms.locked;
                ((EditorState) obj).cachedPath = ms.shapeName;
                ((EditorState) obj).filterSettings = ms.shadow;
                // opacity is reset on the workspace itself, so the change is also saved later. For
                // example, with textStyle set and opacity 80, both ms.opacity and fontSize become
                // 0. With no textStyle, fontSize becomes 80.
                if (ms.textStyle != null) {
                    ms.opacity = 0;
                }

                ((EditorState) obj).fontSize = ms.opacity;
                view = this.motionView;
                view.selectedTemplate = (EditorState) obj;
                // Posting runs the task after the view has been laid out.
                view.post(new ShapeMaskSizeTask(this));
            }

        }

    }

    @Override
    public final void onDestroy() {
        backCallback = null;
        FilterCutView view = this.motionView;
        // motionView is null here when onCreate returned early.
        if (view != null) {
            view.releaseResources();
        }

        this.motionView = null;
        this.maskListener = null;
        this.motionViewCallback = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (this.motionView != null && this.workspace != null && this.canSave) {
            if (this.motionView.getShapeMaskEntity() != null) {
                // The mask's layer index, gradient spec and a copy() of its layer are stored as
                // the workspace animation before the save.
                this.workspace.animation = new WidgetBuilder.LayerItem(this.motionView.getShapeMaskEntity().layerIndex, this.motionView.getShapeMaskEntity().gradientSpec, this.motionView.getShapeMaskEntity().layer.copy());
            }

            // The save runs on its own thread and onPause does not wait for it.
            Thread savePausedState = new Thread(new ShapeMaskSaveTask(this, this.workspaceId));
            savePausedState.start();
        }

        super.onPause();
    }

    @Override
    public final void onCropComplete(Uri path, int width, int height) {
        // A null path does nothing and the editor stays open.
        if (path != null) {
            // Remove the previous mask file unless it is the original shape
            if (this.workspace.styleName != null) {
                if (!this.workspace.styleName.equals(this.workspace.shapeName)) {
                    ContentResolver resolver = this.getContentResolver();
                    // styleName holds a Uri string, and its path locates the file to delete.
                    File source = new File(Uri.parse(this.workspace.styleName).getPath());
                    BitmapUtils.deleteFile(resolver, source);
                }
            }

            this.workspace.styleName = path.toString();
            this.workspace.rotation = -2;
            this.workspace.gradient = null;
            // The text style is replaced with one sized to the new mask bitmap.
            if (this.workspace.textStyle != null) {
                this.workspace.setTextStyle(new StickerAsset(width, height, path.toString()));
            }

            // The workspace is written synchronously, before the studio is started.
            ObjectFileStore.writeObject(this.getApplicationContext(), this.workspace, this.workspaceId);
            this.returnToStudio();
        }
    }
    public final void returnToStudio() {
        Intent intent = new Intent(this.getApplicationContext(), StudioActivity.class);
        intent.putExtra("id_workspace", this.getIntent().getStringExtra("id_workspace"));
        this.startActivity(intent);
        this.finish();
    }
    @Override
    public final void onExitConfirmed() {
        // canSave is cleared first so that the onPause triggered by finish() skips the background
        // save.
        this.canSave = false;
        ObjectFileStore.writeObject(this.getApplicationContext(), this.workspace, this.workspaceId);
        this.returnToStudio();
    }
    /**
     * This shows the mask fragment and prepares the view's content. width and height are passed
     * only to the asynchronous bitmap load.
     */
    public static void showMaskFragment(ShapeMaskActivity act, int width, int height) {
        androidx.fragment.app.FragmentManager fm = act.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        int containerId = R.id.container_fragment;
        Resources r = act.resources;
        GradientShadowLayer maskEntity = act.motionView.getShapeMaskEntity();
        MaskEntityListener listener = act.maskListener;
        ShapeMaskFragment instance = ShapeMaskFragment.instance;
        // The fragment is a shared instance, created on first use
        synchronized (ShapeMaskFragment.class) {
            if (ShapeMaskFragment.instance == null) {
                // Later calls reuse the first instance, so the resources, entity and listener
                // passed here take effect only on the first call.
                ShapeMaskFragment.instance = new ShapeMaskFragment(r, maskEntity, listener);
            }

            instance = ShapeMaskFragment.instance;
        }

        ft.replace(containerId, instance);
        ft.commit();
        Uri outputUri = null;
        if (act.workspace.shapeName != null) {
            outputUri = Uri.parse(act.workspace.shapeName);
        }

        // With neither a text style nor a shape, cut paths are built centered on the view's size
        // and the progress view is hidden right away. Otherwise the bitmap is loaded
        // asynchronously and ShapeMaskBitmapCallback continues from there.
        if (act.workspace.textStyle == null && outputUri == null) {
            act.motionView.buildCenteredCutPaths(act.motionView.getmWidth(), act.motionView.getmHeight());
            act.motionView.updateCopyBitmap();
            act.motionView.invalidate();
            act.findViewById(R.id.mprogress).setVisibility(View.GONE);
        } else {
            BitmapLoader.loadUriAsync(width, height, act, outputUri, new ShapeMaskBitmapCallback(act, outputUri));
        }
    }
}

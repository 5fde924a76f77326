/*
 * Edits the background of a saved project. onCreate resolves a workspace key from the
 * "id_workspace" extra, loads the ProjectState stored under it, and shows a CreateBgFragment whose
 * CustomBgListener callbacks change the shared BackgroundItem editState and redraw it on the
 * FilterCutView canvas. Every redraw goes through PatternRenderer, asynchronously with
 * drawCachedPattern for kind 21 and directly with drawPatternDirect otherwise, each followed by
 * invalidate. onBitmapReady paints the background onto the bitmap the view delivers and saves it
 * with BitmapSaveTask; a finished crop or a confirmed exit writes the project back under the same
 * key and returns to StudioActivity.
 */
package app.ui.events;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.adapter.CustomBgAdapter;
import base.BaseActivity;
import app.colorpick.AppHolder;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.drawing.CheckerboardDrawable;
import app.drawing.Layer;
import app.editor.AddTextDialogFragment;
import app.editor.CreateBgFragment;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import app.model.effect.Transform;
import app.pattern.BackgroundItem;
import app.pattern.PatternRenderer;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

import java.io.File;
import java.util.List;

public final class EditorActivity extends BaseActivity {

    public static final int defaultMode = 0;
    public boolean customBg;
    public LinearLayout progressLayout;
    public Resources resources;

    /**
     * Registered with the back dispatcher in onCreate, so the system back gesture does nothing on
     * this screen; nulled in onDestroy.
     */
    public BackPressCallback backPressCallback = new BackPressCallback();
    public FilterCutView motionView;
    /**
     * Shared by every PatternRenderer call and by CreateBgFragment; onCreate sets fill style,
     * anti-aliasing and round caps and joins before either uses it.
     */
    public final Paint paint = new Paint();

    public int viewHeight;
    public int viewWidth;
    /**
     * Null when nothing is stored under workspaceId; onCreate then sets no template, and
     * onCropComplete skips its edits but still opens the studio.
     */
    public ProjectState project;
    /**
     * Key under which the project is read and written in ObjectFileStore, resolved from the intent
     * in onCreate.
     */
    public String workspaceId;
    /**
     * Background currently shown; starts as a gradient on #088da5. onBackgroundSelect replaces it,
     * the other callbacks change fields of it in place, and CreateBgFragment receives the instance
     * present at onCreate.
     */
    public BackgroundItem editState = new BackgroundItem(new GradientSpec("#088da5"));

    /**
     * Stores the entered text on editState and redraws it; like every canvas callback here it does
     * nothing until FilterCutView has a canvas tool.
     */
    public AddTextDialogFragment.TextAddedListener textAddedListener = new AddTextDialogFragment.TextAddedListener() {
        @Override
        public final void onTextAdded(String str, Layer layer, sticker.Layer stickerLayer) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                item.text = str;
                // Type 21 patterns are rendered asynchronously
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            // For kind 21 the view is invalidated only once the cached render
                            // reports it is finished, so the old frame stays until then.
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    // Other kinds draw synchronously onto the canvas tool, so invalidating right
                    // after shows the result.
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }
    };

    /**
     * Receives the fragment's edits; each setter callback writes one field of editState and
     * re-renders with the same kind 21 split as textAddedListener.
     */
    public CustomBgAdapter.CustomBgListener customBgListener = new CustomBgAdapter.CustomBgListener() {
        @Override
        public final void onAddClick() {
            EditorActivity editor = EditorActivity.this;
            // Shows the text dialog only while AddTextDialogFragment.instance is null; the
            // synchronized re-check builds that shared instance once even if two callers pass the
            // outer test, and it is shown with the class name as its tag.
            if (AddTextDialogFragment.instance == null) {
                Resources resources = editor.resources;
                AddTextDialogFragment.TextAddedListener listener = editor.textAddedListener;
                androidx.fragment.app.DialogFragment dialog;
                synchronized (AddTextDialogFragment.class) {
                    if (AddTextDialogFragment.instance == null) {
                        AddTextDialogFragment.instance = new AddTextDialogFragment(resources, null, listener);
                    }
                    dialog = AddTextDialogFragment.instance;
                }
                dialog.show(editor.getSupportFragmentManager(), AddTextDialogFragment.class.getName());
            }
        }

        @Override
        public final void onBackgroundSelect(BackgroundItem backgroundItem) {
            // The canvas tool is absent before the view is sized; the selection is then dropped
            // without changing editState.
            if (EditorActivity.this.motionView.getCanvasTool() == null) {
                return;
            }
            if (backgroundItem.kind == 21) {
                PatternRenderer.BitmapCallback callback = new PatternRenderer.BitmapCallback() {
                    @Override
                    public final void onBitmapReady(Bitmap bitmap) {
                    }

                    @Override
                    public final void onFinished() {
                        // For kind 21 editState switches only when the cached render finishes, so
                        // edits made before that still land on the previous item.
                        EditorActivity.this.editState = backgroundItem;
                        EditorActivity.this.motionView.invalidate();
                    }
                };
                EditorActivity editor = EditorActivity.this;
                PatternRenderer.drawCachedPattern(callback, editor, editor.paint, backgroundItem, editor.motionView.getCanvasTool());
                return;
            }
            Paint paint = EditorActivity.this.paint;
            EditorActivity editor2 = EditorActivity.this;
            // Other kinds are drawn first and adopted as editState at once.
            PatternRenderer.drawPatternDirect(paint, backgroundItem, editor2.motionView.getCanvasTool());
            EditorActivity.this.editState = backgroundItem;
            EditorActivity.this.motionView.invalidate();
        }

        @Override
        public final void onItemDelete(GradientSpec gradientSpec) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                // The deleted gradient is stored as editState.base, and the item is re-rendered.
                item.base = gradientSpec;
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }

        @Override
        public final void onItemEdit(GradientSpec gradientSpec) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                // The edited gradient becomes editState.secondary.
                item.secondary = gradientSpec;
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }

        @Override
        public final void onItemOpen(GradientSpec gradientSpec) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                // The opened gradient becomes editState.primary.
                item.primary = gradientSpec;
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }

        @Override
        public final void onOpacityChanged(float f) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                // The value given to this callback is stored in editState.scale.
                item.scale = f;
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }

        @Override
        public final void onPositionChanged(int position) {
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                EditorActivity editor = EditorActivity.this;
                BackgroundItem item = editor.editState;
                // The int position is stored unchanged in editState.alpha.
                item.alpha = position;
                if (item.kind == 21) {
                    PatternRenderer.drawCachedPattern(new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    }, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    PatternRenderer.drawPatternDirect(editor.paint, item, editor.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }
    };

    /**
     * Only onSizeChanged and onBitmapReady act; the other view callbacks are empty.
     */
    public FilterCutView.MotionViewCallback motionViewCallback = new FilterCutView.MotionViewCallback() {
        @Override
        public final void onBeforeDraw() {
        }

        @Override
        public final void onCutDrawn(int i, int i2) {
        }

        @Override
        public final void onDown2() {
        }

        @Override
        public final void onSizeChanged() {
            // Switches the view to the custom background, then paints the current editState onto
            // the canvas tool, since earlier callbacks skip drawing while the tool is absent.
            EditorActivity.this.motionView.setCustomBg(true);
            if (EditorActivity.this.motionView.getCanvasTool() != null) {
                final BackgroundItem item = EditorActivity.this.editState;
                if (item.kind == 21) {
                    PatternRenderer.BitmapCallback callback = new PatternRenderer.BitmapCallback() {
                        @Override
                        public final void onBitmapReady(Bitmap bitmap) {
                        }

                        @Override
                        public final void onFinished() {
                            EditorActivity.this.motionView.invalidate();
                        }
                    };
                    EditorActivity editor = EditorActivity.this;
                    PatternRenderer.drawCachedPattern(callback, editor, editor.paint, item, editor.motionView.getCanvasTool());
                } else {
                    Paint paint = EditorActivity.this.paint;
                    EditorActivity editor2 = EditorActivity.this;
                    PatternRenderer.drawPatternDirect(paint, item, editor2.motionView.getCanvasTool());
                    EditorActivity.this.motionView.invalidate();
                }
            }
        }

        @Override
        public final void onTouchDown() {
        }

        @Override
        public final void onTouchUp() {
        }

        @Override
        public final void onBitmapReady(Bitmap bitmap) {
            // the rendered canvas gets the background made here, drawn at the export size
            if (editState.kind != 21) PatternRenderer.drawPatternDirect(paint, editState, new android.graphics.Canvas(bitmap));
            // Kind 21 items skip the repaint above and the bitmap goes to the save task as
            // delivered; other kinds are painted over it first.
            new BitmapSaveTask(EditorActivity.this, bitmap).execute(new Void[0]);
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 29 and up the window draws behind the system bars; the insets listeners set up
        // below pad the layouts back clear of them.
        if (Build.VERSION.SDK_INT >= 29) {
            androidx.core.view.WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_shapemask);
        // The rest of setup runs only when StudioUtils.isScreenOn returns true; otherwise the
        // layout is shown with no listeners, fragment or project.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.root_studio);
                // Mode 0 pads the root top and bottom by the system bar insets; the menu is padded
                // by WindowInsetsPadder, posted to the root's message queue.
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(layout, new RelativeInsetsListener(layout, 0));
                LinearLayout menuLayout = (LinearLayout) findViewById(R.id.container_menu_studio);
                layout.post(new WindowInsetsPadder(this, menuLayout));
            }
            overridePendingTransition(0, 0);
            setupWindow();
            this.resources = AppHolder.getInstance(getApplicationContext()).getResources();
            // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
            // activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);

            findViewById(R.id.tab_layout).setVisibility(View.GONE);
            motionView = findViewById(R.id.studio_motion_view);
            motionView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            motionView.setMotionViewCallback(motionViewCallback);

            progressLayout = (LinearLayout) findViewById(R.id.mprogress);
            motionView.setLoadingModel(null);

            CheckerboardDrawable.Options opt = new CheckerboardDrawable.Options();
            opt.size = 10;
            motionView.setTransparentBg(new CheckerboardDrawable(opt));

            findViewById(R.id.btn_export).setOnClickListener(new ExportClick(this));
            findViewById(R.id.btn_cancel).setOnClickListener(new LockedToolClick(this));

            resources = AppHolder.getInstance(getApplicationContext()).getResources();

            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            CreateBgFragment fragment;
            synchronized (CreateBgFragment.class) {
                // The fragment shares this activity's editState, paint and resources objects, gets
                // progressLayout, and reports edits through customBgListener.
                fragment = new CreateBgFragment(
                        progressLayout,
                        this.editState,
                        this.paint,
                        this.resources,
                        this.customBgListener
                );
            }
            // replace drops whatever fragment already sits in container_fragment.
            transaction.replace(R.id.container_fragment, fragment);
            transaction.commit();

            if (getIntent() != null) {
                // Key resolution: no extra gives "current_work"; an extra gives
                // StudioUtils.getSuffixAfterDash of it, or "change_bg" when that returns null.
                // openStudio forwards the raw extra, not this key.
                workspaceId = getIntent().getStringExtra("id_workspace");
                if (workspaceId == null) {
                    workspaceId = "current_work";
                } else if ((workspaceId = StudioUtils.getSuffixAfterDash(workspaceId)) == null) {
                    workspaceId = "change_bg";
                }
                // The stored object is cast to ProjectState; a null result leaves project null and
                // the view without a selected template.
                project = (ProjectState) ObjectFileStore.readObject(getApplicationContext(), workspaceId);
                if (project != null) {
                    // Project fields are copied to the EditorState one by one under the pairings
                    // written here, so a field added to ProjectState is not carried over unless a
                    // line is added.
                    EditorState editorState = new EditorState();
                    editorState.outputPath = project.textContent;
                    editorState.brightness = project.width;
                    editorState.selectedIndex = project.rotation;
                    editorState.currentGradient = project.gradient;
                    editorState.sticker = project.textStyle;

                    List<Transform> retrievedStickers = project.extras;
                    // Stickers are copied only when present, leaving the stickers field as
                    // EditorState constructed it otherwise.
                    if (retrievedStickers != null) {
                        editorState.stickers = retrievedStickers;
                    }

                    editorState.modified = project.locked;
                    editorState.cachedPath = project.shapeName;
                    editorState.filterSettings = project.shadow;

                    // With a sticker set, opacity is zeroed on both the project and the editor
                    // state, and the project change persists at the next write. Without one,
                    // fontSize takes the project's opacity.
                    if (editorState.sticker != null) {
                        project.opacity = 0;
                        editorState.fontSize = 0;
                    } else {
                        editorState.fontSize = project.opacity;
                    }

                    // The template is assigned first; ImageSizeFitter is posted to the view's
                    // queue so it runs after this setup returns.
                    motionView.selectedTemplate = editorState;
                    motionView.post(new ImageSizeFitter(this));
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Recycles the background bitmap only if present and not already recycled, then clears the
        // reference; listeners and the view are nulled after the view releases its resources, and
        // super runs last.
        BackgroundItem currentState = this.editState;
        if (currentState != null) {
            Bitmap pattern = currentState.bitmap;
            if (pattern != null && !pattern.isRecycled()) {
                currentState.bitmap.recycle();
            }
            currentState.bitmap = null;
        }
        this.customBgListener = null;
        this.backPressCallback = null;
        if (this.motionView != null) {
            this.motionView.releaseResources();
        }
        this.motionViewCallback = null;
        this.textAddedListener = null;
        this.motionView = null;

        super.onDestroy();
    }

    @Override
    public final void onCropComplete(Uri imageUri, int width, int height) {
        // A null image URI does nothing; otherwise the studio opens even when project is null.
        if (imageUri != null) {
            if (project != null) {
                // The previous style file is deleted only when its string contains "_external";
                // the string is parsed as a URI and its path used as the file.
                if (project.styleName != null && project.styleName.contains("_external")) {
                    BitmapUtils.deleteFile(getContentResolver(), new File(Uri.parse(project.styleName).getPath()));
                }

                if (project.extras != null) {
                    project.extras.clear();
                }

                // Resets the project for the new image: stickers cleared, unlocked, shadow reset,
                // style and shape both pointing at the new URI, rotation -2 and no gradient.
                project.locked = false;
                if (project.shadow != null) {
                    project.shadow.reset();
                }
                project.styleName = imageUri.toString();
                project.shapeName = imageUri.toString();
                project.rotation = -2;
                project.gradient = null;

                // The text style is replaced by a StickerAsset of the cropped width and height
                // only when one already exists.
                if (project.textStyle != null) {
                    project.setTextStyle(new StickerAsset(width, height, imageUri.toString()));
                }

                // Written back under the same key it was read from.
                ObjectFileStore.writeObject(getApplicationContext(), project, workspaceId);
            }
            openStudio();
        }
    }

    /**
     * Passes the raw "id_workspace" extra on, not the resolved key, and finishes this activity so
     * it leaves the back stack.
     */
    public final void openStudio() {
        Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
        intent.putExtra("id_workspace", getIntent().getStringExtra("id_workspace"));
        startActivity(intent);
        finish();
    }

    @Override
    public final void onExitConfirmed() {
        // Saves whatever project currently holds under workspaceId before opening the studio.
        ObjectFileStore.writeObject(getApplicationContext(), project, workspaceId);
        openStudio();
    }
}

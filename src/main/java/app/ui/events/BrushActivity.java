/*
 * Hosts the brush editor, a DrawingView filled from a ProjectState that ObjectFileStore keeps
 * under a key derived from the id_workspace extra. Each tool icon gets its own click listener, and
 * selectedToolId records which one is active so deselectTool can turn it off. The colour dialog
 * passes the chosen colour to the brush through brushCallback and the live BrushFragment. When the
 * drawing view hands over a finished bitmap, EditorCallback saves it with BitmapSaveTask, and
 * onCropComplete then points the workspace at the new image, stores it and returns to
 * StudioActivity. onPause also writes the workspace on a background thread unless onExitConfirmed
 * has cleared restoreOnPause.
 */
package app.ui.events;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import app.adapter.BrushAdapter;
import app.colorpick.AppHolder;
import app.colorpick.BackgroundDrawables;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ColorDialogs;
import app.colorpick.ExitDialogs;
import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;
import app.drawing.CheckerboardDrawable;
import app.drawing2.BrushManager;
import app.drawing2.BrushSettings;
import app.editor.BrushFragment;
import app.fonts.FontProvider;
import app.fonts.FontUtils;
import app.model.effect.BrushPreset;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;
import app.model.effect.ProjectState;
import app.model.effect.StickerAsset;
import base.BaseActivity;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;

import java.io.File;

public final class BrushActivity
  extends BaseActivity
{
  /**
   * View id of the highlighted tool icon. deselectTool reads it to find the icon to dim and the
   * mode to switch off, so whoever selects a new icon must also update this id.
   */
  public int selectedToolId = R.id.icon_brush;
  public Resources resources;
  public FontProvider stringHelper;
  
  /**
   * Builds a bitmap of the workspace background at canvas size. With a gradient it draws a
   * two-colour GradientDrawable over the whole bitmap; without one it fills the bitmap with the
   * int held in rotation, used as a colour. canvasWidth and canvasHeight must both be above zero,
   * because Bitmap.createBitmap rejects zero sizes.
   */
  public final Bitmap renderBackground(ProjectState ws)
  {
    Bitmap result = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(result);
    if (ws.gradient != null)
    {
      GradientSpec spec = ws.gradient;
      if (spec != null)
      {
        GradientDrawable gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so both
        // gradient colours must be valid colour strings.
        gd.setColors(new int[] { Color.parseColor(spec.getStartColor()), Color.parseColor(spec.getEndColor()) });
        gd.setGradientType(spec.shape);
        // Shape 1 is GradientDrawable's radial type, and its radius scales with the shorter side:
        // a 1080x1920 canvas with centerOffset 0.5 gets radius 0.5 * 1080 = 540.
        if (spec.shape == 1) {
          gd.setGradientRadius(spec.centerOffset * Math.min(result.getHeight(), result.getWidth()));
        }
        gd.setOrientation(spec.getOrientation());
        gd.setBounds(0, 0, result.getWidth(), result.getHeight());
        gd.draw(c);
      }
    }
    else
    {
      c.drawColor(ws.rotation);
    }
    return result;
  }
  
  /**
   * Taken from the isForBg extra in onCreate, and true when the extra is absent.
   */
  public boolean forBg;
  public ProjectState workspace;
  public FrameLayout colorButton;
  public LinearLayout menuContainer;
  public DrawingView drawingView;
  /**
   * Hex string of the brush colour. It seeds the colour dialog and the colour button, and it is
   * replaced only after a picked colour has been applied.
   */
  public String currentColor = "#676b54";
  public ImageView brushIcon;
  public ImageView eraserIcon;
  public ImageView zoomIcon;
  public ImageView selectIcon;
  public boolean editing;
  public BrushPreset currentBrush;
  public BrushPreset eraserBrush;
  public ImageButton undoButton;
  public ImageButton redoButton;
  public FrameLayout progressLayout;
  /**
   * While true, the back press is ignored.
   */
  public boolean exporting;
  public FButton exportButton;
  /**
   * Key used to read the workspace in onCreate and to write it in onCropComplete and onPause. It
   * is derived from the id_workspace extra, so it can differ from the raw extra that openStudio
   * forwards.
   */
  public String workspaceId;
  /**
   * Size of the bitmap built by renderBackground.
   */
  public int canvasWidth;
  public int canvasHeight;
  /**
   * Stops a second colour dialog from opening. It is set when the dialog opens and cleared on
   * cancel or after a colour has been applied.
   */
  public boolean colorPickerBusy;
  /**
   * Cleared by onExitConfirmed so that leaving without saving does not write the workspace in onPause.
   */
  public boolean restoreOnPause = true;
  
  /** Set once the first touch has hidden the drawing hint. */
  public boolean hintHidden;
  public View hintView;

  /**
   * The drawing view reports through this callback: it reaches the activity by the activity
   * field, and hands over the finished drawing.
   */
  public static final class EditorCallback implements DrawingView.DrawingViewCallback
  {
    public final BrushActivity activity;

    public EditorCallback(BrushActivity activity)
    {
      this.activity = activity;
    }

    public void onDrawingReady(Bitmap bitmap)
    {
      // The finished drawing is saved off the UI thread. The save task reports back through
      // onCropComplete.
      BitmapSaveTask task = new BitmapSaveTask(activity, bitmap);
      task.execute(new Void[0]);
    }
  }

  /**
   * Kept in a field so that onDestroy can drop the reference. The callback itself holds the
   * activity.
   */
  public DrawingView.DrawingViewCallback drawingCallback = new EditorCallback(this);

  /**
   * Registered in onCreate with this activity as its lifecycle owner, so the dispatcher removes it
   * when the activity is destroyed.
   */
  public OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
    @Override
    public void handleOnBackPressed() {
      if (BrushActivity.this.exporting)
        return;
      ExitDialogs.showExitDialogFromEditor(
          BrushActivity.this, BrushActivity.this.resources);
    }
  };

  // Opens the colour picker unless it is already showing.
  public android.view.View.OnClickListener colorClickListener =
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          if (BrushActivity.this.colorPickerBusy) return;
          BrushActivity.this.colorPickerBusy = true;
          // The current colour is passed so that the dialog opens on it.
          app.colorpick.ColorDialogs.showSimpleColorDialog(
              BrushActivity.this.resources, BrushActivity.this,
              BrushActivity.this.colorChooserListener,
              BrushActivity.this.currentColor, true);
        }
      };

  // Applies the chosen colour to the brush.
  public ColorDialogs.SolidSelectionListener colorChooserListener =
      new ColorDialogs.SolidSelectionListener() {
        @Override
        public void onColorSelected(String hex) {
          // onDestroy sets brushCallback to null. A colour that arrives after that is dropped, and
          // colorPickerBusy stays set.
          BrushCallback callback = BrushActivity.this.brushCallback;
          if (callback != null) {
            int color = Color.parseColor(hex);

            BrushFragment fragment = BrushFragment.instance;
            if (fragment != null) {
              BrushAdapter adapter = fragment.brushAdapter;
              if (adapter != null) {
                int prev = adapter.selectedPosition;
                // When the list selection is at position 4 or later, the selection moves back to
                // position 1 and that item is applied as the brush before the colour. For example,
                // a selection of 6 redraws items 6 and 1. A selection below 4 keeps its brush.
                if (prev >= 4) {
                  try {
                    adapter.selectedPosition = 1;
                    adapter.notifyItemChanged(prev);
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    BrushAdapter.OnBrushSelectListener listener = adapter.listener;
                    if (listener != null) {
                      listener.applyBrush(adapter.items.get(adapter.selectedPosition));
                    }
                  } catch (Exception ex) {
                    // A failure while switching, such as fewer than two items in the list, is only
                    // logged, and the colour is still applied below.
                    ex.printStackTrace();
                  }
                }
                RecyclerView recycler = fragment.brushRecycler;
                // Runs whenever the adapter exists, so the list scrolls to position 1 even when
                // the selection was left unchanged.
                if (recycler != null) recycler.scrollToPosition(1);
              }
            }

            // A colour choice always ends with the brush tool active. The current selection is
            // cleared, the old tool is switched off through deselectTool, the brush icon takes the
            // accent tint, and selectedToolId is updated, which deselectTool leaves to its caller.
            if (!callback.owner.brushIcon.isSelected()) {
              callback.owner.drawingView.clearSelection();
              BrushActivity.deselectTool(callback.owner);
              callback.owner.brushIcon.setSelected(true);
              callback.owner.brushIcon.setColorFilter(-15436826);
              callback.owner.selectedToolId = R.id.icon_brush;
            }

            BrushSettings settings = callback.owner.drawingView.getBrushSettings();
            BrushManager manager = settings.owner;
            // The brush changes only when the colour differs, so picking the same colour again
            // sends no listener notification.
            if (manager.brushWrapper.brush.color != color) {
              settings.color = color;
              manager.brushWrapper.brush.setColor(color);
              settings.notifyListeners();
            }
            // The button and currentColor update even when the colour was unchanged.
            BackgroundDrawables.setLayoutBackground(BrushActivity.this.colorButton, hex);

            BrushActivity.this.colorPickerBusy = false;
            BrushActivity.this.currentColor = hex;
          }
        }

        @Override
        public void onCancel() {
          BrushActivity.this.colorPickerBusy = false;
        }
      };
  
  public BrushCallback brushCallback = new BrushCallback(this);
  
  /**
   * Switches off the tool named by selectedToolId. It dims the tool's icon and hides the tool
   * menu, ends pan mode for zoom, and ends select mode for select; the brush and eraser change no
   * view mode here. It leaves selectedToolId as it is.
   */
  public static void deselectTool(final app.ui.events.BrushActivity owner)
  {
    // The id is looked up twice and cast to ImageView, so every id stored in selectedToolId must
    // belong to an ImageView in this layout.
    owner.findViewById(owner.selectedToolId).setSelected(false);
    ((ImageView)owner.findViewById(owner.selectedToolId)).setColorFilter(-2434342);
    owner.menuContainer.setVisibility(View.INVISIBLE);
    
    int id = owner.selectedToolId;
    if (id != R.id.icon_brush) {
      if (id == R.id.icon_zoom) {
        owner.drawingView.panMode = false;
      }
      if (id == R.id.icon_select) {
        owner.drawingView.setSelectMode(false);
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brush_tool);
    // When StudioUtils reports the screen as off, all setup below is skipped and every view field
    // stays null, including drawingView, which onDestroy checks for.
    if (!StudioUtils.isScreenOn(this.getApplicationContext()))
      return;
    // Zero for both animations makes the editor appear without a transition.
    overridePendingTransition(0, 0);
    setupWindow();
    // Strings and the pen sizes come from the AppHolder resources, while the eraser sizes below
    // use the activity's own getResources().
    resources = AppHolder.getInstance(this.getApplicationContext()).getResources();
    stringHelper = new FontProvider(resources);
    getOnBackPressedDispatcher().addCallback(this, backPressCallback);

    currentBrush = new BrushPreset(
        R.drawable.brush_pen,
        1,
        resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size),
        resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size),
        null);
    eraserBrush = new BrushPreset(
        0,
        5,
        getResources().getDimensionPixelSize(R.dimen.eraser_min_stroke_size),
        getResources().getDimensionPixelSize(R.dimen.eraser_max_stroke_size),
        null);

        progressLayout = findViewById(R.id.mprogress);
        hintView = findViewById(R.id.hint);
        // Drawing canvas.
        drawingView = (DrawingView) findViewById(R.id.studio_motion_view);
        // A hardware layer makes the view render into an offscreen GPU buffer, which speeds up
        // redraws of an unchanged view.
        drawingView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawingView.setUndoAndRedoEnable(true);
        drawingView.setEffect(DrawingView.EffectType.BRUSH);
        drawingView.setDrawingViewCallback(drawingCallback);

        // Done / Export button.
        exportButton = findViewById(R.id.btn_export);
        exportButton.setText(resources.getString(R.string.save));
        exportButton.setTypeface(FontUtils.getTypeface(this.getApplicationContext(), resources));

        // Colour picker trigger.
        colorButton = findViewById(R.id.color);
        colorButton.setOnClickListener(colorClickListener);
        BackgroundDrawables.setLayoutBackground(colorButton, currentColor);

        // Tool icons and their listeners.
        brushIcon = findViewById(R.id.icon_brush);
        eraserIcon = findViewById(R.id.icon_eraser);
        zoomIcon = findViewById(R.id.icon_zoom);
        selectIcon = findViewById(R.id.icon_select);
        // Non-active tools are tinted dim, the active one with the accent colour.
        selectIcon.setColorFilter(-2434342);
        brushIcon.setColorFilter(-15436826);
        brushIcon.setSelected(true);
        brushIcon.setOnClickListener(new BrushToolClick(this));
        eraserIcon.setOnClickListener(new EraserToolClick(this));
        zoomIcon.setOnClickListener(new ZoomToolClick(this));
        selectIcon.setOnClickListener(new SelectToolClick(this));

        findViewById(R.id.btn_hide_entity_tool).setOnClickListener(new EditorClearClick(this));

        // Checkerboard background so transparent regions stay visible.
        CheckerboardDrawable.Options opts = new CheckerboardDrawable.Options();
        opts.size = 10;
        findViewById(R.id.studio_motion_view).setBackground(new CheckerboardDrawable(opts));

        redoButton = findViewById(R.id.btn_redo);
        undoButton = findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(new UndoClickListener2(this));
        redoButton.setOnClickListener(new RedoClickListener(this));

        RelativeLayout rootLayout = findViewById(R.id.root_studio);
        menuContainer = findViewById(R.id.container_menu_studio);
        findViewById(R.id.btn_recet).setOnClickListener(new DrawingClearListener(this));
        exportButton.setOnClickListener(new DrawingSaveListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new RenderClickListener(this));

        if (getIntent() != null) {
            // Defaults to true when the extra is missing.
            forBg = getIntent().getBooleanExtra("isForBg", true);
            workspaceId = getIntent().getStringExtra("id_workspace");
            // Without an id, the key current_work is used. With one, the key becomes whatever
            // StudioUtils.getSuffixAfterDash returns for it.
            if (workspaceId == null) {
                workspaceId = "current_work";
            } else {
                // Falls back when no id can be derived from the extra.
                String suffix = StudioUtils.getSuffixAfterDash(workspaceId);
                workspaceId = (suffix != null) ? suffix : "change_bg";
            }
            // When the store returns null, the canvas gets no template and the deferred resize
            // below is never queued.
            workspace = (ProjectState) ObjectFileStore.readObject(this.getApplicationContext(), workspaceId);
            if (workspace != null) {
                // Feed the saved workspace into the drawing canvas.
                EditorState frame = new EditorState();
                frame.outputPath = workspace.textContent;
                frame.selectedIndex = workspace.rotation;
                frame.currentGradient = workspace.gradient;
                frame.sticker = workspace.textStyle;
                frame.brightness = workspace.width;
                if (workspace.extras != null) frame.stickers = workspace.extras;
                frame.modified = workspace.locked;
                frame.cachedPath = workspace.shapeName;
                frame.filterSettings = workspace.shadow;
                // A workspace that has a sticker gets its opacity forced to 0, and the frame's
                // fontSize is also 0; otherwise fontSize copies opacity. The forced value stays in
                // the workspace and is written back by onPause.
                if (frame.sticker != null) {
                    workspace.opacity = 0;
                    frame.fontSize = 0;
                } else {
                    frame.fontSize = workspace.opacity;
                }
                drawingView.setSelectedTemplate(frame);

                // Resize the canvas once it has been laid out.
                drawingView.post(new LayoutSizeFitter(this));
            }
        }

        // App-bar tittle.
        TextView tittleView = findViewById(R.id.tittle_container);
        tittleView.setText(resources.getString(R.string.brush));

        // Tab strip with two tabs.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(resources.getString(R.string.brush));
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(resources.getString(R.string.eraser_cut));
        tabLayout.addTab(tab2);
        // Mode 0 is TabLayout.MODE_SCROLLABLE.
        tabLayout.setTabMode(0);
        tabLayout.addOnTabSelectedListener(new CutTabSelectedListener(this));

  }

  /**
   * Stores the saved image in the workspace and returns to the studio.
   */
  @Override
  public final void onCropComplete(Uri uri, int width, int height) {
    // A null uri returns without opening the studio, so the editor stays on screen.
    if (uri == null) return;
    // Nothing is stored when no workspace was loaded in onCreate, and the studio still opens.
    if (workspace == null) {
      openStudio();
      return;
    }

    // Delete the previous file if it's different
    if (workspace.styleName != null && !workspace.styleName.equals(workspace.shapeName)) {
      // Uri.parse(...).getPath() turns the stored uri string into the file path that is deleted.
      // When styleName and shapeName name the same file, it is kept.
      File previousFile = new File(Uri.parse(workspace.styleName).getPath());
      BitmapUtils.delete(getContentResolver(), previousFile);
    }

    // Update workspace with the new URI and sticker data
    workspace.styleName = uri.toString();
    workspace.shapeName = uri.toString();
    workspace.rotation = -2;
    // With gradient cleared, renderBackground takes its solid-fill branch for this workspace.
    workspace.gradient = null;

    // Only a workspace that already had a sticker gets a new one sized to the saved image. For
    // example, an 800x600 save becomes a StickerAsset of 800 by 600 pointing at the new uri.
    if (workspace.textStyle != null) {
      workspace.setTextStyle(new StickerAsset(width, height, uri.toString()));
    }

    // Written synchronously before openStudio. Because finish leads to onPause and restoreOnPause
    // is still true, a second background write of the same object follows.
    ObjectFileStore.writeObject(getApplicationContext(), workspace, workspaceId);

    openStudio();
  }

  /**
   * Open the Studio activity.
   */
  public final void openStudio() {
    Intent intent = new Intent(getApplicationContext(), StudioActivity.class);
    // The studio receives the same id_workspace extra this activity was started with, not the
    // derived workspaceId.
    intent.putExtra("id_workspace", getIntent().getStringExtra("id_workspace"));

    startActivity(intent);
    // finish removes the editor from the back stack, so back from the studio does not return here.
    finish();
  }

  /**
   * Opens the studio without saving the workspace on pause.
   */
  @Override
  public final void onExitConfirmed() {
    // Must be cleared before openStudio, because finish leads to onPause, which would otherwise
    // save the edited workspace.
    restoreOnPause = false;
    openStudio();
  }

  @Override
  public final void onDestroy() {
    // Setting the listeners and callbacks to null drops their references to this activity.
    // drawingView is null here when onCreate stopped early.
    backPressCallback = null;
    if (drawingView != null) {
      drawingView.releaseResources();
    }
    colorChooserListener = null;
    colorClickListener = null;
    brushCallback = null;
    drawingCallback = null;
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    if(restoreOnPause){
      String id = workspaceId;
      // The id is captured now, but the thread reads the workspace field only when it runs, so it
      // passes null when no workspace was loaded.
      new Thread(new SaveWorkspaceTask(this, id)).start();
    }
    super.onPause();
  }
}

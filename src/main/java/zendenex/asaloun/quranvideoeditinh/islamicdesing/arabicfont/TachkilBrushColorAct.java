/*
 * Hosts a painting screen built around TachkilColorHandView. A horizontal color list, a custom
 * color dialog and an eraser set the brush, undo and redo buttons are handed to the view, and most
 * buttons delegate to listener classes that receive this activity. When FontUtils.imageLayer has
 * no effects yet, the screen opens in background-color picking mode with the brush tools hidden.
 * Non-pro users see a free-save counter, and iv_disable appears once it runs out. onDestroy clears
 * the FontUtils static layers and context.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.colorpick.AppHolder;
import app.colorpick.BillingPreferences;
import app.colorpick.BitmapSaveTask;
import app.colorpick.BitmapUtils;
import app.colorpick.ColorDialogs;
import app.colorpick.ExitDialogs;
import app.colorpick.StudioUtils;
import app.drawing.LayerConfig;
import app.ui.events.BrushColorCallback;
import app.ui.events.BrushColorClickListener;
import app.ui.events.BrushPickerToggleClick;
import app.ui.events.BrushSaveClickListener;
import app.ui.events.BrushTextToggleClickListener;
import app.ui.events.ColorModeRestoreClick;
import app.ui.events.ColorPickerModeClick;
import app.ui.events.ColorPickerStartClick;
import app.ui.events.ColorToleranceSeekListener;
import app.ui.events.EraserToggleClickListener;
import app.ui.events.HelpBrushClickListener;
import app.ui.events.OpenFeaturesClick;
import app.ui.events.RedoBrushClickListener;
import app.ui.events.ResetClickListener;
import app.ui.events.UndoBrushClickListener;
import app.ui.events.UndoClick;
import sticker.TextBitmapRenderer;
import app.fonts.FontUtils;
import base.BaseActivity;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.MImageButton;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TachkilColorHandView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;
import java.util.ArrayList;

/**
 * Brush and background-color editor for the shared layer held in FontUtils.imageLayer. On save it
 * writes the painted strokes back to that layer. On cancel it restores the text renderer from
 * savedState and savedZoom.
 */
public class TachkilBrushColorAct extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;

    public TachkilColorHandView colorHandView;
    public SeekBar seekBar;
    public BitmapSaveTask asyncTask;
    public LinearLayout progressLayout;
    public ImageButton undoButton, redoButton, eraserButton;
    public ImageButton resetZoomButton;
    public TextCustumFont colorTextButton;
    public LinearLayout colorLayout;
    public RelativeLayout bgRemoveLayout;
    public TextCustumFont pickerButton, removeBgButton;
    public RoundRectView colorPickerHint;
    public MImageButton lastImageButton;

    public Resources resources;
    /**
     * Cleared when the color dialog reports either a selection or a cancel.
     */
    public boolean pickingColor;
    /**
     * Kept in step with the hex last applied to colorHandView, so colorAdapterCallback can ignore
     * a tap on the color already in use.
     */
    public String brushColor = "#ffa500";

    public ColorAdapter colorAdapter;

    public boolean showBrushHelp;
    public LayerConfig savedState;
    public float savedZoom;

    public String pendingText;

    /** The hand view's callback; it reaches this screen through `activity`. */
    public abstract static class BrushColorHolder implements TachkilColorHandView.ColorHandCallback {
        public final TachkilBrushColorAct activity;

        public BrushColorHolder(TachkilBrushColorAct activity) {
            this.activity = activity;
        }
    }

    /**
     * Called by the hand view with a color: the first pick reveals the hint swatch and the picker
     * button, and later picks only recolor the swatch.
     */
    public BrushColorHolder colorHandCallback = new BrushColorHolder(this) {

        @Override
        public final void onColorPicked(int color) {
            // colorPickerHint is looked up only when FontUtils.imageLayer was non-null in
            // onCreate; otherwise it stays null and picks are ignored.
            if (colorPickerHint == null) return;

            if (colorPickerHint.getVisibility() != View.VISIBLE) {
                colorPickerHint.setVisibility(View.VISIBLE);
                pickerButton.setVisibility(View.VISIBLE);
            }
            colorPickerHint.setColor(color);
        }
    };

    /**
     * Registered with the dispatcher in onCreate before the screen-on check, so back still works
     * even if setup stopped early.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            handleBack(TachkilBrushColorAct.this);
        }
    };

    /**
     * Shared by the back callback; it chooses between the exit dialog and an immediate cancel.
     */
    public static void handleBack(TachkilBrushColorAct act) {
        TachkilColorHandView v = act.colorHandView;
        // Edits count only when the view exists, holds at least one stroke and has its pressed
        // flag set; a null view from an aborted setup falls through to a plain cancel.
        boolean hasEdits = v != null && v.strokes.size() > 0 && v.pressed;

        if (hasEdits) {
            ExitDialogs.showExitDialogFromEditor(act, act.resources);
        } else {
            // With no edits, the text layer gets back its saved layer and width ratio and is
            // redrawn, matching onExitConfirmed, before the screen closes with RESULT_CANCELED.
            TextBitmapRenderer tb = FontUtils.textLayer;
            if (tb != null && act.savedState != null) {
                tb.layer = act.savedState;
                tb.maxWidthRatio = act.savedZoom;
                tb.invalidateBitmap();
            }
            act.setResult(Activity.RESULT_CANCELED);
            act.finish();
        }
    }

    /**
     * Reply from ColorDialogs for a custom solid color: a selection turns off the eraser, applies
     * the color to the brush and records it in brushColor.
     */
    public ColorDialogs.SolidSelectionListener colorPickerCallback = new ColorDialogs.SolidSelectionListener() {
        @Override
        public final void onColorSelected(String hex) {
            resetEraserState(TachkilBrushColorAct.this);
            colorHandView.setColorBrush(Color.parseColor(hex));
            pickingColor = false;
            brushColor = hex;

            if (colorAdapter != null) {
                colorAdapter.clearSelectionIfDifferent(hex);
            }
        }

        @Override
        public final void onCancel() {
            pickingColor = false;
        }
    };

    /**
     * Called before any new brush color is applied; it does nothing if the eraser is not selected.
     */
    public static void resetEraserState(TachkilBrushColorAct act) {
        if (act.eraserButton.isSelected()) {
            act.eraserButton.setBackgroundResource(zendenex.asaloun.quranvideoeditinh.R.drawable.btn_oval_undo);
            act.eraserButton.setSelected(false);
        }
    }

    public final ColorAdapter.StringSelectListener colorAdapterCallback = new ColorAdapter.StringSelectListener() {
        @Override
        public final void onSelect(String hex) {
            // A tap on the current color returns early, so the eraser stays on; a null brushColor
            // falls through and is set.
            if (brushColor != null && brushColor.equals(hex)) return;
            resetEraserState(TachkilBrushColorAct.this);
            brushColor = hex;
            colorHandView.setColorBrush(Color.parseColor(hex));
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tachkil_brush_color);
        overridePendingTransition(0, 0);
        initWindow();

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        // If StudioUtils.isScreenOn returns false, setup stops here: no views are bound and
        // colorHandView stays null, which handleBack tolerates.
        if (!StudioUtils.isScreenOn(getApplicationContext())) return;

        // Strings come from the resources supplied by AppHolder rather than from the activity's
        // own.
        resources = AppHolder.getInstance(getApplicationContext()).getResources();
        progressLayout = findViewById(R.id.mprogress);

        colorHandView = findViewById(R.id.view);
        colorHandView.setiTachkilColorViewCallback(colorHandCallback);
        resetZoomButton = findViewById(R.id.reset_zoom);
        resetZoomButton.setOnClickListener(new UndoClick(this));

        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The list caches up to 30 item views, and the item animator is removed below, so
        // selection changes redraw without animating.
        rv.setItemViewCacheSize(30);

        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ArrayList<String> colors = FontUtils.getSolidColors();
        // The first entry of FontUtils.getSolidColors() is removed before the list is built, so
        // adapter position 0 holds the original second color.
        colors.remove(0);
        colorAdapter = new ColorAdapter(colors, colorAdapterCallback);
        // Position 4 of the trimmed list starts highlighted; brushColor is set separately and not
        // from this position.
        colorAdapter.selectedPosition = 4;
        rv.setItemAnimator(null);
        rv.setAdapter(colorAdapter);

        findViewById(R.id.add_color_solid).setOnClickListener(new ColorPickerStartClick(this));
        findViewById(R.id.btn_onBack).setOnClickListener(new BrushColorClickListener(this));
        FButton exportBtn = findViewById(R.id.btn_export);
        exportBtn.setText(resources.getString(R.string.save));
        exportBtn.setOnClickListener(new BrushSaveClickListener(this));

        colorTextButton = findViewById(R.id.btn_color_text);
        colorTextButton.setSelected(false);
        colorTextButton.setOnClickListener(new BrushTextToggleClickListener(this));

        eraserButton = findViewById(R.id.btn_eraser);
        eraserButton.setSelected(false);
        eraserButton.setOnClickListener(new EraserToggleClickListener(this));
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);

        // The hand view receives the undo and redo buttons itself, while their clicks go to
        // UndoBrushClickListener and RedoBrushClickListener.
        colorHandView.setUndoButton(undoButton);
        colorHandView.setRedoButton(redoButton);

        undoButton.setOnClickListener(new UndoBrushClickListener(this));
        redoButton.setOnClickListener(new RedoBrushClickListener(this));

        ImageButton helpBtn = findViewById(R.id.gif_idea);
        SharedPreferences p = getApplicationContext().getSharedPreferences("ActPreference", MODE_PRIVATE);
        // ShowHelpBrush defaults to false, so until it is stored as true the help button keeps the
        // hint background.
        showBrushHelp = p.getBoolean("ShowHelpBrush", false);
        if (!showBrushHelp)
            helpBtn.setBackgroundResource(zendenex.asaloun.quranvideoeditinh.R.drawable.btn_help_hint);

        helpBtn.setOnClickListener(new HelpBrushClickListener(this, helpBtn));

        lastImageButton = findViewById(R.id.last_img);
        lastImageButton.setiCallabck(new BrushColorCallback(this));

        findViewById(R.id.btn_reset).setOnClickListener(new ResetClickListener(this));

        // Non-pro users see the free-save count, which defaults to 10 when unset; Math.max shows a
        // stored -2 as (0).
        if (!BillingPreferences.isProUnlocked(getApplicationContext())) {
            TextView subBrush = findViewById(R.id.tv_subscribe);
            subBrush.setVisibility(View.VISIBLE);
            subBrush.setText(resources.getString(R.string.hint_tool_pro_brush)
                    + "(" + Math.max(getApplicationContext().getSharedPreferences("ActPreference", MODE_PRIVATE).getInt("freeSaveCountBrush", 10), 0) + ")");
            // With a count of 0 or below, iv_disable is shown and its click goes to
            // OpenFeaturesClick; a positive count changes nothing more.
            if (getApplicationContext().getSharedPreferences("ActPreference", MODE_PRIVATE).getInt("freeSaveCountBrush", 10) > 0) {
            } else {
                findViewById(R.id.iv_disable).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_disable).setOnClickListener(new OpenFeaturesClick(this));
            }
        }
        // The picker and background controls are wired only when there is an image layer; without
        // one the picker button is just hidden.
        if (FontUtils.imageLayer != null) {
            colorLayout = findViewById(R.id.ly_color);
            bgRemoveLayout = findViewById(R.id.layout_bg_remove);
            colorPickerHint = findViewById(R.id.hint_color_picker);
            removeBgButton = findViewById(R.id.btn_remove_bg);
            removeBgButton.setText(resources.getString(R.string.remove_bg));
            removeBgButton.setOnClickListener(new ColorPickerModeClick(this));

            ImageButton doneButton = findViewById(R.id.btn_done);
            doneButton.setOnClickListener(new ColorModeRestoreClick(this));

            seekBar = findViewById(R.id.seekbar);
            seekBar.setMax(100);
            // The tolerance bar runs from 0 to 100, starts at 87 and is handled by
            // ColorToleranceSeekListener.
            seekBar.setProgress(87);
            seekBar.setOnSeekBarChangeListener(new ColorToleranceSeekListener(this));

            pickerButton = findViewById(R.id.btn_show_picker_and_done);
            pickerButton.setText(resources.getString(R.string.choice_color_bg));
            pickerButton.setSelected(false);

            pickerButton.setOnClickListener(new BrushPickerToggleClick(this, doneButton));
            // A layer with null effects opens in picker mode: brush tools are hidden, the
            // background panel is shown and the view switches to the PICKER effect. A layer with
            // effects hides the picker button and shows the removal and color-text buttons
            // instead.
            if (FontUtils.imageLayer.layer.effects == null) {
                colorLayout.setVisibility(View.INVISIBLE);
                undoButton.setVisibility(View.INVISIBLE);
                redoButton.setVisibility(View.INVISIBLE);
                eraserButton.setVisibility(View.INVISIBLE);
                colorTextButton.setVisibility(View.INVISIBLE);
                lastImageButton.setVisibility(View.INVISIBLE);

                bgRemoveLayout.setVisibility(View.VISIBLE);
                colorHandView.setAddColorText(true);
                colorHandView.setEffect(TachkilColorHandView.Effect.PICKER);
            } else {
                pickerButton.setVisibility(View.GONE);
                removeBgButton.setVisibility(View.VISIBLE);
                colorTextButton.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.btn_show_picker_and_done).setVisibility(View.GONE);
        }
    }

    /**
     * Expects FontUtils.imageLayer to be non-null. A null uri keeps the existing layer URIs, and
     * a new uri replaces the old cached file after deleting it from media.
     */
    public final void saveAndFinish(Uri uri) {
        if (uri != null) {
            if (FontUtils.imageLayer.cacheUri != null) {
                BitmapUtils.deleteFromMedia(getContentResolver(),
                        new File(FontUtils.imageLayer.cacheUri.getPath()));
            }
            FontUtils.imageLayer.contentUri = uri;
            FontUtils.imageLayer.cacheUri = uri;
        }

        // The view's stroke list becomes the layer's effects; when it is non-null, the layer's
        // source bitmap is replaced by a copy of the view's original bitmap.
        FontUtils.imageLayer.layer.effects = colorHandView.getListTachkilPaint();
        if (FontUtils.imageLayer.layer.effects != null) {

            Bitmap old;
            colorHandView.setBitmap(null);
            old = FontUtils.imageLayer.sourceBitmap;
            if (old != null && !old.isRecycled())
                FontUtils.imageLayer.sourceBitmap.recycle();

            if (colorHandView.getbtmOriginal() != null) {
                // copy(config, true) makes a new mutable bitmap, so the layer keeps its own pixels
                // apart from the view's.
                FontUtils.imageLayer.sourceBitmap =
                        colorHandView.getbtmOriginal().copy(
                                colorHandView.getbtmOriginal().getConfig(), true);

            }
        }
        // The layer is rebuilt even when effects are null; then the view's resources are released
        // and RESULT_OK is returned.
        FontUtils.imageLayer.rebuildBitmap();
        colorHandView.releaseResources();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onCropComplete(Uri uri, int w, int h) {
        saveAndFinish(uri);
    }

    @Override
    public final void onExitConfirmed() {
        TextBitmapRenderer tb = FontUtils.textLayer;
        if (tb != null && savedState != null) {
            tb.layer = savedState;
            tb.maxWidthRatio = savedZoom;
            tb.invalidateBitmap();
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onDestroy() {
        // cancel(true) asks a running save task to stop, with interruption, before this screen
        // goes away.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        asyncTask = null;
        colorHandCallback = null;
        colorPickerCallback = null;
        // After this, any reader of FontUtils.textLayer, imageLayer or appContext gets null, so
        // they must be set again before another editor uses them.
        FontUtils.textLayer = null;
        FontUtils.imageLayer = null;
        FontUtils.appContext = null;
        super.onDestroy();
    }
}

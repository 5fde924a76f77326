package zendenex.asaloun.quranvideoeditinh;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.c0_2;

import history.ChangeType;
import action.EntityOption;
import app.studio.listeners.ColorPickerResultListener;
import drawing.BaseConfig;
import app.drawing.LayerConfig;
import app.editor.FontFragment;
import app.editor.TextEditFragment3;
import app.fonts.FontProvider;
import handlers.ActivityResultHandler;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;
import app.colorpick.DismissDialogClickListener;
import app.colorpick.FontDeleteConfirmListener;
import app.model.effect.ElementModel;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;
import sticker.AddButtonLayer;
import sticker.GradientShadowLayer;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import app.fonts.FontUtils;

/**
 * Bridges text-editor callbacks to the studio activity, working directly on its motion view, layer
 * view and fragment manager.
 */
public final class StudioEditorListener implements TextEditFragment3.TextEditListener {

    public final StudioActivity activity;

    public StudioEditorListener(StudioActivity activity) {
        this.activity = activity;
    }

    // ── TextEditListener ──────────────────────────────────────────────────────

    @Override
    public void onEditText(Layer entity) {
        StudioActivity.startEditing(activity, entity);
    }

    @Override
    public void onRefreshView() {
        if (activity.motionView != null) {
            activity.motionView.deselectEntity();
        }
    }

    @Override
    public void onMoveStarted() {
        if (activity.motionView != null) {
            activity.motionView.clampPosition();
            activity.motionView.invalidate();
        }
    }

    @Override
    public void onToolEntityChanged() {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null && motionView.getmToolEntitySelected() != null) {
            activity.motionView.getmToolEntitySelected().changed = true;
        }
    }

    @Override
    public void onPositionChanged(Layer entity, float x, float y) {
        // A value of -1 in either coordinate means "no position"; the entity is then aligned
        // instead of being copied to a new spot.
        if (x != -1 && y != -1) {
            // Posting to the view defers the copy until the next UI loop pass, after any layout in
            // progress has finished.
            activity.motionView.post(new ApplyEntityChangeRunnable(this, entity, x, y));
        } else {
            EntityListener entityListener = activity.entityListener;
            if (entityListener != null) {
                entityListener.alignEntity(entity);
            }
        }
    }

    @Override
    public void onTextUpdated(Layer entity, String text) {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null) {
            motionView.draggedEntity = entity;
            motionView.label = text;
        }
    }

    @Override
    public void onPropertyChanged() {
        final StudioActivity act = activity;
        // Closing the font panel only happens while a font fragment exists; the shared instance is
        // released and cleared so a later open builds a fresh one.
        if (FontFragment.instance != null) {
            act.findViewById(R.id.container_font).setVisibility(View.GONE);
            c0_2 fm = act.q();
            androidx.fragment.app.a_2 tran = new androidx.fragment.app.a_2(fm);
            tran.l(FontFragment.instance);
            tran.c();
            tran.g();
            FontFragment.instance.release();
            FontFragment.instance = null;
        }
    }

    @Override
    public void onActionChanged(Layer entity, ChangeType action) {
        if (activity.motionView == null) {
            return;
        }
        // The chosen action is stored on the open text editor before the entity is recorded, so
        // its options panel reflects the same action.
        if (TextEditFragment3.currentInstance != null && action != null) {
            TextEditFragment3.currentInstance.currentAction = action;
            if (TextEditFragment3.currentInstance.optionsView != null
                    && TextEditFragment3.currentInstance.optionsView.getVisibility() != View.VISIBLE) {
                TextEditFragment3.currentInstance.optionsView.setVisibility(View.VISIBLE);
            }
        }

        // Any pending entity is confirmed before the action is recorded, so the record applies to
        // a settled entity.
        activity.motionView.confirmPendingEntity();

        // A background-text change drops the current selection.
        if (action == ChangeType.BG_TEXT && activity.motionView.selection != null) {
            activity.motionView.setSelected(null, false);
        }

        // A null action only redraws; nothing is recorded for undo.
        if (action == null) {
            activity.motionView.invalidate();
        } else {
            activity.motionView.recordAction(entity, action);
        }

        StudioActivity.updateToolbarState(activity);
    }

    /**
     * Propagates one style or position change from the source sticker to every other text sticker
     * added through the undo history. A target counts only when both stickers are animated or both
     * are locked.
     */
    @Override
    public void onActionTriggered(TextBitmapRenderer sticker, ChangeType action) {
        MotionViewAsaloun motionView = activity.motionView;
        // The undo history is the list of candidates, so a sticker that was never recorded as ADD
        // is never touched.
        for (Pair pair : motionView.undoManager.actions) {
            if (pair.second == ChangeType.ADD) {
                Object target = pair.first;
                // Gradient-shadow and add-button layers are skipped, and so is the source itself.
                if (!(target instanceof GradientShadowLayer)
                        && !(target instanceof AddButtonLayer)
                        && target != sticker
                        && target instanceof TextBitmapRenderer) {
                    TextBitmapRenderer targetSticker = (TextBitmapRenderer) target;
                    LayerConfig config = (LayerConfig) sticker.config;
                    if ((config.animated && ((LayerConfig) targetSticker.config).animated)
                            || (config.locked && ((LayerConfig) targetSticker.config).locked)) {
                        // Text and colour styling is copied only between animated stickers.
                        // Gradient specs are copied so that the two stickers never share them.
                        if (action == ChangeType.ICON_QURAN && config.animated) {
                            GradientSpec outlineCopy = null;
                            if (sticker.outlineColor != null) {
                                outlineCopy = sticker.outlineColor.copy();
                            }
                            GradientSpec shadowCopy = null;
                            if (sticker.shadowColor != null) {
                                shadowCopy = sticker.shadowColor.copy();
                            }
                            targetSticker.applyStyle(sticker.cachedText, outlineCopy, shadowCopy);
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.ALINGMENT_STYLE) {
                            ((LayerConfig) targetSticker.config).transform.alignment =
                                    ((LayerConfig) sticker.config).transform.copy().ordinal();
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.ITALIC_STYLE) {
                            ((LayerConfig) targetSticker.config).transform.italic =
                                    ((LayerConfig) sticker.config).transform.italic;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.BOLD_STYLE) {
                            ((LayerConfig) targetSticker.config).transform.bold =
                                    ((LayerConfig) sticker.config).transform.bold;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.STRIKE_LINE_STYLE) {
                            ((LayerConfig) targetSticker.config).transform.strikeLine =
                                    ((LayerConfig) sticker.config).transform.strikeLine;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.COLOR_OUTLINE_TEXT) {
                            ShadowModel outlineOpt =
                                    ((LayerConfig) sticker.config).transform.outlineColor;
                            if (outlineOpt != null) {
                                ((LayerConfig) targetSticker.config).transform.outlineColor =
                                        outlineOpt.copy();
                            } else {
                                ((LayerConfig) targetSticker.config).transform.outlineColor = null;
                            }
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.UNDERLINE_STYLE) {
                            ((LayerConfig) targetSticker.config).transform.underline =
                                    ((LayerConfig) sticker.config).transform.underline;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.BG_TEXT) {
                            LayerModel bgOpt = ((LayerConfig) sticker.config).transform.backgroundStyle;
                            if (bgOpt != null) {
                                // Background type 61 raises the target's limit by 14; every other
                                // type leaves the limit unchanged.
                                if (bgOpt.type == 61) {
                                    ((LayerConfig) targetSticker.config).limit += 14;
                                } else {
                                    LayerConfig cfg = (LayerConfig) targetSticker.config;
                                    cfg.limit += 0;
                                }
                                ((LayerConfig) targetSticker.config).transform.backgroundStyle =
                                        bgOpt.copy();
                            } else {
                                ((LayerConfig) targetSticker.config).transform.backgroundStyle = null;
                            }
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.GLOW_SHADOW) {
                            ShadowModel shadowOpt =
                                    ((LayerConfig) sticker.config).shadow;
                            // A null glow shadow on the source leaves the target's shadow as it
                            // is, unlike outline and background, which are cleared.
                            if (shadowOpt != null) {
                                ((LayerConfig) targetSticker.config).shadow = shadowOpt.copy();
                                targetSticker.refreshBitmap();
                            }
                        }
                        if (action == ChangeType.OPACITY_TEXT) {
                            ((LayerConfig) targetSticker.config).alpha =
                                    ((LayerConfig) sticker.config).alpha;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.FONT_TEXT) {
                            LayerConfig targetCfg = (LayerConfig) targetSticker.config;
                            // A font is copied only when the target has no overridden flag and
                            // both stickers share the same language class: both "en" or both not
                            // "en". This keeps a Latin font from landing on Arabic text and the
                            // reverse.
                            if (!targetCfg.overridden) {
                                if ((!targetCfg.transform.fontLanguage.equals("en")
                                        && !((LayerConfig) sticker.config).transform.fontLanguage.equals("en"))
                                        || (((LayerConfig) targetSticker.config).transform.fontLanguage.equals("en")
                                        && ((LayerConfig) sticker.config).transform.fontLanguage.equals("en"))) {
                                    targetSticker.setFontFamily(
                                            sticker.getFontName(),
                                            ((LayerConfig) sticker.config).transform.fontLanguage);
                                    targetSticker.refreshBitmap();
                                }
                            }
                        }
                        if (action == ChangeType.COLOR_TEXT) {
                            if (((LayerConfig) targetSticker.config).transform.colorSpec != null) {
                                targetSticker.applyTypeface(
                                        motionView.getContext(),
                                        ((LayerConfig) sticker.config).transform.colorSpec);
                            } else {
                                targetSticker.applyColor(
                                        motionView.getContext(),
                                        ((LayerConfig) sticker.config).transform.colorSpec.getStartColor());
                            }
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.TEXT_SIZE) {
                            ((LayerConfig) targetSticker.config).transform.textSize =
                                    ((LayerConfig) sticker.config).transform.textSize;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.MOVE) {
                            LayerConfig targetCfg = (LayerConfig) targetSticker.config;
                            LayerConfig sourceCfg = (LayerConfig) sticker.config;
                            targetCfg.translationX = sourceCfg.translationX;
                            targetCfg.translationY = sourceCfg.translationY;
                        }
                        if (action == ChangeType.TO_HORIZONTAL_CENTER) {
                            PointF center = targetSticker.getCenter();
                            BaseConfig targetCfg = targetSticker.config;
                            // Offsets are normalised by the view size. Example: width 1000 with
                            // centre x 300 gives dx = (500 - 300) / 1000 = 0.2.
                            float dx = (targetSticker.viewWidth * 0.5f - center.x)
                                    / targetSticker.viewWidth;
                            targetCfg.translate(dx, 0.0f);
                        }
                        if (action == ChangeType.TO_HORIZONTAL_LEFT) {
                            // Left and top alignment set the translation so that the first
                            // position coordinate lands at the view edge.
                            float dx = targetSticker.positions[0] / targetSticker.viewWidth -
                                    targetSticker.getModel().translationX;
                            targetSticker.config.translationX = -dx;
                        }
                        if (action == ChangeType.TO_HORIZONTAL_RIGHT) {
                            targetSticker.alignRight();
                        }
                        if (action == ChangeType.TO_VERTICAL_TOP) {
                            float dy = targetSticker.positions[1] / targetSticker.viewHeight -
                                    targetSticker.getModel().translationY;
                            targetSticker.config.translationY = -dy;
                        }
                        if (action == ChangeType.TO_VERTICAL_BOTTOM) {
                            targetSticker.alignBottom();
                        }
                        if (action == ChangeType.TO_VERTICAL_CENTER) {
                            PointF center = targetSticker.getCenter();
                            BaseConfig targetCfg = targetSticker.config;
                            float dy = (targetSticker.viewHeight * 0.5f - center.y)
                                    / targetSticker.viewHeight;
                            targetCfg.translate(0.0f, dy);
                        }
                    }
                }
            }
        }
        // One redraw covers every target changed in the loop.
        motionView.invalidate();
    }

    /**
     * Opens the font picker, preparing a preview text suited to the sticker's current font.
     */
    @Override
    public void openFontPicker(
            TextBitmapRenderer entity,
            FontProvider listener,
            TextEditFragment3.FontPickerListener fontListener) {

        activity.findViewById(R.id.container_font).setVisibility(View.VISIBLE);
        String text = "";

        if (entity != null) {
            // Animated stickers carry per-span text whose glyph markers are changed or stripped
            // depending on the first span's font name. Other stickers use their label with
            // newlines removed.
            if (((LayerConfig) entity.config).animated && ((LayerConfig) entity.config).count > 0) {
                String rawText = ((LayerConfig) entity.config).text;
                StringBuilder sb = new StringBuilder();

                String fontName = null;
                if (((LayerConfig) entity.config).count > 0) {
                    ElementModel span = (ElementModel) ((LayerConfig) entity.config).filters.get(0);
                    // A font name is taken only from a first span whose layerIndex is 0. Otherwise
                    // it stays null and no font-specific branch applies.
                    if (span.layerIndex == 0) {
                        fontName = span.text;
                    }
                }

                if (fontName != null
                        && (fontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                        || fontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                    String[] lines = rawText.split("\n");
                    for (int l = 0; l < lines.length; l++) {
                        String[] words = lines[l].split(" ");
                        for (int w = 0; w < words.length; w++) {
                            String word = words[w];
                            // Only words shorter than 4 characters are checked. The try block
                            // catches failures in charAt, for example on an empty word left by
                            // consecutive spaces.
                            if (word.length() < 4) {
                                try {
                                    // A short word starting with a glyph in this range becomes its offset number
                                    char ch = word.charAt(0);
                                    if (ch > 64511 && ch < 64797) {
                                        // Example: character 64512 becomes "1".
                                        word = "" + (ch - 64511);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            sb.append(word);
                            if (w < words.length - 1) {
                                sb.append(" ");
                            }
                        }
                        if (l < lines.length - 1) {
                            sb.append("\n");
                        }
                    }
                } else if (fontName != null
                        && (fontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                        || fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")
                        || fontName.equals("\u0642\u0627\u0644\u0648\u0646")
                        || fontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
                    // The U+06DD marker is removed for these fonts.
                    sb.append(rawText.replace("\u06dd", ""));
                } else {
                    if (((ElementModel) ((LayerConfig) entity.config).filters.get(0)).layerIndex != 0) {
                        sb.append(rawText.replace("\u06dd", ""));
                    } else if (fontName != null
                            && (fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                            || fontName.equals("\u0643\u062a\u0627\u0628"))) {
                        sb.append(rawText.replace("\u06dd", ""));
                    } else if (fontName != null && fontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                        String[] lines = rawText.split("\n");
                        for (int l = 0; l < lines.length; l++) {
                            String[] words = lines[l].split(" ");
                            for (int w = 0; w < words.length; w++) {
                                String word = words[w];
                                // Ornate parenthesis characters are stripped only from words
                                // shorter than 7 characters.
                                if (word.length() < 7) {
                                    try {
                                        if (word.contains("\uFD3F")) {
                                            word = word.replace("\uFD3F", "");
                                        }
                                        if (word.contains("\uFD3E")) {
                                            word = word.replace("\uFD3E", "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                sb.append(word);
                                if (w < words.length - 1) {
                                    sb.append(" ");
                                }
                            }
                            if (l < lines.length - 1) {
                                sb.append("\n");
                            }
                        }
                    }
                }
                text = sb.toString();
            } else {
                text = ((LayerConfig) entity.config).label.replace("\n", "");
            }
        }

        c0_2 fm = activity.q();
        androidx.fragment.app.a_2 tran = android.support.v4.media.a_2.o(fm, fm);
        // The entity is dereferenced unconditionally here, so a null entity fails at this point
        // even though the text branch above tolerates it.
        tran.e(
                R.id.container_font,
                FontFragment.getInstance(
                        entity,
                        text,
                        ((LayerConfig) entity.config).fontOption,
                        activity.resources,
                        fontListener,
                        listener,
                        entity.getFontName()));
        tran.c();
        tran.g();
    }

    @Override
    public void onStyleChanged() {
        StudioActivity act = activity;
        // Without file access the document picker is not launched, and the menu state stays
        // unchanged.
        if (!act.fileAccessAllowed) {
            return;
        }
        act.setMenuState(80);
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setType("*/*");
        // Several files can be picked at once; the results are handled by the handler with code 5.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        Intent chooser = Intent.createChooser(intent,
                activity.getResources().getString(R.string.choose_storage));
        activity.resultLauncher.launch(chooser, new ActivityResultHandler(5, this));
    }

    @Override
    public void onBrushRequested(TextBitmapRenderer entity) {
        StudioActivity act = activity;
        Intent intent = new Intent(act, TachkilBrushColorAct.class);
        // The entity is passed to the brush activity through a static field rather than the
        // intent.
        FontUtils.pendingTextEntity = entity;
        act.resultLauncher.launch(intent, new ColorPickerResultListener(act));
        act.setMode(21);
    }

    @Override
    public void onBackPressed() {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null) {
            motionView.draggedEntity = null;
            motionView.label = null;
            // The dragged entity and label are cleared before the pending entity is confirmed.
            motionView.confirmPendingEntity();
            StudioActivity act = activity;
            act.setMode(21);
        }
    }

    @Override
    public void onElementMoved(Layer entity) {
        activity.motionView.bringToFront(entity);
        StudioActivity.notifyEntityChanged(activity);
    }

    @Override
    public void onElementScaled(Layer entity) {
        activity.motionView.moveToBack(entity);
        StudioActivity.notifyEntityChanged(activity);
    }

    @Override
    public void onElementRotated(Layer entity) {
        activity.motionView.deleteEntity(entity);
    }

    @Override
    public void onEntityOptionChanged(Layer entity, EntityOption option) {
        StudioActivity act = activity;
        act.motionView.applyOption(act.editorState, entity, option);
    }

    @Override
    public void onLayoutDone() {
        activity.openTool(70);
    }

    @Override
    public void onTachkilSelected() {
        activity.hideToolbar();
    }

    @Override
    public void onTextEntityUpdated(TextBitmapRenderer entity) {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView == null) {
            return;
        }
        motionView.confirmPendingEntity();
        // The refresh-start hook runs on the UI thread before the background rebuild begins.
        StudioActivity.onEntityRefreshStarted(activity);
        // The text bitmap is rebuilt off the UI thread
        new Thread(new SaveEntityTask(this, entity)).start();
    }

    @Override
    public void onFontStyleChanged(String fontName, int type) {
        StudioActivity act = activity;
        Resources res = act.resources;
        // One-element arrays let the click listeners reach the dialog and view created here.
        Dialog[] dialogs = new Dialog[1];
        dialogs[0] = new Dialog(act, android.R.style.Theme_Dialog);
        dialogs[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -2 is WRAP_CONTENT on both axes; the transparent background shows only the inflated
        // layout.
        dialogs[0].getWindow().setLayout(-2, -2);
        dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View[] views = new View[1];
        View dialogView = views[0] = LayoutInflater.from(act).inflate(R.layout.layout_dialog_delete, null);
        dialogs[0].setContentView(dialogView);

        ((TextView) dialogView.findViewById(R.id.tv_delete_img))
                .setText(res.getString(R.string.delete_font));
        ((TextView) dialogView.findViewById(R.id.tv_status_delete))
                .setText(res.getString(R.string.are_you_sure_you_want_to_delete_font));

        Typeface typeface = FontUtils.getTypeface(act, res);
        AppCompatButton btnYes = (AppCompatButton) views[0].findViewById(R.id.btn_yes);
        AppCompatButton btnNo = (AppCompatButton) views[0].findViewById(R.id.btn_no);
        btnYes.setTypeface(typeface);
        btnNo.setTypeface(typeface);
        btnYes.setText(res.getString(R.string.delete));
        btnNo.setText(res.getString(R.string.no));

        btnYes.setOnClickListener(new FontDeleteConfirmListener(act, fontName, type, views, dialogs));
        btnNo.setOnClickListener(new DismissDialogClickListener(views, dialogs));
        dialogs[0].show();
    }
}

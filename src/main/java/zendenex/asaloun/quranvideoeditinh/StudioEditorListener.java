/*
 * Receives the text editor's callbacks and turns them into changes on the StudioActivity: its
 * motion view, timeline, font container, result launcher and dialogs. Bitmap rebuilds and
 * picked-file handling run on a new thread and come back to the UI thread through SaveEntityTask
 * with RefreshViewRunnable, or through PickedMediaRunnable. Position changes are posted to the
 * motion view as ApplyEntityChangeRunnable. onActionTriggered copies one style or placement change
 * from a text layer onto other added text layers that share its animated or locked flag. Shared
 * state includes the activity's awaitingResult flag and the statics FontFragment.instance,
 * TextEditFragment3.currentInstance and FontUtils.textLayer.
 */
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatButton;

import history.ChangeType;
import app.studio.listeners.ColorPickerResultListener;
import app.drawing.LayerConfig;
import app.editor.FontFragment;
import app.editor.FontPickerListener;
import app.editor.TextEditFragment3;
import app.fonts.FontProvider;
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
import types.FillMode;
import app.fonts.FontUtils;

public final class StudioEditorListener implements TextEditFragment3.TextEditListener {

    /**
     * Every view, launcher and helper used by the callbacks is reached through this activity.
     */
    public final StudioActivity activity;

    public StudioEditorListener(StudioActivity activity) {
        this.activity = activity;
    }

    // ── TextEditListener ──────────────────────────────────────────────────────

    @Override
    public void onEditText(Layer entity) {
        // Editing starts through the activity's static helper, using the layer the editor
        // reported.
        StudioActivity.startEditing(activity, entity);
    }

    @Override
    public void onRefreshView() {
        if (activity.motionView != null) {
            // Clears the motion view's selection; when there is no motion view nothing happens.
            activity.motionView.deselectEntity();
        }
    }

    @Override
    public void onMoveStarted() {
        if (activity.motionView != null) {
            // clampPosition runs before invalidate, so the redraw uses the clamped state.
            activity.motionView.clampPosition();
            activity.motionView.invalidate();
        }
    }

    @Override
    public void onDeselectAll() {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null && motionView.getmToolEntitySelected() != null) {
            // The edit handles are switched off, so no layer shows as selected.
            activity.motionView.getmToolEntitySelected().active = false;
        }
    }

    @Override
    public void onPositionChanged(Layer entity, float x, float y) {
        // A value of -1 in either coordinate turns the call into a duplicate request for the
        // entity listener, and that request is dropped when the listener is null. Only two real
        // coordinates place a copy, and posting defers that work until the motion view's queue
        // runs it.
        if (x != -1 && y != -1) {
            activity.motionView.post(new ApplyEntityChangeRunnable(this, entity, x, y));
        } else {
            EntityListener entityListener = activity.entityListener;
            if (entityListener != null) {
                entityListener.onDuplicate(entity);
            }
        }
    }

    @Override
    public void onTextUpdated(Layer entity, String text) {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null) {
            // The dragged layer and its text are kept on the motion view until onBackPressed
            // clears both.
            motionView.draggedEntity = entity;
            motionView.label = text;
        }
    }

    @Override
    public void onPropertyChanged() {
        final StudioActivity act = activity;
        // Reverses openFontPicker by hiding the font container and removing the fragment placed
        // there. The static is cleared so that a second call finds it null and does nothing.
        if (FontFragment.instance != null) {
            act.findViewById(R.id.container_font).setVisibility(View.GONE);
            act.getSupportFragmentManager().beginTransaction().remove(FontFragment.instance).commitAllowingStateLoss();
            FontFragment.instance = null;
        }
    }

    @Override
    public void onActionChanged(Layer entity, ChangeType action) {
        // This return comes before everything else, so without a motion view the editor fragment
        // is also left untouched.
        if (activity.motionView == null) {
            return;
        }
        // The open editor remembers the last action, and its apply-to-all button is made visible;
        // setVisibility is only called when the button is not already visible.
        if (TextEditFragment3.currentInstance != null && action != null) {
            TextEditFragment3.currentInstance.currentAction = action;
            if (TextEditFragment3.currentInstance.applyToAllButton != null
                    && TextEditFragment3.currentInstance.applyToAllButton.getVisibility() != View.VISIBLE) {
                TextEditFragment3.currentInstance.applyToAllButton.setVisibility(View.VISIBLE);
            }
        }

        // Any pending entity is confirmed before the action is recorded or the view is redrawn.
        activity.motionView.confirmPendingEntity();

        // A background-text change drops the current selection.
        if (action == ChangeType.BG_TEXT && activity.motionView.selectedEntity != null) {
            activity.motionView.setSelected(null, false);
        }

        // A null action only redraws, while any other action is recorded against the entity; the
        // toolbar is refreshed in both cases.
        if (action == null) {
            activity.motionView.invalidate();
        } else {
            activity.motionView.recordAction(entity, action);
        }

        StudioActivity.updateToolbarState(activity);
    }

    @Override
    public void onActionTriggered(TextBitmapRenderer sticker, ChangeType action) {
        MotionViewAsaloun motionView = activity.motionView;
        // Only layers recorded with ChangeType.ADD in the selected template's history count as
        // targets. A layer recorded as added more than once is processed once per record.
        for (Pair pair : motionView.getSelectedTemplate().history) {
            if (pair.second == ChangeType.ADD) {
                Object target = pair.first;
                // Gradient-shadow layers, add-button layers, the source itself and layers that are
                // not TextBitmapRenderer are skipped.
                if (!(target instanceof GradientShadowLayer)
                        && !(target instanceof AddButtonLayer)
                        && target != sticker
                        && target instanceof TextBitmapRenderer) {
                    TextBitmapRenderer targetSticker = (TextBitmapRenderer) target;
                    LayerConfig config = (LayerConfig) sticker.layer;
                    // A target qualifies when it and the source are both animated or both locked,
                    // so a source with neither flag reaches no target. Each qualifying target then
                    // gets only the property that the action names.
                    if ((config.animated && ((LayerConfig) targetSticker.layer).animated)
                            || (config.locked && ((LayerConfig) targetSticker.layer).locked)) {
                        // This branch applies only to an animated source; a locked source with
                        // this action changes nothing. The target receives the results of copy()
                        // rather than the source's own gradient objects, and a null stays null.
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
                        // Each style branch copies one field and then calls refreshBitmap so the
                        // target is redrawn with it. Alignment is stored as the ordinal of the
                        // source's alignment value.
                        if (action == ChangeType.ALINGMENT_STYLE) {
                            ((LayerConfig) targetSticker.layer).transform.alignment =
                                    ((LayerConfig) sticker.layer).transform.getAlignment().ordinal();
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.ITALIC_STYLE) {
                            ((LayerConfig) targetSticker.layer).transform.italic =
                                    ((LayerConfig) sticker.layer).transform.italic;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.BOLD_STYLE) {
                            ((LayerConfig) targetSticker.layer).transform.bold =
                                    ((LayerConfig) sticker.layer).transform.bold;
                            targetSticker.refreshBitmap();
                        }
                        // The strike-line action copies the allCaps field.
                        if (action == ChangeType.STRIKE_LINE_STYLE) {
                            ((LayerConfig) targetSticker.layer).transform.allCaps =
                                    ((LayerConfig) sticker.layer).transform.allCaps;
                            targetSticker.refreshBitmap();
                        }
                        // A null stroke on the source clears the target's stroke as well.
                        if (action == ChangeType.COLOR_OUTLINE_TEXT) {
                            ShadowModel outlineOpt =
                                    ((LayerConfig) sticker.layer).transform.stroke;
                            if (outlineOpt != null) {
                                ((LayerConfig) targetSticker.layer).transform.stroke =
                                        outlineOpt.copy();
                            } else {
                                ((LayerConfig) targetSticker.layer).transform.stroke = null;
                            }
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.UNDERLINE_STYLE) {
                            ((LayerConfig) targetSticker.layer).transform.underline =
                                    ((LayerConfig) sticker.layer).transform.underline;
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.BG_TEXT) {
                            LayerModel bgOpt = ((LayerConfig) sticker.layer).transform.shadow;
                            if (bgOpt != null) {
                                // Only a background of type 61 adds 14 to the target's limit, and
                                // each repeat of this action adds 14 again; other types leave the
                                // limit as it is.
                                if (bgOpt.type == 61) {
                                    ((LayerConfig) targetSticker.layer).limit += 14;
                                } else {
                                    LayerConfig cfg = (LayerConfig) targetSticker.layer;
                                    cfg.limit += 0;
                                }
                                ((LayerConfig) targetSticker.layer).transform.shadow =
                                        bgOpt.copy();
                            } else {
                                ((LayerConfig) targetSticker.layer).transform.shadow = null;
                            }
                            targetSticker.refreshBitmap();
                        }
                        // Unlike the outline and background branches, a null source shadow leaves
                        // the target's shadow and bitmap as they were.
                        if (action == ChangeType.GLOW_SHADOW) {
                            ShadowModel shadowOpt =
                                    ((LayerConfig) sticker.layer).shadow;
                            if (shadowOpt != null) {
                                ((LayerConfig) targetSticker.layer).shadow = shadowOpt.copy();
                                targetSticker.refreshBitmap();
                            }
                        }
                        if (action == ChangeType.OPACITY_TEXT) {
                            ((LayerConfig) targetSticker.layer).alpha =
                                    ((LayerConfig) sticker.layer).alpha;
                            targetSticker.refreshBitmap();
                        }
                        // Targets marked overridden keep their font. Otherwise the two
                        // transform.text values must both equal "en" or both differ from it. For
                        // example, a source with "en" and a target with any other value leave the
                        // target's font unchanged.
                        if (action == ChangeType.FONT_TEXT) {
                            LayerConfig targetCfg = (LayerConfig) targetSticker.layer;
                            if (!targetCfg.overridden) {
                                if ((!targetCfg.transform.text.equals("en")
                                        && !((LayerConfig) sticker.layer).transform.text.equals("en"))
                                        || (((LayerConfig) targetSticker.layer).transform.text.equals("en")
                                        && ((LayerConfig) sticker.layer).transform.text.equals("en"))) {
                                    targetSticker.setFontFamily(
                                            sticker.getFontName(),
                                            ((LayerConfig) sticker.layer).transform.text);
                                    targetSticker.refreshBitmap();
                                }
                            }
                        }
                        // With a null source colour nothing is applied, but the bitmap is still
                        // rebuilt. A target that already has a colour receives the whole colour
                        // through applyTypeface, while a target without one gets only the start
                        // colour through applyColor.
                        if (action == ChangeType.COLOR_TEXT) {
                            if (((LayerConfig) sticker.layer).transform.color != null) {
                                if (((LayerConfig) targetSticker.layer).transform.color != null) {
                                    targetSticker.applyTypeface(
                                            motionView.getContext(),
                                            ((LayerConfig) sticker.layer).transform.color);
                                } else {
                                    targetSticker.applyColor(
                                            motionView.getContext(),
                                            ((LayerConfig) sticker.layer).transform.color.getStartColor());
                                }
                            }
                            targetSticker.refreshBitmap();
                        }
                        if (action == ChangeType.TEXT_SIZE) {
                            ((LayerConfig) targetSticker.layer).transform.fontSize =
                                    ((LayerConfig) sticker.layer).transform.fontSize;
                            targetSticker.refreshBitmap();
                        }
                        // The position and alignment actions change translation only and rebuild
                        // no bitmap; the invalidate after the loop redraws them.
                        if (action == ChangeType.MOVE) {
                            LayerConfig targetCfg = (LayerConfig) targetSticker.layer;
                            LayerConfig sourceCfg = (LayerConfig) sticker.layer;
                            targetCfg.translationX = sourceCfg.translationX;
                            targetCfg.translationY = sourceCfg.translationY;
                        }
                        if (action == ChangeType.TO_HORIZONTAL_CENTER) {
                            PointF center = targetSticker.getCenter();
                            app.drawing.Layer targetCfg = targetSticker.layer;
                            // dx is the gap from the layer's centre to the canvas centre as a
                            // fraction of the canvas width. For example, width 1000 and centre x
                            // 300 give (500 − 300) / 1000 = 0.2.
                            float dx = (targetSticker.canvasWidth * 0.5f - center.x)
                                    / targetSticker.canvasWidth;
                            targetCfg.translate(dx, 0.0f);
                        }
                        if (action == ChangeType.TO_HORIZONTAL_LEFT) {
                            // The new translationX is the old value minus position[0] divided by
                            // the width. For example, translationX 0.3, position[0] 200 and width
                            // 1000 give 0.3 − 0.2 = 0.1.
                            float dx = targetSticker.position[0] / targetSticker.canvasWidth -
                                    targetSticker.layer.translationX;
                            targetSticker.layer.translationX = -dx;
                        }
                        if (action == ChangeType.TO_HORIZONTAL_RIGHT) {
                            alignRight(targetSticker);
                        }
                        if (action == ChangeType.TO_VERTICAL_TOP) {
                            // This mirrors the left case on the vertical axis, using position[1]
                            // and the canvas height.
                            float dy = targetSticker.position[1] / targetSticker.canvasHeight -
                                    targetSticker.layer.translationY;
                            targetSticker.layer.translationY = -dy;
                        }
                        if (action == ChangeType.TO_VERTICAL_BOTTOM) {
                            alignBottom(targetSticker);
                        }
                        if (action == ChangeType.TO_VERTICAL_CENTER) {
                            PointF center = targetSticker.getCenter();
                            app.drawing.Layer targetCfg = targetSticker.layer;
                            // This is the vertical form of horizontal centring. For example,
                            // height 800 and centre y 600 give (400 − 600) / 800 = −0.25.
                            float dy = (targetSticker.canvasHeight * 0.5f - center.y)
                                    / targetSticker.canvasHeight;
                            targetCfg.translate(0.0f, dy);
                        }
                    }
                }
            }
        }
        // Redraws once after all targets have been handled, including when none matched.
        motionView.invalidate();
    }

    /** Moves the layer so that the right edge of its turned outline meets the canvas's right edge. */
    private static void alignRight(Layer layer) {
        // updateMatrix runs first so that points holds the current corner coordinates.
        layer.updateMatrix();
        // points holds four corners as x,y pairs, and the loop keeps the largest x found at
        // indices 0, 2, 4 and 6.
        float right = layer.points[0];
        for (int i = 2; i < 8; i += 2) {
            right = Math.max(right, layer.points[i]);
        }
        // The shift is the canvas width minus that largest x. For example, width 1000 and right
        // 900 move the layer 100 to the right, and a layer that reaches past the edge gets a
        // negative shift.
        layer.moveBy(layer.canvasWidth - right, 0f);
    }

    /** Moves the layer so that the bottom of its turned outline meets the canvas's bottom edge. */
    private static void alignBottom(Layer layer) {
        layer.updateMatrix();
        // The largest y is taken from indices 1, 3, 5 and 7.
        float bottom = layer.points[1];
        for (int i = 3; i < 8; i += 2) {
            bottom = Math.max(bottom, layer.points[i]);
        }
        // For example, height 800 and bottom 850 give a shift of −50, which moves the layer up by
        // 50.
        layer.moveBy(0f, layer.canvasHeight - bottom);
    }

    @Override
    public void openFontPicker(
            TextBitmapRenderer entity,
            FontProvider listener,
            FontPickerListener fontListener) {

        // The container is shown before the fragment is placed in it; onPropertyChanged hides it
        // again.
        activity.findViewById(R.id.container_font).setVisibility(View.VISIBLE);
        String text = "";

        if (entity != null) {
            // Only animated layers with a positive count get their text rewritten; all others pass
            // their label on with line breaks removed.
            if (((LayerConfig) entity.layer).animated && ((LayerConfig) entity.layer).count > 0) {
                String rawText = ((LayerConfig) entity.layer).text;
                StringBuilder sb = new StringBuilder();

                String fontName = null;
                if (((LayerConfig) entity.layer).count > 0) {
                    // The font name is read only when the first filter has layerIndex 0, so in
                    // this branch fontName is null exactly when that index is nonzero.
                    ElementModel span = (ElementModel) ((LayerConfig) entity.layer).filters.get(0);
                    if (span.layerIndex == 0) {
                        fontName = span.text;
                    }
                }

                // For this pair of font names the text is rebuilt word by word with its spaces and
                // line breaks. String.split drops trailing empty parts, so trailing spaces or line
                // breaks are lost.
                if (fontName != null
                        && (fontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                        || fontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                    String[] lines = rawText.split("\n");
                    for (int l = 0; l < lines.length; l++) {
                        String[] words = lines[l].split(" ");
                        for (int w = 0; w < words.length; w++) {
                            String word = words[w];
                            // An empty word, produced by two spaces in a row, also passes this
                            // check. charAt then throws, the trace is printed and the empty word
                            // is kept.
                            if (word.length() < 4) {
                                try {
                                    // A short word starting with a glyph in this range becomes its offset number
                                    char ch = word.charAt(0);
                                    if (ch > 64511 && ch < 64797) {
                                        // For example, a word starting with character 64520
                                        // becomes "9".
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
                    // For these four names, every U+06DD character is removed from the text.
                    sb.append(rawText.replace("\u06dd", ""));
                } else {
                    // A nonzero index means there is no font name, so the text takes the same
                    // removal.
                    if (((ElementModel) ((LayerConfig) entity.layer).filters.get(0)).layerIndex != 0) {
                        sb.append(rawText.replace("\u06dd", ""));
                    } else if (fontName != null
                            && (fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                            || fontName.equals("\u0643\u062a\u0627\u0628"))) {
                        sb.append(rawText.replace("\u06dd", ""));
                    } else if (fontName != null && fontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                        // For this single font name, words shorter than 7 characters lose every
                        // U+FD3F and U+FD3E; longer words stay as they are.
                        String[] lines = rawText.split("\n");
                        for (int l = 0; l < lines.length; l++) {
                            String[] words = lines[l].split(" ");
                            for (int w = 0; w < words.length; w++) {
                                String word = words[w];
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
                // When the font matches none of the listed names, the builder stays empty and the
                // picker receives an empty string.
                text = sb.toString();
            } else {
                text = ((LayerConfig) entity.layer).label.replace("\n", "");
            }
        }

        // A null entity is tolerated here as in the text branch above; mirroring and font name
        // then fall back to defaults.
        activity.getSupportFragmentManager().beginTransaction().replace(
                R.id.container_font,
                FontFragment.getInstance(
                        entity,
                        text,
                        entity != null && ((LayerConfig) entity.layer).mirrored,
                        activity.resources,
                        fontListener,
                        listener,
                        entity != null ? entity.getFontName() : null)).commitAllowingStateLoss();
    }

    @Override
    public void onStyleChanged() {
        StudioActivity act = activity;
        // While another screen's result is awaited the document picker is not launched, and the
        // menu state stays unchanged.
        if (act.awaitingResult) {
            return;
        }
        // The flag is set before the launch, so a second call made before the result arrives
        // returns early. The callback resets it whether the pick succeeded or was cancelled, and
        // mode 80 is only set when the picker actually launches.
        act.awaitingResult = true;
        act.setMode(80);
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.setType("*/*");
        // Several files can be picked at once; each picked file is handed to the activity off the
        // result callback.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        Intent chooser = Intent.createChooser(intent,
                activity.getResources().getString(R.string.choose_storage));
        activity.resultLauncher.launch(chooser, result -> {
            ActivityResult picked = (ActivityResult) result;
            // Only RESULT_OK with data starts the worker thread; a cancelled pick just clears the
            // flag.
            if (picked.getResultCode() == android.app.Activity.RESULT_OK && picked.getData() != null) {
                new Thread(new PickedMediaRunnable(this, picked.getData())).start();
            }
            activity.awaitingResult = false;
        });
    }

    @Override
    public void onBrushRequested(TextBitmapRenderer entity) {
        StudioActivity act = activity;
        Intent intent = new Intent(act, TachkilBrushColorAct.class);
        // The layer is placed in the static FontUtils.textLayer before the launch; the intent
        // carries no layer.
        FontUtils.textLayer = entity;
        // The result goes to ColorPickerResultListener. Mode 21 is set right after launching,
        // without waiting for that result.
        act.resultLauncher.launch(intent, new ColorPickerResultListener(act));
        act.setMode(21);
    }

    @Override
    public void onBackPressed() {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView != null) {
            // Clears what onTextUpdated stored, confirms any pending entity and returns to mode
            // 21; without a motion view the mode is not changed.
            motionView.draggedEntity = null;
            motionView.label = null;
            motionView.confirmPendingEntity();
            StudioActivity act = activity;
            act.setMode(21);
        }
    }

    @Override
    public void onElementMoved(Layer entity) {
        // Both layer-order callbacks mark the activity as changed after reordering.
        activity.motionView.bringToFront(entity);
        StudioActivity.markChanged(activity);
    }

    @Override
    public void onElementScaled(Layer entity) {
        // The layer is sent to the back of the motion view's order.
        activity.motionView.moveToBack(entity);
        StudioActivity.markChanged(activity);
    }

    @Override
    public void onElementRotated(Layer entity) {
        // The layer is deleted here, and unlike the two callbacks above no change mark is set.
        activity.motionView.deleteEntity(entity);
    }

    @Override
    public void onShadowChanged(Layer entity, FillMode fillMode) {
        // The motion view receives this listener together with the layer and fill mode.
        activity.motionView.addTextEntity(this, entity, fillMode);
    }

    @Override
    public void onLayoutDone() {
        // Panel 70 is opened whenever the layout callback fires, with no checks.
        activity.openPanel(70);
    }

    @Override
    public void onTachkilSelected() {
        StudioActivity.hideEntityMenu(activity);
    }

    @Override
    public void onFontApplied(TextBitmapRenderer entity) {
        MotionViewAsaloun motionView = activity.motionView;
        if (motionView == null) {
            return;
        }
        // The pending entity is confirmed and the progress view is shown on the UI thread before
        // the worker starts; SaveEntityTask then posts RefreshViewRunnable back.
        motionView.confirmPendingEntity();
        activity.showProgress();
        // The text bitmap is rebuilt off the UI thread
        new Thread(new SaveEntityTask(this, entity)).start();
    }

    @Override
    public void onFontStyleChanged(String fontName, int type) {
        StudioActivity act = activity;
        Resources res = act.resources;
        // The dialog and its view are held in one-element arrays so the two click listeners share
        // the same references.
        Dialog[] dialogs = new Dialog[1];
        dialogs[0] = new Dialog(act, android.R.style.Theme_Dialog);
        dialogs[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        // -2 is WRAP_CONTENT for both width and height, and ColorDrawable(0) gives a fully
        // transparent window background, so only the inflated layout shows.
        dialogs[0].getWindow().setLayout(-2, -2);
        dialogs[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View[] views = new View[1];
        View dialogView = views[0] = LayoutInflater.from(act).inflate(R.layout.layout_dialog_delete, null);
        dialogs[0].setContentView(dialogView);

        ((TextView) dialogView.findViewById(R.id.tv_delete_img))
                .setText(res.getString(R.string.delete_font));
        ((TextView) dialogView.findViewById(R.id.tv_status_delete))
                .setText(res.getString(R.string.are_you_sure_you_want_to_delete_font));

        // Both buttons use the typeface that FontUtils returns for this activity and its
        // resources.
        Typeface typeface = FontUtils.getTypeface(act, res);
        AppCompatButton btnYes = (AppCompatButton) views[0].findViewById(R.id.btn_yes);
        AppCompatButton btnNo = (AppCompatButton) views[0].findViewById(R.id.btn_no);
        btnYes.setTypeface(typeface);
        btnNo.setTypeface(typeface);
        btnYes.setText(res.getString(R.string.delete));
        btnNo.setText(res.getString(R.string.no));

        // The yes listener receives the font name and type to act on, while the no listener
        // receives only the shared dialog references.
        btnYes.setOnClickListener(new FontDeleteConfirmListener(act, fontName, type, views, dialogs));
        btnNo.setOnClickListener(new DismissDialogClickListener(views, dialogs));
        dialogs[0].show();
    }
}

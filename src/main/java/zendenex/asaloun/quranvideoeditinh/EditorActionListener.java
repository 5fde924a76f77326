/*
 * Routes the image settings panel's callbacks to the studio activity and its canvas. Most methods
 * act directly on activity.motionView, then call StudioActivity.markChanged or refreshControls.
 * Crop and cut-out leave the studio: they write activity.project to a file under the key
 * change_bg, pass that key as id_workspace, start the next screen and finish the studio.
 * Duplication goes through activity.entityListener for the -1 position and otherwise through a
 * posted CloneEntityTask.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.content.Intent;

import app.studio.listeners.ColorPickerResultListener;

import app.colorpick.ObjectFileStore;
import app.colorpick.StudioUtils;

import app.editor.ImageSettingsFragment;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

import sticker.BitmapLayer;
import sticker.Layer;

import app.fonts.FontUtils;

import history.ChangeType;
import types.FillMode;

import app.ui.events.CutOutActivity;

public final class EditorActionListener implements ImageSettingsFragment.EditorCallback {
    /**
     * Package-private so that CloneEntityTask can reach the activity through it.
     */
    final StudioActivity activity;

    public EditorActionListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemPressed(Layer entity) {
        activity.motionView.bringToFront(entity);
        StudioActivity.markChanged(activity);
    }

    @Override
    public void onItemReleased(Layer entity) {
        activity.motionView.moveToBack(entity);
        StudioActivity.markChanged(activity);
    }

    @Override
    public void onItemMoved(Layer entity) {
        // Removes the entity from the canvas without marking the project changed.
        activity.motionView.deleteEntity(entity);
    }

    @Override
    public void onBack() {
        // The pending entity is confirmed first. The selection, dragged entity and tool label are
        // then cleared before the activity switches to mode 21.
        activity.motionView.confirmPendingEntity();
        if (activity.motionView.selectedEntity != null)
            activity.motionView.setSelected(null, false);
        if (activity.motionView != null) {
            activity.motionView.draggedEntity = null;
            activity.motionView.label = null;
        }
        activity.setMode(21);
    }

    @Override
    public void onFinish() {
        if (activity.motionView != null)
            activity.motionView.deselectEntity();
    }

    @Override
    public void refreshItem(Layer entity, ChangeType action) {
        // A null action only redraws; any other action is recorded on the canvas for history. An
        // exception is printed and swallowed, so refreshControls is skipped when an earlier step
        // throws.
        try {
            activity.motionView.confirmPendingEntity();
            if (activity.motionView != null) {
                if (action == null)
                    activity.motionView.invalidate();
                else
                    activity.motionView.recordAction(entity, action);
            }
            StudioActivity.refreshControls(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void moveItem(Layer entity, float x, float y) {
        // Either coordinate equal to -1 requests a plain duplicate through entityListener. For
        // example, (-1, 200) with a listener set duplicates the entity and returns without marking
        // the project changed. Without a listener, the call falls through to the posted clone.
        if (x == -1.0f || y == -1.0f) {
            if (activity.entityListener != null) {
                activity.entityListener.onDuplicate(entity);
                return;
            }
        }
        // The clone is posted to the canvas queue, so markChanged runs now, before the copy
        // exists.
        activity.motionView.post(new CloneEntityTask(this, entity, x, y));
        StudioActivity.markChanged(activity);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading)
            activity.motionView.showLoadingView();
        else
            activity.motionView.hideControls();
    }

    @Override
    public void onCrop(BitmapLayer entity) {
        // The entity's index among visible entities is sent as the index extra with the crop
        // request.
        int idx = activity.motionView.indexOfVisibleEntity(entity);
        activity.changed = true;
        Intent intent = new Intent(activity.getApplicationContext(), CropActivity.class);
        // The project is saved under change_bg before the crop screen starts, and the studio
        // finishes right after launching it. The next screen therefore receives the state through
        // that file plus the id, mime type, uri and index extras.
        activity.prepareForExit();
        intent.putExtra("id_workspace", "change_bg");
        ObjectFileStore.writeObject(
                activity.getApplicationContext(),
                activity.project,
                "change_bg");
        intent.putExtra("id", 24);
        intent.putExtra("mimeType",
                StudioUtils.getImageExtension(
                        activity.getApplicationContext(),
                        entity.contentUri));
        intent.setFlags(1);
        intent.setData(entity.contentUri);
        intent.putExtra("index", idx);
        activity.startActivity(intent);
        activity.finish();
    }

    /** The layer's picture is replaced: a picked picture is cropped in mode 96 for the layer's index. */
    @Override
    public void onChangeImage(BitmapLayer entity) {
        activity.cropPicked(96, activity.motionView.indexOfVisibleEntity(entity));
    }

    /** The gradient tool is for pro users: the others are shown the pro features. */
    @Override
    public void onGradient() {
        activity.startActivity(new Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class));
    }

    @Override
    public void applyEffect(Layer target, FillMode fillMode) {
        // Opens the canvas colour picker for the target with this listener as the callback, then
        // stores the fill mode as the picker entity's colorSpec.
        activity.motionView.addTextEntity(this, target, fillMode);
        activity.motionView.getPickerColorEntity().colorSpec = fillMode;
    }

    @Override
    public void clearSelection() {
        if (activity.motionView != null) {
            activity.motionView.selectEntity();
            activity.motionView.invalidate();
        }
    }

    @Override
    public void cancelEdit() {
        StudioActivity.hideEntityMenu(activity);
    }

    @Override
    public void commitEdit() {
        activity.openPanel(96);
    }

    @Override
    public void onBrush(BitmapLayer bitmapEntity) {
        Intent intent = new Intent(activity, TachkilBrushColorAct.class);
        // The brush screen receives its entity and project through static fields, which must be
        // set before launching.
        FontUtils.imageLayer = bitmapEntity;
        FontUtils.editorState = activity.project;
        // The brush screen's result is handled by a ColorPickerResultListener bound to the
        // activity.
        activity.resultLauncher.launch(intent, new ColorPickerResultListener(activity));
    }

    @Override
    public void onClose() {
        // This needs a canvas with a selected template; otherwise the call does nothing and the
        // studio stays open.
        if (activity.motionView == null || activity.motionView.getSelectedTemplate() == null)
            return;
        activity.changed = true;
        Intent intent = new Intent(activity.getApplicationContext(), CutOutActivity.class);
        intent.putExtra("id_workspace", "change_bg");
        // Only a template whose fontSize is 23 sends the canvas's custom dimension as w and h.
        if (activity.motionView.getSelectedTemplate().fontSize == 23) {
            intent.putExtra("w", activity.motionView.getCustom_dimension().x);
            intent.putExtra("h", activity.motionView.getCustom_dimension().y);
        }
        // The index extra is sent only when an entity is selected.
        if (activity.motionView.getSelectedEntity() != null)
            intent.putExtra("index",
                    activity.motionView.indexOfVisibleEntity(activity.motionView.getSelectedEntity()));
        activity.prepareForExit();
        ObjectFileStore.writeObject(
                activity.getApplicationContext(),
                activity.project,
                "change_bg");
        intent.putExtra("isForBg", false);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void applyTool(Layer entity, String tool) {
        // The dragged entity and tool label stay on the canvas until onBack clears them.
        if (activity.motionView != null) {
            activity.motionView.draggedEntity = entity;
            activity.motionView.label = tool;
        }
    }
}

/*
 * Handles the mask fragment's callbacks for the ShapeMaskActivity it holds, working directly on
 * that activity's motionView and workspace. Removing the mask clears it from both, records a
 * DELETE entry on the selected template's history, and drops the selection. Applying a template
 * runs ShapeMaskApplyTask on the calling thread rather than posting it.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.util.Pair;

import history.ChangeType;

import app.editor.ShapeMaskFragment;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FilterCutView;

import sticker.GradientShadowLayer;
import sticker.Layer;

public final class MaskEntityListener implements ShapeMaskFragment.Callback {
    public final ShapeMaskActivity activity;

    @Override
    public final void onMaskRemoved(GradientShadowLayer maskEntity) {
        // These resets run even when maskEntity is null, so the view and the saved workspace
        // always lose the mask.
        this.activity.motionView.shapeMaskEntity = null;
        this.activity.workspace.animation = null;
        FilterCutView view = this.activity.motionView;
        if (maskEntity != null) {
            maskEntity.active = false;
            // The history entry is pushed after the entity is marked inactive and before it is
            // deselected.
            view.getSelectedTemplate().history.push(new Pair<>(maskEntity, ChangeType.DELETE));
            maskEntity.selected = false;
            Layer selected = view.selectedEntity;
            if (selected != null) {
                selected.selected = false;
            }

            view.selectedEntity = null;
            view.invalidate();
        }

        // The template's textAnimation is cleared in every case, not only when an entity was
        // removed.
        this.activity.motionView.getSelectedTemplate().textAnimation = null;
        this.activity.motionView.invalidate();
    }

    /** A mask template was picked: it becomes the mask, or replaces the picture of the mask. */
    public final void applyMask(int maskRes) {
        new ShapeMaskApplyTask(this, maskRes).run();
    }

    /** A locked mask template was picked: the features screen offers the unlock. */
    public final void showSubscribeDialog() {
        activity.startActivity(new android.content.Intent(activity.getApplicationContext(), FeaturesKarmousActivity.class));
    }

    public MaskEntityListener(ShapeMaskActivity act) {
        this.activity = act;
    }
}

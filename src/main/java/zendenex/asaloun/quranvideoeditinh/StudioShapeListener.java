package zendenex.asaloun.quranvideoeditinh;

import app.editor.GeometryEditFragment;

import history.ChangeType;
import types.FillMode;

import sticker.Layer;
import sticker.ShapeLayer;

/**
 * The studio's side of the shape panel (GeometryEditFragment) and its tools: changes are drawn and
 * recorded on the canvas as the picture panel's are, and a colour tool hands the shape to the
 * canvas's colour picker with this listener as its host.
 */
public final class StudioShapeListener implements GeometryEditFragment.EditListener {
    public final StudioActivity activity;

    public StudioShapeListener(StudioActivity activity) {
        this.activity = activity;
    }

    /** The layer tool's "front". */
    @Override
    public void onElementMoved(Layer layer) {
        activity.imageController.onItemPressed(layer);
    }

    /** The layer tool's "back". */
    @Override
    public void onElementScaled(Layer layer) {
        activity.imageController.onItemReleased(layer);
    }

    /** The delete button and the layer tool's delete. */
    @Override
    public void onElementRotated(Layer layer) {
        activity.imageController.onItemMoved(layer);
    }

    /** The duplicate button: -1, -1 places the copy beside the shape. */
    @Override
    public void onElementResized(Layer layer, float x, float y) {
        // x and y are passed on as given, including the duplicate button's -1, -1.
        activity.imageController.moveItem(layer, x, y);
    }

    /** The pattern is for pro users: the others are shown the pro features. */
    @Override
    public void onPatternSelected() {
        StudioActivity.showLockedFeature(activity);
    }

    /** The panel closes on this tool: a double tap on the same shape reopens it there. */
    @Override
    public void onToolChanged(Layer element, String titleTool) {
        activity.imageController.applyTool(element, titleTool);
    }

    /** A tool took over the shape: its handles hide. */
    @Override
    public void onEditFinished() {
        activity.motionView.deselectEntity();
    }

    /** A null change only redraws; any other is recorded for undo. */
    @Override
    public void onAnimationChanged(Layer layer, ChangeType changeType) {
        activity.imageController.refreshItem(layer, changeType);
    }

    /** A colour is to be picked on the canvas for the shape's fill, outline, shadow or glow. */
    @Override
    public void onShadowChanged(Layer layer, FillMode shadow) {
        activity.motionView.addTextEntity(this, layer, shadow);
        // The colour spec is set after addTextEntity, on the picker entity as it stands then, so
        // the picked colour goes to the part named by shadow.
        activity.motionView.getPickerColorEntity().colorSpec = shadow;
    }

    @Override
    public void onBackPressed() {
        // Back is handled by the image controller, not by this listener.
        activity.imageController.onBack();
    }

    /** The shape's pattern was replaced: it is drawn again. */
    @Override
    public void onLayerChanged(int fillPattern, ShapeLayer layer) {
        // The replacement is recorded as a LAYER change, so the new pattern can be undone.
        onAnimationChanged(layer, ChangeType.LAYER);
    }

    /** A slider is held: the canvas shows it is busy until it is let go. */
    @Override
    public void onSelectionLocked(boolean locked) {
        // The flag is passed on as is: true while a slider is held, false once it is let go.
        activity.imageController.setLoading(locked);
    }

    /** A tool lets go of the shape: its handles show again. */
    @Override
    public void onMoveStarted() {
        activity.motionView.selectEntity();
        // The canvas is redrawn right away so the handles show without waiting for the next draw.
        activity.motionView.invalidate();
    }
}

package zendenex.asaloun.quranvideoeditinh;

import app.editor.StudioTabFragment;
import app.model.effect.EditorState;
import app.model.effect.GradientSpec;

/**
 * The studio's side of the background panel (StudioTabFragment): a colour or gradient picked there
 * becomes the canvas's page in place of its picture, and "change image" picks a picture that
 * CropActivity's mode 95 makes the project's background.
 */
public final class StudioActivityListener implements StudioTabFragment.StudioListener {
    public final StudioActivity activity;

    public StudioActivityListener(StudioActivity activity) {
        this.activity = activity;
    }

    /** A swatch, or the colour the canvas's picker was dragged to, fills the page. */
    @Override
    public void applySolidColor(int color) {
        fillPage(color, null);
    }

    /** A gradient fills the page. */
    @Override
    public void onGradientChanged(GradientSpec gradient) {
        // The page keeps its current colour and only the gradient changes, so the colour it falls
        // back to stays the same.
        fillPage(activity.motionView.getSelectedTemplate().selectedIndex, gradient);
    }

    /**
     * The page drops its picture (the save then keeps the page's size without one) and is drawn
     * in the colour, or in the gradient when one is given.
     */
    public void fillPage(int color, GradientSpec gradient) {
        EditorState page = activity.motionView.getSelectedTemplate();
        // The picture and its cached path are both dropped before the colour and gradient are set.
        page.currentImage = null;
        page.cachedPath = null;
        page.currentGradient = gradient;
        page.selectedIndex = color;
        if (page.sticker != null) {
            // A page without a picture (sticker) keeps its size as the canvas's custom size (type 23).
            page.sticker = null;
            // The custom size is set before resizeStudio(23), so the resize works from the
            // editor's current width and height.
            activity.motionView.setCustom_dimension(new android.graphics.Point(activity.editorWidth, activity.editorHeight));
            StudioActivity.resizeStudio(activity, 23);
        }
        // The old picture is taken off the background view before the canvas reloads its
        // background.
        activity.backgroundView.setImageDrawable(null);
        activity.motionView.loadBackground();
        activity.motionView.invalidate();
        StudioActivity.markChanged(activity);
    }

    /** The colour picker on the canvas: the colour under it comes back through the canvas's listener. */
    @Override
    public void openColorPicker() {
        // This listener hosts the picker with no layer and no colour spec, unlike the shape
        // panel's picker.
        activity.motionView.addTextEntity(this, null, null);
    }

    /** Picks a picture for the background, which CropActivity's mode 95 makes the project's; a cancelled pick leaves the studio as it is. */
    @Override
    public void onChangeImage() {
        activity.cropPicked(95, 0);
    }

    @Override
    public void onBack() {
        activity.openPanel(21);
    }

    @Override
    public void onDone() {
        // Every pick is applied as it happens, so Done has nothing to commit and only goes back.
        onBack();
    }

    /** The panel's tab strip is hidden, so it reports no tab. */
    @Override
    public void onTabChanged(int index) {
    }

    /** The panel's tab strip is hidden, so its font tab is never picked. */
    @Override
    public void openFontTab() {
    }
}

/*
 * Connects the follow-edit panels to the studio canvas and to whichever colour fragments are open.
 * Canvas calls check motionView for null first. Each colour setter reads a fragment's static
 * instance and does nothing when it is null. Otherwise it stores the colour as a hex string from
 * StudioUtils.toArgbHex, asks the adapter to clear a differing selection, and applies the colour
 * through the fragment.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.colorpick.StudioUtils;

import sticker.TextLayer;

import app.studio.editor.BackgroundFragment;
import studio.ColorFollowFragment;
import app.studio.editor.FollowEditFragment;
import app.studio.editor.IconFollowFragment;
import app.studio.editor.TextStyleFragment;

import types.FillMode;

public final class StudioTextStyleListener implements FollowEditFragment.FollowEditHost {
    public final StudioActivity activity;

    public StudioTextStyleListener(StudioActivity activity) {
        this.activity = activity;
    }

    public StudioActivity getActivity() {
        return activity;
    }

    @Override
    public void applyColorToSelected(FillMode fillMode) {
        // Only a selected TextLayer opens the colour picker, with this listener as the callback;
        // other selections and a missing canvas are ignored.
        if (activity.motionView != null && activity.motionView.getSelectedEntity() instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) activity.motionView.getSelectedEntity();
            activity.motionView.addTextEntity(this, textLayer, fillMode);
        }
    }

    @Override
    public void refreshView() {
        if (activity.motionView != null) {
            activity.motionView.invalidate();
        }
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        // True selects and redraws, while false only deselects.
        if (visible) {
            if (activity.motionView != null) {
                activity.motionView.selectEntity();
                activity.motionView.invalidate();
            }
        } else if (activity.motionView != null) {
            activity.motionView.deselectEntity();
        }
    }

    @Override
    public void setTextFont(int color) {
        // The int is a colour, applied as the current colour of the text style fragment.
        TextStyleFragment frag = TextStyleFragment.instance;
        if (frag != null) {
            frag.currentColor = StudioUtils.toArgbHex(color);
            if (frag.colorAdapter != null) {
                frag.colorAdapter.clearSelectionIfDifferent(frag.currentColor);
            }
            frag.applyColor(frag.currentColor);
        }
    }

    @Override
    public void setSecondaryFont(int color) {
        BackgroundFragment frag = BackgroundFragment.instance;
        if (frag != null) {
            frag.selectedColor = StudioUtils.toArgbHex(color);
            if (frag.colorAdapter != null) {
                frag.colorAdapter.clearSelectionIfDifferent(frag.selectedColor);
            }
            frag.applyColor(frag.selectedColor);
        }
    }

    @Override
    public void setBothFonts(int color) {
        // One colour goes to both IconFollowFragment and ColorFollowFragment, each checked
        // separately, so either one may be absent.
        IconFollowFragment iconFrag = IconFollowFragment.instance;
        if (iconFrag != null) {
            iconFrag.selectedColor = StudioUtils.toArgbHex(color);
            if (iconFrag.colorAdapter != null) {
                iconFrag.colorAdapter.clearSelectionIfDifferent(iconFrag.selectedColor);
            }
            iconFrag.applyColor(iconFrag.selectedColor);
        }
        ColorFollowFragment colorFrag = ColorFollowFragment.instance;
        if (colorFrag != null) {
            colorFrag.selectedColor = StudioUtils.toArgbHex(color);
            if (colorFrag.colorAdapter != null) {
                colorFrag.colorAdapter.clearSelectionIfDifferent(colorFrag.selectedColor);
            }
            colorFrag.applyColor(colorFrag.selectedColor);
        }
    }
}

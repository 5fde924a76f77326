package app.adapter;

import app.editor.SocialButtonsFragment;

/**
 * Icon strip clicks go to the social-button panel that shows the strip.
 */
public final class SocialItemListener implements ImageGridAdapter2.ImageSelectListener {
    /**
     * The panel that receives the icon strip's clicks; it is set once, when the listener is built.
     */
    public final SocialButtonsFragment fragment;

    public SocialItemListener(SocialButtonsFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Selection callback for the image adapter; its handler ignores the selected position.
 */
package app.editor;

import app.adapter.ImageAdapter4;

public final class ImageSelectionListener implements ImageAdapter4.ImageSelectionListener {
    public ImageSelectionListener() {
    }

    @Override
    public final void onItemSelected(int position) {
    }
}

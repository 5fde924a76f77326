/*
 * Serializable sticker reference: a fixed width and height plus a file path that can be changed.
 */
package app.model.effect;

import java.io.Serializable;

public final class StickerAsset implements Serializable
{
    public final int height;
    public final int width;

    public String path;
    public StickerAsset(int w, int h, String file) {
        this.width = w;
        this.height  = h;
        this.path = file;

    }
}

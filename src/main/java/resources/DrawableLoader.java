package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads drawables by resource id and keeps them, so a border picked again is not read a second
 * time.
 */
public final class DrawableLoader {
    /**
     * Static and keyed by resource id, and entries are never removed. Every caller gets the same
     * Drawable, so a state change on it shows everywhere.
     */
    private static final SparseArray<Drawable> cache = new SparseArray<>();

    private DrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        Drawable drawable = cache.get(resId);
        if (drawable == null) {
            drawable = AppCompatResources.getDrawable(context, resId);
            // A failed load is not cached, so the same id is tried again next time.
            if (drawable != null) {
                cache.put(resId, drawable);
            }
        }
        return drawable;
    }
}

package app.compat;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Per-view record of the last key event and of the views that took a key down, kept in a view
 * tag by KeyEventDispatcher below API 28.
 */
public final class UnhandledKeyEventManager {
    /**
     * Held weakly so the list does not keep views alive.
     */
    public static final ArrayList<WeakReference<View>> views = new ArrayList<>();

    public WeakReference<KeyEvent> lastEvent;
    public SparseArray<WeakReference<View>> pendingViews;

    /** Offers the event to the view's unhandled-key listeners, the last added first. */
    public static boolean dispatch(View view, KeyEvent keyEvent) {
        // No tag means no listeners, and the event is reported unhandled.
        ArrayList<?> listeners = (ArrayList<?>) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            // Walked backwards so the last added listener gets the first chance. The first one
            // that returns true stops the rest.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (((ViewCompat.OnUnhandledKeyEventListenerCompat) listeners.get(i)).onUnhandledKeyEvent(view, keyEvent)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Holds the current color for a BrushManager and a list of change listeners. notifyListeners calls
 * each listener in the order it was added.
 */
package app.drawing2;

import java.util.ArrayList;

public final class BrushSettings {

    public interface ChangeListener {
        void onChanged();
    }

    public BrushManager owner;
    public int color;
    public ArrayList<ChangeListener> listeners;

    public BrushSettings(BrushManager mgr) {
        this.owner = mgr;
        this.color = -9999532;
        this.listeners = new ArrayList<BrushSettings.ChangeListener>();
    }

    public final int getColor() {
        return color;
    }

    public final void notifyListeners() {
        // Null guard; the constructor always creates the list.
        if (listeners == null) return;

        // ArrayList iteration is fail-fast, so adding or removing a listener from inside onChanged
        // throws ConcurrentModificationException.
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }
}

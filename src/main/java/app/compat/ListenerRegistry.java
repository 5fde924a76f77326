/*
 * Keeps Listener objects in a copy-on-write list, so code iterating over it sees a fixed snapshot
 * while others add or remove entries.
 */
package app.compat;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();


    public ListenerRegistry() {
        new HashMap<>();
    }

}

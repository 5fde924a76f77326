/*
 * Relays Glide lifecycle events (start, stop and destroy) to every target in a weakly held set.
 */
package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class LifecycleDispatcher implements LifecycleListener {
    /**
     * Weak keys let a target be collected once nothing else references it, which also removes it
     * from the set; the set also ignores duplicates.
     */
    public final Set<Target<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public final void onStart() {
        // Iterates Util.getSnapshot of the set, not the live weak set.
        for (Target<?> listener : Util.getSnapshot(this.listeners)) {
            listener.onStart();
        }
    }

    @Override
    public final void onStop() {
        // The snapshot lets a target add or remove itself during its callback without disturbing
        // the loop.
        for (Target<?> listener : Util.getSnapshot(this.listeners)) {
            listener.onStop();
        }
    }

    @Override
    public final void onDestroy() {
        for (Target<?> listener : Util.getSnapshot(this.listeners)) {
            listener.onDestroy();
        }
    }
}

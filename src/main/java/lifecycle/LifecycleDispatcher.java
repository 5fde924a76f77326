package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import target.Target;
import util.CollectionUtils;

public final class LifecycleDispatcher implements GradientColorListener {
    /**
     * Backed by a WeakHashMap, so targets are held weakly; a target no longer referenced elsewhere
     * can drop out and then gets no further calls.
     */
    public final Set<Target<?>> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public final void notifyStart() {
        // Iterates CollectionUtils.snapshot of the set, not the live weak set.
        for (Target<?> listener : CollectionUtils.snapshot(this.listeners)) {
            listener.onStart();
        }
    }

    @Override
    public final void notifyStop() {
        for (Target<?> listener : CollectionUtils.snapshot(this.listeners)) {
            listener.onStop();
        }
    }

    @Override
    public final void notifyDestroy() {
        for (Target<?> listener : CollectionUtils.snapshot(this.listeners)) {
            listener.onDestroy();
        }
    }
}

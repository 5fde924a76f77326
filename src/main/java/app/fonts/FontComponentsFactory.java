/*
 * A Dagger-style Factory that builds a FontComponents from four providers stored as plain Objects.
 * Each get() call casts every field to javax.inject.Provider, pulls one value from each, casts it
 * to the matching type and returns a new FontComponents, so nothing is cached between calls.
 */
package app.fonts;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import javax.inject.Provider;

public final class FontComponentsFactory implements Factory {
	public final Object executorProvider;
	public final Object loaderProvider;
	public final Object listenerProvider;
	public final Object handlerProvider;

	public FontComponentsFactory(Object executorProvider, Object loaderProvider, Object listenerProvider, Object handlerProvider) {
		this.executorProvider = executorProvider;
		this.loaderProvider = loaderProvider;
		this.listenerProvider = listenerProvider;
		this.handlerProvider = handlerProvider;
	}

	@Override
	public final Object get() {
		// Providers are read in executor, loader, listener, handler order. A field that is not a
		// Provider, or one that yields the wrong type, throws ClassCastException here.
		return new FontComponents((Executor) ((Provider) this.executorProvider).get(),
				(EventStore) ((Provider) this.loaderProvider).get(),
				(FontLoadListener) ((Provider) this.listenerProvider).get(),
				(SynchronizationGuard) ((Provider) this.handlerProvider).get());
	}
}

/*
 * Bundles an Executor, an EventStore, a FontLoadListener and a SynchronizationGuard into one
 * object whose final fields keep each constructor argument as given, with no null checks.
 */
package app.fonts;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class FontComponents {
	public final Executor executor;
	public final EventStore loader;
	public final FontLoadListener listener;
	public final SynchronizationGuard resultHandler;

	public FontComponents(Executor executor, EventStore loader, FontLoadListener listener, SynchronizationGuard resultHandler) {
		this.executor = executor;
		this.loader = loader;
		this.listener = listener;
		this.resultHandler = resultHandler;
	}
}

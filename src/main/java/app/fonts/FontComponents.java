package app.fonts;

import java.util.concurrent.Executor;

import store.EventStore;
import sync.SyncGuard;

/**
 * Plain holder for the four font loading collaborators; fields are final and set once.
 */
public final class FontComponents {
	public final Executor executor;
	public final EventStore loader;
	public final FontLoadListener listener;
	public final SyncGuard resultHandler;

	public FontComponents(Executor executor, EventStore loader, FontLoadListener listener, SyncGuard resultHandler) {
		this.executor = executor;
		this.loader = loader;
		this.listener = listener;
		this.resultHandler = resultHandler;
	}
}

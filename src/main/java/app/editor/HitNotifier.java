package app.editor;

/**
 * Posted to the main handler once per matching line, and its body is empty.
 */
public final class HitNotifier implements Runnable {
    @Override
    public void run() {
        // Posted for every matching line; does nothing
    }
}

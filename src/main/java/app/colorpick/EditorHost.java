package app.colorpick;

/**
 * The screen that hosts an editing tool; the tools' callback interfaces extend it, and a layer
 * that opens a tool keeps the host it reports to.
 */
public interface EditorHost {
}

/*
 * Ignores the split-done event; the text editor hands it to its word split panel.
 */
package app.editor;

public final class NoOpCallback
        implements SplitTextFragment.SplitDoneListener {

    @Override
    public final void onSplitDone() {
    }
}

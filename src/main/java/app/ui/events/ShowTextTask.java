/*
 * Writes the filter screen's workspace project to file storage under the given key via
 * ObjectFileStore; as a Runnable it can be run off the main thread.
 */
package app.ui.events;

import app.colorpick.ObjectFileStore;

public final class ShowTextTask implements Runnable {
    public final FilterActivity fragment;
    public final String key;
    @Override
    public final void run() {
        ObjectFileStore.writeObject(fragment.getApplicationContext(), fragment.workspace, key);
    }
    public ShowTextTask(FilterActivity fragment, String key) {
        this.fragment = fragment;
        this.key = key;
    }
}

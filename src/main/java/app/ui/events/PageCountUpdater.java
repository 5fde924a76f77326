/*
 * Sets the cut-out screen's progress text to the position, then "//", then the item count. For
 * example, position 3 with 10 items shows "3//10"; nothing happens while the text view is null.
 */
package app.ui.events;

import java.util.List;

public final class PageCountUpdater implements Runnable {
    public final CutOutActivity.MaskTask owner;
    public final int position;
    public final List items;
    @Override
    public final void run() {
        if (owner.outer.progressText != null) {
            String pageIndicator = position + "//" + items.size();
            owner.outer.progressText.setText(pageIndicator);
        }
    }
    public PageCountUpdater(CutOutActivity.MaskTask owner, int position, List items) {
        this.owner = owner;
        this.position = position;
        this.items = items;
    }
}

package ui.swipe;

/**
 * A row that shows it is being dragged, and shows so no more once it is let go.
 */
public interface ClearableViewHolder {

    /**
     * Called as the row is picked up for a drag or swipe.
     */
    void onItemSelected();

    /**
     * Called once it is let go, to undo what onItemSelected showed.
     */
    void onItemClear();
}

package ui.swipe;

/**
 * The list a SwipeTouchCallback works on: a row dragged from one position to another, or swiped
 * away.
 */
public interface ItemTouchListener {

    /**
     * The result tells the callback whether the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

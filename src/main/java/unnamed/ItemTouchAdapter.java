package unnamed;

/**
 * Adapter side of a drag and swipe list (UrlListAdapter), called by the list's ItemTouchHelper
 * callback: a row moved, swiped (direction is ItemTouchHelper.START or END) or let go.
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);

    void onItemDragStop();
}

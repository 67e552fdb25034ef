package unnamed;

/**
 * View holder side of a drag and swipe list: the row was picked up or let go.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}

/*
 * Holds one int, assigned in a static block rather than inlined.
 */
package unnamed;

public final class ViewTreeIds {
    public static final int view_tree_lifecycle_owner;

    static {
        view_tree_lifecycle_owner = 2131364890;
    }
}

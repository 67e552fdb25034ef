/*
 * Callback contract, extending BaseListener, for receiving a changed integer index.
 */
package unnamed;

public interface IndexListener extends BaseListener {

    void onIndexChanged(final int index);
}

/*
 * Holds two fixed int identifiers, named for the fast-forward and rewind amount descriptions.
 */
package unnamed;

public final class ExoPlayerStringIds {
    public static final int exo_controls_fastforward_by_amount_description = 2131689472;
    public static final int exo_controls_rewind_by_amount_description = 2131689473;
}

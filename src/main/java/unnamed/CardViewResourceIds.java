/*
 * Holds three public compile-time int constants named for card view inset shadow, elevation and
 * radius.
 */
package unnamed;

public final class CardViewResourceIds {
    public static final int cardview_compat_inset_shadow = 2131165279;
    public static final int cardview_default_elevation = 2131165280;
    public static final int cardview_default_radius = 2131165281;

}

package unnamed;

/**
 * Compile-time constants are copied into their users, which must be rebuilt after a change.
 * cardBackgroundColor to cardViewStyle run consecutively, as do the contentPadding values.
 */
public final class CardViewAttrs
{
    public static final int cardBackgroundColor = 2130968718;
    public static final int cardCornerRadius = 2130968719;
    public static final int cardElevation = 2130968720;
    public static final int cardMaxElevation = 2130968721;
    public static final int cardPreventCornerOverlap = 2130968722;
    public static final int cardUseCompatPadding = 2130968723;
    public static final int cardViewStyle = 2130968724;
    public static final int contentPadding = 2130968825;
    public static final int contentPaddingBottom = 2130968826;
    public static final int contentPaddingLeft = 2130968827;
    public static final int contentPaddingRight = 2130968828;
    public static final int contentPaddingTop = 2130968829;
}

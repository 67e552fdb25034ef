package unnamed;

/**
 * Text colours of the quick-drive screens: the default label colour (a reading that is not the
 * selected one) and the colour of the inactive download or upload heading.
 */
public class ColorPalette {
    public static final int defaultTextColor = 0xFF212121;
    public static final int inactiveColor = 0xFF9E9E9E;
}

package unnamed;

/**
 * Colours of the coverage ranking rows: the good, medium and poor signal bands (the app's green,
 * amber and red) and the stripe behind every other row.
 */
public class AppColors {
    public static final int goodColor = AppConstants.COLOR_GOOD;
    public static final int mediumColor = AppConstants.COLOR_AVERAGE;
    public static final int poorColor = AppConstants.COLOR_POOR;
    public static final int stripeColor = 0x1AFFFFFF;
}

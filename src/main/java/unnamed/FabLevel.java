/*
 * Defines five signal levels, each pairing a drawable with a color resource. fromIndex turns an
 * RSSI reading into a position through WifiUtils.rssiToPercent and returns the entry there.
 */
package unnamed;

import com.welvador.nvengineer.R;

public enum FabLevel {
    ZERO(R.drawable.wifi_level_zero, R.color.fab_stroke_top_inner_color),
    ONE(R.drawable.wifi_level_one, R.color.fab_stroke_top_inner_color),
    TWO(R.drawable.wifi_level_two, R.color.fab_stroke_top_inner_color),
    THREE(R.drawable.wifi_level_three, R.color.fab_stroke_top_inner_color),
    FOUR(R.drawable.wifi_level_four, R.color.fab_stroke_top_inner_color),

    ;

    public final int imageRes;

    public final int colorRes;

    FabLevel(int imageRes, int colorRes) {
        this.imageRes = imageRes;
        this.colorRes = colorRes;
    }


    /**
     * Maps the given RSSI level onto one of the entries of this enum.
     */
    public static FabLevel fromIndex(int rssiLevel) {
        // Passes values().length (5) and uses the result directly as the array index, so
        // declaration order decides which image a reading gets.
        int index = WifiUtils.rssiToPercent(rssiLevel, values().length);
        return values()[index];
    }

    public int getColorRes() {
        return colorRes;
    }
    public int getImageRes() {
        return imageRes;
    }

}

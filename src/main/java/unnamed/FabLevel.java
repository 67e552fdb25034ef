package unnamed;

import com.welvador.nvengineer.R;

public enum FabLevel {
    ZERO(2131231477, R.color.fab_stroke_top_inner_color),
    ONE(2131231478, R.color.fab_stroke_top_inner_color),
    TWO(2131231479, R.color.fab_stroke_top_inner_color),
    THREE(2131231480, R.color.fab_stroke_top_inner_color),
    FOUR(2131231481, R.color.fab_stroke_top_inner_color),

    ;

    public final int nameRes;

    public final int colorRes;

    FabLevel(int nameRes, int colorRes) {
        this.nameRes = nameRes;
        this.colorRes = colorRes;
    }


    /**
     * Maps the given RSSI level onto one of the entries of this enum.
     */
    public static FabLevel fromIndex(int rssiLevel) {
        int index = WifiUtils.rssiToPercent(rssiLevel, values().length);
        return values()[index];
    }

    public int getColorRes() {
        return colorRes;
    }
    public int getNameRes() {
        return nameRes;
    }

}

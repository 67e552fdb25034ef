package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The analyzer's choices for the access point list: the band shown and the sort order, kept in the
 * preferences file PREFERENCES, which WifiAnalyzerSettingActivity edits too. load() reads them;
 * each setter stores its choice. 2.4 GHz by SSID until something is chosen.
 */
public class WifiController {
    public static final String PREFERENCES = "wifi_analyzer";
    public static final String KEY_BAND = "band";
    public static final String KEY_SORT = "sort";

    public final SharedPreferences preferences;
    public WifiBand band = WifiBand.GHZ2;
    public SortOrder sortOrder = SortOrder.ASC;

    public WifiController(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void load() {
        band = WifiBand.valueOf(preferences.getString(KEY_BAND, WifiBand.GHZ2.name()));
        sortOrder = SortOrder.valueOf(preferences.getString(KEY_SORT, SortOrder.ASC.name()));
    }

    public WifiBand getBand() {
        return band;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public GroupMode getGrouping() {
        return GroupMode.NONE;
    }

    public void setTwoGhzBand() {
        band = WifiBand.GHZ2;
        preferences.edit().putString(KEY_BAND, band.name()).apply();
    }

    public void setFiveGhzBand() {
        band = WifiBand.GHZ5;
        preferences.edit().putString(KEY_BAND, band.name()).apply();
    }

    public void setSortByName() {
        sortOrder = SortOrder.ASC;
        preferences.edit().putString(KEY_SORT, sortOrder.name()).apply();
    }

    public void setSortBySignal() {
        sortOrder = SortOrder.STRENGTH;
        preferences.edit().putString(KEY_SORT, sortOrder.name()).apply();
    }
}

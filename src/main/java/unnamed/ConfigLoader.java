package unnamed;

import android.content.Context;

/**
 * The speed-test view of the external configuration (ExternalConfigPrefs): ping count and time as
 * stored there, the trimming percentages as the bounds of the rates averaged, and the values the
 * passive speed test adds.
 */
public class ConfigLoader extends ExternalConfigPrefs {

    public static ConfigLoader loader;

    public ConfigLoader(Context context) {
        super(context);
    }

    public static ConfigLoader getInstance(Context context) {
        if (loader == null) {
            loader = new ConfigLoader(context);
        }
        return loader;
    }

    /** Share of the lowest readings left out of an average. */
    public Float getMinRate() {
        return getBottomPercentToAvg();
    }

    /** Share of the readings up to which an average is taken. */
    public Float getMaxRate() {
        return getTopPercentToAvg();
    }

    /** Minimum time between two passive speed tests, in ms. */
    public long getTestInterval() {
        return prefs.getLong("PASSIVE_TEST_INTERVAL", 24 * 60 * 60 * 1000L);
    }

    /** The stored primary and secondary speed-test server (host:port), or null. */
    public String getPrimaryConfig() {
        return prefs.getString("PRIMARY_SERVER", null);
    }

    public String getSecondaryConfig() {
        return prefs.getString("SECONDARY_SERVER", null);
    }
}

package unnamed;

import java.util.Collections;

/** The two Wi-Fi bands, with their labels and channels. */
public enum WifiBand {
    GHZ2("2.4 GHz", new BandMatcher(new Pair<>(2400, 2499),
            Collections.singletonList(new Pair<>(new ChannelNumber(1, 2412), new ChannelNumber(13, 2472))))),
    GHZ5("5 GHz", new FrequencyBandChannels());

    public final String label;
    public final BandMatcher bandMatcher;

    WifiBand(String label, BandMatcher bandMatcher) {
        this.label = label;
        this.bandMatcher = bandMatcher;
    }

    /** The band of a frequency: 5 GHz inside its range, 2.4 GHz otherwise. */
    public static WifiBand find(int frequency) {
        return GHZ5.bandMatcher.isInBand(frequency) ? GHZ5 : GHZ2;
    }

    public String getLabel() {
        return label;
    }

    public BandMatcher getBandMatcher() {
        return bandMatcher;
    }

    public boolean isFiveGhz() {
        return this == GHZ5;
    }
}

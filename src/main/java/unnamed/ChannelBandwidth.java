/*
 * Lists channel widths in MHz, each storing its full width and half of it; fromOrdinal maps an
 * index back to a constant and returns MHZ_20 for any index outside the range.
 */
package unnamed;

public enum ChannelBandwidth {


    MHZ_20(20),
    MHZ_40(40),
    MHZ_80(80),
    MHZ_160(160),
    /**
     * MHZ_80_PLUS has the same 80 MHz width as MHZ_80, so its halfWidth is 40 too.
     */
    MHZ_80_PLUS(80);

    public final int bandwidthMhz;
    public final int halfWidth;

    ChannelBandwidth(int bandwidthMhz) {
        this.bandwidthMhz = bandwidthMhz;
        this.halfWidth = bandwidthMhz / 2;
    }

    public static ChannelBandwidth fromOrdinal(int ordinal) {
        return (ordinal < 0 || ordinal >= ChannelBandwidth.values().length)
                ? MHZ_20
                : ChannelBandwidth.values()[ordinal];
    }

    public int getBandwidthMhz() {
        return bandwidthMhz;
    }

    public int getHalfWidth() {
        return halfWidth;
    }
}

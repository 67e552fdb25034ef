package unnamed;

/**
 * The signal of one access point as a scan reports it: primary frequency, centre frequency and
 * width of the channel (the frequencies it spans), and level in dBm.
 */
public class RecipeBundle {
    public final int frequency;
    public final int centerFrequency;
    public final ChannelBandwidth width;
    public final int level;

    public RecipeBundle(int frequency, int centerFrequency, ChannelBandwidth width, int level) {
        this.frequency = frequency;
        this.centerFrequency = centerFrequency;
        this.width = width;
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLevel() {
        return level;
    }

    public ChannelBandwidth getWidth() {
        return width;
    }

    public WifiBand getBand() {
        return WifiBand.find(frequency);
    }

    /** The primary channel's number as text, e.g. "6" for 2437 MHz, or "-1" off the band's channels. */
    public String getChannel() {
        return String.valueOf(getBand().getBandMatcher().fromFrequency(frequency).getNumber());
    }

    public FabLevel getStrength() {
        return FabLevel.fromIndex(level);
    }

    public int getFrequencyStart() {
        return centerFrequency - width.getHalfWidth();
    }

    public int getFrequencyEnd() {
        return centerFrequency + width.getHalfWidth();
    }

    /** Whether the channel's span holds the frequency, ends included. */
    public boolean isInChannel(int frequency) {
        return frequency >= getFrequencyStart() && frequency <= getFrequencyEnd();
    }
}

package unnamed;

/**
 * A Wi-Fi channel: its number and its centre frequency in MHz. INVALID stands for a frequency that
 * is on no channel of a band.
 */
public class ChannelNumber {
    public static final ChannelNumber INVALID = new ChannelNumber(-1, -1);

    private final int number;
    private final int frequency;

    public ChannelNumber(int number, int frequency) {
        this.number = number;
        this.frequency = frequency;
    }

    public int getNumber() {
        return number;
    }

    public int getFrequency() {
        return frequency;
    }
}

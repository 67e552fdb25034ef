package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The channels of one Wi-Fi band: the band's frequency range and its channel ranges, each given by
 * its first and last channel. Channel numbers are 5 MHz apart. The countries' channels come from
 * LocaleHelper's 2.4 GHz table here; FrequencyBandChannels uses the 5 GHz one.
 */
public class BandMatcher {
    public static final int CHANNEL_SPACING = 5;

    public final Pair<Integer, Integer> bandRange;
    public final List<Pair<ChannelNumber, ChannelNumber>> ranges;

    public BandMatcher(Pair<Integer, Integer> bandRange, List<Pair<ChannelNumber, ChannelNumber>> ranges) {
        this.bandRange = bandRange;
        this.ranges = ranges;
    }

    public boolean isInBand(int frequency) {
        return frequency >= bandRange.first && frequency <= bandRange.second;
    }

    /**
     * The channel of a frequency inside the range, counted from the range's first channel, e.g.
     * 2437 MHz in 1 (2412) .. 13 (2472) is channel 6; INVALID outside the range.
     */
    public ChannelNumber channelInRange(int frequency, Pair<ChannelNumber, ChannelNumber> range) {
        if (frequency < range.first.getFrequency() || frequency > range.second.getFrequency()) {
            return ChannelNumber.INVALID;
        }
        return new ChannelNumber(range.first.getNumber()
                + (frequency - range.first.getFrequency()) / CHANNEL_SPACING, frequency);
    }

    /** The channel of the first range that holds the frequency, or INVALID. */
    public ChannelNumber fromFrequency(int frequency) {
        for (Pair<ChannelNumber, ChannelNumber> range : getRanges()) {
            ChannelNumber channel = getChannel(frequency, range);
            if (channel != ChannelNumber.INVALID) {
                return channel;
            }
        }
        return ChannelNumber.INVALID;
    }

    public ChannelNumber getChannel(int frequency, Pair<ChannelNumber, ChannelNumber> range) {
        return isInBand(frequency) ? channelInRange(frequency, range) : ChannelNumber.INVALID;
    }

    public List<Pair<ChannelNumber, ChannelNumber>> getRanges() {
        return Collections.unmodifiableList(ranges);
    }

    public Pair<ChannelNumber, ChannelNumber> findRangeFor(String countryCode) {
        return getRanges().get(0);
    }

    /** The channels of the first range that the country allows. */
    public List<ChannelNumber> parseChannels(String countryCode) {
        List<ChannelNumber> channels = new ArrayList<>();
        ChannelNumber first = getRanges().get(0).first;
        for (Integer number : LocaleHelper.forLocaleName(countryCode).getLocaleChannels()) {
            channels.add(new ChannelNumber(number, first.getFrequency() + (number - first.getNumber()) * CHANNEL_SPACING));
        }
        return channels;
    }

    public boolean containsFrequency(String countryCode, int frequency) {
        return LocaleHelper.forLocaleName(countryCode).isLocaleChannel(fromFrequency(frequency).getNumber());
    }
}

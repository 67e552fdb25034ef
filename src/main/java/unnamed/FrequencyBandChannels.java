/*
 * Maps frequencies between 4900 and 5899 to channel numbers using four fixed channel ranges, each
 * given by its first and last ChannelNumber with its frequency. Country lookups go through
 * LocaleHelper: parseChannels converts a locale's frequencies one by one, and findRangeFor picks
 * the range whose first frequency that locale contains.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/** Channel ranges for frequencies from 4900 to 5899. */
public class FrequencyBandChannels extends BandMatcher {

    public static final Pair<Integer, Integer> BAND_RANGE = new Pair<>(4900, 5899);

    public static final List<Pair<ChannelNumber, ChannelNumber>> CHANNEL_PAIRS =
            Arrays.asList(
                    new Pair<>(new ChannelNumber(36, 5180), new ChannelNumber(67, 5335)),
                    new Pair<>(new ChannelNumber(100, 5500), new ChannelNumber(122, 5610)),
                    new Pair<>(new ChannelNumber(124, 5620), new ChannelNumber(147, 5735)),
                    new Pair<>(new ChannelNumber(149, 5745), new ChannelNumber(168, 5840)));


    public FrequencyBandChannels() {
        super(BAND_RANGE, CHANNEL_PAIRS);
    }

    @Override
    public List<ChannelNumber> parseChannels(String raw) {
        List<ChannelNumber> channels = new ArrayList<>();
        // Adds one entry per frequency, in the locale's order and with no filtering here, so
        // whatever fromFrequency returns for a value is added as is.
        for (Integer i : LocaleHelper.forLocaleName(raw).getFrequencies()) {
            ChannelNumber channel = fromFrequency(i);
            channels.add(channel);
        }
        return channels;
    }

    @Override
    public ChannelNumber getChannel(int freq, Pair<ChannelNumber, ChannelNumber> range) {
        return isInBand(freq)
                ? channelInRange(freq, range)
                : ChannelNumber.INVALID;
    }

    @Override
    public Pair<ChannelNumber, ChannelNumber> findRangeFor(String countryCode) {
        List<Pair<ChannelNumber, ChannelNumber>> ranges = getRanges();

        if (!StringUtils.isBlank(countryCode)) {
            // Ranges are tried in list order and only their starting frequency is checked: a
            // locale containing 5500 but not 5180 gets the 100 to 122 range.
            for (Pair<ChannelNumber, ChannelNumber> range : ranges) {
                int freq = range.first.getFrequency();
                if (containsFrequency(countryCode, freq)) {
                    return range;
                }
            }
        }

        // Falls back to the first range.
        return ranges.get(0);
    }

    @Override
    public List<Pair<ChannelNumber, ChannelNumber>> getRanges() {
        // Returns a read-only view, so callers cannot change CHANNEL_PAIRS through it.
        return Collections.unmodifiableList(CHANNEL_PAIRS);
    }

    @Override
    public boolean containsFrequency(String country, int freq) {
        return LocaleHelper.forLocaleName(country).containsFrequency(freq);
    }

}

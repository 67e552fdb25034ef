/*
 * Answers channel and frequency questions for one Locale using its country code and three shared
 * static tables: localeIndex resolves a locale name, channelSets gives the country's channels, and
 * channelRestrictions gives getChannelsExcluding for that country. Every query rebuilds its set
 * from those tables; the instance caches nothing.
 */
package unnamed;

import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class LocaleHelper {
    public static final LocaleIndex localeIndex = new LocaleIndex();
    public static final CountryChannelTable channelSets = new CountryChannelTable();
    public static final ChannelRestrictions channelRestrictions = new ChannelRestrictions();

    public final Locale locale;

    public LocaleHelper(Locale locale) {
        this.locale = locale;
    }

    public static LocaleHelper forLocaleName(String localeName) {
        return new LocaleHelper(localeIndex.findLocale(localeName));
    }

    public SortedSet<Integer> getLocaleChannels() {
        return channelSets.getChannels(locale.getCountry());
    }

    public SortedSet<Integer> getRestrictedChannels() {
        return channelRestrictions.getChannelsExcluding(locale.getCountry());
    }

    /**
     * Builds the whole channel set on each call, as do the other contains checks.
     */
    public boolean isLocaleChannel(int channel) {
        return getLocaleChannels().contains(channel);
    }

    public boolean isRestrictedChannel(int channel) {
        return getRestrictedChannels().contains(channel);
    }

    /** The 5 GHz frequencies of getRestrictedChannels: 5000 + 5 x channel, e.g. 5180 for 36. */
    public SortedSet<Integer> getFrequencies() {
        SortedSet<Integer> frequencies = new TreeSet<>();
        for (Integer channel : getRestrictedChannels()) {
            // Channel order and frequency order agree, since the mapping only increases.
            frequencies.add(5000 + 5 * channel);
        }
        return frequencies;
    }

    public boolean containsFrequency(int frequency) {
        return getFrequencies().contains(frequency);
    }
}

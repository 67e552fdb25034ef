package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * The 2.4 GHz channels that each country allows: 1 to 11 in the countries that follow the North
 * American plan, 1 to 13 everywhere else.
 */
public class CountryChannelTable {
    public final SortedSet<Integer> elevenChannels = new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
    public final SortedSet<Integer> thirteenChannels = new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13));
    public final Set<String> elevenChannelCountries = new HashSet<>(Arrays.asList(
            "AS", "CA", "CO", "DO", "FM", "GT", "GU", "MP", "MX", "PA", "PR", "UM", "US", "UZ", "VI"));

    public SortedSet<Integer> getChannels(String countryCode) {
        return Collections.unmodifiableSortedSet(elevenChannelCountries.contains(StringUtils.upperCase(countryCode))
                ? elevenChannels : thirteenChannels);
    }
}

/*
 * Keeps a fixed table of channel numbers to remove per two-letter country code, plus the union of
 * every listed channel. A lookup copies that union and subtracts one country's set. Codes with no
 * entry, including null, get the full union back.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

/**
 * Channel restrictions to allow for excluding frequencies
 * from various countries.
 */
public class ChannelRestrictions {
    /**
     * Keyed by upper-case country code. Several codes share one set instance (CA with AU, ZA with
     * JP and TR, CN with KR), so changing a set through one key changes it for the others too.
     */
    public final Map<String,SortedSet<Integer>> countryChannels;
    /**
     * Holds 8 UNII1, 12 UNII24 and 5 UNII3 channels: 25 numbers from 36 to 165, in ascending
     * order.
     */
    public final SortedSet<Integer> allChannels;


    public ChannelRestrictions() {
        final SortedSet<Integer> UNII1 =
                new TreeSet<>(Arrays.asList(36,40,44,48,52,56,60,64));
        final SortedSet<Integer> UNII24 =
                new TreeSet<>(Arrays.asList(100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144));
        final SortedSet<Integer> UNII3 =
                new TreeSet<>(Arrays.asList(149, 153, 157, 161, 165));
        final SortedSet<Integer> AUnz =
                new TreeSet<>(Arrays.asList(120,124,128));
        // IL copies UNII24, so adding UNII3 below leaves the set shared by CN and KR unchanged.
        final SortedSet<Integer> IL =
                new TreeSet<>(UNII24);
        IL.addAll(UNII3);

        countryChannels = new HashMap<>();

        countryChannels.put("CA", AUnz);
        countryChannels.put("AU", AUnz);
        countryChannels.put("ZA", UNII3);
        countryChannels.put("CN", UNII24);

        countryChannels.put("JP", UNII3);
        countryChannels.put("IL", IL);
        countryChannels.put("KR", UNII24);
        countryChannels.put("TR", UNII3);

        allChannels = new TreeSet<>(UNII1);
        allChannels.addAll(UNII24);
        allChannels.addAll(UNII3);
    }

    /**
     * Return a list of channels, excluding the exclusions specified.
     */
    public SortedSet<Integer> getChannelsExcluding(String exclusions) {
        // Works on a copy so removeAll never shrinks allChannels.
        SortedSet<Integer> channels = new TreeSet<Integer>(this.allChannels);
        // StringUtils.upperCase passes null through, and the map has no null key, so null input
        // keeps all channels. Example: "jp" becomes "JP", which removes 149 to 165 and leaves 20
        // channels.
        final String excludedCountryCode = StringUtils.upperCase(exclusions);
        final SortedSet<Integer> removeChannels = countryChannels.get(excludedCountryCode);
        if(removeChannels != null) {
            channels.removeAll(removeChannels);
        }
        // The caller gets a read-only view of the per-call copy.
        return Collections.unmodifiableSortedSet(channels);

    }

}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi analyzer's channel arithmetic, channel ranking and sort orders. */
@RunWith(RobolectricTestRunner.class)
public class WifiChannelRulesTest {

    private static AccessPointInfo ap(String ssid, String bssid, int frequency, int level, boolean connected) {
        return new AccessPointInfo(ssid, bssid, "", new RecipeBundle(frequency, frequency, ChannelBandwidth.MHZ_20, level),
                connected ? new VendorInfo("", new NetworkKey(ssid, bssid)) : VendorInfo.EMPTY);
    }

    private static List<Integer> numbers(List<ChannelNumber> channels) {
        List<Integer> numbers = new ArrayList<>();
        for (ChannelNumber channel : channels) {
            numbers.add(channel.getNumber());
        }
        return numbers;
    }

    @Test
    public void channelsOfFrequenciesAndCountries() {
        BandMatcher ghz5 = WifiBand.GHZ5.getBandMatcher();
        assertEquals(36, ghz5.fromFrequency(5180).getNumber());
        assertEquals(149, ghz5.fromFrequency(5745).getNumber());
        assertEquals(147, ghz5.fromFrequency(5735).getNumber()); // the last channel of the third range
        assertSame(ChannelNumber.INVALID, ghz5.fromFrequency(5900)); // outside the band
        assertSame(ChannelNumber.INVALID, ghz5.fromFrequency(5000)); // in the band, in no range
        assertEquals("6", new RecipeBundle(2437, 2437, ChannelBandwidth.MHZ_20, -50).getChannel());
        // China's 5 GHz channels leave out 100-144
        assertEquals(Arrays.asList(36, 40, 44, 48, 52, 56, 60, 64, 149, 153, 157, 161, 165), numbers(ghz5.parseChannels("CN")));
        assertSame(ghz5.getRanges().get(0), ghz5.findRangeFor(""));
        // 2.4 GHz: channels 1-11 in the US, 1-13 elsewhere
        BandMatcher ghz2 = WifiBand.GHZ2.getBandMatcher();
        assertEquals(11, ghz2.parseChannels("US").size());
        assertFalse(ghz2.containsFrequency("US", 2467));
        assertTrue(ghz2.containsFrequency("DE", 2467));

        RecipeBundle wide = new RecipeBundle(5180, 5190, ChannelBandwidth.MHZ_40, -60);
        assertEquals(5170, wide.getFrequencyStart());
        assertTrue(wide.isInChannel(5210));
        assertFalse(wide.isInChannel(5220));
    }

    @Test
    public void rankingPrefersQuietChannelsAndDropsTwins() {
        SimilarityRanker ranker = new SimilarityRanker();
        ranker.setItems(Arrays.asList(
                ap("a", "00:00:00:00:00:01", 2412, -95, false),
                ap("b", "00:00:00:00:00:02", 2412, -90, false),
                ap("c", "00:00:00:00:00:03", 2437, -40, false),
                ap("home", "00:00:00:00:00:04", 2462, -40, true)));
        List<ChannelRating> ranking = ranker.buildRanking(Arrays.asList(
                new ChannelNumber(1, 2412), new ChannelNumber(6, 2437), new ChannelNumber(11, 2462)));
        // a strong neighbour rules channel 6 out; the connected access point does not rule out 11
        assertEquals(Arrays.asList(11, 1), Arrays.asList(ranking.get(0).channel.getNumber(), ranking.get(1).channel.getNumber()));
        assertEquals(2, ranking.size());
        // two access points (67.5) with median -92 (12.5): 80 gives 4.0; an empty channel 5.0
        assertEquals(4.0f, ranker.computeMedianScore(new ChannelNumber(1, 2412)), 0f);
        assertEquals(5.0f, ranker.computeMedianScore(new ChannelNumber(36, 5180)), 0f);

        // the same access point within 4 dB is kept once, strongest; 10 dB apart both stay
        ranker.setItems(Arrays.asList(
                ap("x", "00:11:22:33:44:55", 2412, -52, false),
                ap("x", "00:11:22:33:44:55", 2412, -50, false),
                ap("y", "00:11:22:33:44:66", 2412, -70, false),
                ap("y", "00:11:22:33:44:66", 2412, -60, false)));
        List<Integer> levels = new ArrayList<>();
        for (AccessPointInfo item : ranker.items) {
            levels.add(item.getSignal().getLevel());
        }
        assertEquals(Arrays.asList(-50, -60, -70), levels);
    }

    @Test
    public void sortOrders() {
        AccessPointInfo beta = ap("beta", "b", 2412, -40, false);
        AccessPointInfo alpha = ap("Alpha", "a", 2412, -80, false);
        AccessPointInfo gamma = ap("gamma", "g", 2412, -70, false);
        List<AccessPointInfo> list = new ArrayList<>(Arrays.asList(beta, alpha, gamma));
        Collections.sort(list, SortOrder.ASC.comparator());
        assertEquals(Arrays.asList(alpha, beta, gamma), list);
        Collections.sort(list, SortOrder.DESC.comparator());
        assertEquals(Arrays.asList(gamma, beta, alpha), list);
        Collections.sort(list, SortOrder.STRENGTH.comparator());
        assertEquals(Arrays.asList(beta, gamma, alpha), list);
    }
}

/*
 * Rates channels from a list of scanned access points. setItems copies, deduplicates and sorts the
 * input, and the other methods filter that list by channel frequency. buildRanking keeps the
 * channels whose highest level among unconnected access points is ZERO or ONE and sorts them by
 * ChannelRating's natural order. computeMedianScore turns a channel's access point count and
 * median signal level into a score from 0 to 5 in half steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.builder.CompareToBuilder;

public class SimilarityRanker {

    /**
     * setItems replaces the whole list; until then it is empty, so every channel filters to an
     * empty list.
     */
    public List<AccessPointInfo> items;

    public SimilarityRanker() {
        items = new ArrayList<>();
    }

    public final List<AccessPointInfo> filterItems(ChannelNumber chn) {
        List<AccessPointInfo> filteredItems = new ArrayList<>();
        for (AccessPointInfo item : this.items) {
            // The signal's isInChannel decides membership, given the channel's frequency.
            if (item.getSignal().isInChannel(chn.getFrequency())) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    public List<ChannelRating> buildRanking(List<ChannelNumber> channels) {
        List<ChannelRating> rank = new ArrayList<>();
        for (ChannelNumber ch : channels) {
            FabLevel l = maxLevel(ch);
            if (FabLevel.ZERO.equals(l) || FabLevel.ONE.equals(l)) {
                rank.add(new ChannelRating(ch, countMatches(ch)));
            }
        }
        Collections.sort(rank);
        return rank;
    }

    public Float computeMedianScore(ChannelNumber ch) {
        List<AccessPointInfo> aps = filterItems(ch);
        List<Integer> strengths = new ArrayList<>();
        try {
            for (int i = 0; i < aps.size(); i++) {
                strengths.add(aps.get(i).getSignal().getLevel());
            }
            Collections.sort(strengths);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // E.g. 3 access points give 60.0 and a median of -70 gives 17.5; the sum 77.5 rounds to
        // 78, which scores 4.0.
        return combineScores(sizeScore(aps.size()), medianScore(strengths));
    }

    public int countMatches(ChannelNumber ch) {
        return filterItems(ch).size();
    }

    public final Float medianScore(List<Integer> strengths) {
        int median = 0;
        try {
            // An even count averages the two middle values with integer division, e.g. -80 and -70
            // give -75; an empty list throws here, the exception is caught, and median stays 0,
            // which scores 25.0.
            median =
                    strengths.size() % 2 == 0 ? (
                            (strengths.get(strengths.size() / 2) + strengths.get(strengths.size() / 2 - 1)) / 2)
                            : strengths.get(strengths.size() / 2);
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (Exception e ){
            e.printStackTrace();
        }
        // Bands are 11 dB wide from -41 down; anything at -40 or above gets the top 25.0, and
        // anything below -117 gets 5.0.
        if (median >= -40) {
            return 25.0f;
        } else if (median <= -41 && median >= -51) {
            return 22.5f;
        } else if (median <= -52 && median >= -62) {
            return 20.0f;
        } else if (median <= -63 && median >= -73) {
            return 17.5f;
        } else if (median <= -74 && median >= -84) {
            return 15.0f;
        } else if (median <= -85 && median >= -95) {
            return 12.5f;
        } else if (median <= -96 && median >= -106) {
            return 10.0f;
        } else if (median <= -107 && median >= -117) {
            return 7.5f;
        } else if (median < -117) {
            return 5.0f;
        }
        return 0.0f;
    }

    public FabLevel maxLevel(ChannelNumber chn) {
        FabLevel l = FabLevel.ZERO;
        for (AccessPointInfo item : filterItems(chn)) {
            if (!item.isConnected()) {
                // Keeping the larger ordinal yields the strongest level among unconnected access
                // points; connected ones are skipped, and with none left the result is ZERO.
                l = FabLevel.values()[Math.max(l.ordinal(), item.getSignal().getStrength().ordinal())];
            }
        }
        return l;
    }

    public final Float combineScores(Float sizeScore, Float medianScore) {
        // The sum is at most 75 + 25 = 100; e.g. 67.5 + 25 = 92.5 rounds up to 93, which scores
        // 4.5.
        int score = Math.round(sizeScore + medianScore);
        if (score >= 95 && score <= 100) {
            return 5.0f;
        } else if (score >= 81 && score <= 94) {
            return 4.5f;
        } else if (score >= 71 && score <= 80) {
            return 4.0f;
        } else if (score >= 61 && score <= 70) {
            return 3.5f;
        } else if (score >= 51 && score <= 60) {
            return 3.0f;
        } else if (score >= 41 && score <= 50) {
            return 2.5f;
        } else if (score >= 31 && score <= 40) {
            return 2.0f;
        } else if (score >= 21 && score <= 30) {
            return 1.5f;
        } else if (score >= 11 && score <= 20) {
            return 1.0f;
        } else if (score >= 1 && score <= 10) {
            return 0.5f;
        }
        return 0.0f;
    }

    public final Float sizeScore(Integer aps) {
        // Fewer access points score higher, from 75.0 for none down to 7.5 for more than 25.
        if (aps == 0) {
            return 75.0f;
        } else if (aps >= 1 && aps <= 2) {
            return 67.5f;
        } else if (aps >= 3 && aps <= 4) {
            return 60.0f;
        } else if (aps >= 5 && aps <= 7) {
            return 52.5f;
        } else if (aps >= 8 && aps <= 10) {
            return 45.0f;
        } else if (aps >= 10 && aps <= 12) {
            return 37.5f;
        } else if (aps >= 13 && aps <= 15) {
            return 30.0f;
        } else if (aps >= 16 && aps <= 20) {
            return 22.5f;
        } else if (aps >= 21 && aps <= 25) {
            return 15.0f;
        } else if (aps > 25) {
            return 7.5f;
        }
        return 0.0f;
    }

    public final boolean isDuplicate(AccessPointInfo newItem, AccessPointInfo lastItem) {
        // Items whose BSSIDs fail sameKey are never duplicates.
        if (!sameKey(newItem.getBssid(), lastItem.getBssid())) {
            return false;
        }
        // A duplicate needs the same frequency and levels less than 5 apart, e.g. -60 and -64
        // match but -60 and -65 don't.
        int dg = newItem.getSignal().getFrequency() - lastItem.getSignal().getFrequency();
        if (dg == 0) {
            int ds = lastItem.getSignal().getLevel() - newItem.getSignal().getLevel();
            if ((ds <= -5) || (ds >= 5)) {
                return false;
            }
        }
        return (dg == 0);
    }

    public final boolean sameKey(String a, String b) {
        // Only 17-character keys can match, and they are compared case-insensitively over
        // characters 2 to 15.
        return a.length() == 17
                && a.length() == b.length()
                && a.substring(0, 0).equalsIgnoreCase(b.substring(0, 0))
                && a.substring(2, 16).equalsIgnoreCase(b.substring(2, 16));
    }

    public final List<AccessPointInfo> deduplicate(List<AccessPointInfo> data) {
        List<AccessPointInfo> output = new ArrayList<>();
        AccessPointInfo lastItem = AccessPointInfo.EMPTY;
        // Sorting puts equal BSSIDs and frequencies next to each other, strongest first, so each
        // item is checked only against the last one kept, and the first item is checked against
        // EMPTY. E.g. levels -50, -53, -56: -50 is kept, -53 is dropped as 3 weaker, and -56 is 6
        // weaker, so it is kept and becomes the new reference.
        Collections.sort(data, new ItemComparator());
        for (AccessPointInfo item : data) {
            if (isDuplicate(item, lastItem)) {
                continue;
            }
            output.add(item);
            lastItem = item;
        }
        // The returned order comes from SortOrder.STRENGTH and replaces the grouping order.
        Collections.sort(output, SortOrder.STRENGTH.comparator());
        return output;
    }

    public void setItems(List<AccessPointInfo> items) {
        // deduplicate sorts its argument in place, so sorting a copy leaves the caller's list in
        // its own order.
        this.items = deduplicate(new ArrayList<>(items));
    }

    public static class ItemComparator implements Comparator<AccessPointInfo> {

        @Override
        public int compare(AccessPointInfo left, AccessPointInfo right) {
            // Level is appended right before left, so stronger levels sort first within a BSSID
            // and frequency, and SSID breaks any ties left.
            return new CompareToBuilder()
                    .append(left.getBssid().toUpperCase(), right.getBssid().toUpperCase())
                    .append(left.getSignal().getFrequency(), right.getSignal().getFrequency())
                    .append(right.getSignal().getLevel(), left.getSignal().getLevel())
                    .append(left.getSsid().toUpperCase(), right.getSsid().toUpperCase())
                    .toComparison();
        }
    }

}

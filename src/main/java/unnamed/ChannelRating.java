package unnamed;

/**
 * A channel with the number of access points on it. Ratings sort with the emptiest channel first,
 * then by channel number.
 */
public class ChannelRating implements Comparable<ChannelRating> {
    public final ChannelNumber channel;
    public final int count;

    public ChannelRating(ChannelNumber channel, int count) {
        this.channel = channel;
        this.count = count;
    }

    @Override
    public int compareTo(ChannelRating other) {
        int byCount = Integer.compare(count, other.count);
        return byCount != 0 ? byCount : Integer.compare(channel.getNumber(), other.channel.getNumber());
    }
}

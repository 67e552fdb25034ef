package unnamed;

/** A row of the channel filter: a channel number and its frequency in MHz. */
public class AccessPointItem {
    public String channel;
    public int frequency;

    public AccessPointItem() {
    }

    public AccessPointItem(String channel, int frequency) {
        this.channel = channel;
        this.frequency = frequency;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}

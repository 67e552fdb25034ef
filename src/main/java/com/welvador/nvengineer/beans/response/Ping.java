/*
 * Holds one ping outcome, with latency, packet loss, target URL and target IP all kept as strings.
 */
package com.welvador.nvengineer.beans.response;

public class Ping {
    private String latency;
    private String packetloss;
    private String pingurl;
    private String pingip;

    public void setLatency(String latency) {
        this.latency = latency;
    }

    public void setPacketloss(String packetloss) {
        this.packetloss = packetloss;
    }

    public void setPingip(String pingip) {
        this.pingip = pingip;
    }

    public void setPingurl(String pingurl) {
        this.pingurl = pingurl;
    }

    /**
     * Has no setter, so it stays null unless filled by something other than these methods.
     */
    private String timestamp;
}

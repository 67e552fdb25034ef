package com.welvador.nvengineer.holders;

/**
 * Latency test result: min/max/avg latency in ms, jitter, packet counts and loss, total time and the pinged URL.
 */
public class PingValueHolder implements java.io.Serializable {
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    private Double latency;
    private Double jitter;
    private Double packetsTransmitted;
    private Double packetsReceived;
    private Double packetLoss;
    private Double totalTime;
    private String pingUrl;

    public Double getMinLatency() {
        return minLatency;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public Double getLatency() {
        return latency;
    }

    public Double getJitter() {
        return jitter;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setPacketsTransmitted(Double packetsTransmitted) {
        this.packetsTransmitted = packetsTransmitted;
    }

    public void setPacketsReceived(Double packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    public Double getPacketLoss() {
        return packetLoss;
    }

    public void setPacketLoss(Double packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setTotalTime(Double totalTime) {
        this.totalTime = totalTime;
    }

    public String getPingUrl() {
        return pingUrl;
    }

    public void setPingUrl(String pingUrl) {
        this.pingUrl = pingUrl;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter != null ? Double.valueOf(jitter) : null;
    }

    public void setPacketLossPercent(Double packetLoss) {
        this.packetLoss = packetLoss;
    }

    public Double getPcktTransmitted() {
        return packetsTransmitted;
    }

    public Double getPcktReceived() {
        return packetsReceived;
    }

    public Double getPcktLoss() {
        return packetLoss;
    }

    public Double getTime() {
        return totalTime;
    }

    /** Standard deviation of the ping times, in ms (LatencyTester, PassiveSpeedTest). */
    private Double standardDeviation;

    public void setStandardDeviation(Double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

    public Double getStandardDeviation() {
        return standardDeviation;
    }
}

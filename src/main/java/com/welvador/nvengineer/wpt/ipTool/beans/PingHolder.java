/*
 * Holds one ping result: a count, an average latency and a packet-loss value, filled through
 * setters and reported mainly through toString.
 */
package com.welvador.nvengineer.wpt.ipTool.beans;

public class PingHolder {
    /**
     * count has no getter, so it is seen only in toString.
     */
    private Integer count;
    private Float latency;
    private Float packetLoss;

    public Float getLatency() {
        return latency;
    }

    /**
     * The field is a Float but the return is a primitive float, so setPacketLoss must be called
     * first or the unboxing throws NullPointerException.
     */
    public float getPacketLoss() {
        return packetLoss;
    }

    public void setCount(int zeroint) {
        count = zeroint;
    }

    public void setLatency(Float latency) {
        this.latency = latency;
    }

    public void setPacketLoss(float packetLoss) {
        this.packetLoss = packetLoss;
    }

    @Override
    public String toString() {
        return "PingHolder{" +
                "count=" + count +
                ", latency=" + latency +
                ", packetLoss=" + packetLoss +
                '}';
    }
}

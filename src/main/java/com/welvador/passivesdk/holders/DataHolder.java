/*
 * Mutable triple of byte count, duration and rate, all doubles. The class never derives rate from
 * bytes and duration, so each value must be set separately.
 */
package com.welvador.passivesdk.holders;

public class DataHolder {
    private double bytes;
    private double duration;
    private double rate;

    public double getBytes() {
        return bytes;
    }

    public void setBytes(double bytes) {
        this.bytes = bytes;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}

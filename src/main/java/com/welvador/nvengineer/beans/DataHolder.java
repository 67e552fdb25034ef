/*
 * Holds a byte count, a duration and a rate as primitive doubles, each 0.0 until set.
 */
package com.welvador.nvengineer.beans;

public class DataHolder {
    private double bytes;
    private double duration;
    private double rate;

    public void setBytes(double bytes) {
        this.bytes = bytes;
    }
    public double getBytes() {
        return bytes;
    }
    public void setDuration(double duration) {
        this.duration = duration;
    }
    public double getDuration() {
        return duration;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getRate() {
        return rate;
    }


    /**
     * Prints only rate, under the label FtpDataHolder, and leaves bytes and duration out.
     */
    @Override
    public String toString() {
        return  "FtpDataHolder [rate=" + rate + "]";
    }
}

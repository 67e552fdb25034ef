/*
 * Holds the minimum, average and maximum of a transfer rate as doubles, each set on its own with
 * no check that min is at most avg and avg at most max. Unset values read 0.0, and toString prints
 * them in the order min, max, avg.
 */
package com.welvador.nvengineer.holders;

public class TransferRateHolder {


    private double min;
    private double avg;
    private double max;

    public double getAvg() {
        return avg;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "TransferRateHolder [min=" + min + ", max=" + max + ", avg=" + avg + "]";
    }
}

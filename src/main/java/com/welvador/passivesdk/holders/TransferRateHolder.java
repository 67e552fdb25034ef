/*
 * Keeps minimum, maximum and average transfer rates as primitive doubles that read 0.0 until set.
 * Setters store values as given, with no check that min, avg and max are in order.
 */
package com.welvador.passivesdk.holders;

public class TransferRateHolder {
    private double min;
    private double max;
    private double avg;

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "TransferRateHolder [min=" + min + ", max=" + max + ", avg=" + avg + "]";
    }

}

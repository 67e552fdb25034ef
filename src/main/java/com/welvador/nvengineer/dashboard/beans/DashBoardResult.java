package com.welvador.nvengineer.dashboard.beans;

/**
 * One day of the usage dashboard: the share (whole percent) of the day's connected time spent on
 * LTE, 3G, 2G and Wi-Fi, and the day's start (epoch milliseconds).
 */
public class DashBoardResult {
    private final long timestamp;
    private final int ltePercentage;
    private final int threeGPercentage;
    private final int twoGPercentage;
    private final int wifiPercentage;

    public DashBoardResult(long timestamp, int ltePercentage, int threeGPercentage, int twoGPercentage, int wifiPercentage) {
        this.timestamp = timestamp;
        this.ltePercentage = ltePercentage;
        this.threeGPercentage = threeGPercentage;
        this.twoGPercentage = twoGPercentage;
        this.wifiPercentage = wifiPercentage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLtePercentage() {
        return ltePercentage;
    }

    public int get3gPercentage() {
        return threeGPercentage;
    }

    public int get2gPercentage() {
        return twoGPercentage;
    }

    public int getWifiPercentage() {
        return wifiPercentage;
    }
}

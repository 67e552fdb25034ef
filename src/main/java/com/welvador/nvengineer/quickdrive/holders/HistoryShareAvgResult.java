/*
 * Carries summary statistics for a test session: download and upload throughput, RSRP, SINR, RSCP,
 * Ec/No, RxLevel and RxQuality as min, max and average, plus latency, jitter and packet loss.
 * Every one of the 29 fields has a plain getter and setter that store and return the value
 * unchanged. Most fields are boxed and start as null, but latency, jitter and packet loss are
 * primitive doubles that start at 0.0.
 */
package com.welvador.nvengineer.quickdrive.holders;

public class HistoryShareAvgResult {
    /**
     * Returns the boxed value, so a caller unboxing it into a double gets a NullPointerException
     * when setMinSinr was never called.
     */
    public Double getMinSinr() {
        return minSinr;
    }

    public Double getMinUlValue() {
        return minUlValue;
    }

    /**
     * Unlike most getters here, this returns a primitive. Packet loss, latency and jitter read 0.0
     * when never set, so an unset value cannot be told apart from a measured zero.
     */
    public double getPacketLossValue() {
        return packetLossValue;
    }

    public void setAvgDl(Double avgDl) {
        this.avgDl = avgDl;
    }

    /**
     * Stores the string as given; this class never parses it or checks its format.
     */
    public void setAvgDlList(String avgDlList) {
        this.avgDlList = avgDlList;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    /**
     * The RSRP, RSCP, Ec/No, RxLevel and RxQuality averages are Integer, so the caller must round
     * or truncate a fractional mean such as -95.5 before it can be stored.
     */
    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setAvgRxQuality(Integer avgRxQuality) {
        this.avgRxQuality = avgRxQuality;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setAvgUl(Double avgUl) {
        this.avgUl = avgUl;
    }

    public void setAvgUlList(String avgUlList) {
        this.avgUlList = avgUlList;
    }

    /**
     * Takes a primitive, so passing a null Double from a boxed source fails with a
     * NullPointerException at the call site.
     */
    public void setJitterValue(double jitterValue) {
        this.jitterValue = jitterValue;
    }

    public void setLatencyValue(double latencyValue) {
        this.latencyValue = latencyValue;
    }

    /**
     * No setter compares min, max and average; each stores exactly the value passed, whether or
     * not the values are consistent.
     */
    public void setMaxDlValue(Double maxDlValue) {
        this.maxDlValue = maxDlValue;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public void setMaxRxQuality(Integer maxRxQuality) {
        this.maxRxQuality = maxRxQuality;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public void setMaxUlValue(Double maxUlValue) {
        this.maxUlValue = maxUlValue;
    }

    public void setMinDlValue(Double minDlValue) {
        this.minDlValue = minDlValue;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    /**
     * Returns null until setAvgDl has been called; nothing here derives it from avgDlList.
     */
    public Double getAvgDl() {
        return avgDl;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public String getAvgDlList() {
        return avgDlList;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public Integer getAvgEcNo() {
        return avgEcNo;
    }

    public void setMinRxQuality(Integer minRxQuality) {
        this.minRxQuality = minRxQuality;
    }

    public Integer getAvgRscp() {
        return avgRscp;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setMinUlValue(Double minUlValue) {
        this.minUlValue = minUlValue;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public void setPacketLossValue(double packetLossValue) {
        this.packetLossValue = packetLossValue;
    }

    public Integer getAvgRxQuality() {
        return avgRxQuality;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public Double getAvgUl() {
        return avgUl;
    }

    public String getAvgUlList() {
        return avgUlList;
    }

    public double getJitterValue() {
        return jitterValue;
    }

    public double getLatencyValue() {
        return latencyValue;
    }

    public Double getMaxDlValue() {
        return maxDlValue;
    }

    public Integer getMaxEcNo() {
        return maxEcNo;
    }

    public Integer getMaxRscp() {
        return maxRscp;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }

    public Integer getMaxRxQuality() {
        return maxRxQuality;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public Double getMaxUlValue() {
        return maxUlValue;
    }

    @Override
    public String toString() {
        // Prints all 29 fields in declaration order. Boxed fields show null when unset, and the
        // three primitives show 0.0.
        return "HistoryShareAvgResult{" +
                "avgDlList=" + avgDlList +
                ", avgUlList=" + avgUlList +
                ", avgDl=" + avgDl +
                ", avgUl=" + avgUl +
                ", minUlValue=" + minUlValue +
                ", minDlValue=" + minDlValue +
                ", avgRsrp=" + avgRsrp +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgSinr=" + avgSinr +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgRscp=" + avgRscp +
                ", avgEcNo=" + avgEcNo +
                ", avgRxLevel=" + avgRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", minRxQuality=" + minRxQuality +
                ", maxRxQuality=" + maxRxQuality +
                ", latencyValue=" + latencyValue +
                ", jitterValue=" + jitterValue +
                ", packetLossValue=" + packetLossValue +
                ", maxUlValue=" + maxUlValue +
                ", maxDlValue=" + maxDlValue +
                '}';
    }


    public Double getMinDlValue() {
        return minDlValue;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public Integer getMinRxLevel() {
        return minRxLevel;
    }

    public Integer getMinRxQuality() {
        return minRxQuality;
    }

    /**
     * Kept as strings, unlike the numeric averages beside them.
     */
    private String avgDlList, avgUlList;

    private Double avgDl, avgUl, minUlValue, minDlValue;

    private Integer avgRsrp, minRsrp, maxRsrp;

    private Double avgSinr, minSinr, maxSinr;

    /**
     * RSCP and Ec/No statistics are whole numbers, declared with min and max before the averages.
     */
    private Integer minRscp, maxRscp, minEcNo, maxEcNo, avgRscp, avgEcNo;

    private Integer avgRxLevel, avgRxQuality, minRxLevel, maxRxLevel, minRxQuality, maxRxQuality;
    /**
     * Primitive doubles, so each starts at 0.0 instead of null.
     */
    private double latencyValue, jitterValue, packetLossValue;

    private Double maxUlValue, maxDlValue;

}

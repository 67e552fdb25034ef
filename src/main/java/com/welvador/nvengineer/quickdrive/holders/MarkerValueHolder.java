/*
 * Pairs a Google Maps Marker with the throughput and radio readings it represents, so code holding
 * this object can read those values back through getters. The field keeps a reference to the
 * marker, so changes made to that marker elsewhere are visible through getMarker.
 */
package com.welvador.nvengineer.quickdrive.holders;

import com.google.android.gms.maps.model.Marker;

public class MarkerValueHolder {
    public Double getAvgDl() {
        return avgDl;
    }

    public Double getAvgUl() {
        return avgUl;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public Integer getLatency() {
        return latency;
    }

    /**
     * Returns null until setMarker has been called.
     */
    public Marker getMarker() {
        return marker;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public Integer getRxQuality() {
        return rxQuality;
    }

    public Double getSinr() {
        return sinr;
    }

    public void setAvgDl(Double avgDl) {
        this.avgDl = avgDl;
    }

    public void setAvgUl(Double avgUl) {
        this.avgUl = avgUl;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        // Prints only the two throughput averages, sinr, rsrq, rsrp and rssi. The marker, ecNo,
        // rscp, rxLevel, rxQuality and latency never appear in this text.
        return "MarkerValueHolder [avgDl=" + avgDl + ", avgUl=" + avgUl
                + ", sinr=" + sinr + ", rsrq=" + rsrq + ", rsrp=" + rsrp
                + ", rssi=" + rssi + "]";
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void setRxQuality(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    /**
     * Boxed types let each reading stay null when it was not set.
     */
    private Double avgDl, avgUl, sinr;
    private Integer ecNo, rsrp, rssi, rsrq;
    private Marker marker;
    private Integer rscp, rxLevel, rxQuality, latency;
}

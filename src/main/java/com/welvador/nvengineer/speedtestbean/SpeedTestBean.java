/*
 * Serializable record of one speed test tied to a work order and ONT. It holds throughput,
 * latency, packet loss, jitter, radio signal figures, user type, and page or video timings. Values
 * are filled in one at a time through the setters, so a caller builds the record field by field.
 */
package com.welvador.nvengineer.speedtestbean;

import java.io.Serializable;

public class SpeedTestBean implements Serializable {
    private String workOrderId;
    private String ontId;
    /**
     * Each metric is a boxed Double rather than a double, so one that was never set stays null
     * instead of reading as 0.
     */
    private Double dlThrpt;
    private Double ulThrpt;
    private Double latency;
    private Double packetLoss;
    private Double jitter;
    private Double rssi;
    private Double snr;
    /**
     * User category as a free-form string; the bean does not check its value.
     */
    private String userType;
    private Double dlTimeFacebook;
    private Double dlTimeYoutube;
    private Double dlTimeGoogle;
    private Double videoSpeed;

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setOntId(String ontId) {
        this.ontId = ontId;
    }

    public void setDlThrpt(Double dlThrpt) {
        this.dlThrpt = dlThrpt;
    }

    public void setUlThrpt(Double ulThrpt) {
        this.ulThrpt = ulThrpt;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public void setPacketLoss(Double packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setRssi(Double rssi) {
        this.rssi = rssi;
    }

    public void setSnr(Double snr) {
        this.snr = snr;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setDlTimeFacebook(Double dlTimeFacebook) {
        this.dlTimeFacebook = dlTimeFacebook;
    }

    public void setDlTimeYoutube(Double dlTimeYoutube) {
        this.dlTimeYoutube = dlTimeYoutube;
    }

    public void setDlTimeGoogle(Double dlTimeGoogle) {
        this.dlTimeGoogle = dlTimeGoogle;
    }
}

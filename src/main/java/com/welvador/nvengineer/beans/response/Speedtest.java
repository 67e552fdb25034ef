/*
 * Holds one speed test result: throughput, latency, jitter, packet loss, three string results
 * named after web sites, position, timestamp and a test type. Each value is set separately, only
 * testype can be read back, and toString is the one full textual form.
 */
package com.welvador.nvengineer.beans.response;

public class Speedtest {
    /**
     * The only field with a getter, and its spelling is shared by getTestype and setTestype.
     */
    private String testype;
    private Double latency;
    private Double download;
    private Double upload;
    private Double jitter;
    /**
     * A Double like the other measurements, so a value that was never set prints as null in
     * toString rather than 0.0.
     */
    private Double pcktLoss;
    /**
     * One of three string fields that toString quotes, unlike the numbers.
     */
    private String google;
    private String youtube;
    private String facebook;
    private Double longitude;
    private Double latitude;
    private String timestamp;

    public String getTestype() {
        return testype;
    }

    public void setDownload(Double download) {
        this.download = download;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(String google) {
        this.google = google;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public void setTestype(String testype) {
        this.testype = testype;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpload(Double upload) {
        this.upload = upload;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * Lists the numbers bare and the strings in single quotes, with testype last even though it is
     * declared first. An unset google field, for example, appears as google='null', and a download
     * of 12.5 appears as download=12.5.
     */
    @Override
    public String toString() {
        return "Speedtest{" +
                "latency=" + latency +
                ", download=" + download +
                ", upload=" + upload +
                ", jitter=" + jitter +
                ", pcktLoss=" + pcktLoss +
                ", google='" + google + '\'' +
                ", youtube='" + youtube + '\'' +
                ", facebook='" + facebook + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", timestamp='" + timestamp + '\'' +
                ", testype='" + testype + '\'' +
                '}';
    }
}

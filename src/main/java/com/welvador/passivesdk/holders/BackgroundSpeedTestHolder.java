/*
 * Setter-only record of one background speed test. It holds the test type, download and upload
 * speed with status text for each, latency, server location and coordinates, and the nearest
 * server IP. A second group adds test id, start and end time text, and primary and secondary IP.
 * The boxed Double and Integer fields stay null until set. No conversion or checking is done on
 * any value.
 */
package com.welvador.passivesdk.holders;

public class BackgroundSpeedTestHolder {
    private String type;
    /**
     * Boxed Double, so an unset speed prints as null rather than 0.0.
     */
    private Double downloadSpeed;
    private Double uploadSpeed;
    private String downloadSpeedStatus;
    private String uploadSpeedStatus;
    private Double latency;
    private String serverLocation;
    private Double latitude;
    private Double longitude;
    private String nearestServerIP;

    public void setDownloadSpeed(Double downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadSpeedStatus(String downloadSpeedStatus) {
        this.downloadSpeedStatus = downloadSpeedStatus;
    }

    public void setLatency(Double latency) {
        this.latency = latency;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setServerLocation(String serverLocation) {
        this.serverLocation = serverLocation;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadSpeed(Double uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public void setUploadSpeedStatus(String uploadSpeedStatus) {
        this.uploadSpeedStatus = uploadSpeedStatus;
    }

    /**
     * Prints the first ten fields, showing null for any that are unset. The test id, time texts
     * and IPs declared below are not part of this text.
     */
    @Override
    public String toString() {
        return "BackgroundSpeedTestHolder{" +
                "type='" + type + '\'' +
                ", downloadSpeed=" + downloadSpeed +
                ", uploadSpeed=" + uploadSpeed +
                ", downloadSpeedStatus='" + downloadSpeedStatus + '\'' +
                ", uploadSpeedStatus='" + uploadSpeedStatus + '\'' +
                ", latency=" + latency +
                ", serverLocation='" + serverLocation + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", nearestServerIP='" + nearestServerIP + '\'' +
                '}';
    }

    /**
     * Second group, filled through the setters below. Nothing in this class reads them.
     */
    private Integer testId;
    private String startTimeText;
    private String endTimeText;
    private String primaryIp;
    private String secondaryIp;

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    public void setEndTimeText(String endTimeText) {
        this.endTimeText = endTimeText;
    }

    public void setPrimaryIp(String primaryIp) {
        this.primaryIp = primaryIp;
    }

    public void setSecondaryIp(String secondaryIp) {
        this.secondaryIp = secondaryIp;
    }

}

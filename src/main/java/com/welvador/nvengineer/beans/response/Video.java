/*
 * Holds one video playback result with its device, network and location context. Thirteen of its
 * nineteen fields have setters, and signalStrength, ispArea, localityLocation, totalBufferingTime,
 * sinr and locality stay null unless filled by other means. No getters exist, so nothing here
 * reads the values back.
 */
package com.welvador.nvengineer.beans.response;

public class Video {
    /**
     * A Long, like videoDuration, so large time counts fit without overflow.
     */
    private Long videoLoadTime;
    private String url;
    private String band;
    private String modal;
    private String networkType;
    private String timestamp;
    /**
     * An Integer, so any fractional ratio must be scaled or rounded before setVideoFreezingRatio
     * stores it.
     */
    private Integer videoFreezingRatio;
    private String screenResolution;
    private String signalStrength;
    private String ispArea;
    private String localityLocation;
    private Double longitude;
    private Double latitude;
    private Integer videoStallingCount;
    /**
     * A string, unlike the numeric load and duration times, and it has no setter.
     */
    private String totalBufferingTime;
    /**
     * Stored as text here, while Kpi keeps sinr as a Double.
     */
    private String sinr;
    private String supportedVideoResolution;
    private String locality;
    private Long videoDuration;

    public void setBand(String band) {
        this.band = band;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSupportedVideoResolution(String supportedVideoResolution) {
        this.supportedVideoResolution = supportedVideoResolution;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setVideoFreezingRatio(Integer videoFreezingRatio) {
        this.videoFreezingRatio = videoFreezingRatio;
    }

    public void setVideoLoadTime(Long videoLoadTime) {
        this.videoLoadTime = videoLoadTime;
    }

    public void setVideoStallingCount(Integer videoStallingCount) {
        this.videoStallingCount = videoStallingCount;
    }
}

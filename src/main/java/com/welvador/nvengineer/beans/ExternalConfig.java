/*
 * Holds settings for passive data capture and sync, transfer threads and wait time, feedback
 * options, an FAQ list, browse time and ping parameters. Only three settings have getters and
 * setters. Within this class, the rest are reachable only through toString.
 */
package com.welvador.nvengineer.beans;

import java.util.List;

public class ExternalConfig {

    /**
     * Boxed fields stay null until set. The three getters can therefore return null, and unboxing
     * that into a primitive throws NullPointerException.
     */
    private Integer minDistanceToCapturePassiveData;
    private Long passiveSyncFrequencyInWiFi;
    private Long passiveSyncFrequencyInMobileData;
    private Long minTimeToCapturePassiveData;
    private Long passiveSyncFrequency;
    private Long maxPassiveFileSize;
    private Float dataUpdateDistanceInCoverage;
    private Long ftpConnWaitingTime;
    private Integer numOfDlThread;
    private Integer numOfUlThread;
    private Float topPercentToAvg;
    private Float bottomPercentToAvg;
    private String emailIdForSuggestion;
    /**
     * A primitive, so it defaults to false rather than null.
     */
    private boolean isFeedbackForJio4gOnly;
    /**
     * Each entry is a String array. The list's toString shows each array by its default Object
     * text, not its elements, so toString output does not reveal the FAQ contents.
     */
    private List<String[]> listOfFaq;
    private Long maxBrowseTime;

    private String pingHost;
    private Integer pingCount;
    private Integer packetSize;


    public Integer getMinDistanceToCapturePassiveData() {
        return minDistanceToCapturePassiveData;
    }

    public Long getMinTimeToCapturePassiveData() {
        return minTimeToCapturePassiveData;
    }

    public Long getPassiveSyncFrequency() {
        return passiveSyncFrequency;
    }

    public void setMinDistanceToCapturePassiveData(Integer minDistanceToCapturePassiveData) {
        this.minDistanceToCapturePassiveData = minDistanceToCapturePassiveData;
    }

    public void setMinTimeToCapturePassiveData(Long minTimeToCapturePassiveData) {
        this.minTimeToCapturePassiveData = minTimeToCapturePassiveData;
    }

    public void setPassiveSyncFrequency(Long passiveSyncFrequency) {
        this.passiveSyncFrequency = passiveSyncFrequency;
    }

    /**
     * Prints the fields as one bracketed list with no class-name prefix. passiveSyncFrequency has
     * an accessor pair but no entry here.
     */
    @Override
    public String toString() {
        return "[minDistanceToCapturePassiveData=" + minDistanceToCapturePassiveData + ", passiveSyncFrequencyInWiFi=" + passiveSyncFrequencyInWiFi + ", passiveSyncFrequencyInMobileData=" + passiveSyncFrequencyInMobileData +  ", minTimeToCapturePassiveData=" + minTimeToCapturePassiveData + ", maxPassiveFileSize=" + maxPassiveFileSize + ", dataUpdateDistanceInCoverage=" + dataUpdateDistanceInCoverage + ", ftpConnWaitingTime=" + ftpConnWaitingTime + ", numOfDlThread=" + numOfDlThread + ", numOfUlThread=" + numOfUlThread + ", topPercentToAvg=" + topPercentToAvg + ", bottomPercentToAvg=" + bottomPercentToAvg + ", emailIdForSuggestion=" + emailIdForSuggestion + ", isFeedbackForJio4gOnly=" + isFeedbackForJio4gOnly + ", listOfFaq=" + listOfFaq  + ", maxBrowseTime=" + maxBrowseTime  + ", pingHost=" + pingHost  + ", pingCount=" + pingCount  + ", packetSize=" + packetSize + "]";
    }
}

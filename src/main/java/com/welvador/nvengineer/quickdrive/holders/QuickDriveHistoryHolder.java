/*
 * Carries one drive test history entry: id, file names and paths, operator and device, start and
 * end times, test type, and summary throughput, latency, jitter, packet loss, speed and distance.
 * Values enter through setters and are read back through getters or toString. Some fields have a
 * setter but no getter, and four have neither. Only id carries Gson's @Expose annotation.
 */
package com.welvador.nvengineer.quickdrive.holders;

import com.google.gson.annotations.Expose;

public class QuickDriveHistoryHolder {

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHistoryFilePath(String historyFilePath) {
        this.historyFilePath = historyFilePath;
    }

    public void setHistoryRetentionStatus(Integer historyRetentionStatus) {
        this.historyRetentionStatus = historyRetentionStatus;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    /**
     * maxDownload and maxUpload, like avgDlList and avgUlList, can be set but have no getter, so
     * toString and reflection are the only ways to read them back.
     */
    public void setMaxDownload(Double maxDownload) {
        this.maxDownload = maxDownload;
    }

    public void setMaxUpload(Double maxUpload) {
        this.maxUpload = maxUpload;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPacketLoss(Double packetLoss) {
        this.packetLoss = packetLoss;
    }

    /**
     * Stores the Long as given. This class never compares it with endedOn, so nothing ensures that
     * the start comes before the end.
     */
    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public void setTestAddress(String testAddress) {
        this.testAddress = testAddress;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Total time is kept as text while total distance is a Double, so any arithmetic on duration
     * needs the caller to parse it first.
     */
    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public Double getAvgSpeed() {
        return avgSpeed;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDriveParams() {
        return driveParams;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHistoryFilePath() {
        return historyFilePath;
    }

    public Integer getHistoryRetentionStatus() {
        return historyRetentionStatus;
    }

    public Integer getId() {
        return id;
    }

    public Double getJitter() {
        return jitter;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Double getPacketLoss() {
        return packetLoss;
    }

    public Long getStartedOn() {
        return startedOn;
    }

    public String getTestAddress() {
        return testAddress;
    }

    public String getTestType() {
        return testType;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAvgDlList(String avgDlList) {
        this.avgDlList = avgDlList;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not. An unset file name
        // therefore prints as fileName='null', while an unset jitter prints as jitter=null.
        return "QuickDriveHistoryHolder{" +
                "id=" + id +
                ", avgDlList='" + avgDlList + '\'' +
                ", avgUlList='" + avgUlList + '\'' +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", avgDownload=" + avgDownload +
                ", avgUpload=" + avgUpload +
                ", minDownload=" + minDownload +
                ", maxDownload=" + maxDownload +
                ", minUpload=" + minUpload +
                ", maxUpload=" + maxUpload +
                ", jitter=" + jitter +
                ", avgLatency=" + avgLatency +
                ", packetLoss=" + packetLoss +
                ", avgSpeed=" + avgSpeed +
                ", totalDistance=" + totalDistance +
                ", totalTime='" + totalTime + '\'' +
                ", testAddress='" + testAddress + '\'' +
                ", driveParams='" + driveParams + '\'' +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", testType='" + testType + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", historyFilePath='" + historyFilePath + '\'' +
                ", historyRetentionStatus=" + historyRetentionStatus +
                '}';
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setAvgUlList(String avgUlList) {
        this.avgUlList = avgUlList;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDriveParams(String driveParams) {
        this.driveParams = driveParams;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    private String avgDlList;
    /**
     * With a Gson built through excludeFieldsWithoutExposeAnnotation, id is the only field of this
     * class written or read. With a default Gson the annotation has no effect, and every
     * non-transient field is included.
     */
    @Expose
    private Integer id;
    private String avgUlList, networkType, operatorName, deviceModel;

    /**
     * avgDownload, avgUpload, minDownload and minUpload have no setter or getter in this class, so
     * they hold null unless reflective code such as Gson fills them; toString still prints them.
     */
    private Double avgDownload, avgUpload, minDownload, maxDownload, minUpload,
            maxUpload, jitter, avgLatency, packetLoss, avgSpeed, totalDistance;

    private String totalTime, testAddress, driveParams;
    /**
     * Boxed, so an entry without an end time keeps endedOn as null rather than zero.
     */
    private Long startedOn, endedOn;
    private String testType, fileName, filePath, historyFilePath;
    /**
     * Returned as a boxed Integer, so unboxing an unset status into an int throws
     * NullPointerException.
     */
    private Integer historyRetentionStatus;

}

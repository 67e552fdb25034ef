/*
 * Holds the summary of one quick-drive run as a mutable bean: a caller fills it through setters in
 * any order, and readers get the values back through getters, with toString giving a one-line text
 * form. No method checks or converts a value, since each setter only assigns. A field that is
 * never set stays null for object types, and 0.0f or false for the primitives avgSpeed,
 * totalGpsGoneDistance and isAutoDateTimeEnable.
 */
package com.welvador.nvengineer.quickdrive.holders;

import java.util.List;

public class QuickDriveResult {
    /**
     * Entries of the drive. The setter keeps the caller's list reference itself, so later changes
     * made to that list show through the getter and toString.
     */
    private List<QuickDriveParams> listQuickDriveParam;
    private String networkType;
    /**
     * startedOn and endOn are typed Object, so they accept any value, such as a Long or a String.
     * toString prints them through string concatenation, which gives the text null when they are
     * unset.
     */
    private Object startedOn;
    private Object endOn;
    private String imei;
    private String imsi;
    private String make;
    private String model;
    private String os;
    private String testType;
    /**
     * totalTime and totalDistance are kept as text rather than numbers, so any units or formatting
     * come from whoever calls the setter.
     */
    private String totalTime;
    private String totalDistance;
    /**
     * Latitude and longitude are boxed Doubles, so null marks an unset position and stays distinct
     * from a real 0.0 coordinate.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    /**
     * The bean property is autoDateTimeEnable: its setter is setAutoDateTimeEnable and its getter
     * is isAutoDateTimeEnable, while the field keeps the is prefix.
     */
    private boolean isAutoDateTimeEnable;
    private Integer historyRetentionStatus;
    private String appVersion;
    /**
     * avgSpeed and totalGpsGoneDistance are primitive floats, so a reader sees 0.0 both when the
     * value was measured as zero and when it was never set.
     */
    private float avgSpeed;
    private String driveStatus;
    private float totalGpsGoneDistance;
    private String mobileNumber;
    private String networkProvider;

    public void setListQuickDriveParam(List<QuickDriveParams> listQuickDriveParam) {
        this.listQuickDriveParam = listQuickDriveParam;
    }

    public void setStartedOn(Object startedOn) {
        this.startedOn = startedOn;
    }

    public void setEndOn(Object endOn) {
        this.endOn = endOn;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalDistance(String totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public String getAddress() {
        return address;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public String getDriveStatus() {
        return driveStatus;
    }

    public Object getEndOn() {
        return endOn;
    }

    public Integer getHistoryRetentionStatus() {
        return historyRetentionStatus;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public boolean isAutoDateTimeEnable() {
        return isAutoDateTimeEnable;
    }

    public Double getLatitude() {
        return latitude;
    }

    public List<QuickDriveParams> getListQuickDriveParam() {
        return listQuickDriveParam;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMake() {
        return make;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public String getNetworkType() {
        return networkType;
    }

    public Object getStartedOn() {
        return startedOn;
    }

    public String getTestType() {
        return testType;
    }

    public String getTotalDistance() {
        return totalDistance;
    }

    @Override
    public String toString() {
        // address, historyRetentionStatus and totalGpsGoneDistance are not part of this text.
        // String fields are wrapped in single quotes, so an unset networkType prints as
        // networkType='null'.
        return "QuickDriveResult{" +
                "listQuickDriveParam=" + listQuickDriveParam +
                ", networkType='" + networkType + '\'' +
                ", startedOn=" + startedOn +
                ", endOn=" + endOn +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", testType='" + testType + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", totalDistance='" + totalDistance + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", appVersion='" + appVersion + '\'' +
                ", isAutoDateTimeEnable=" + isAutoDateTimeEnable +
                ", avgSpeed=" + avgSpeed +
                ", driveStatus='" + driveStatus + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", networkProvider='" + networkProvider + '\'' +
                '}';
    }

    public float getTotalGpsGoneDistance() {
        return totalGpsGoneDistance;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setDriveStatus(String driveStatus) {
        this.driveStatus = driveStatus;
    }

    public void setHistoryRetentionStatus(Integer historyRetentionStatus) {
        this.historyRetentionStatus = historyRetentionStatus;
    }

    public void setAutoDateTimeEnable(boolean autoDateTimeEnable) {
        isAutoDateTimeEnable = autoDateTimeEnable;
    }

    public void setTotalGpsGoneDistance(float totalGpsGoneDistance) {
        this.totalGpsGoneDistance = totalGpsGoneDistance;
    }
}

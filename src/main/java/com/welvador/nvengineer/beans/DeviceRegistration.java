/*
 * Collects a device's identifiers, make and model, package details, location, and one event's
 * name, date and versions, all filled in through setters. There are no getters, so toString is the
 * only way this class reads the values back. The nested APKDetail is kept by reference and printed
 * through its own toString.
 */
package com.welvador.nvengineer.beans;

public class DeviceRegistration {
    private String imei;
    private String imsi;
    private String deviceOS;
    private String make;
    private String model;
    private String deviceID;
    /**
     * Stored as passed, with no copy, so later changes to that APKDetail object show up in this
     * registration's output.
     */
    private APKDetail apkDetail;
    /**
     * Boxed, so latitude and longitude stay null until set and then print as null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * toString labels this value nvEventDateTime, and it labels eventName and ipToolVersion as
     * nvEventName and iPToolsVersion, so log text does not match the field names.
     */
    private Long eventDate;
    private String nvVersion;
    private String eventName;
    private String ipToolVersion;
    private String userType;
    private String userName;
    /**
     * A primitive, so it starts false and can never be null, unlike the boxed fields above.
     */
    private boolean isNvInfo = false;

    public void setApkDetail(APKDetail apkDetail) {
        this.apkDetail = apkDetail;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }


    public void setNvVersion(String nvVersion) {
        this.nvVersion = nvVersion;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
    public void setEventDate(Long eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setIpToolVersion(String ipToolVersion) {
        this.ipToolVersion = ipToolVersion;
    }

    public void setIsNvInfo(boolean isNvInfo) {
        this.isNvInfo = isNvInfo;
    }

    /**
     * Prints every field except userName and isNvInfo. The string fields before apkDetail are
     * wrapped in single quotes, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "DeviceRegistration{" +
                "imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", apkDetail=" + apkDetail +
                "', latitude=" + latitude +
                "', longitude=" + longitude +
                "', nvEventDateTime=" + eventDate +
                "', nvVersion=" + nvVersion +
                "', nvEventName=" + eventName +
                "', iPToolsVersion=" + ipToolVersion +
                "', userType=" + userType +
                '}';
    }
}

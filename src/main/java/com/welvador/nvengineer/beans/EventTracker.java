/*
 * Records one tracked app event: the network cell and location, user and tokens, module path,
 * timing and device details. Setters fill the fields. toCsvRow then flattens them into one
 * comma-separated line of 19 columns, and toString gives a labelled view for debugging. Because it
 * implements CsvInterface, it can be handled as a row source.
 */
package com.welvador.nvengineer.beans;

public class EventTracker implements CsvInterface {
    private String networkType;
    private Integer userid;

    private String activeUser;
    private Integer cellId;
    /**
     * Held as a Long, unlike the Integer cellId, and written to its own column straight after
     * cellId.
     */
    private Long cellId5G;
    private Integer mnc;
    private Integer mcc;
    private Double latitude;
    private Double longitude;
    private String accesstoken;
    private String refreshtoken;
    private Long accessTime;
    private String module;
    private String submodule;
    private String event;
    private String versionName;
    private String deviceOS;
    private Long startedOn;
    private Long endedOn;
    private String androidid;

    /**
     * Null input returns null, which the caller then concatenates as the text null. For example,
     * LTE, CA becomes LTE  CA with two spaces, so the value stays in a single column.
     */
    private String replaceCommaWithSpace(String stringToReplace) {
        if (stringToReplace!=null)
            return stringToReplace.replace(",", " ");
        else return null;

    }



    /**
     * Builds the row by plain concatenation, and only networkType goes through
     * replaceCommaWithSpace. The other values are appended as they are, and null fields become the
     * text null. The column order is networkType, userid, activeUser, cellId, cellId5G, mcc, mnc,
     * latitude, longitude, accessTime, module, submodule, event, deviceOS, startedOn, endedOn,
     * androidid, accesstoken, refreshtoken. versionName has no column. Reordering this list shifts
     * every later column for whatever reads the rows. No line break is appended, so each call
     * yields exactly one row.
     */
    public String toCsvRow() {
        return replaceCommaWithSpace(networkType)+","+
                userid+","+
                activeUser+","+
                cellId+","+
                cellId5G+","+
                mcc+","+
                mnc+","+
                latitude+","+
                longitude+","+
                accessTime+","+
                module+","+
                submodule+","+
                event+","+
                deviceOS+","+
                startedOn+","+
                endedOn+","+
                androidid+","+
                accesstoken+","+
                refreshtoken;
    }

    public void setAccessTime(Long accessTime) {
        this.accessTime = accessTime;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }


    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public void setSubmodule(String submodule) {
        this.submodule = submodule;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }


    /**
     * Prints mnc before mcc, the reverse of toCsvRow. It includes versionName but leaves out
     * androidid.
     */
    @Override
    public String toString() {
        return "EventTracker{" +
                "networkType='" + networkType + '\'' +
                ", userid=" + userid +
                ", activeUser='" + activeUser + '\'' +
                ", cellId=" + cellId +
                ", cellId5G=" + cellId5G +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accesstoken='" + accesstoken + '\'' +
                ", refreshtoken='" + refreshtoken + '\'' +
                ", accessTime=" + accessTime +
                ", module='" + module + '\'' +
                ", submodule='" + submodule + '\'' +
                ", event='" + event + '\'' +
                ", versionName='" + versionName + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                '}';
    }


    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}

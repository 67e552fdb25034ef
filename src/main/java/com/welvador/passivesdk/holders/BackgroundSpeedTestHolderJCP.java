/*
 * Setter-only record of one background test together with radio statistics. It holds the test
 * type, minimum and maximum download and upload rates, PCI, upload status, latenct, server
 * location and coordinates, nearest server IP, cell id, and minimum, maximum or average signal
 * readings. A second group adds jitter, city, state and circle names, device model, operator,
 * location type, test id, start and end time text, and primary and secondary IP. Signal readings
 * are boxed Integer and SNR values are boxed Double, so every unset value is null rather than
 * zero. Nothing here checks that a minimum is at or below its maximum.
 */
package com.welvador.passivesdk.holders;

public class BackgroundSpeedTestHolderJCP {
    private String type;
    private Double maxdlRate;
    private Double mindlRate;
    private Double maxulRate;
    private Double minulRate;
    private Integer pci ;
    private String uploadSpeedStatus;

    /**
     * The setter's name matches the field declared just below, and toString prints the value under
     * the same key.
     */
    public void setLatenct(Double latenct) {
        this.latenct = latenct;
    }

    private Double latenct;
    private String serverLocation;
    private Double latitude;
    private Double longitude;
    private String nearestServerIP ;
    /**
     * Boxed Integer, so an unset cell id prints as null rather than 0.
     */
    private Integer cellId ;
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    /**
     * SNR values are Double, while RSRP and the other signal readings are Integer.
     */
    private Double minSnr;
    private Double maxSnr;
    private Double avgSinr;
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setServerLocation(String serverLocation) {
        this.serverLocation = serverLocation;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMaxSnr(Double maxSnr) {
        this.maxSnr = maxSnr;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setUploadSpeedStatus(String uploadSpeedStatus) {
        this.uploadSpeedStatus = uploadSpeedStatus;
    }


    /**
     * Stores the value as given. The matching minimum is set separately and never compared with
     * it.
     */
    public void setMaxdlRate(Double maxdlRate) {
        this.maxdlRate = maxdlRate;
    }

    public void setMaxulRate(Double maxulRate) {
        this.maxulRate = maxulRate;
    }

    public void setMinSnr(Double minSnr) {
        this.minSnr = minSnr;
    }

    public void setMindlRate(Double mindlRate) {
        this.mindlRate = mindlRate;
    }

    public void setMinulRate(Double minulRate) {
        this.minulRate = minulRate;
    }


    @Override
    public String toString() {
        // The printed class name is BackgroundSpeedTestHolder, the same as the other holder's, so
        // only the field list tells the two apart in logs. Fields from jitter onward are not
        // included.
        return "BackgroundSpeedTestHolder{" +
                "type='" + type + '\'' +
                ", maxdlRate=" + maxdlRate +
                ", mindlRate=" + mindlRate +
                ", maxulRate=" + maxulRate +
                ", minulRate=" + minulRate +
                ", pci=" + pci +
                ", uploadSpeedStatus='" + uploadSpeedStatus + '\'' +
                ", latenct=" + latenct +
                ", serverLocation='" + serverLocation + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", nearestServerIP='" + nearestServerIP + '\'' +
                ", cellId=" + cellId +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgSinr=" + avgSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                '}';
    }

    /**
     * Second group, filled through the setters below. toString does not print these fields, and
     * nothing in this class reads them.
     */
    private Double jitter;
    private String cityName;
    private String stateName;
    private String circleName;
    private String deviceModelName;
    private String operator;
    private String locationType;
    private Integer testId;
    private String startTimeText;
    private String endTimeText;
    private String primaryIp;
    private String secondaryIp;

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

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

package com.welvador.nvengineer.recipes.beans;

/**
 * Result of one recipe call test: timing, call status, device, location and signal averages.
 */
public class CallTestResultHolder implements java.io.Serializable {
    private String actualCallDuration;
    private String appVersion;
    private Integer avgRsrp;
    private Integer avgRsrq;
    private Integer avgRssi;
    private Double avgSinr;
    private String band;
    private String batteryLevel;
    private String callDurationExceeded;
    private String callStatus;
    private boolean chargerConnected;
    private int currentTestCount;
    private String date;
    private Float gpsAccuracy;
    private String gpsStatus;
    private String imei;
    private String imsi;
    private Double latitude;
    private Double longitude;
    private String mobileNumber;
    private String neighbourCellJson;
    private int signalStrengthNonRoaming;
    private int signalStrengthRoaming;
    private String temperature;
    private long testEndTime;
    private String networkType;
    private String operatorName;
    private Integer cgi;
    private Integer mcc;
    private Integer mnc;
    private Integer tac;
    private Integer pci;
    private long testStartTime;
    private String testType;
    private String userCallDuration;
    private String voltage;

    public void setActualCallDuration(String actualCallDuration) {
        this.actualCallDuration = actualCallDuration;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setCallDurationExceeded(String callDurationExceeded) {
        this.callDurationExceeded = callDurationExceeded;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public void setChargerConnected(boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public void setCurrentTestCount(int currentTestCount) {
        this.currentTestCount = currentTestCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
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

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNeighbourCellJson(String neighbourCellJson) {
        this.neighbourCellJson = neighbourCellJson;
    }

    public void setSignalStrengthNonRoaming(int signalStrengthNonRoaming) {
        this.signalStrengthNonRoaming = signalStrengthNonRoaming;
    }

    public void setSignalStrengthRoaming(int signalStrengthRoaming) {
        this.signalStrengthRoaming = signalStrengthRoaming;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTestEndTime(long testEndTime) {
        this.testEndTime = testEndTime;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setCgi(Integer cgi) {
        this.cgi = cgi;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setTestStartTime(long testStartTime) {
        this.testStartTime = testStartTime;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public void setUserCallDuration(String userCallDuration) {
        this.userCallDuration = userCallDuration;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setBand(String band) {
        this.band = band;
    }

    /** The battery level in percent, kept as batteryLevel. */
    public void setLevel(int level) {
        this.batteryLevel = String.valueOf(level);
    }
}

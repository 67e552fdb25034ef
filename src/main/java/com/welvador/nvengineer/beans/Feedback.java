/*
 * Carries one user feedback report. It covers where and when a problem happened, its type and
 * notes, star ratings, yes-or-no problem flags, device and subscriber identity, location,
 * serving-cell and Wi-Fi readings, transfer rates, battery state and app version. Each field has a
 * plain getter and setter, listed in no grouped order, and the no-argument constructor leaves each
 * boxed field null. toString prints the fields as a labelled debug string.
 */
package com.welvador.nvengineer.beans;

public class Feedback {
    /**
     * A boxed Integer that stays null until setFeedBackId is called; nothing in this class assigns
     * it otherwise.
     */
    private Integer feedBackId;
    private String whereHappened;
    /**
     * A primitive long, so it starts at 0 and getWhenHappened can never return null, unlike the
     * boxed fields. A 0 in toString output means the field was never set or was set to 0.
     */
    private long whenHappened;
    /**
     * testArea, problemType, problemSubtype and notes are free strings with no validation here, so
     * any value, whether empty, null or long, is stored as given.
     */
    private String testArea;
    private String problemType;
    private String problemSubtype;
    private String notes;
    /**
     * imsi, imei, make, model and deviceOS are plain strings, each printed inside single quotes by
     * toString.
     */
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    private String operatorName;
    private String networkType;
    /**
     * mcc and mnc are boxed Integers that print unquoted and are null until set.
     */
    private Integer mcc;
    private Integer mnc;
    /**
     * latitude and longitude are declared apart, with starRating and feedbackType between them,
     * and toString follows the same split order.
     */
    private Double latitude;
    /**
     * The three star ratings are boxed Floats with no range check, so any value is kept as given,
     * including a negative number or NaN.
     */
    private Float starRating;
    private String feedbackType;
    private Double longitude;
    private Float starRatingData;
    private Float starRatingCoverage;
    /**
     * The problem flags are boxed Booleans, so each has three states: true, false, or null when it
     * was never set. Unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean voiceUnableToMakeCall;
    private Boolean voiceCallDrop;
    private Boolean voicePoorAudio;
    private Boolean voiceMute;
    private Boolean voiceOneWayAudio;
    private Boolean dataSlowSpeed;
    private Boolean dataUnableToConnect;
    private Boolean coveragePoorCoverageIndoor;
    private Boolean coveragePoorCoverageOutdoor;
    /**
     * pci, cellId and tac are boxed Integers that are neither checked nor derived here.
     */
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    /**
     * This class does not tie wifiConnected to wifiName, rssiWifi, snrWifi or networkTypeWhenWifi.
     * Setting one leaves the others unchanged.
     */
    private Boolean wifiConnected;
    private String wifiName;
    private Integer rssiWifi;
    private Integer snrWifi;
    /**
     * ulRate and dlRate are boxed Doubles; this class fixes no unit and computes neither value.
     */
    private Double ulRate;
    private Double dlRate;
    /**
     * versionName, nvModule, baseband and buildNumber are plain strings.
     */
    private String versionName;
    private String nvModule;
    private String baseband;
    private String buildNumber;
    /**
     * A String rather than a number, so leading zeros and a plus sign are kept exactly as given.
     */
    private String mobileNumber;
    /**
     * The LTE readings are Integers except sinrLTE, which is a Double. The 2G and 3G readings are
     * Integers. Any reading left unset stays null.
     */
    private Integer rsrpLTE;
    private Integer rsrqLTE;
    private Integer rssiLTE;
    private Double sinrLTE;
    private Integer rxLevel2G;
    private Integer rxQuality2G;
    private Integer rscp3G;
    private Integer ecno3G;
    /**
     * band is a free String rather than an enum, so any text is stored.
     */
    private String band;
    /**
     * chargerConnectedStatus is a boxed Boolean. batteryLevel, voltage and temperature are
     * strings, so no numeric parsing or range check happens here.
     */
    private Boolean chargerConnectedStatus;
    private String batteryLevel;
    private String voltage;
    private String temperature;
    /**
     * Not printed by toString, so it is absent from any text built from that string even when set.
     */
    private String networkTypeWhenWifi;

    /**
     * Getters return the stored reference or boxed value with no defaulting. Callers get null for
     * anything never set, except getWhenHappened.
     */
    public String getNotes() {
        return notes;
    }

    /**
     * Setters overwrite without checks. Passing null puts a boxed or string field back into the
     * same state as a new instance.
     */
    public void setMake(String make) {
        this.make = make;
    }

    public String getNvModule() {
        return nvModule;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public Integer getPci() {
        return pci;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getProblemSubtype() {
        return problemSubtype;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProblemType() {
        return problemType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public Integer getRscp3G() {
        return rscp3G;
    }

    /**
     * Stored independently of networkType, so the two can hold different values at once.
     */
    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public Integer getRsrpLTE() {
        return rsrpLTE;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getRsrqLTE() {
        return rsrqLTE;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public Integer getRssiLTE() {
        return rssiLTE;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public Integer getRssiWifi() {
        return rssiWifi;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getRxLevel2G() {
        return rxLevel2G;
    }

    public void setProblemSubtype(String problemSubtype) {
        this.problemSubtype = problemSubtype;
    }

    public Integer getRxQuality2G() {
        return rxQuality2G;
    }

    public void setProblemType(String problemType) {
        this.problemType = problemType;
    }

    public Double getSinrLTE() {
        return sinrLTE;
    }

    public void setRscp3G(Integer rscp3G) {
        this.rscp3G = rscp3G;
    }

    public Integer getSnrWifi() {
        return snrWifi;
    }

    public void setRsrpLTE(Integer rsrpLTE) {
        this.rsrpLTE = rsrpLTE;
    }

    /**
     * Returns the Float as stored. Comparing two of these with == compares references, so use
     * equals, or unbox after a null check.
     */
    public Float getStarRating() {
        return starRating;
    }

    public void setRsrqLTE(Integer rsrqLTE) {
        this.rsrqLTE = rsrqLTE;
    }

    public Float getStarRatingCoverage() {
        return starRatingCoverage;
    }

    public void setRssiLTE(Integer rssiLTE) {
        this.rssiLTE = rssiLTE;
    }

    public Float getStarRatingData() {
        return starRatingData;
    }

    public void setRssiWifi(Integer rssiWifi) {
        this.rssiWifi = rssiWifi;
    }

    public Integer getTac() {
        return tac;
    }

    public void setRxLevel2G(Integer rxLevel2G) {
        this.rxLevel2G = rxLevel2G;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setRxQuality2G(Integer rxQuality2G) {
        this.rxQuality2G = rxQuality2G;
    }

    public String getTestArea() {
        return testArea;
    }

    public void setSinrLTE(Double sinrLTE) {
        this.sinrLTE = sinrLTE;
    }

    public Double getUlRate() {
        return ulRate;
    }

    public void setSnrWifi(Integer snrWifi) {
        this.snrWifi = snrWifi;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setStarRating(Float starRating) {
        this.starRating = starRating;
    }

    /**
     * Boolean.TRUE.equals on this result treats null as false without throwing.
     */
    public Boolean getVoiceCallDrop() {
        return voiceCallDrop;
    }

    public void setStarRatingCoverage(Float starRatingCoverage) {
        this.starRatingCoverage = starRatingCoverage;
    }

    public Boolean getVoiceMute() {
        return voiceMute;
    }

    public void setStarRatingData(Float starRatingData) {
        this.starRatingData = starRatingData;
    }

    public Boolean getVoiceOneWayAudio() {
        return voiceOneWayAudio;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public String getBand() {
        return band;
    }

    public Boolean getVoicePoorAudio() {
        return voicePoorAudio;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getBaseband() {
        return baseband;
    }

    public Boolean getVoiceUnableToMakeCall() {
        return voiceUnableToMakeCall;
    }

    public void setTestArea(String testArea) {
        this.testArea = testArea;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setUlRate(Double ulRate) {
        this.ulRate = ulRate;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    /**
     * Returns the primitive, so a report never given a time reads as 0 rather than null.
     */
    public long getWhenHappened() {
        return whenHappened;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getCellId() {
        return cellId;
    }

    public String getWhereHappened() {
        return whereHappened;
    }

    public void setVoiceCallDrop(Boolean voiceCallDrop) {
        this.voiceCallDrop = voiceCallDrop;
    }

    public Boolean getChargerConnectedStatus() {
        return chargerConnectedStatus;
    }

    public Boolean getWifiConnected() {
        return wifiConnected;
    }

    public void setVoiceMute(Boolean voiceMute) {
        this.voiceMute = voiceMute;
    }

    public Boolean getCoveragePoorCoverageIndoor() {
        return coveragePoorCoverageIndoor;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setVoiceOneWayAudio(Boolean voiceOneWayAudio) {
        this.voiceOneWayAudio = voiceOneWayAudio;
    }

    public Boolean getCoveragePoorCoverageOutdoor() {
        return coveragePoorCoverageOutdoor;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setVoicePoorAudio(Boolean voicePoorAudio) {
        this.voicePoorAudio = voicePoorAudio;
    }

    public Boolean getDataSlowSpeed() {
        return dataSlowSpeed;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public void setVoiceUnableToMakeCall(Boolean voiceUnableToMakeCall) {
        this.voiceUnableToMakeCall = voiceUnableToMakeCall;
    }

    public Boolean getDataUnableToConnect() {
        return dataUnableToConnect;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    /**
     * Takes a primitive long, so null cannot reach this field. Passing a null Long throws
     * NullPointerException while it is unboxed, before this body runs.
     */
    public void setWhenHappened(long whenHappened) {
        this.whenHappened = whenHappened;
    }

    public Double getDlRate() {
        return dlRate;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setWhereHappened(String whereHappened) {
        this.whereHappened = whereHappened;
    }

    public Integer getEcno3G() {
        return ecno3G;
    }

    public void setChargerConnectedStatus(Boolean chargerConnectedStatus) {
        this.chargerConnectedStatus = chargerConnectedStatus;
    }

    public void setWifiConnected(Boolean wifiConnected) {
        this.wifiConnected = wifiConnected;
    }

    public Integer getFeedBackId() {
        return feedBackId;
    }

    public void setCoveragePoorCoverageIndoor(Boolean coveragePoorCoverageIndoor) {
        this.coveragePoorCoverageIndoor = coveragePoorCoverageIndoor;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setCoveragePoorCoverageOutdoor(Boolean coveragePoorCoverageOutdoor) {
        this.coveragePoorCoverageOutdoor = coveragePoorCoverageOutdoor;
    }

    public String getImei() {
        return imei;
    }

    public void setDataSlowSpeed(Boolean dataSlowSpeed) {
        this.dataSlowSpeed = dataSlowSpeed;
    }

    public String getImsi() {
        return imsi;
    }

    public void setDataUnableToConnect(Boolean dataUnableToConnect) {
        this.dataUnableToConnect = dataUnableToConnect;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setDlRate(Double dlRate) {
        this.dlRate = dlRate;
    }

    public String getMake() {
        return make;
    }

    public void setEcno3G(Integer ecno3G) {
        this.ecno3G = ecno3G;
    }

    public Integer getMcc() {
        return mcc;
    }

    /**
     * Accepts null, which returns the id to the state of a new instance.
     */
    public void setFeedBackId(Integer feedBackId) {
        this.feedBackId = feedBackId;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getModel() {
        return model;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Leaves each boxed and string field null and whenHappened at 0; callers fill in the report
     * through the setters.
     */
    public Feedback() {
    }

    /**
     * Strings are wrapped in single quotes and other values are printed bare, so a null string
     * shows as 'null' while a null number shows as null. The fields follow their declaration
     * order, with networkTypeWhenWifi left out.
     */
    @Override
    public String toString() {
        return "Feedback{" +
                "feedBackId=" + feedBackId +
                ", whereHappened='" + whereHappened + '\'' +
                ", whenHappened=" + whenHappened +
                ", testArea='" + testArea + '\'' +
                ", problemType='" + problemType + '\'' +
                ", problemSubtype='" + problemSubtype + '\'' +
                ", notes='" + notes + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", latitude=" + latitude +
                ", starRating=" + starRating +
                ", feedbackType='" + feedbackType + '\'' +
                ", longitude=" + longitude +
                ", starRatingData=" + starRatingData +
                ", starRatingCoverage=" + starRatingCoverage +
                ", voiceUnableToMakeCall=" + voiceUnableToMakeCall +
                ", voiceCallDrop=" + voiceCallDrop +
                ", voicePoorAudio=" + voicePoorAudio +
                ", voiceMute=" + voiceMute +
                ", voiceOneWayAudio=" + voiceOneWayAudio +
                ", dataSlowSpeed=" + dataSlowSpeed +
                ", dataUnableToConnect=" + dataUnableToConnect +
                ", coveragePoorCoverageIndoor=" + coveragePoorCoverageIndoor +
                ", coveragePoorCoverageOutdoor=" + coveragePoorCoverageOutdoor +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", wifiConnected=" + wifiConnected +
                ", wifiName='" + wifiName + '\'' +
                ", rssiWifi=" + rssiWifi +
                ", snrWifi=" + snrWifi +
                ", ulRate=" + ulRate +
                ", dlRate=" + dlRate +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", rsrpLTE=" + rsrpLTE +
                ", rsrqLTE=" + rsrqLTE +
                ", rssiLTE=" + rssiLTE +
                ", sinrLTE=" + sinrLTE +
                ", rxLevel2G=" + rxLevel2G +
                ", rxQuality2G=" + rxQuality2G +
                ", rscp3G=" + rscp3G +
                ", ecno3G=" + ecno3G +
                ", band='" + band + '\'' +
                ", chargerConnectedStatus=" + chargerConnectedStatus +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                '}';
    }
}

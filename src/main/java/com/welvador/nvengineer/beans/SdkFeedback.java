/*
 * Carries one feedback report: where and when a problem happened, its type and subtype, star
 * ratings and yes/no problem flags, plus the device, cell, Wi-Fi and signal readings taken with
 * it. Reference fields start as null, and whenHappened is a primitive long that starts at zero.
 * Setters store values as given with no checks, and getters return them unchanged. Accessors are
 * interleaved rather than paired, so find a field's accessors by name. toString prints every field
 * in declaration order.
 */
package com.welvador.nvengineer.beans;

/**
 * Model class for feedback entity.
 */
public class SdkFeedback {

    /**
     * Integer id that stays null until setFeedBackId is called; nothing in this class generates or
     * checks it.
     */
    private Integer feedBackId;

    /**
     * Free-form String, and nothing ties it to the value of wifiConnected.
     */
    private String networkTypeWhenWifi;

    private String whereHappened;

    /**
     * Primitive long, so an unset time reads as 0 from getWhenHappened instead of null, and a
     * caller can't tell an unset time from a stored 0.
     */
    private long whenHappened;

    private String testArea;

    /**
     * problemType and problemSubtype are independent Strings, and the setters don't check that a
     * subtype belongs to its type.
     */
    private String problemType;

    private String problemSubtype;

    /**
     * Free text with no length limit or trimming applied here.
     */
    private String notes;

    /**
     * Device identity and build details are plain Strings stored exactly as passed, including null
     * or empty values.
     */
    private String imsi;

    private String imei;

    private String make;

    private String model;

    private String deviceOS;

    private String operatorName;

    private String networkType;

    /**
     * mcc and mnc are Integers, so a code written with a leading zero loses it once stored: "05"
     * parsed and set comes back as 5.
     */
    private Integer mcc;

    private Integer mnc;

    /**
     * latitude and longitude are declared apart, with starRating and feedbackType between them, so
     * they also appear apart in toString output.
     */
    private Double latitude;

    /**
     * One of three Float ratings, with starRatingData and starRatingCoverage below; the setters
     * accept any Float, including null, negative or NaN values, because no bounds are enforced.
     */
    private Float starRating;

    private String feedbackType;

    private Double longitude;

    private Float starRatingData;

    private Float starRatingCoverage;

    /**
     * The problem flags are Boolean wrappers that hold true, false or null. Unboxing a null flag
     * into a boolean condition throws NullPointerException, so check for null before testing one.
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
     * pci, cellId and tac are boxed Integers that may each be null independently of the others.
     */
    private Integer pci;

    private Integer cellId;

    private Integer tac;

    /**
     * Wi-Fi state is a connected flag, a network name and two Integer readings, and nothing keeps
     * them consistent, so wifiName may be set while wifiConnected is false or null.
     */
    private Boolean wifiConnected;

    private String wifiName;

    private Integer rssiWifi;

    private Integer snrWifi;

    /**
     * ulRate and dlRate are single Double values, not the min, max and avg triples that
     * NetworkParams keeps, so copying from there means choosing one of the three.
     */
    private Double ulRate;

    private Double dlRate;

    private String versionName;

    private String nvModule;

    private String baseband;

    private String buildNumber;

    private String mobileNumber;

    /**
     * Signal readings are grouped by the suffix in their names; sinrLTE is the only Double, and
     * the others are Integers.
     */
    private Integer rsrpLTE;

    private Integer rsrqLTE;

    private Integer rssiLTE;

    private Double sinrLTE;

    private Integer rxLevel2G;

    private Integer rxQuality2G;

    private Integer rscp3G;

    private Integer ecno3G;

    private String band;

    /**
     * Boolean here, while NetworkParams keeps a field of the same name as a String, so moving a
     * value between the two needs a conversion.
     */
    private Boolean chargerConnectedStatus;

    /**
     * batteryLevel, voltage and temperature are Strings, so any arithmetic or comparison on them
     * needs parsing first.
     */
    private String batteryLevel;

    private String voltage;

    private String temperature;

    /**
     * Returns the notes exactly as stored, which may be null or empty.
     */
    public String getNotes() {
        return notes;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getNvModule() {
        return nvModule;
    }

    /**
     * Stores the boxed value as passed; a null clears the code.
     */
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

    /**
     * Stores the rating as passed, with no rounding or bounds check.
     */
    public void setStarRating(Float starRating) {
        this.starRating = starRating;
    }

    /**
     * Returns the stored Boolean, which may be null when the flag was never set.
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
     * Returns 0 when setWhenHappened has never been called.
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

    /**
     * Returns the Boolean as stored, so callers must handle null before unboxing.
     */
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
     * Stores the long as given; no unit or range is checked here.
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
     * Accepts null, which toString then prints as feedBackId=null.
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

    /**
     * Setting latitude leaves longitude alone, so callers set both to keep a position whole.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }


    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }


    @Override
    public String toString() {
        // Strings print inside single quotes and other values print bare, so a null notes shows as
        // notes='null' but a null mcc shows as mcc=null. whenHappened shows 0 when unset.
        return "SdkFeedback{" +
                "feedBackId=" + feedBackId +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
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

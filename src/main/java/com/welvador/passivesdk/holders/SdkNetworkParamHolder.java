/*
 * Holds one snapshot of network state as a mutable bean. It keeps a time stamp, the data
 * connection's cell identity and radio fields, and a parallel set of voice-prefixed fields for a
 * second cell, plus IP addresses, GPS and Wi-Fi operator values. Callers fill it through setters
 * in any order and read it through getters. Nothing is validated or derived, so each getter
 * returns exactly what was last set, or null for a boxed field never set. Only roamingStatus and
 * isVoice start with defaults, and toString renders the fields that have setters for logging.
 */
package com.welvador.passivesdk.holders;

/**
 * Unset boxed fields stay null, so a caller that unboxes getMcc, getPci or similar into an int
 * must check for null first or get a NullPointerException.
 */
public class SdkNetworkParamHolder {
    /**
     * Boxed Long, so it stays null until set instead of reading as 0; the unit is whatever the
     * caller passes.
     */
    private Long capturedOn;
    private String connectionType;
    private String band;
    private Integer mcc;
    private Integer mnc;
    private String networkType;
    private String operatorName;
    private String networkSubtype;
    private String mobileNumber;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer psc;
    /**
     * Boxed Boolean with three states: null means never set, which is not the same as false.
     */
    private Boolean isCellInfoLte;
    /**
     * IpV4 and IpV6 are stored as text exactly as given; no parsing or format check happens here.
     */
    private String IpV4;
    private String IpV6;
    private Boolean GPSEnabled;
    private Integer arfcn;
    private Integer earfcn;
    /**
     * Defaults to the string "0" rather than null, so an instance that never had setRoamingStatus
     * called still returns and prints "0".
     */
    private String roamingStatus = "0";

    /**
     * The voice-prefixed fields mirror the data fields above and are set independently, so the two
     * sets can describe different cells or operators at the same time.
     */
    private Integer voiceMcc;
    private Integer voiceMnc;
    private String voiceNetworkType;
    private String voiceNetworkSubType;
    private String voiceOperatorName;
    private Integer voicePci;
    private Integer voiceCellId;
    /**
     * Long, unlike the Integer voiceCellId, so it can hold values past Integer.MAX_VALUE that an
     * int cannot.
     */
    private Long voiceCellId5G;
    private Integer voiceTac;
    private Integer voiceLac;
    private Integer voicePsc;
    /**
     * Like voiceCellId5G, a Long kept beside the Integer cellId for identities too large for an
     * int.
     */
    private Long cellId5G;
    private String band5G;
    private String voiceBand5G;
    private String voiceBand;
    private String wifiOperatorName;
    /**
     * Primitive, so it reads false, never null, until setIsVoice is called.
     */
    private boolean isVoice = false;

    public Long getCapturedOn() {
        return capturedOn;
    }

    public void setCapturedOn(Long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getBand() {
        return band;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    /**
     * Only a setter exists for the number, so its value leaves the object through toString alone.
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    /**
     * Returns the boxed Boolean as stored, so null means never set rather than false.
     */
    public Boolean getIsCellInfoLte() {
        return isCellInfoLte;
    }

    public void setIsCellInfoLte(Boolean isCellInfoLte) {
        this.isCellInfoLte = isCellInfoLte;
    }

    public String getIpV4() {
        return IpV4;
    }

    /**
     * The field name differs from the parameter only by letter case, so no this-qualifier is
     * needed to reach it.
     */
    public void setIpV4(String ipV4) {
        IpV4 = ipV4;
    }

    public String getIpV6() {
        return IpV6;
    }

    public void setIpV6(String ipV6) {
        IpV6 = ipV6;
    }

    public Boolean getGPSEnabled() {
        return GPSEnabled;
    }

    public void setGPSEnabled(Boolean GPSEnabled) {
        this.GPSEnabled = GPSEnabled;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public String getRoamingStatus() {
        return roamingStatus;
    }

    public void setRoamingStatus(String roamingStatus) {
        this.roamingStatus = roamingStatus;
    }

    public Integer getVoiceMcc() {
        return voiceMcc;
    }

    public void setVoiceMcc(Integer voiceMcc) {
        this.voiceMcc = voiceMcc;
    }

    public Integer getVoiceMnc() {
        return voiceMnc;
    }

    public void setVoiceMnc(Integer voiceMnc) {
        this.voiceMnc = voiceMnc;
    }

    public String getVoiceNetworkType() {
        return voiceNetworkType;
    }

    public void setVoiceNetworkType(String voiceNetworkType) {
        this.voiceNetworkType = voiceNetworkType;
    }

    public String getVoiceNetworkSubType() {
        return voiceNetworkSubType;
    }

    public void setVoiceNetworkSubType(String voiceNetworkSubType) {
        this.voiceNetworkSubType = voiceNetworkSubType;
    }

    public String getVoiceOperatorName() {
        return voiceOperatorName;
    }

    public void setVoiceOperatorName(String voiceOperatorName) {
        this.voiceOperatorName = voiceOperatorName;
    }

    public Integer getVoicePci() {
        return voicePci;
    }

    public void setVoicePci(Integer voicePci) {
        this.voicePci = voicePci;
    }

    public Integer getVoiceCellId() {
        return voiceCellId;
    }

    public void setVoiceCellId(Integer voiceCellId) {
        this.voiceCellId = voiceCellId;
    }

    public Long getVoiceCellId5G() {
        return voiceCellId5G;
    }

    public void setVoiceCellId5G(Long voiceCellId5G) {
        this.voiceCellId5G = voiceCellId5G;
    }

    public Integer getVoiceTac() {
        return voiceTac;
    }

    public void setVoiceTac(Integer voiceTac) {
        this.voiceTac = voiceTac;
    }

    public Integer getVoiceLac() {
        return voiceLac;
    }

    public void setVoiceLac(Integer voiceLac) {
        this.voiceLac = voiceLac;
    }

    public Integer getVoicePsc() {
        return voicePsc;
    }

    public void setVoicePsc(Integer voicePsc) {
        this.voicePsc = voicePsc;
    }

    public Long getCellId5G() {
        return cellId5G;
    }

    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public String getBand5G() {
        return band5G;
    }

    public void setBand5G(String band5G) {
        this.band5G = band5G;
    }

    public String getVoiceBand5G() {
        return voiceBand5G;
    }

    public void setVoiceBand5G(String voiceBand5G) {
        this.voiceBand5G = voiceBand5G;
    }

    public String getVoiceBand() {
        return voiceBand;
    }

    public void setVoiceBand(String voiceBand) {
        this.voiceBand = voiceBand;
    }

    public String getWifiOperatorName() {
        return wifiOperatorName;
    }

    public void setWifiOperatorName(String wifiOperatorName) {
        this.wifiOperatorName = wifiOperatorName;
    }

    /**
     * Returns a primitive, unlike the Boolean getters above, so callers never see null here.
     */
    public boolean getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(boolean isVoice) {
        this.isVoice = isVoice;
    }

    /** "1" when the serving cell is registered; no reader of the network fills it yet. */
    private String registeredFlag;
    /**
     * These three, like registeredFlag, have getters but no setter in this class, and all four are
     * left out of toString.
     */
    private Integer bandwidth;
    private String networkTypeWhenWifi;
    private String connectionStatus;

    public String getRegisteredFlag() {
        return registeredFlag;
    }

    public Integer getBandwidth() {
        return bandwidth;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }

    @Override
    public String toString() {
        // Plain concatenation prints a null field as null. An unset string field prints as 'null'
        // inside quotes, the same as the literal text null, while an unset number prints bare, for
        // example operatorName='null' beside mcc=null.
        return "SdkNetworkParamHolder{" +
                "capturedOn=" + capturedOn +
                ", connectionType='" + connectionType + '\'' +
                ", band='" + band + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", networkType='" + networkType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", isCellInfoLte=" + isCellInfoLte +
                ", IpV4='" + IpV4 + '\'' +
                ", IpV6='" + IpV6 + '\'' +
                ", GPSEnabled=" + GPSEnabled +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                ", roamingStatus='" + roamingStatus + '\'' +
                ", voiceMcc=" + voiceMcc +
                ", voiceMnc=" + voiceMnc +
                ", voiceNetworkType='" + voiceNetworkType + '\'' +
                ", voiceNetworkSubType='" + voiceNetworkSubType + '\'' +
                ", voiceOperatorName='" + voiceOperatorName + '\'' +
                ", voicePci=" + voicePci +
                ", voiceCellId=" + voiceCellId +
                ", voiceCellId5G=" + voiceCellId5G +
                ", voiceTac=" + voiceTac +
                ", voiceLac=" + voiceLac +
                ", voicePsc=" + voicePsc +
                ", cellId5G=" + cellId5G +
                ", band5G='" + band5G + '\'' +
                ", voiceBand5G='" + voiceBand5G + '\'' +
                ", voiceBand='" + voiceBand + '\'' +
                ", wifiOperatorName='" + wifiOperatorName + '\'' +
                ", isVoice=" + isVoice +
                '}';
    }
}

/*
 * Holds one voice call test result and renders it either as a comma-separated row or as a labelled
 * debug string. Callers fill the record through the setters, in any order, and then call toCsvRow.
 * The class has no getters, so toCsvRow and toString are the only ways the values leave the
 * object. Fields that were never set stay null and appear as the text null in both outputs.
 */
package com.welvador.nvengineer.quickdrive.holders;

public class CsvVoiceCallTest implements CallTestCsvInterface {
    private static String TAG = "CsvVoiceCallTest";

    /**
     * Joins 25 values with commas in a fixed column order and adds no quoting. The column order
     * here must therefore match whatever header the consumer uses, and values must not contain
     * commas, or the row gains a column. Numbers use Java's default conversion: a latitude of
     * 0.0001 becomes 1.0E-4, and a null cellId becomes null.
     */
    public String toCsvRow() {
        return NetworkType + "," + OperatorName + "," + date + "," + startTime + "," + endTime + "," + mobileNumber + "," + callType + "," + plannedCallDuration
                + "," + actualCallDuration + "," + callSuccess + "," + callTerminationReason + "," + cellId + "," + mcc + "," + mnc + "," + tac + "," + pci + "," + rsrp + "," + rsrq + "," + rssi + "," + sinr + "," + imei + "," + imsi + "," + latitude + "," + longitude
                + "," + versionName;
    }

    public void setActualCallDuration(String actualCallDuration) {
        this.actualCallDuration = actualCallDuration;
    }

    public void setCallSuccess(String callSuccess) {
        this.callSuccess = callSuccess;
    }

    public void setCallTerminationReason(String callTerminationReason) {
        this.callTerminationReason = callTerminationReason;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * Boxed, so an unknown cell id stays null and reaches the row as null rather than as a default
     * zero.
     */
    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Writes the capitalised field NetworkType, which supplies the first CSV column.
     */
    public void setNetworkType(String networkType) {
        NetworkType = networkType;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    @Override
    public String toString() {
        // Labels plannedCallDuration as userCallDuration and the object as VoiceCallHistory, so
        // log text shows those names rather than the field names.
        return "VoiceCallHistory{" +
                "NetworkType=" + NetworkType +
                ", OperatorName=" + OperatorName +
                ", date=" + date +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", mobileNumber=" + mobileNumber +
                ", callType=" + callType +
                ", userCallDuration=" + plannedCallDuration +
                ", actualCallDuration=" + actualCallDuration +
                ", callSuccess=" + callSuccess +
                ", callTerminationReason=" + callTerminationReason +
                ", cellId=" + cellId +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", tac=" + tac +
                ", Pci=" + pci +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", imei=" + imei +
                ", imsi=" + imsi +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", versionName=" + versionName +
                "}";
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    /**
     * Stored as text and written in the eighth CSV column, right before actualCallDuration.
     */
    public void setPlannedCallDuration(String plannedCallDuration) {
        this.plannedCallDuration = plannedCallDuration;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private String NetworkType;

    private String OperatorName;

    private String date;

    private String startTime;

    private String endTime;
    private String mobileNumber;
    private String callType;
    private String plannedCallDuration;
    private String actualCallDuration;

    private String callSuccess;
    private String callTerminationReason;
    private Integer cellId;


    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;

    /**
     * sinr, latitude and longitude are the only Double fields, so they always print with a decimal
     * point; for example, a SINR of 12 prints as 12.0.
     */
    private Double sinr;
    private Integer mcc;
    private Integer mnc;
    private Integer tac;
    private Integer pci;

    private String imei;

    private String imsi;

    private Double latitude;

    private Double longitude;
    private String versionName;
}

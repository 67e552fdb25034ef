/*
 * Holds one measurement sample: position, cell identity codes, radio levels, upload and download
 * averages, a ping result, neighbour cells, speed, and test type labels. Each value is set and
 * read through its own accessor, and the upload and download averages can also be read under a
 * second getter name. Only the neighbour list accessors have a side effect: they log the list
 * through AppLogger on each call. identifier, count and speed carry Gson's @Expose annotation, and
 * identifier and count are also public fields.
 */
package com.welvador.nvengineer.quickdrive.holders;

import com.google.gson.annotations.Expose;
import com.welvador.nvengineer.beans.NeighbourCellHolder;
import com.welvador.nvengineer.holders.PingValueHolder;

import java.util.List;

import unnamed.AppLogger;

public class QuickDriveParams {
    /**
     * Nothing in this class sets it, so it keeps the default false unless reflective code such as
     * Gson fills it. toString prints it last.
     */
    private boolean isOutOfCoverage;

    public Long getTimeStamp() {
        return timeStamp;
    }

    public Double getUlAvg() {
        return ulAvg;
    }

    /**
     * Alias of getUlAvg: both read ulAvg, so a stored 12.5 is returned by either method.
     */
    public Double getUploadRate() {
        return ulAvg;
    }

    /**
     * Alias of getDlAvg; both read the same dlAvg field.
     */
    public Double getDownloadRate() {
        return dlAvg;
    }

    public boolean isOutOfCoverage() {
        return isOutOfCoverage;
    }

    public void setCi(Integer ci) {
        this.ci = ci;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDlAvg(Double dlAvg) {
        this.dlAvg = dlAvg;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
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

    /**
     * The log message, including the toString of every list element, is built on each call before
     * AppLogger.log runs. The list is stored by reference, so later changes by the caller show
     * through here.
     */
    public void setNeighboursCellInfoList(List<NeighbourCellHolder> neighboursCellInfoList) {
        AppLogger.log("Neighbour12", "setNeighboursCellInfoList: " + neighboursCellInfoList);
        this.neighboursCellInfoList = neighboursCellInfoList;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    /**
     * Stores the holder object itself, so the sample and the caller share one PingValueHolder
     * instance.
     */
    public void setPingValueHolder(PingValueHolder pingValueHolder) {
        this.pingValueHolder = pingValueHolder;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public void setRxQuality(Integer rxQuality) {
        this.rxQuality = rxQuality;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    /**
     * Takes a primitive float, so speed reads 0.0 until set and can never be null, unlike the
     * boxed readings.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Integer getCi() {
        return ci;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getCount() {
        return count;
    }

    public void setTestSubType(String testSubType) {
        this.testSubType = testSubType;
    }

    public Double getDlAvg() {
        return dlAvg;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    /**
     * Stored as given; nothing here checks that samples arrive in time order.
     */
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setUlAvg(Double ulAvg) {
        this.ulAvg = ulAvg;
    }

    public Integer getLac() {
        return lac;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getMcc() {
        return mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public List<NeighbourCellHolder> getNeighboursCellInfoList() {
        // Logs on every read, so code that fetches the list in a loop writes one log line per
        // call. toString reads the field directly and does not log.
        AppLogger.log("Neighbour12", "getNeighboursCellInfoList: " + neighboursCellInfoList);
        return neighboursCellInfoList;
    }

    public String getNetworkType() {
        return networkType;
    }

    public Integer getPci() {
        return pci;
    }

    public PingValueHolder getPingValueHolder() {
        return pingValueHolder;
    }

    public Integer getPsc() {
        return psc;
    }

    public Integer getRscp() {
        return rscp;
    }

    /**
     * Boxed like the other radio readings, so unboxing an unset value into an int throws
     * NullPointerException.
     */
    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    @Override
    public String toString() {
        // Appends pingValueHolder and the neighbour list through their own toString, so the output
        // grows with the number of neighbour cells. String fields are single-quoted.
        return "QuickDriveParams{" +
                "identifier='" + identifier + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", count=" + count +
                ", sinr=" + sinr +
                ", rsrq=" + rsrq +
                ", rsrp=" + rsrp +
                ", rssi=" + rssi +
                ", rscp=" + rscp +
                ", ecno=" + ecNo +
                ", rxLevel=" + rxLevel +
                ", rxQuality=" + rxQuality +
                ", tac=" + tac +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", ci=" + ci +
                ", pci=" + pci +
                ", psc=" + psc +
                ", lac=" + lac +
                ", ulAvg=" + ulAvg +
                ", dlAvg=" + dlAvg +
                ", pingValueHolder=" + pingValueHolder +
                ", networkType='" + networkType + '\'' +
                ", timeStamp=" + timeStamp +
                ", testType='" + testType + '\'' +
                ", neighboursCellInfoList=" + neighboursCellInfoList +
                ", testSubType='" + testSubType + '\'' +
                ", speed=" + speed +
                ", isOutOfCoverage=" + isOutOfCoverage +
                '}';
    }

    public Integer getRxQuality() {
        return rxQuality;
    }

    public Double getSinr() {
        return sinr;
    }

    public float getSpeed() {
        return speed;
    }

    public Integer getTac() {
        return tac;
    }

    public String getTestSubType() {
        return testSubType;
    }

    public String getTestType() {
        return testType;
    }

    /**
     * With a Gson built through excludeFieldsWithoutExposeAnnotation, identifier, count and speed
     * are the only fields serialized or deserialized. With a default Gson the annotation changes
     * nothing.
     */
    @Expose
    public String identifier;
    private Double latitude, longitude;
    private PingValueHolder pingValueHolder;
    @Expose
    public Integer count;
    private String networkType;

    private Double sinr;
    /**
     * mcc and mnc are Integers, so a code with a leading zero such as 01 is held as 1.
     */
    private Integer rsrq, rsrp, rssi, rscp, ecNo, rxLevel, rxQuality, mnc, mcc;
    private Integer tac;
    /**
     * Cell identity fields. Each may be null, and this class does not link which of them are
     * filled to the value of networkType.
     */
    private Integer ci, pci, psc, lac;
    private Double ulAvg, dlAvg;
    private Long timeStamp;
    private String testType;
    private List<NeighbourCellHolder> neighboursCellInfoList;
    private String testSubType;
    @Expose
    private float speed;
}

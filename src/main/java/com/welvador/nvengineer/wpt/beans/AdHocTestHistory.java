/*
 * Serializable bean summarizing one ad hoc test run. It holds start and end times, total and
 * passed URL counts, a GPS status string, final average cellular and Wi-Fi signal metrics, and the
 * list of per-URL web test results. Every field is a boxed type or reference, so each stays null
 * until its setter is called, and the setters store values without checks. Serializing an instance
 * also serializes the list and each of its elements.
 */
package com.welvador.nvengineer.wpt.beans;

import com.welvador.nvengineer.recipes.beans.WebTestResult;

import java.io.Serializable;
import java.util.List;

public class AdHocTestHistory implements Serializable{

    /**
     * Boxed id that stays null until setId is called.
     */
    private Integer id;

    /**
     * No ordering between start and end is checked, and either may be null.
     */
    private Long startedOn;
    private Long endedOn;

    /**
     * No relation between the two counts is enforced, so passedUrlCount could exceed
     * totalUrlCount. A pass ratio must guard against a null or zero total, as in 3 passed of 0.
     */
    private Integer totalUrlCount;
    private Integer passedUrlCount;


    private String gpsStatus;

    /**
     * Cellular averages are Integer except finalAvgSinr, which is Double, so a fractional SINR
     * such as 12.5 survives while the others hold whole numbers.
     */
    private Integer finalAvgEcIo;
    private Integer finalAvgEcNo;
    private Integer finalAvgRscp;
    private Integer finalAvgRsrp;
    private Integer finalAvgRsrq;
    private Integer finalAvgRssi;
    private Integer finalAvgRxLevel;
    private Integer finalAvgRxquality;
    private Double finalAvgSinr;
    /**
     * Wi-Fi averages are kept apart from the cellular finalAvgRssi, so the two RSSI values never
     * overwrite each other.
     */
    private Integer wifiFinalAvgRssi;
    private Integer wifiFinalAvgSnr;

    /**
     * Setter and getter share the same list reference. A caller that changes its list after
     * setWebTestResultList changes what this object holds.
     */
    private List<WebTestResult> webTestResultList;

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }


    public void setTotalUrlCount(Integer totalUrlCount) {
        this.totalUrlCount = totalUrlCount;
    }

    public void setPassedUrlCount(Integer passedUrlCount) {
        this.passedUrlCount = passedUrlCount;
    }


    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }


    public void setFinalAvgEcIo(Integer finalAvgEcIo) {
        this.finalAvgEcIo = finalAvgEcIo;
    }

    public void setFinalAvgEcNo(Integer finalAvgEcNo) {
        this.finalAvgEcNo = finalAvgEcNo;
    }

    public void setFinalAvgRscp(Integer finalAvgRscp) {
        this.finalAvgRscp = finalAvgRscp;
    }

    public void setFinalAvgRsrp(Integer finalAvgRsrp) {
        this.finalAvgRsrp = finalAvgRsrp;
    }

    public void setFinalAvgRsrq(Integer finalAvgRsrq) {
        this.finalAvgRsrq = finalAvgRsrq;
    }

    public void setFinalAvgRssi(Integer finalAvgRssi) {
        this.finalAvgRssi = finalAvgRssi;
    }

    public void setFinalAvgRxLevel(Integer finalAvgRxLevel) {
        this.finalAvgRxLevel = finalAvgRxLevel;
    }

    public void setFinalAvgRxquality(Integer finalAvgRxquality) {
        this.finalAvgRxquality = finalAvgRxquality;
    }

    public void setFinalAvgSinr(Double finalAvgSinr) {
        this.finalAvgSinr = finalAvgSinr;
    }

    public void setWifiFinalAvgRssi(Integer wifiFinalAvgRssi) {
        this.wifiFinalAvgRssi = wifiFinalAvgRssi;
    }

    public void setWifiFinalAvgSnr(Integer wifiFinalAvgSnr) {
        this.wifiFinalAvgSnr = wifiFinalAvgSnr;
    }

    public void setWebTestResultList(List<WebTestResult> webTestResultList) {
        this.webTestResultList = webTestResultList;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public Long getStartedOn() {
        return startedOn;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public Integer getTotalUrlCount() {
        return totalUrlCount;
    }

    public Integer getPassedUrlCount() {
        return passedUrlCount;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public Integer getFinalAvgEcIo() {
        return finalAvgEcIo;
    }

    public Integer getFinalAvgEcNo() {
        return finalAvgEcNo;
    }

    public Integer getFinalAvgRscp() {
        return finalAvgRscp;
    }

    public Integer getFinalAvgRsrp() {
        return finalAvgRsrp;
    }

    public Integer getFinalAvgRsrq() {
        return finalAvgRsrq;
    }

    public Integer getFinalAvgRssi() {
        return finalAvgRssi;
    }

    public Integer getFinalAvgRxLevel() {
        return finalAvgRxLevel;
    }

    public Integer getFinalAvgRxquality() {
        return finalAvgRxquality;
    }

    public Double getFinalAvgSinr() {
        return finalAvgSinr;
    }

    public Integer getWifiFinalAvgRssi() {
        return wifiFinalAvgRssi;
    }

    public Integer getWifiFinalAvgSnr() {
        return wifiFinalAvgSnr;
    }

    public List<WebTestResult> getWebTestResultList() {
        return webTestResultList;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Field order here differs from declaration order. Null values print as null, and gpsStatus is
     * wrapped in single quotes. The list is rendered by its own toString, so a long result list
     * makes a long string.
     */
    @Override
    public String toString() {
        return "AdHocTestHistory{" +
                "id=" + id +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", totalUrlCount=" + totalUrlCount +
                ", passedUrlCount=" + passedUrlCount +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", finalAvgRsrp=" + finalAvgRsrp +
                ", finalAvgRsrq=" + finalAvgRsrq +
                ", finalAvgSinr=" + finalAvgSinr +
                ", finalAvgRssi=" + finalAvgRssi +
                ", finalAvgRscp=" + finalAvgRscp +
                ", finalAvgEcNo=" + finalAvgEcNo +
                ", finalAvgEcIo=" + finalAvgEcIo +
                ", finalAvgRxLevel=" + finalAvgRxLevel +
                ", finalAvgRxquality=" + finalAvgRxquality +
                ", wifiFinalAvgRssi=" + wifiFinalAvgRssi +
                ", wifiFinalAvgSnr=" + wifiFinalAvgSnr +
                ", webTestResultList=" + webTestResultList +
                '}';
    }
}

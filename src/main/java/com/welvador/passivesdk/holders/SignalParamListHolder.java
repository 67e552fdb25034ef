/*
 * Accumulates series of signal samples, one list per measure, each growing by one element per add
 * call in call order. Every list is an empty ArrayList once the object is built, so add methods
 * can be called straight away. Getters hand back the live lists as raw List, so callers see later
 * additions and can change the contents.
 */
package com.welvador.passivesdk.holders;

import java.util.ArrayList;
import java.util.List;

public class SignalParamListHolder {
    private List<Double> sinrList;
    private List<Integer> rsrpList;
    private List<Integer> rsrqList;
    private List<Integer> rssiList;
    private List<Integer> rxList;
    private List<Integer> rxQlList;
    private List<Integer> rssiWifiList;
    private List<Integer> snrList;
    private List<Double> noiseList;
    private List<Double> signalList;
    private List<Double> linkspeedList;
    private List<Integer> ecnoList;
    private List<Integer> ecioList;
    private List<Integer> cqiList;
    private List<Integer> rscpList;

    /**
     * The null assignments are overwritten by the ArrayList assignments that follow, so after
     * construction every list is empty and none is null.
     */
    public SignalParamListHolder() {
        sinrList = null;
        rsrpList = null;
        rsrqList = null;
        rssiList = null;
        rxList = null;
        rxQlList = null;
        ecnoList = null;
        ecioList = null;
        cqiList = null;
        rscpList = null;
        rssiWifiList = null;
        snrList = null;
        noiseList = null;
        signalList = null;
        linkspeedList = null;
        sinrList = new ArrayList<>();
        rsrpList = new ArrayList<>();
        rsrqList = new ArrayList<>();
        rssiList = new ArrayList<>();
        rxList = new ArrayList<>();
        rxQlList = new ArrayList<>();
        ecnoList = new ArrayList<>();
        ecioList = new ArrayList<>();
        cqiList = new ArrayList<>();
        rscpList = new ArrayList<>();
        rssiWifiList = new ArrayList<>();
        snrList = new ArrayList<>();
        noiseList = new ArrayList<>();
        signalList = new ArrayList<>();
        linkspeedList = new ArrayList<>();
    }

    public List getLinkspeedList() {
        return linkspeedList;
    }

    /**
     * ArrayList accepts null, so a null sample is stored and counts toward the list size; anything
     * that averages the list meets it as an element.
     */
    public void addLinkspeed(Double linkspeed) {
        this.linkspeedList.add(linkspeed);
    }

    public void addRsrp(Integer rsrp) {
        this.rsrpList.add(rsrp);
    }

    public List getRsrpList() {
        return rsrpList;
    }

    public void addSinr(Double sinr) {
        this.sinrList.add(sinr);
    }

    public void addRsrq(Integer rsrq) {
        this.rsrqList.add(rsrq);
    }

    public List getRsrqList() {
        return rsrqList;
    }

    public void addSignal(Double signal) {
        this.signalList.add(signal);
    }

    public void addRssi(Integer rssi) {
        this.rssiList.add(rssi);
    }

    public List getRssiList() {
        return rssiList;
    }

    public void addRssiWifi(Integer rssiWifi) {
        this.rssiWifiList.add(rssiWifi);
    }

    public List getRssiWifiList() {
        return rssiWifiList;
    }

    public void addSnr(Integer snr) {
        this.snrList.add(snr);
    }

    public List getSinrList() {
        return sinrList;
    }

    public List getSnrList() {
        return snrList;
    }

    /** Wi-Fi noise and SNR samples of a speed test. */
    private final List<Integer> wifiNoiseList = new ArrayList<>();
    private final List<Double> wifiSnrList = new ArrayList<>();

    public void addWifiNoise(Integer noise) {
        this.wifiNoiseList.add(noise);
    }

    public List getWifiNoiseList() {
        return wifiNoiseList;
    }

    /**
     * Appends to wifiSnrList, which, unlike wifiNoiseList, has no getter in this class.
     */
    public void addWifiSnr(Double snr) {
        this.wifiSnrList.add(snr);
    }
}

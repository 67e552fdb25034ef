/*
 * Collects radio measurements into one growable list per metric. Each add appends in call order,
 * keeps duplicates and does no range check. Each getter returns the live list rather than a copy,
 * so a caller's changes show up here. The network-named methods at the end either append to an
 * existing list whose element type matches, or to one of four lists of their own, so two names can
 * share one list. Clearing is split into a cellular group and a wifi and link group, and
 * clearSignalValues and clearWifiValues widen each group to cover the extra lists.
 */
package com.welvador.nvengineer.holders;

import java.util.ArrayList;
import java.util.List;

public class SignalParamListHolder {
    /**
     * Each list starts null here and is replaced by an empty ArrayList in the constructor, so
     * after construction none of the fifteen is null.
     */
    private List<Double> sinrList = null;
    private List<Integer> rsrpList = null;
    private List<Integer> rsrqList = null;
    private List<Integer> rssiList = null;
    private List<Integer> rxList = null;
    private List<Integer> rxQlList = null;
    private List<Integer> rssiWifiList = null;
    private List<Integer> snrList = null;
    private List<Double> noiseList = null;
    private List<Double> signalList = null;
    private List<Double> linkspeedList = null;
    private List<Integer> ecnoList = null;
    private List<Integer> ecioList = null;
    private List<Integer> cqiList = null;
    private List<Integer> rscpList = null;

    public SignalParamListHolder() {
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

    /**
     * addLteSinr writes to lteSinrList, so this list only holds values passed to addSinr.
     */
    public List<Double> getSinrList() {
        return sinrList;
    }

    /**
     * getWifiSnrList returns this same list, because addWifiSnr appends here; 3G SNR values go to
     * threeGSnrList instead.
     */
    public List<Integer> getSnrList() {
        return snrList;
    }

    public void addCqi(Integer cqi) {
        cqiList.add(cqi);
    }

    public void addEcio(Integer ecio) {
        ecioList.add(ecio);
    }

    public void addEcno(Integer ecno) {
        ecnoList.add(ecno);
    }

    public void addLinkspeed(Double linkspeed) {
        linkspeedList.add(linkspeed);
    }

    public void addRscp(Integer rscp) {
        rscpList.add(rscp);
    }

    public void addRsrp(Integer rsrp) {
        rsrpList.add(rsrp);
    }

    public void addRsrq(Integer rsrq) {
        rsrqList.add(rsrq);
    }

    public void addRssi(Integer rssi) {
        rssiList.add(rssi);
    }

    public void addRssiWifi(Integer rssiWifi) {
        rssiWifiList.add(rssiWifi);
    }

    public void addRxQl(Integer rxQl) {
        rxQlList.add(rxQl);
    }

    public void addRx(Integer rx) {
        rxList.add(rx);
    }

    public void addSinr(Double sinr) {
        sinrList.add(sinr);
    }

    public void addSignal(Double signal) {
        signalList.add(signal);
    }

    public void addSnr(Integer snr) {
        snrList.add(snr);
    }

    /**
     * Empties the ten cellular lists only; the wifi and link lists and the four network-named
     * lists of their own keep their values.
     */
    public void clearCellMetrics() {
        sinrList.clear();
        rsrpList.clear();
        rsrqList.clear();
        rssiList.clear();
        rxList.clear();
        rxQlList.clear();
        ecnoList.clear();
        ecioList.clear();
        cqiList.clear();
        rscpList.clear();
    }

    /**
     * Empties the five wifi and link lists, linkspeed included; the cellular lists and
     * wifiEcioList are left as they are.
     */
    public void clearWifiAndLinkMetrics() {
        rssiWifiList.clear();
        snrList.clear();
        noiseList.clear();
        signalList.clear();
        linkspeedList.clear();
    }

    public List<Integer> getEcioList() {
        return ecioList;
    }

    public List<Integer> getEcnoList() {
        return ecnoList;
    }

    public List<Double> getLinkspeedList() {
        return linkspeedList;
    }

    public List<Integer> getRscpList() {
        return rscpList;
    }

    public List<Integer> getRsrpList() {
        return rsrpList;
    }

    public List<Integer> getRsrqList() {
        return rsrqList;
    }

    public List<Integer> getRssiList() {
        return rssiList;
    }

    public List<Integer> getRssiWifiList() {
        return rssiWifiList;
    }

    public List<Integer> getRxList() {
        return rxList;
    }

    public List<Integer> getRxQlList() {
        return rxQlList;
    }

    // The recipe capture's names (RecipeCaptureUtil): per network type, on the lists above where
    // the value type matches, and on three lists of their own where it does not.
    private final List<Double> lteRssiList = new ArrayList<>();
    private final List<Integer> lteSinrList = new ArrayList<>();
    private final List<Integer> threeGSnrList = new ArrayList<>();
    private final List<Double> wifiEcioList = new ArrayList<>();

    /**
     * LTE RSSI arrives as Double while rssiList holds Integer, so it gets its own list and is
     * neither returned by getRssiList nor cleared by clearCellMetrics.
     */
    public void addLteRssi(Double rssi) { lteRssiList.add(rssi); }
    /**
     * Delegates to the shared list: addLteRsrp(-95) then addRsrp(-100) leaves [-95, -100] in
     * rsrpList, and getLteRsrpList and getRsrpList both return that same list.
     */
    public void addLteRsrp(Integer rsrp) { addRsrp(rsrp); }
    public void addLteRsrq(Integer rsrq) { addRsrq(rsrq); }
    public void addLteSinr(Integer sinr) { lteSinrList.add(sinr); }
    public void addThreeGRscp(Integer rscp) { addRscp(rscp); }
    public void addThreeGEcio(Integer ecio) { addEcio(ecio); }
    public void addThreeGSnr(Integer snr) { threeGSnrList.add(snr); }
    public void addThreeGRssi(Integer rssi) { addRssi(rssi); }
    /**
     * 2G values land in the rx and rxQl lists, so getTwoGRssiList and getRxList read the same
     * data, as do getTwoGBerList and getRxQlList.
     */
    public void addTwoGRssi(Integer rssi) { addRx(rssi); }
    public void addTwoGBer(Integer ber) { addRxQl(ber); }
    public void addWifiRssi(Integer rssi) { addRssiWifi(rssi); }
    public void addWifiSnr(Integer snr) { addSnr(snr); }
    /**
     * Wifi ecio values are Double, unlike the Integer ecioList, so they are kept apart and cleared
     * only by clearWifiValues.
     */
    public void addWifiEcio(Double ecio) { wifiEcioList.add(ecio); }

    public List<Double> getLteRssiList() { return lteRssiList; }
    public List<Integer> getLteRsrpList() { return rsrpList; }
    public List<Integer> getLteRsrqList() { return rsrqList; }
    public List<Integer> getLteSinrList() { return lteSinrList; }
    public List<Integer> getThreeGRscpList() { return rscpList; }
    public List<Integer> getThreeGEcioList() { return ecioList; }
    public List<Integer> getThreeGRssiList() { return rssiList; }
    public List<Integer> getTwoGRssiList() { return rxList; }
    public List<Integer> getTwoGBerList() { return rxQlList; }
    public List<Integer> getWifiRssiList() { return rssiWifiList; }
    public List<Integer> getWifiSnrList() { return snrList; }
    public List<Double> getWifiEcioList() { return wifiEcioList; }

    /**
     * Clears the ten cellular lists plus lteRssi, lteSinr and threeGSnr; wifiEcioList is cleared
     * by clearWifiValues instead.
     */
    public void clearSignalValues() {
        clearCellMetrics();
        lteRssiList.clear();
        lteSinrList.clear();
        threeGSnrList.clear();
    }

    public void clearWifiValues() {
        clearWifiAndLinkMetrics();
        wifiEcioList.clear();
    }
}

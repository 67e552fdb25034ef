/*
 * Holds one set of GSM, CDMA, EVDO and LTE signal readings as boxed values, plus a GSM flag and a
 * reference to an Android CellSignalStrengthLte object. Callers fill it through setters. Only
 * lteSignalStrength, lteRsrp, lteRsrq and lteRssnr can be read back through getters; the rest
 * appear only in toString.
 */
package com.welvador.passivesdk.holders;

import android.telephony.CellSignalStrengthLte;

public class SignalStrengthHolder {
    private Integer gsmSignalStrength;
    private Integer gsmBitErrorRate;
    private Integer cdmaDbm;
    private Integer cdmaEcio;
    private Integer evdoDbm;
    private Integer evdoEcio;
    private Integer evdoSnr;
    private Integer lteSignalStrength;
    private Integer lteRsrp;
    private Integer lteRsrq;
    private Integer lteRssnr;
    private Integer lteCqi;
    /**
     * The setter keeps the passed reference itself, and toString prints it through that object's
     * own toString.
     */
    private CellSignalStrengthLte cellSignalStrengthLte;
    /**
     * Boxed Boolean with three states; when never set, toString prints isGsm=null.
     */
    private Boolean isGsm;

    /**
     * Returns null until setLteRsrp has been called, so unboxing it to an int needs a null check
     * first.
     */
    public Integer getLteRsrp() {
        return lteRsrp;
    }

    public void setCellSignalStrengthLte(CellSignalStrengthLte cellSignalStrengthLte) {
        this.cellSignalStrengthLte = cellSignalStrengthLte;
    }

    public void setIsGsm(Boolean isGsm) {
        this.isGsm = isGsm;
    }

    public void setCdmaDbm(Integer cdmaDbm) {
        this.cdmaDbm = cdmaDbm;
    }

    public Integer getLteRsrq() {
        return lteRsrq;
    }

    public void setCdmaEcio(Integer cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public Integer getLteRssnr() {
        return lteRssnr;
    }

    public void setEvdoDbm(Integer evdoDbm) {
        this.evdoDbm = evdoDbm;
    }

    public Integer getLteSignalStrength() {
        return lteSignalStrength;
    }

    public void setEvdoEcio(Integer evdoEcio) {
        this.evdoEcio = evdoEcio;
    }

    public void setEvdoSnr(Integer evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    public void setGsmBitErrorRate(Integer gsmBitErrorRate) {
        this.gsmBitErrorRate = gsmBitErrorRate;
    }

    public void setGsmSignalStrength(Integer gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public void setLteCqi(Integer lteCqi) {
        this.lteCqi = lteCqi;
    }

    public void setLteRsrp(Integer lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public void setLteRsrq(Integer lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public void setLteRssnr(Integer lteRssnr) {
        this.lteRssnr = lteRssnr;
    }

    public void setLteSignalStrength(Integer lteSignalStrength) {
        this.lteSignalStrength = lteSignalStrength;
    }

    @Override
    public String toString() {
        return "SignalStrengthHolder{" +
                "gsmSignalStrength=" + gsmSignalStrength +
                ", gsmBitErrorRate=" + gsmBitErrorRate +
                ", cdmaDbm=" + cdmaDbm +
                ", cdmaEcio=" + cdmaEcio +
                ", evdoDbm=" + evdoDbm +
                ", evdoEcio=" + evdoEcio +
                ", evdoSnr=" + evdoSnr +
                ", lteSignalStrength=" + lteSignalStrength +
                ", lteRsrp=" + lteRsrp +
                ", lteRsrq=" + lteRsrq +
                ", lteRssnr=" + lteRssnr +
                ", lteCqi=" + lteCqi +
                ", cellSignalStrengthLte=" + cellSignalStrengthLte +
                ", isGsm=" + isGsm +
                '}';
    }
}

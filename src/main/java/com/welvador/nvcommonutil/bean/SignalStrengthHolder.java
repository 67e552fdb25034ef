/*
 * Holds one snapshot of radio signal readings as nullable boxed values, grouped by technology:
 * GSM, CDMA, EVDO, LTE and three ss fields, plus a GSM flag. Callers fill it through setters and
 * read back only the LTE figures, either through the getLte* accessors or the shorter aliases near
 * the end, which return the same fields. toString prints every field, so any reading that was
 * never set appears as null.
 */
package com.welvador.nvcommonutil.bean;

@SuppressWarnings("unused")
public class SignalStrengthHolder {

    /**
     * Boxed Integer lets a reading that was never set stay null, where an int field would read as
     * 0 and look like a real measurement.
     */
    private Integer gsmSignalStrength;
    private Integer gsmBitErrorRate;

    private Integer cdmaDbm;
    private Integer cdmaEcio;

    private Integer evdoDbm;
    private Integer evdoEcio;
    private Integer evdoSnr;

    /**
     * Returned both by getLteSignalStrength and by getRssi, so the two getters always agree.
     */
    private Integer lteSignalStrength;

    // LTE Specific values
    private Integer lteRsrp;
    private Integer lteRsrq;
    private Integer lteRssnr;
    private Integer lteCqi;

    private Integer ssRrsp;
    private Integer ssRsrq;
    private Integer ssSinr;
    private Boolean isGsm;

    /**
     * getRsrp returns this same field, so changing what one returns without the other would make
     * the two disagree.
     */
    public Integer getLteRsrp() {
        return lteRsrp;
    }


    public Integer getLteRsrq() {
        return lteRsrq;
    }

    public Integer getLteRssnr() {
        return lteRssnr;
    }


    public Integer getLteSignalStrength() {
        return lteSignalStrength;
    }

    public void setCdmaDbm(Integer cdmaDbm) {
        this.cdmaDbm = cdmaDbm;
    }

    public void setCdmaEcio(Integer cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public void setEvdoDbm(Integer evdoDbm) {
        this.evdoDbm = evdoDbm;
    }

    public void setEvdoEcio(Integer evdoEcio) {
        this.evdoEcio = evdoEcio;
    }

    public void setEvdoSnr(Integer evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    /**
     * Boxed Boolean, so null means the flag was never set, which is distinct from false.
     */
    public void setIsGsm(Boolean isGsm) {
        this.isGsm = isGsm;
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

    /**
     * Fields print in declaration order; string concatenation renders a null reference as the text
     * null, so unset readings show as null rather than 0.
     */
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
                ", ssRrsp=" + ssRrsp +
                ", ssRsrq=" + ssRsrq +
                ", ssSinr=" + ssSinr +
                ", isGsm=" + isGsm +
                '}';
    }


    /** Same as getLteRsrp. */
    public Integer getRsrp() {
        return lteRsrp;
    }

    /** Same as getLteRsrq. */
    public Integer getRsrq() {
        return lteRsrq;
    }

    /** Same as getLteRssnr. */
    public Integer getSnr() {
        return lteRssnr;
    }

    /** Same as getLteSignalStrength (the LTE RSSI). */
    public Integer getRssi() {
        return lteSignalStrength;
    }
}

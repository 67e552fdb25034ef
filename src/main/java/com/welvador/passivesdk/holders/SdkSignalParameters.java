/*
 * Stores signal-quality readings for a data cell and a parallel voice-prefixed set, as boxed
 * values that stay null until set. Callers fill it through setters and can take a field-by-field
 * copy with clone before changing it. Only some fields have getters: cqi, ecIo and voiceCqi are
 * set here but read out only through toString.
 */
package com.welvador.passivesdk.holders;

public class SdkSignalParameters implements Cloneable {
    private Integer cqi;
    private Integer rxLevel;
    private Integer rxquality;
    private Integer rsrp;
    private Integer rsrq;
    private Integer rssi;
    /**
     * Double, unlike the Integer readings, so it can carry a fractional value; voiceSinr uses the
     * same type.
     */
    private Double sinr;
    private Integer rscp;
    private Integer ecNo;
    private Integer ecIo;
    private Integer voiceRxLevel;
    private Integer voiceRxquality;
    private Integer voiceRsrp;
    private Integer voiceRsrq;
    private Integer voiceRssi;
    private Double voiceSinr;
    private Integer voiceRscp;
    private Integer voiceEcNo;
    private Integer voiceEcIo;
    private Integer voiceCqi;

    /**
     * Getters and setters for the voice fields are interleaved rather than paired, so find a voice
     * field's accessors by name, not by position.
     */
    public Integer getVoiceRsrq() {
        return voiceRsrq;
    }

    public void setVoiceRsrp(Integer voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    public Integer getVoiceRssi() {
        return voiceRssi;
    }

    public void setVoiceRsrq(Integer voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    public Integer getVoiceRxLevel() {
        return voiceRxLevel;
    }

    public void setVoiceRssi(Integer voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    public Integer getVoiceRxquality() {
        return voiceRxquality;
    }

    public void setVoiceRxLevel(Integer voiceRxLevel) {
        this.voiceRxLevel = voiceRxLevel;
    }

    public Double getVoiceSinr() {
        return voiceSinr;
    }

    public void setVoiceRxquality(Integer voiceRxquality) {
        this.voiceRxquality = voiceRxquality;
    }

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }

    public void setCqi(Integer cqi) {
        this.cqi = cqi;
    }

    public void setVoiceSinr(Double voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    /**
     * Object.clone copies each field reference into a new instance. The values are immutable
     * Integer and Double boxes, so a setter on the copy replaces only the copy's reference:
     * copy.setRsrp(-100) leaves original.getRsrp() at its old value. Because the class implements
     * Cloneable, super.clone does not throw the declared CloneNotSupportedException. Callers must
     * still catch or declare it, and cast the Object result to SdkSignalParameters.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setEcIo(Integer ecIo) {
        this.ecIo = ecIo;
    }

    public Integer getEcNo() {
        return ecNo;
    }

    public void setEcNo(Integer ecNo) {
        this.ecNo = ecNo;
    }

    public Integer getRscp() {
        return rscp;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public Integer getRsrq() {
        return rsrq;
    }

    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    public Integer getRxquality() {
        return rxquality;
    }

    public void setRxquality(Integer rxquality) {
        this.rxquality = rxquality;
    }

    public Double getSinr() {
        return sinr;
    }

    public void setVoiceCqi(Integer voiceCqi) {
        this.voiceCqi = voiceCqi;
    }

    @Override
    public String toString() {
        // Unset fields print as null, so the output shows which readings were never filled; this
        // is the only way cqi, ecIo and voiceCqi leave the object.
        return "SdkSignalParameters{" +
                "cqi=" + cqi +
                ", rxLevel=" + rxLevel +
                ", rxquality=" + rxquality +
                ", rsrp=" + rsrp +
                ", rsrq=" + rsrq +
                ", rssi=" + rssi +
                ", sinr=" + sinr +
                ", rscp=" + rscp +
                ", ecNo=" + ecNo +
                ", ecIo=" + ecIo +
                ", voiceRxLevel=" + voiceRxLevel +
                ", voiceRxquality=" + voiceRxquality +
                ", voiceRsrp=" + voiceRsrp +
                ", voiceRsrq=" + voiceRsrq +
                ", voiceRssi=" + voiceRssi +
                ", voiceSinr=" + voiceSinr +
                ", voiceRscp=" + voiceRscp +
                ", voiceEcNo=" + voiceEcNo +
                ", voiceEcIo=" + voiceEcIo +
                ", voiceCqi=" + voiceCqi +
                '}';
    }

    public Integer getVoiceEcNo() {
        return voiceEcNo;
    }

    public void setVoiceEcIo(Integer voiceEcIo) {
        this.voiceEcIo = voiceEcIo;
    }

    public Integer getVoiceRscp() {
        return voiceRscp;
    }

    public void setVoiceEcNo(Integer voiceEcNo) {
        this.voiceEcNo = voiceEcNo;
    }

    public Integer getVoiceRsrp() {
        return voiceRsrp;
    }

    public void setVoiceRscp(Integer voiceRscp) {
        this.voiceRscp = voiceRscp;
    }
}

package com.welvador.nvcommonutil.bean;

import com.welvador.passivesdk.holders.SdkSignalParameters;

/**
 * Signal readings of the data link (plain names) and the voice link (voice* names), as
 * SignalParser fills them: LTE/NR readings in the inherited fields, plus the 2G/3G/CDMA readings
 * (GSM RSSI and BER, WCDMA RSSI and BER, EV-DO Ec/Io and SNR). setData* and the plain setters set
 * the same data-link fields.
 */
public class SignalParameters extends SdkSignalParameters {
    private Integer twoGRssi;
    private Integer ber;
    private Integer threeGRssi;
    private Integer ecio;
    private Integer threeGSnr;
    private Integer voiceTwoGRssi;
    private Integer voiceBer;
    private Integer voiceThreeGRssi;
    private Integer voiceEcio;
    private Integer voiceThreeGSnr;

    public void setDataRsrp(Integer rsrp) {
        setRsrp(rsrp);
    }

    public void setDataRsrq(Integer rsrq) {
        setRsrq(rsrq);
    }

    public void setDataRssi(Integer rssi) {
        setRssi(rssi);
    }

    public void setDataSinr(Double sinr) {
        setSinr(sinr);
    }

    public void setDataGsmRssi(int rssi) {
        twoGRssi = rssi;
    }

    public void setVoiceGsmRssi(int rssi) {
        voiceTwoGRssi = rssi;
    }

    public void setDataGsmBer(int ber) {
        this.ber = ber;
    }

    public void setVoiceGsmBer(int ber) {
        voiceBer = ber;
    }

    public void setDataWcdmaRssi(int rssi) {
        threeGRssi = rssi;
    }

    public void setVoiceWcdmaRssi(int rssi) {
        voiceThreeGRssi = rssi;
    }

    public void setDataWcdmaBer(int ber) {
        this.ber = ber;
    }

    public void setVoiceWcdmaBer(int ber) {
        voiceBer = ber;
    }

    public void setDataEcio(int ecio) {
        this.ecio = ecio;
        setEcIo(ecio);
    }

    public void setVoiceEcio(int ecio) {
        voiceEcio = ecio;
        setVoiceEcIo(ecio);
    }

    public void setDataCdmaSinr(int snr) {
        threeGSnr = snr;
    }

    public void setVoiceCdmaSinr(int snr) {
        voiceThreeGSnr = snr;
    }

    public Integer getTwoGRssi() {
        return twoGRssi;
    }

    public Integer getBer() {
        return ber;
    }

    public Integer getThreeGRssi() {
        return threeGRssi;
    }

    public Integer getEcio() {
        return ecio;
    }

    public Integer getThreeGSnr() {
        return threeGSnr;
    }

    /** Ec/No of the 3G cell (same reading as getEcNo). */
    public Integer getEcno() {
        return getEcNo();
    }

    /** RSSI of the LTE cell. */
    public Integer getLteRssi() {
        return getRssi();
    }

    public Integer getRxQuality() {
        return getRxquality();
    }

    @Override
    public String toString() {
        return super.toString() + " SignalParameters{twoGRssi=" + twoGRssi + ", ber=" + ber + ", threeGRssi=" + threeGRssi
                + ", ecio=" + ecio + ", threeGSnr=" + threeGSnr + ", voiceTwoGRssi=" + voiceTwoGRssi + ", voiceBer=" + voiceBer
                + ", voiceThreeGRssi=" + voiceThreeGRssi + ", voiceEcio=" + voiceEcio + ", voiceThreeGSnr=" + voiceThreeGSnr + '}';
    }
}

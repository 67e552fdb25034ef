/*
 * Holds operator names, network types and four signal readings for one SIM, with no accessors in
 * this class; toString prints them all, with null for unset ones.
 */
package com.welvador.passivesdk.holders;

public class SimData {
    private  String operatorName;
    private  String operatorVoiceName;
    private  String networkType;
    private  String networkVoiceType;
    private Integer Rsrp;
    private Integer Rssi;
    private Integer Rsrq;
    private Double Sinr;

    @Override
    public String toString() {
        // The fields Rsrp, Rssi, Rsrq and Sinr start with capitals, and the printed keys follow
        // them exactly.
        return "SimData{" +
                "operatorName='" + operatorName + '\'' +
                ", operatorVoiceName='" + operatorVoiceName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", networkVoiceType='" + networkVoiceType + '\'' +
                ", Rsrp=" + Rsrp +
                ", Rssi=" + Rssi +
                ", Rsrq=" + Rsrq +
                ", Sinr=" + Sinr +
                '}';
    }
}

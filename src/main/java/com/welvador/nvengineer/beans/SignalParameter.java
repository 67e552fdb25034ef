/*
 * Holds one measurement record: position, signal-quality readings, cell identifiers, upload and
 * download figures, browse, ping and call results, neighbour cells, network type, timestamp and
 * speed. Only identifier, count and speed carry @Expose, so a Gson instance that skips unannotated
 * fields reads and writes just those three.
 */
package com.welvador.nvengineer.beans;

import com.google.gson.annotations.Expose;
import com.welvador.passivesdk.holders.BrowseHolder;
import com.welvador.nvengineer.holders.PingValueHolder;

import java.util.List;

public class SignalParameter {

    /**
     * Public and exposed to Gson, like count; other classes can set it directly without an
     * accessor.
     */
    @Expose
    public String identifier;

    private Double latitude;

    private Double longitude;

    @Expose
    public Integer count;

    private Double sinr;

    private Integer rsrq;

    private Integer rsrp;

    private Integer rssi;

    private Integer rscp;

    private Integer ecNo;

    private Integer rxLevel;

    private Integer rxQuality;

    private Integer tac;

    private Integer mnc;

    private Integer mcc;

    private Integer ci;

    private Integer pci;

    private Integer psc;

    private Integer lac;

    private Double ulAvg;

    private Double ulMin;

    private Double ulMax;

    private Double dlAvg;

    private Double dlMin;

    private Double dlMax;

    private BrowseHolder browseHolder;

    private PingValueHolder pingValueHolder;

    private CallHolder callHolder;

    /**
     * Not printed by toString, unlike every other field here.
     */
    private List<NeighbourCellHolder> neighboursCellInfoList;

    private String networkType;

    private Long timeStamp;

    private String testSubType;

    /**
     * This is a primitive float, so it starts at 0 rather than null, and Gson writes 0.0 when it
     * was never set.
     */
    @Expose
    private float speed;

    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean isOutOfCoverage;

    @Override
    public String toString() {
        // Concatenates each field except neighboursCellInfoList, so null wrappers print as "null".
        // Nested holders print through their own toString. The ecNo value appears under the label
        // "ecno".
        return "SignalParameter [identifier=" + identifier + ", latitude=" + latitude + ", longitude=" + longitude
                + ", count=" + count + ", sinr=" + sinr + ", rsrq=" + rsrq + ", rsrp=" + rsrp + ", rssi=" + rssi
                + ", rscp=" + rscp + ", ecno=" + ecNo + ", rxLevel=" + rxLevel + ", rxQuality=" + rxQuality + ", tac="
                + tac + ", mnc=" + mnc + ", mcc=" + mcc + ", ci=" + ci + ", pci=" + pci + ", psc=" + psc + ", lac="
                + lac + ", ulAvg=" + ulAvg + ", ulMin=" + ulMin + ", ulMax=" + ulMax + ", dlAvg=" + dlAvg + ", dlMin="
                + dlMin + ", dlMax=" + dlMax + ", browseHolder=" + browseHolder + ", pingValueHolder=" + pingValueHolder
                + ", callHolder=" + callHolder + ", networkType=" + networkType + ", timeStamp=" + timeStamp
                + ", testSubType=" + testSubType + ", speed=" + speed +", isOutOfCoverage="
                + isOutOfCoverage + "]";

    }
}

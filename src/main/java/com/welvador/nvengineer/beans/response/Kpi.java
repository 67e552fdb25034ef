/*
 * Holds cell radio readings set one by one, all boxed, so any reading never supplied stays null
 * rather than zero.
 */
package com.welvador.nvengineer.beans.response;

public class Kpi {
    /**
     * A Long, unlike the Integer fields, so values beyond the int range fit.
     */
    private Long nci;
    private Integer pci;
    private Integer enodbid;
    private Integer cellid;
    private Integer rssi;
    private Integer rsrp;
    private Integer rsrq;
    /**
     * A Double, so fractional values survive, while the other signal readings are whole numbers.
     */
    private Double sinr;
    private Integer gnodbid;

    public void setCellid(Integer cellid) {
        this.cellid = cellid;
    }

    public void setEnodbid(Integer enodbid) {
        this.enodbid = enodbid;
    }

    public void setGnodbid(Integer gnodbid) {
        this.gnodbid = gnodbid;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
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

    public void setSinr(Double sinr) {
        this.sinr = sinr;
    }
}

/*
 * Holds one neighbouring cell's identifiers and signal readings, each a boxed value that stays
 * null until its setter runs.
 */
package com.welvador.nvengineer.beans;

public class CellInfoNeighbour {

    /**
     * mcc, mnc and tac have setters but no getters, so callers cannot read them back through this
     * class.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer ci;
    private Integer tac;
    private Integer pci;
    private String networkCategory;
    private Integer rxLevel;
    private Integer rsrp;
    private Integer rscp;

    /**
     * Getters return the boxed Integer as stored; unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getCi() {
        return ci;
    }


    public String getNetworkCategory() {
        return networkCategory;
    }

    public Integer getPci() {
        return pci;
    }

    public Integer getRscp() {
        return rscp;
    }

    public Integer getRsrp() {
        return rsrp;
    }

    public Integer getRxLevel() {
        return rxLevel;
    }

    public void setCi(Integer ci) {
        this.ci = ci;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setNetworkCategory(String networkCategory) {
        this.networkCategory = networkCategory;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }
}

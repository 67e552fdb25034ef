/*
 * Records one neighbouring cell's identifiers and signal readings as nullable Integers. Values go
 * in through setters and come back out only through toString.
 */
package com.welvador.nvengineer.beans;

public class NeighbourCellHolder {
    private Integer cellId;
    private Integer pci;
    private Integer psc;
    private Integer rscp;
    private Integer rsrp;
    private Integer rxLevel;

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setRscp(Integer rscp) {
        this.rscp = rscp;
    }

    public void setRsrp(Integer rsrp) {
        this.rsrp = rsrp;
    }

    public void setRxLevel(Integer rxLevel) {
        this.rxLevel = rxLevel;
    }

    @Override
    public String toString() {
        // Unset fields print as null, and the order is pci, psc, cellId, rsrp, rscp, rxLevel
        // rather than declaration order.
        return "NeighbourCellHolder{" +
                "pci=" + pci +
                ", psc=" + psc +
                ", cellId=" + cellId +
                ", rsrp=" + rsrp +
                ", rscp=" + rscp +
                ", rxLevel=" + rxLevel +
                '}';
    }
}

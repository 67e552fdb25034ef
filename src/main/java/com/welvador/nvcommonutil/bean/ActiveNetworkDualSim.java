/*
 * Serializable bean describing the active network of one SIM slot: IMSI, network type, roaming
 * status, carrier name, slot number and subscription id. Setters fill the fields. Slot number and
 * subscription id each have two getters that return the same field. The other values can be read
 * back only through toString.
 */
package com.welvador.nvcommonutil.bean;

import java.io.Serializable;

public class ActiveNetworkDualSim implements Serializable {

    /**
     * The fixed serialization version lets Java serialization accept stored instances as long as
     * this value stays the same.
     */
    private static final long serialVersionUID = 1L;
    private String Imsi ;
    private String networkType;
    private int roamingStatus;
    private String carrierName;
    public int getSlotno() {
        return slotno;
    }

    private int slotno;
    private int subId;


    public void setRoamingStatus(int roamingStatus) {
        this.roamingStatus = roamingStatus;
    }


    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }


    public int getSubId() {
        return subId;
    }

    public void setSlotno(int slotno) {
        this.slotno = slotno;
    }


    public void setImsi(String imsi) {
        Imsi = imsi;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    /** Same as getSlotno. */
    public int getSimSlotIndex() {
        return slotno;
    }

    /** Same as getSubId. */
    public int getSubscriptionId() {
        return subId;
    }

    @Override
    public String toString() {
        // Prints every field. roamingStatus is an int, but it appears between quotes like the
        // string fields.
        return "ActiveNetworkDualSim{" +
                "Imsi='" + Imsi + '\'' +
                ", networkType='" + networkType + '\'' +
                ", roamingStatus='" + roamingStatus + '\'' +
                ", carrierName='" + carrierName + '\'' +
                ", slotno=" + slotno +
                ", subId=" + subId +
                '}';
    }
}

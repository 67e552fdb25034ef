/*
 * Holds a payload made of a home configuration, a list of SignalStrength readings, a work-order id
 * and a best location. Its values are filled only through setters, because no getters are
 * declared.
 */
package com.welvador.nvengineer.beans.postJpw;

import java.util.List;

public class PostODCP {
    private String homeConfiguration;
    /**
     * Printed by toString through the list's own toString, so each element shows as Object's
     * default class-and-hash form, since SignalStrength declares no toString.
     */
    private List<SignalStrength> signalStrengths;
    private String workOrderID;
    private String bestLocation;


    public void setBestLocation(String bestLocation) {
        this.bestLocation = bestLocation;
    }

    public void setHomeConfiguration(String homeConfiguration) {
        this.homeConfiguration = homeConfiguration;
    }

    public void setSignalStrengths(List<SignalStrength> signalStrengths) {
        this.signalStrengths = signalStrengths;
    }

    public void setWorkOrderID(String workOrderID) {
        this.workOrderID = workOrderID;
    }

    /**
     * Quotes the three string fields and leaves the list bare, so an unset workOrderID prints as
     * workOrderID='null'.
     */
    @Override
    public String toString() {
        return "PostODCP{" +
                "homeConfiguration='" + homeConfiguration + '\'' +
                ", signalStrengths=" + signalStrengths +
                ", workOrderID='" + workOrderID + '\'' +
                ", bestLocation='" + bestLocation + '\'' +
                '}';
    }
}

package com.welvador.passivesdk.indoorOutdoorDetection.bean;

import com.welvador.passivesdk.indoorOutdoorDetection.IndoorOutdoorAppConstant;

/**
 * Holds one cell observation, all fields as strings; implementing the constants interface only
 * gives unqualified access to its names.
 */
public class CellHolder implements IndoorOutdoorAppConstant {

    private String cellId;
    private String pci;
    private String operator;
    private String technology;
    private String result;
    private String time;

    public CellHolder() {
    }

    @Override
    public String toString() {
        // time is left out, so two holders that differ only in time print the same.
        return "CellHolder{" +
                "cellId='" + cellId + '\'' +
                ", pci='" + pci + '\'' +
                ", operator='" + operator + '\'' +
                ", technology='" + technology + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}

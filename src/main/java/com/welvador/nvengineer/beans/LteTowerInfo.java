/*
 * Holds a latitude and longitude pair as Double values that start as null.
 */
package com.welvador.nvengineer.beans;

public class LteTowerInfo {
    private Double latitude,longitude;

    public LteTowerInfo() {
    }

}

package com.welvador.nvengineer.recipes.beans;

/**
 * Download/upload result of one recipe throughput test.
 */
public class DlUlResultHolder implements java.io.Serializable {
    private Double dlRate;
    private Double ulRate;
    private Long startTime;
    private Long endTime;
}

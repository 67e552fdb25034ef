/*
 * Holds one capture: a Date, cell readings, a position, a count, upload and download speed figures
 * and a ping latency.
 */
package com.welvador.nvengineer.beans;

import java.util.Date;

public class SignalDataList {

    private Date captureTime;
    private String siteData;
    private Integer pci;
    private Integer rsrp;
    private Integer rssi;
    private Integer rsrq;
    private Double sinr;

    private Double latitude;
    private Double longitude;


    /**
     * Integer, so it starts as null rather than zero.
     */
    private Integer count;

    private Double ftpDlAvgSpeed;
    private Double ftpDlMaxSpeed;
    private Double ftpUlAvgSpeed;
    private Double ftpUlMaxSpeed;

    private Double pingLatency;


}

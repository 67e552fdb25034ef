package com.welvador.nvengineer.beans;

/**
 * Call test readings attached to a signal sample.
 */
public class CallHolder {
    private String callStatus;
    private Long callStartTime;
    private Long callEndTime;
}

/*
 * Holds one traceroute hop's count, time and value.
 */
package com.welvador.nvengineer.beans;

public class Traceipvalue {

    private Integer tracecount;
    private String tracetime;
    private String tracevalue;

}

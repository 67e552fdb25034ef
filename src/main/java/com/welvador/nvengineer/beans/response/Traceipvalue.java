/*
 * Holds one traceroute hop as three strings for count, time and value, set separately and never
 * read back here.
 */
package com.welvador.nvengineer.beans.response;

public class Traceipvalue {
    private String tracecount;
    private String tracetime;
    private String tracevalue;

    public void setTracecount(String tracecount) {
        this.tracecount = tracecount;
    }

    public void setTracetime(String tracetime) {
        this.tracetime = tracetime;
    }

    public void setTracevalue(String tracevalue) {
        this.tracevalue = tracevalue;
    }
}

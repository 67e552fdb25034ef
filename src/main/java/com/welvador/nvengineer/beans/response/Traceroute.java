/*
 * Holds a traceroute's target URL, message, timestamp and its list of hop entries.
 */
package com.welvador.nvengineer.beans.response;

import java.util.ArrayList;
import java.util.List;

public class Traceroute {
    private String traceurl;
    private String tracemessage;
    private String timestamp;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Starts as an empty list, so a trace given no hops has an empty list rather than null.
     * setTraceipvalue replaces the list outright and can set it to null.
     */
    private List<Traceipvalue> traceipvalue = new ArrayList<>();

    public void setTraceipvalue(List<Traceipvalue> traceipvalue) {
        this.traceipvalue = traceipvalue;
    }

    public void setTracemessage(String tracemessage) {
        this.tracemessage = tracemessage;
    }

    public void setTraceurl(String traceurl) {
        this.traceurl = traceurl;
    }
}

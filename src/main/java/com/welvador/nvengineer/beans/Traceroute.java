/*
 * Holds one traceroute run's timestamp, target url, message and hop list.
 */
package com.welvador.nvengineer.beans;

import java.util.ArrayList;
import java.util.List;

public class Traceroute {

    private String timestamp;

    private String traceurl;

    private String tracemessage;

    /**
     * Starts empty, so it is non-null before any hops are added.
     */
    private List<Traceipvalue> traceipvalue = new ArrayList<Traceipvalue>();

}

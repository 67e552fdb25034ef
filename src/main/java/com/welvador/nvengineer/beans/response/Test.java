/*
 * Groups the per-kind results of one run: a Speedtest under full, plus kpi, traceroute, ping,
 * quick, a list of wpt entries and video. Quick and wpt have no setters.
 */
package com.welvador.nvengineer.beans.response;

import java.util.List;

public class Test {
    private Speedtest full;
    private Kpi kpi;
    private Traceroute traceroute;
    private Ping ping;
    private Quick quick;
    /**
     * The only list-valued result, and it stays null because no setter assigns it.
     */
    private List<Wpt> wpt;
    private Video video;

    public void setFull(Speedtest full) {
        this.full = full;
    }

    public void setKpi(Kpi kpi) {
        this.kpi = kpi;
    }

    public void setPing(Ping ping) {
        this.ping = ping;
    }

    public void setTraceroute(Traceroute traceroute) {
        this.traceroute = traceroute;
    }

    public void setVideo(Video video) {
        this.video = video;
    }
}

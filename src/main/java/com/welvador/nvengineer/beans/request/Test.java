/*
 * Holds seven Boolean flags, each null when unset, with getters for five of them but not for wpt
 * or kpi.
 */
package com.welvador.nvengineer.beans.request;

public class Test {
    private Boolean video;
    private Boolean quick;
    private Boolean wpt;
    private Boolean full;
    private Boolean kpi;
    private Boolean ping;
    private Boolean traceroute;

    /**
     * A null result throws on unboxing, so callers should compare with Boolean.TRUE.
     */
    public Boolean getFull() {
        return full;
    }

    public Boolean getPing() {
        return ping;
    }

    public Boolean getQuick() {
        return quick;
    }

    public Boolean getTraceroute() {
        return traceroute;
    }

    public Boolean getVideo() {
        return video;
    }
}

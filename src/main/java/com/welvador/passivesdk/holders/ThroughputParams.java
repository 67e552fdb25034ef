/*
 * Pairs a download and an upload DataHolder, each reachable through its own getter and setter.
 */
package com.welvador.passivesdk.holders;

public class ThroughputParams {
    private DataHolder dlHolder;
    private DataHolder ulHolder;

    public DataHolder getDlHolder() {
        return dlHolder;
    }

    public void setDlHolder(DataHolder dlHolder) {
        this.dlHolder = dlHolder;
    }

    public DataHolder getUlHolder() {
        return ulHolder;
    }

    public void setUlHolder(DataHolder ulHolder) {
        this.ulHolder = ulHolder;
    }

    @Override
    public String toString() {
        // Calls getRate on both holders, so both must be set first or this throws a
        // NullPointerException.
        return "ThroughputParams [avgDlRate=" + dlHolder.getRate() + ", avgUlRate=" + ulHolder.getRate() + "]";
    }
}

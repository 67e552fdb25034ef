/*
 * Carries one location reading with RSRP and SINR kept as strings, and Gson reads and writes the
 * last two under the upper-case keys RSRP and SINR.
 */
package com.welvador.nvengineer.beans.postJpw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignalStrength {
    /**
     * Expose takes effect only when Gson excludes fields without it, and then location is the only
     * field kept.
     */
    @Expose
    private String location;
    @SerializedName("RSRP")
    private String rSRP;
    @SerializedName("SINR")
    private String sINR;

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRSRP(String rSRP) {
        this.rSRP = rSRP;
    }

    public void setSINR(String sINR) {
        this.sINR = sINR;
    }
}

/*
 * Gson bean for an IP lookup reply with org, ip, city, loc, region and country keys mapped onto
 * m-prefixed fields. Only city, org and region have getters, and each returns null when its key is
 * missing.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class TargetIpInformation {

    @SerializedName("org")
    private String mOrg;
    @SerializedName("ip")
    private String mIp;
    @SerializedName("city")
    private String mCity;
    @SerializedName("loc")
    private String mLoc;
    @SerializedName("region")
    private String mRegion;
    @SerializedName("country")
    private String mCountry;

    public String getCity() {
        return mCity;
    }

    public String getOrg() {
        return mOrg;
    }

    public String getRegion() {
        return mRegion;
    }
}

/*
 * Maps a tower record from JSON with Gson; every field carries @Expose. @SerializedName binds
 * snake_case keys such as "est_lat" to camelCase fields. It also binds "2G", "3G" and "4G" to _2G,
 * _3G and _4G, because a Java name cannot start with a digit. All values stay Strings, so callers
 * must parse any coordinates or ids.
 */
package com.welvador.nvengineer.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Tower {

    @Expose
    private String cid;

    @Expose
    private String psc;

    @Expose
    private String lac;

    @Expose
    @SerializedName("est_lat")
    private String estLat;

    @Expose
    @SerializedName("est_lng")
    private String estLng;

    @Expose
    @SerializedName("est_acc")
    private String estAcc;

    @Expose
    @SerializedName("est_stdev")
    private String estStdev;

    @Expose
    @SerializedName("phone_type")
    private String phoneType;

    @Expose
    @SerializedName("network_id_main")
    private String networkIdMain;

    @Expose
    @SerializedName("network_ids_json_out")
    private String networkIdsJsonOut;

    @Expose
    @SerializedName("2G")
    private String _2G;

    @Expose
    @SerializedName("3G")
    private String _3G;

    @Expose
    @SerializedName("4G")
    private String _4G;

    @Override
    public String toString() {
        // ToStringBuilder.reflectionToString reads each field reflectively, so new fields show up
        // without editing this method.
        return ToStringBuilder.reflectionToString(this);
    }
}

/*
 * Holds a Gson-bound response wrapping a Tower, plus location codes, an api version, a phone type
 * and per-minute and per-month usage counters.
 */
package com.welvador.nvengineer.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TowerInfoHolder {

    @Expose
    private Tower tower;
    @Expose
    private String LAC;
    @Expose
    private String apiVersion;
    /**
     * Typed as Object, so Gson picks a type from the JSON. A number becomes a Double, an object
     * becomes a map and an array becomes a list.
     */
    @Expose
    private Object SID;
    @Expose
    private String CID;
    @Expose
    @SerializedName("phone_type")
    private String phoneType;

    /**
     * Also typed as Object, with the same type choice from the JSON as SID.
     */
    @Expose
    @SerializedName("network_id")
    private Object networkId;
    @Expose
    private Long perMinuteCurrent;
    @Expose
    private Long perMinuteLimit;
    @Expose
    private Long perMonthCurrent;
    @Expose
    private Long perMonthLimit;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}

/*
 * Holds one action name with its sub-action strings and a physical flag, read from the JSON keys
 * "Action", "SubAction" and "physical". It is Serializable rather than Parcelable, and any field
 * whose key is absent stays null.
 */
package com.welvador.nvengineer.npa_dashboard.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TaskSubAction implements Serializable {
    @Expose
    @SerializedName("Action")
    private String action;
    @Expose
    @SerializedName("SubAction")
    private List<String> subAction = null;
    @Expose
    @SerializedName("physical")
    private Boolean physical;


    public String getAction() {
        return action;
    }


    public Boolean getPhysical() {
        return physical;
    }


    public List<String> getSubAction() {
        return subAction;
    }
}

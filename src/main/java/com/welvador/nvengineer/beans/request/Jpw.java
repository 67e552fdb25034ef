/*
 * Holds a technician id, customer id and customer address under the Gson keys TechnicianID,
 * CustomerID and CustomerAddress, with no accessors declared.
 */
package com.welvador.nvengineer.beans.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Jpw {
    @Expose
    @SerializedName("TechnicianID")
    private String technicianID;
    @Expose
    @SerializedName("CustomerID")
    private String customerID;
    @Expose
    @SerializedName("CustomerAddress")
    private String customerAddress;
}

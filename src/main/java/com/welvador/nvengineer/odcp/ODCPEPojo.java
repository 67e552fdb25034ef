/*
 * Gson target for the ODCPE response: echoed request fields, coordinates, status and two lists of
 * per-cell results made of JbfWrapper and JlfWrapper entries. Getters expose only the two lists
 * and the coordinates; everything else is visible only through toString.
 */
package com.welvador.nvengineer.odcp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ODCPEPojo {

    @SerializedName("jbfWrapper")
    private List<JbfWrapper> jbfWrapper;

    @SerializedName("requestId")
    private String requestId;

    @SerializedName("latitude")
    private double latitude;

    /**
     * The capitalised key must match the JSON exactly, since Gson matches names case-sensitively.
     */
    @SerializedName("SourceType")
    private String sourceType;

    @SerializedName("inputType")
    private String inputType;

    @SerializedName("cellId")
    private String cellId;

    @SerializedName("jlfWrapper")
    private List<JlfWrapper> jlfWrapper;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("status")
    private String status;

    @SerializedName("statusMessage")
    private String statusMessage;

    public List<JbfWrapper> getJbfList() {
        return jbfWrapper;
    }

    public List<JlfWrapper> getJlfList() {
        return jlfWrapper;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        // Leaves out status and statusMessage.
        return
                "Response{" +
                        "jbfWrapper = '" + jbfWrapper + '\'' +
                        ",requestId = '" + requestId + '\'' +
                        ",latitude = '" + latitude + '\'' +
                        ",sourceType = '" + sourceType + '\'' +
                        ",inputType = '" + inputType + '\'' +
                        ",cellId = '" + cellId + '\'' +
                        ",jlfWrapper = '" + jlfWrapper + '\'' +
                        ",longitude = '" + longitude + '\'' +
                        "}";
    }
}

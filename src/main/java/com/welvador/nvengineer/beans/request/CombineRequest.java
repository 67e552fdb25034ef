/*
 * Describes a combined request: a list of Header tokens, request, ping and tracer URLs, a Test of
 * flags, a unique id, a source tag and Jpw details. Gson fills the fields under their
 * SerializedName keys, and getters expose all of them except jpw.
 */
package com.welvador.nvengineer.beans.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CombineRequest {
    /**
     * Has no Expose or SerializedName, so Gson maps it by field name and drops it whenever fields
     * without Expose are excluded.
     */
    private IntentDetails intentDetails;
    @Expose
    @SerializedName("header")
    private List<Header> header;
    @Expose
    @SerializedName("requestUrl")
    private String requestUrl;

    @Expose
    @SerializedName("test")
    private Test test;
    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;
    @Expose
    @SerializedName("isFrom")
    private String isFrom;
    @Expose
    @SerializedName("pingUrl")
    private String pingUrl;
    @Expose
    @SerializedName("tracerUrl")
    private String tracerUrl;

    /**
     * Read from the upper-case key JPW, and no getter returns it.
     */
    @Expose
    @SerializedName("JPW")
    private Jpw jpw;

    public List<Header> getHeader() {
        return header;
    }

    public IntentDetails getIntentDetails() {
        return intentDetails;
    }

    public String getIsFrom() {
        return isFrom;
    }

    public String getPingUrl() {
        return pingUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public Test getTest() {
        return test;
    }

    public String getTracerUrl() {
        return tracerUrl;
    }

    public String getUniqueId() {
        return uniqueId;
    }

}

/*
 * Holds one token, read from the JSON key token and returned by getToken.
 */
package com.welvador.nvengineer.beans.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header {
    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}

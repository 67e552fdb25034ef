/*
 * Gson bean for one distribution bucket: a min and a max with a proportion. Keys missing from the
 * JSON leave these primitive fields at 0.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class DistributionsItem {

    @SerializedName("min")
    private int min;
    @SerializedName("proportion")
    private double proportion;
    @SerializedName("max")
    private int max;

    @Override
    public String toString() {
        return "DistributionsItem{" +
                "min = '" + min + '\'' +
                ",proportion = '" + proportion + '\'' +
                ",max = '" + max + '\'' +
                "}";
    }
}

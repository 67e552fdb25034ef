/*
 * Gson bean for a metric block holding a percentile, a category string and distribution buckets.
 * Only the percentile is exposed. Because it is a primitive int, a JSON object without
 * "percentile" yields 0, which cannot be told apart from a real zero.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FirstContentfulPaintMs {

    @SerializedName("percentile")
    private int percentile;
    @SerializedName("category")
    private String category;
    @SerializedName("distributions")
    private List<DistributionsItem> distributions;

    public int getPercentile() {
        return percentile;
    }

    @Override
    public String toString() {
        return "FirstContentfulPaintMs{" +
                "percentile = '" + percentile + '\'' +
                ",category = '" + category + '\'' +
                ",distributions = '" + distributions + '\'' +
                "}";
    }
}

/*
 * Same fields and key names as LoadingExperience but a distinct type, reached through
 * PageSpeedTest's originLoadingExperience. getMetrics returns null when the JSON lacks "metrics",
 * and toString prints fields under their JSON key names.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class OriginLoadingExperience {

    @SerializedName("overall_category")
    private String overallCategory;
    @SerializedName("id")
    private String id;
    @SerializedName("metrics")
    private Metrics metrics;
    @SerializedName("initial_url")
    private String initialUrl;

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "OriginLoadingExperience{" +
                "overall_category = '" + overallCategory + '\'' +
                ",id = '" + id + '\'' +
                ",metrics = '" + metrics + '\'' +
                ",initial_url = '" + initialUrl + '\'' +
                "}";
    }
}

/*
 * Root Gson bean for a page-speed response: kind, captcha result, analysis timestamp, id and two
 * loading-experience objects. Data nests from PageSpeedTest to LoadingExperience or
 * OriginLoadingExperience, then to Metrics, then to a metric block, then to DistributionsItem.
 * Reading a value means chaining getters such as
 * getLoadingExperience().getMetrics().getFirstContentfulPaintMs().getPercentile(), and any step
 * before the last can return null.
 */
package com.welvador.nvengineer.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class PageSpeedTest {

    @SerializedName("kind")
    private String kind;
    @SerializedName("captchaResult")
    private String captchaResult;
    /**
     * The timestamp is kept as the raw JSON string, and nothing here parses it.
     */
    @SerializedName("analysisUTCTimestamp")
    private String analysisUTCTimestamp;
    @SerializedName("id")
    private String id;
    @SerializedName("loadingExperience")
    private LoadingExperience loadingExperience;
    @SerializedName("originLoadingExperience")
    private OriginLoadingExperience originLoadingExperience;

    public LoadingExperience getLoadingExperience() {
        return loadingExperience;
    }

    public OriginLoadingExperience getOriginLoadingExperience() {
        return originLoadingExperience;
    }

    @Override
    public String toString() {
        return "PageSpeedTest{" +
                "kind = '" + kind + '\'' +
                ",captchaResult = '" + captchaResult + '\'' +
                ",analysisUTCTimestamp = '" + analysisUTCTimestamp + '\'' +
                ",id = '" + id + '\'' +
                ",loadingExperience = '" + loadingExperience + '\'' +
                ",originLoadingExperience = '" + originLoadingExperience + '\'' +
                "}";
    }
}

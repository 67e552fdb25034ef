/*
 * Result of one browse fetch: status code, URL and response time. The getters read these fields
 * under names that differ from the field names.
 */
package com.welvador.passivesdk.holders;

public class BrowseHolder {

    private Integer statusCode;
    private String url;
    private Double responseTime;

    public void setResponseTime(Double responseTime) {
        this.responseTime = responseTime;
    }
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns statusCode. It is boxed, so the result is null until setStatusCode runs.
     */
    public Integer getResponseCode() {
        return statusCode;
    }

    /** The response time of the fetch. */
    public Double getBrowseTime() {
        return responseTime;
    }

}

/*
 * Holds one web page timing result: URL, status, DNS, first-byte and total response times,
 * timeout, threshold, timestamp and position, with no accessors declared.
 */
package com.welvador.nvengineer.beans.response;

public class Wpt {
    private String webUrl;
    private String resultStatus;
    private Integer dnsResolveTime;
    private Double firstByteResponseTime;
    private Double totalResponseTime;
    private Integer timeOut;
    private Integer threshold;
    private String timestamp;
    private Double latitude;
    private Double longitude;
}

/*
 * Holds download, upload, latency, position and timestamp, with no accessors declared.
 */
package com.welvador.nvengineer.beans.response;

public class Quick {
    private Double download;
    private Double latency;
    private Double latitude;
    private Double longitude;
    private String timestamp;
    private Double upload;
}

/*
 * Holds an app name and its consumed and transmitted byte counts, all kept as strings and exposed
 * only through toString.
 */
package com.welvador.nvengineer.beans;

public class AppInfo {
    private String appName;
    private String bytesConsumed;
    private String bytesTransmited;

    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", bytesConsumed='" + bytesConsumed + '\'' +
                ", bytesTransmited='" + bytesTransmited + '\'' +
                '}';
    }
}

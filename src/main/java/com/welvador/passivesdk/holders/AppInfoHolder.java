/*
 * Pair of app name and version name with setters only: no getters and no toString.
 */
package com.welvador.passivesdk.holders;

public class AppInfoHolder {

    private String appName ;
    private String appVersionName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }
}

/*
 * Holds the OS, id and version name of an installed package as strings that can be written but not
 * read back, except through toString.
 */
package com.welvador.nvengineer.beans;

public class APKDetail {
   private String apkOS;
   private String apkId;
   private String versionName;

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setApkOS(String apkOS) {
        this.apkOS = apkOS;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Each value is wrapped in single quotes, and an unset one prints as null.
     */
    @Override
    public String toString() {
        return "APKDetail{" +
                "apkOS='" + apkOS + '\'' +
                ", apkId='" + apkId + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}

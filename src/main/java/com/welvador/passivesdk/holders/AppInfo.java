/*
 * Plain holder for a package name, an integer version and a flag saying whether that package may
 * start the service. toString prints all three.
 */
package com.welvador.passivesdk.holders;

public class AppInfo {

    private String packageName;

    private int version;

    /**
     * Primitive boolean, so it reads false until setEligibleStartService runs.
     */
    private boolean isEligibleStartService;

    public String getPackageName() {
        return packageName;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public void setEligibleStartService(boolean eligibleStartService) {
        isEligibleStartService = eligibleStartService;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEligibleStartService() {
        return isEligibleStartService;
    }
    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", version=" + version +
                ", isEligibleStartService=" + isEligibleStartService +
                '}';
    }


}

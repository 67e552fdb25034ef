/*
 * Pairs a boxed flag with a version name. Both fields are public and mutable, and the flag may be
 * null.
 */
package com.welvador.passivesdk.holders;

public class ChiperVersion {
    public Boolean isNewChiper;
    public String versionName;

    public ChiperVersion(Boolean isNewChiper, String versionName) {
        this.isNewChiper = isNewChiper;
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "ChiperVersion{" +
                "isNewChiper=" + isNewChiper +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}

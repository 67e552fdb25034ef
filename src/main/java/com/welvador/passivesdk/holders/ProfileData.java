/*
 * Stores passiveFrequency, operator and kpis as Strings. Only passiveFrequency has a getter, and
 * toString prints all three quoted.
 */
package com.welvador.passivesdk.holders;

public class ProfileData {
private String passiveFrequency;
    private String operator;
    private String kpis;

    public String getPassiveFrequency() {
        return passiveFrequency;
    }

    @Override
    public String toString() {
        return "ProfileData{" +
                "passiveFrequency='" + passiveFrequency + '\'' +
                ", operator='" + operator + '\'' +
                ", kpis='" + kpis + '\'' +
                '}';
    }
}

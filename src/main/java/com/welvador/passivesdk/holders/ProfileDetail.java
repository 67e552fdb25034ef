/*
 * Wraps one String, passive, which is read through getPassive and shown in toString.
 */
package com.welvador.passivesdk.holders;

public class ProfileDetail {
private String passive;

    public String getPassive() {
        return passive;
    }

    @Override
    public String toString() {
        return "ProfileDetail{" +
                "passive='" + passive + '\'' +
                '}';
    }
}

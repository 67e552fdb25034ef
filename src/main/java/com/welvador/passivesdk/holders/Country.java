/*
 * Record of an ISO code, phone code and name. toString prints each one in quotes, showing null
 * when it is unset.
 */
package com.welvador.passivesdk.holders;

public class Country {

    private String iso;
    private String phoneCode;
    private String name;

    @Override
    public String toString() {
        return "Country{" +
                "iso='" + iso + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

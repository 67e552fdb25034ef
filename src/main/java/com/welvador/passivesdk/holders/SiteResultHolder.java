/*
 * Declares seven private String fields and no methods, with coordinates and the date held as text.
 */
package com.welvador.passivesdk.holders;

public class SiteResultHolder {
    private String sapId;
    private String Result;
    private String isPlannedNearBy;
    private String Reason;
    private String latitude;
    private String longitude;
    private String rfsDate;
}

/*
 * Holds fields for one outage site, but with only an empty constructor and no accessors, nothing
 * here sets or reads them.
 */
package com.welvador.passivesdk.holders;

public class OutageSiteHolder {
    private String cNum;
    private String latitude;
    private String longitude;
    private String sapId;
    private String eta;
    private String isOutageNearBy;

    public OutageSiteHolder() {

    }


}

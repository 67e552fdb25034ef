/*
 * Request body for the 5G ODCPE call. It carries the same identity, location, radio and neighbour
 * fields as the LTE request, and adds feasibility, building name, property type, lead order id,
 * place name, ARFCN and bearing. It has a setter for mnc and no simSubId field, which are the two
 * ways it differs from the LTE request among the shared fields. Callers fill it through setters
 * only and nothing in the class reads the values back.
 */
package com.welvador.nvengineer.odcp;

public class ODCPERequestPOJO5g {
    private String requestId;
    private String userId;
    private String androidId;
    private String inputType;
    private String sourceType;
    private String cellId;
    /**
     * Primitive coordinates default to 0.0 when never set, while unset string fields stay null.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String band;
    /**
     * Radio readings are kept as text, so the caller decides their format and units.
     */
    private String rssi;
    private String snr;
    private String rsrp;
    private String rsrq;
    private String pci;
    private String nvVersion;
    private String imei;
    private String mcc;
    private String servingCellId;
    /**
     * Neighbour ids and neighbour details are separate pre-formatted strings whose layout comes
     * from the caller.
     */
    private String neigbouringCellIdList;
    private String neigbourCellInfo;
    private String mnc;
    /**
     * The five survey fields from here on describe the place being checked; each is plain text
     * with no checks here.
     */
    private String feasibility;
    private String buildingName;
    private String propertyType;
    private String leadOrderId;
    private String placeName;

    /**
     * Both arfcn and earfcn are present, so an NR channel number and an LTE channel number can be
     * sent in one request.
     */
    private String arfcn;
    /**
     * Bearing is text, and its units are whatever the caller supplies.
     */
    private String bearing;
    private String ecgi;
    private String earfcn;
    private String timestamp;
    /**
     * Flag carried as a string rather than a boolean.
     */
    private String xcalInstalled;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setSnr(String snr) {
        this.snr = snr;
    }

    public void setRsrp(String rsrp) {
        this.rsrp = rsrp;
    }

    public void setRsrq(String rsrq) {
        this.rsrq = rsrq;
    }

    public void setPci(String pci) {
        this.pci = pci;
    }

    public void setNvVersion(String nvVersion) {
        this.nvVersion = nvVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setNeigbouringCellIdList(String neigbouringCellIdList) {
        this.neigbouringCellIdList = neigbouringCellIdList;
    }

    public void setNeigbourCellInfo(String neigbourCellInfo) {
        this.neigbourCellInfo = neigbourCellInfo;
    }

    /**
     * This setter for mnc has no counterpart in the LTE request.
     */
    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the caller's text unchanged, as do the other survey setters.
     */
    public void setFeasibility(String feasibility) {
        this.feasibility = feasibility;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setLeadOrderId(String leadOrderId) {
        this.leadOrderId = leadOrderId;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setArfcn(String arfcn) {
        this.arfcn = arfcn;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public void setEcgi(String ecgi) {
        this.ecgi = ecgi;
    }

    public void setEarfcn(String earfcn) {
        this.earfcn = earfcn;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setXcalInstalled(String xcalInstalled) {
        this.xcalInstalled = xcalInstalled;
    }
}

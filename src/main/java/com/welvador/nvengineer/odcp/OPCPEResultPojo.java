/*
 * Plain data holder for one result row, with the same string fields as ODCPStatusPojo minus
 * androidId, plus a status. toString prints the fields in declaration order and quotes each value
 * except neigbourCellInfo.
 */
package com.welvador.nvengineer.odcp;

public class OPCPEResultPojo {

    private String createdDate;
    private String nvVersion;
    private String imei;
    private String band;
    private String latitude;
    private String longitude;
    private String servingCellId;
    private String neigbouringCellIdList;
    private String rsrp;
    private String rssi;
    private String snr;
    private String rsrq;
    private String mcc;
    private String mnc;
    private String pci;
    private String neigbourCellInfo;
    private String city;
    /**
     * status is the one field this class has over ODCPStatusPojo and is printed last.
     */
    private String status;

    @Override
    public String toString() {
        return "OPCPEResultPojo{" +
                "createdDate='" + createdDate + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", imei='" + imei + '\'' +
                ", band='" + band + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", servingCellId='" + servingCellId + '\'' +
                ", neigbouringCellIdList='" + neigbouringCellIdList + '\'' +
                ", rsrp='" + rsrp + '\'' +
                ", rssi='" + rssi + '\'' +
                ", snr='" + snr + '\'' +
                ", rsrq='" + rsrq + '\'' +
                ", mcc='" + mcc + '\'' +
                ", mnc='" + mnc + '\'' +
                ", pci='" + pci + '\'' +
                ", neigbourCellInfo=" + neigbourCellInfo +
                ", city='" + city + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}

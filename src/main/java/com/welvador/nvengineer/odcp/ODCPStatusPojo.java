/*
 * Plain data holder for one status reading, with every value kept as a string. It covers app
 * version, coordinates, band, device and network identifiers, serving and neighbour cell data,
 * signal values, city and Android ID. toString lists the fields in a fixed order that differs from
 * declaration order, quotes each value and prints unset fields as null.
 */
package com.welvador.nvengineer.odcp;

public class ODCPStatusPojo {


    private String nvVersion;
    private String latitude;
    private String longitude;
    private String band;
    private String createdDate;
    private String imei;
    private String mcc;
    private String mnc;
    private String pci;
    private String servingCellId;
    private String rsrp;
    private String rsrq;
    private String rssi;
    private String snr;
    private String neigbourCellInfo;
    private String neigbouringCellIdList;
    private String city;
    /**
     * androidId exists only in this class, not in OPCPEResultPojo, and comes last in toString.
     */
    private String androidId;

    @Override
    public String toString() {
        return "ODCPStatusPojo{" +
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
                ", neigbourCellInfo='" + neigbourCellInfo + '\'' +
                ", city='" + city + '\'' +
                ", androidId='" + androidId + '\'' +
                '}';
    }
}

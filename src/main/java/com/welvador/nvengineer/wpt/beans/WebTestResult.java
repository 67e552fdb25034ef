/*
 * Serializable record of one web URL test, tagged with CsvInterface. It holds timing and result
 * status, cell identity and location, min, max and average signal metrics per radio technology,
 * and Wi-Fi link details. It also holds device, battery and version data, addressing, and ping,
 * traceroute, DNS, redirect and traffic figures. Every field is a boxed type or String, so an
 * unset value is null rather than zero, and toString renders a subset of them.
 */
package com.welvador.nvengineer.wpt.beans;

import java.io.Serializable;

public class WebTestResult implements CsvInterface , Serializable {

    private String networkType;
    private Integer userId;
    private String userName;
    /**
     * Start and end times are boxed Longs, so a duration computed from them must handle either one
     * being null.
     */
    private Long testStartTime;

    private Long testEndTime;
    private String webUrl;

    private Double firstByteResponseTime;

    private Double totalResponseTime;

    private Integer threshold;

    private Integer timeOut;

    private String resultStatus;
    /**
     * MCC and MNC are held as Integers, so leading zeros are lost: an MNC read as "05" is stored
     * as 5 and prints as mnc=5.
     */
    private Integer mcc;

    private Integer mnc;

    /**
     * Numeric cell identifiers. cellIdString and pciString further down hold text forms
     * separately, and toString prints only the numeric ones.
     */
    private Integer cellId;
    private Integer pci;
    private Integer tac;
    private Integer lac;
    private Integer psc;

    private String eNodeb;
    private String domain;

    private Double latitude;
    private Double longitude;
    private String address;

    /**
     * Each metric has a min, max and average triple. SINR uses Double and the rest use Integer,
     * and any member of a triple may be null on its own.
     */
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;

    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;

    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;

    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;

    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;

    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;

    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;

    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;

    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;

    /**
     * The Wi-Fi RSSI and SNR triples are separate from the cellular RSSI group. They are followed
     * by descriptive link fields held as Strings.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    private Integer wifiAvgSnr;
    private String wifiNetwork;
    private String wifiBSSID;
    private String Frequency;
    private String wifiInternalIp;
    private String wifiConnectionStatus;
    private String wifiBand;
    private String wifiLinkSpeed;

    private String operatorName;
    private String imsi;
    private String imei;
    private String make;

    private String model;
    private String deviceOS;

    /**
     * Boxed Boolean, so charger state has three values: true, false, or null when unset.
     */
    private Boolean chargerConnected;
    /**
     * Battery level, voltage and temperature are Strings, so numeric comparisons need parsing
     * first.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private String bandInfo;
    private String serverIP;
    private String internalIpAddress;


    private Integer serialNumber;
    private String city;
    private String asNumber;
    private String region;
    private String ip6Address;
    private String ipv6AddressComment;
    private String reason;

    private String freeRamSize;
    private String totalRamSize;

    private String nvVersion;
    private String wptVersion;
    private String domainPing;
    /**
     * The ping and route holder lists are single Strings, not collections, and their inner format
     * is whatever the filler writes.
     */
    private String pingHolderList;
    private Integer totalPingCount;

    private String routeHolderList;
    private Double dataTraffic;
    private String fcp;

    private Double appTraffic;

    private Integer totalHops;
    private Long totalTracerouteTime;

    private String tracerouteStatus;

    private String externalIp;
    private String domainIp;
    private String domainIpPing;
    private String urlCategory;
    private String dnsForUrl;
    /**
     * dnsResolveTime is a Long and pageSize a Double, and both stay null unless set.
     */
    private Long dnsResolveTime;
    private Double pageSize;
    private String workOrderId;
    private String trafficIpv4List;
    private String trafficIpv6List;
    private String redirectedUrls;
    private Integer iterationNumber;
    /**
     * Latency and packet-loss figures are Floats, unlike the Double signal and traffic values.
     */
    private Float avgLatency;
    private Float avgPacketLoss;
    private Float minLatency;
    private Float maxLatency;
    /**
     * noOfRedirections and numberOfRedirection are two separate fields, and setting one does not
     * set the other.
     */
    private Integer noOfRedirections;
    private Integer healthIndex;
    private Integer numberOfRedirection;
    private String serverCity;
    private String cellIdString;
    private String pciString;
    private String fid;

    private String isDualSim;

    /**
     * String fields print inside single quotes and numbers without them, so a null webUrl shows as
     * webUrl='null' while a null avgRsrp shows as avgRsrp=null. Fields such as domain, reason,
     * fcp, dataTraffic, the ping, traceroute and latency values, and cellIdString are not printed,
     * so they never appear in this output.
     */
    @Override
    public String toString() {
        return "WebTestResult{" +
                "networkType='" + networkType + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", testStartTime=" + testStartTime +
                ", testEndTime=" + testEndTime +
                ", webUrl='" + webUrl + '\'' +
                ", firstByteResponseTime=" + firstByteResponseTime +
                ", totalResponseTime=" + totalResponseTime +
                ", threshold=" + threshold +
                ", timeOut=" + timeOut +
                ", resultStatus='" + resultStatus + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", cellId=" + cellId +
                ", pci=" + pci +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", eNodeb='" + eNodeb + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", healthIndex=" + healthIndex +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", wifiMinSnr=" + wifiMinSnr +
                ", wifiMaxSnr=" + wifiMaxSnr +
                ", wifiAvgSnr=" + wifiAvgSnr +
                ", wifiNetwork='" + wifiNetwork + '\'' +
                ", wifiBSSID='" + wifiBSSID + '\'' +
                ", Frequency='" + Frequency + '\'' +
                ", wifiInternalIp='" + wifiInternalIp + '\'' +
                ", wifiConnectionStatus='" + wifiConnectionStatus + '\'' +
                ", wifiBand='" + wifiBand + '\'' +
                ", wifiLinkSpeed='" + wifiLinkSpeed + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", bandInfo='" + bandInfo + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", serverCity='" + serverCity + '\'' +
                ", wptVersion='" + wptVersion + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", isDualSim='" + isDualSim + '\'' +
                ", iterationNumber=" + iterationNumber +
                ", serialNumber=" + serialNumber +
                ", urlCategory='" + urlCategory + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", dnsForUrl='" + dnsForUrl + '\'' +
                ", dnsResolveTime=" + dnsResolveTime +
                ", pageSize=" + pageSize +
                ", workOrderId='" + workOrderId + '\'' +
                ", city='" + city + '\'' +
                ", asNumber='" + asNumber + '\'' +
                ", region='" + region + '\'' +
                ", ip6Address='" + ip6Address + '\'' +
                ", ipv6AddressComment='" + ipv6AddressComment + '\'' +
                '}';
    }
}

/*
 * Gathers one snapshot of device, cell, position and link readings into a single flat object whose
 * only behaviour is a text dump. Each radio and throughput measure comes as a min, max and avg
 * triple, so a reader uses three fields for one quantity.
 */
package com.welvador.nvengineer.beans;

public class NetworkParams implements CsvInterface {
    /**
     * Long rather than long, so it stays null until assigned and prints as null.
     */
    private Long capturedOn;

    /**
     * Cell identity values are boxed Integers, so a value that was never filled in stays null and
     * can be told apart from a real zero.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer pci;
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    private Integer psc;
    /**
     * Position is two separate Doubles, and nothing checks that both are set together or that
     * either is in range.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Boolean wrapper with three states, true, false and null; unboxing a null into a boolean
     * throws NullPointerException.
     */
    private Boolean isGpsEnabled;
    private String connectionType;
    private String networkType;
    private String networkSubtype;
    private String operatorName;
    /**
     * Each avg is a stored field, not worked out from min and max, so nothing here keeps min <=
     * avg <= max.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    /**
     * The SINR triple is Double while the other signal triples are Integer, so only this measure
     * keeps fractional values.
     */
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    /**
     * Device and build details are plain Strings, and so are cpuUsage and memoryUsage, so any
     * numeric use needs parsing first.
     */
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    private String versionName;
    private String nvModule;
    private String baseband;
    private String buildNumber;
    private String cpuUsage;
    private String memoryUsage;
    private String macAddress;
    private Boolean isDualSimCardReady;
    private String mobileNumber;
    /**
     * This String and the primitive chargerConnected below are separate fields, and nothing here
     * keeps them in step.
     */
    private String chargerConnectedStatus;
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private String band;
    /**
     * Primitive, so it defaults to false and always prints as true or false.
     */
    private boolean chargerConnected;

    /**
     * Leaves every field at its default: null for wrappers and Strings, false for
     * chargerConnected.
     */
    public NetworkParams() {
    }

    @Override
    public String toString() {
        // Output starts with the label SdkNetworkParams rather than the class name, so log
        // searches need that text. Strings are quoted and other values are not: with operatorName
        // and mcc both null the output shows operatorName='null' and mcc=null.
        return "SdkNetworkParams{" +
                "capturedOn=" + capturedOn +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", isGpsEnabled=" + isGpsEnabled +
                ", connectionType='" + connectionType + '\'' +
                ", networkType='" + networkType + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", chargerConnectedStatus='" + chargerConnectedStatus + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", band='" + band + '\'' +
                ", chargerConnected=" + chargerConnected +
                '}';
    }
}

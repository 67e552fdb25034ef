/*
 * Holds the readings and device details of one network test and renders them three ways: as a
 * comma-separated row, as a toString dump and as JSON. The setters shown store their argument as
 * given, with no checks and nothing derived, so fields may be filled in any order. toCsvByType
 * reads the type field to choose one of five row layouts, for 2G, 3G, LTE, WiFi and NR or 5G.
 * Every layout is plain string concatenation in which an unset boxed field prints as the word
 * null. getJson hands the whole object to Gson, and two helpers format the start and end times.
 */
package com.welvador.passivesdk.holders;

import java.io.Serializable;

import unnamed.Constants;

/**
 * Instances are Serializable and are also read field by field by Gson in getJson, so each field's
 * name and declared type shape both serialized forms; renaming a field renames its JSON key.
 */
public class TestHistory implements Serializable {
    /**
     * Printed by toString and sent by getJson but absent from all five CSV rows; as a boxed
     * Integer it stays null until assigned.
     */
    private Integer id;
    /**
     * Third column of every CSV row, after type and networkSubtype; when unset the column reads
     * null.
     */
    private Integer userid;
    /**
     * Treated as epoch milliseconds, since getStartTimeText passes it to java.util.Date; the rows
     * write the raw number as column four, so 1000 appears as 1000 rather than as a date.
     */
    private Long startedOn;
    /**
     * No CSV row writes it; it reaches output through toString, getJson and getEndTimeText, which
     * formats it the same way as startedOn.
     */
    private Long endedOn;
    /**
     * The LTE, 2G, 3G and NR rows write mnc then mcc as columns five and six; the WiFi row writes
     * them much later and in the other order, mcc before mnc.
     */
    private Integer mnc;
    private Integer mcc;
    /**
     * Seventh column of the LTE and NR rows and one of the serving-cell columns of the WiFi row;
     * the 2G and 3G rows leave it out.
     */
    private Integer pci;
    /**
     * The LTE row writes this value twice, as column eight and again right after jcID near the
     * end; the 2G and 3G rows put it seventh, and the NR row writes cellId5G and nci in those two
     * LTE slots instead.
     */
    private Integer cellId;
    /**
     * Kept as a Long, unlike the Integer cellId, and read only by toNrCsv.
     */
    private Long cellId5G;
    /**
     * Ninth column of the LTE and NR rows, after the cell identity; the WiFi row writes it among
     * its serving-cell columns, and the 2G and 3G rows omit it.
     */
    private Integer tac;
    /**
     * Column eight of the 2G and 3G rows, right after cellId; the WiFi row also writes it, while
     * the LTE and NR rows do not.
     */
    private Integer lac;
    /**
     * The RxLevel and Rxquality triples fill columns nine to fourteen of the 2G row, ahead of
     * latitude; the WiFi row repeats only avgRxLevel and avgRxquality.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    /**
     * Column nine of the 3G row, between lac and latitude; the WiFi row also writes it, and the
     * other rows do not.
     */
    private Integer psc;
    /**
     * Every row writes latitude directly before longitude, as Double text, so 12.5 prints as 12.5
     * and an unset value as null.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    /**
     * Written right after the address in every row; as a Float, 5 prints as 5.0.
     */
    private Float gpsAccuracy;
    /**
     * The RSRP, RSRQ, RSSI and SINR triples go out in min, max, avg order as columns fourteen to
     * twenty-five of the LTE and NR rows; the WiFi row writes only their averages.
     */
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
     * Unlike the other LTE readings these are Doubles, so a SINR of -3 prints as -3.0.
     */
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;
    /**
     * The RSCP and EcNo triples are columns fourteen to nineteen of the 3G row, after gpsAccuracy;
     * the WiFi row repeats only avgRscp and avgEcNo.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;
    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;
    /**
     * The EcIo triple is printed by toString and sent by getJson, and none of the five CSV rows
     * writes it.
     */
    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;
    /**
     * Kept apart from the cellular RSSI triple and written only by the WiFi row, right after
     * userComment.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;
    /**
     * toCsvByType compares this case-insensitively with 2G, 3G, LTE, WiFi, NR and 5G to pick a
     * row; it is also column one of every row, written as stored.
     */
    private String type;
    /**
     * Column two of every row; only toNrCsv strips commas from it.
     */
    private String networkSubtype;
    /**
     * Every row writes the upload triple and then the download triple after its location and
     * signal columns; as Doubles, a rate of 0 prints as 0.0.
     */
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;
    /**
     * These two strings reach only toString and getJson; none of the CSV rows includes them.
     */
    private String dlPoints;
    private String ulPoints;
    /**
     * From minLatency through pcktLoss, time and jitter the fields form one block, written in
     * declared order right after the download triple in every row.
     */
    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;
    /**
     * Packet counts are Doubles, so ten packets print as 10.0 in the row.
     */
    private Double pcktTransmitted;
    private Double pcktReceived;
    private Double pcktLoss;
    private Double time;
    private Double jitter;
    /**
     * The LTE, 2G, 3G and NR rows write it right after jitter; the WiFi row puts ssid in that
     * column and leaves this field out.
     */
    private String clientOperatorName;
    /**
     * Both ping addresses follow that column in every row; only toNrCsv strips commas from them.
     */
    private String clientPingIpAddress;
    private String destinationPingIpAddress;
    private String ssid;
    private String bssid;
    /**
     * The link-speed triple, securityType, channel and the SNR triple follow the ping addresses,
     * in that order, in the WiFi row only.
     */
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private String securityType;
    private Integer channel;
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    /**
     * The noise triple and frequency are printed by toString and sent by getJson; no CSV row
     * writes them.
     */
    private Double minNoise;
    private Double maxNoise;
    private Double avgNoise;
    private Integer frequency;
    /**
     * Every row writes the three urls, then their three response codes, then their three browse
     * times, so the n-th entry of each trio belongs to the same url.
     */
    private String url1;
    private String url2;
    private String url3;
    private Integer url1ResponseCode;
    private Integer url2ResponseCode;
    private Integer url3ResponseCode;
    private Double url1BrowseTime;
    private Double url2BrowseTime;
    private Double url3BrowseTime;
    /**
     * Only toString and getJson carry this average; the rows write the three per-url times and no
     * average.
     */
    private Double avgBrowseTime;
    /**
     * An Integer rather than a Boolean, printed by toString and sent by getJson but absent from
     * every CSV row.
     */
    private Integer isUploaded;
    /**
     * The LTE, 2G, 3G and NR rows write imsi just before imei; the WiFi row begins its device
     * block at imei and writes imsi later, after operatorNameWhenWifi.
     */
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    /**
     * pinName and youtubeDlAvg appear only in toString and getJson.
     */
    private String pinName;
    private Double youtubeDlAvg;
    /**
     * Follows deviceOS in every row.
     */
    private Integer starRating;
    private String netvelocityId;
    private String versionName;
    private String nvModule;
    private String baseband;
    private String buildNumber;
    private String cpuUsage;
    private String memoryUsage;
    /**
     * Written only by the WiFi row, between memoryUsage and userComment.
     */
    private String macAddress;
    /**
     * A boxed Boolean, so it prints null until set rather than false; the WiFi row leaves it out.
     */
    private Boolean isDualSimCardReady;
    private String mobileNumber;
    /**
     * These four primitive flags start false, cannot be null, and appear only in toString and
     * getJson.
     */
    private boolean isEcNoCaptured;
    private boolean isRxQualityCaptured;
    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    /**
     * Printed by toString and sent by getJson; the rows write the separate deviceInternalIp field.
     */
    private String internalIp;
    private String userComment;
    /**
     * Primitive, so a row built before its setter runs shows false where a boxed field would show
     * null.
     */
    private boolean chargerConnected;
    /**
     * Battery level, voltage and temperature are free text; only toNrCsv strips commas from them.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    /**
     * Only toString and getJson carry it.
     */
    private Integer sectorId;
    /**
     * The LTE, NR and WiFi rows write it right after their late cell-identity column, cellId or
     * nci, and follow it with arfcn and earfcn.
     */
    private Integer eNodeBId;
    /**
     * Primitive long, so it starts at 0 rather than null; only toString and getJson show it.
     */
    private long gpsTime;
    private String activeTestType;
    /**
     * Written after activeTestType by the LTE, 2G, 3G and NR rows; the WiFi row omits it.
     */
    private String neighboursInfo;
    private String nearestServerCity;
    private String nearestServerIP;
    private String locationSource;
    /**
     * Held as text, like isManual, so the rows print whatever string was set rather than true or
     * false.
     */
    private String isEnterprise;
    private String testNotificationId;
    private String deviceChipSet;
    private String deviceSerialNo;
    private String deviceCoreArch;
    private String deviceSocModel;
    private String isManual;
    /**
     * The WiFi row alone writes these two, around mcc and mnc: networkTypeWhenWifi, mcc, mnc,
     * operatorNameWhenWifi.
     */
    private String networkTypeWhenWifi;
    private String operatorNameWhenWifi;
    /**
     * The LTE, 2G, 3G and NR rows write both addresses after gpsStatus; the WiFi row writes
     * neither.
     */
    private String ipV4;
    private String ipV6;
    /**
     * ueLocationIndoorOutdoor and ueCellType sit between isManual and nearestServerFrom in the LTE
     * and NR rows only.
     */
    private String ueLocationIndoorOutdoor;
    private String ueCellType;
    private String nearestServerFrom;
    /**
     * Boxed Long written right after nearestServerFrom in every row, as a raw number.
     */
    private Long nearestServerFetchTime;
    /**
     * Every row writes it; the 2G and 3G rows end with it, while the LTE, WiFi and NR rows follow
     * it with customerId, isDataRoaming and isVoiceEnable.
     */
    private String deviceId;
    private String wifiScanList;
    /**
     * These start as the four-letter text "null" rather than a null reference: a row prints them
     * just as it would a real null, but getJson, which skips real nulls, writes each as the string
     * "null". Only the LTE, WiFi and NR rows write them.
     */
    private String workorderId = "null";
    private String recipeId = "null";
    private String deviceInternalIp = "null";
    private String externalIp = "null";
    private String androidId = "null";
    private String duration = "null";
    private String cellIdString = "null";
    private String pciString = "null";
    /**
     * Boxed but starts false, so every row prints false until it changes; it sits after
     * nearestServerFetchTime in each layout.
     */
    private Boolean isDciEnabled = false;
    private String nci;
    private String gpsStatus;
    /**
     * The LTE, WiFi and NR rows write it after temperature; the 2G and 3G rows omit it.
     */
    private String band;
    /**
     * Also starts as the text "null"; the LTE and NR rows write it after pciString, and the WiFi
     * row writes Constants.CSV_PLACEHOLDER in that slot.
     */
    private String jcID = "null";
    /**
     * No start value, so it prints null until setIsDataRoaming runs.
     */
    private Boolean isDataRoaming;
    /**
     * The explicit null equals the default, so getJson leaves the key out until setCustomerId
     * runs.
     */
    private String customerId = null;
    /**
     * Starts false and is the last column of the LTE, WiFi and NR rows.
     */
    private Boolean isVoiceEnable = false;
    private Integer arfcn;
    private Integer earfcn;
    private String activeUser;
    /**
     * Printed only by toString, and sent by getJson when set.
     */
    private Integer gNodeB;

    /**
     * A null value stays null, so concatenation still writes it as null. For example, "Sector 5,
     * Main Rd" becomes "Sector 5  Main Rd" with two spaces, which keeps the address in one column.
     * toNrCsv passes its text fields through here, and the other rows pass the address.
     */
    private String replaceCommaWithSpace(String text) {
        if (text != null) {
            // String.replace swaps every comma, not only the first, one space per comma, so
            // "a,b,c" becomes "a b c" and the length is unchanged.
            text = text.replace(",", " ");
            return text;
        } else {
            return null;
        }
    }


    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setClientOperatorName(String clientOperatorName) {
        this.clientOperatorName = clientOperatorName;
    }

    public String getNvModule() {
        return nvModule;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * Builds the LTE row: type, subtype, userid and startedOn, then mnc, mcc, pci, cellId and tac,
     * location, the four signal triples, rates, latency and packets, urls, device and server
     * details, and a tail from workorderId to isVoiceEnable. Only address passes through
     * replaceCommaWithSpace here; every other text field goes in as stored.
     */
    public String toLteCsv() {
        // Column for column this matches toNrCsv except in two places: column eight holds cellId
        // rather than cellId5G, and the column after jcID holds cellId rather than nci. The
        // download average, for example, is column thirty-one in both.
        return type + "," + networkSubtype + "," + userid + "," + startedOn + "," +
                mnc + "," + mcc + "," + pci + "," + cellId + "," + tac + "," + latitude + "," +
                longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," +
                minRsrp + "," + maxRsrp + "," + avgRsrp + "," + minRsrq + "," + maxRsrq + "," + avgRsrq + "," +
                minRssi + "," + maxRssi + "," + avgRssi + "," + minSinr + "," + maxSinr + "," + avgSinr + "," +
                minUlRate + "," + maxUlRate + "," + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," +
                minLatency + "," + maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," +
                time + "," + jitter + "," + clientOperatorName + "," + clientPingIpAddress + "," + destinationPingIpAddress + "," +
                url1 + "," + url2 + "," + url3 + "," + url1ResponseCode + "," + url2ResponseCode + "," + url3ResponseCode + "," +
                url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime + "," + imsi + "," + imei + "," + make + "," +
                model + "," + deviceOS + "," + starRating + "," + netvelocityId + "," + versionName + "," + nvModule + "," + baseband +
                ","
                + buildNumber + "," + cpuUsage + "," + memoryUsage + "," + isDualSimCardReady + "," + mobileNumber + "," + userComment + "," + chargerConnected + "," + batteryLevel + "," +
                voltage + "," + temperature + "," + band + "," + activeTestType + "," + neighboursInfo + "," + nearestServerCity + "," + nearestServerIP + "," + gpsStatus + "," + ipV4 + "," + ipV6 + "," + locationSource + "," +
                testNotificationId + ","
                + isEnterprise + "," + deviceChipSet + "," + deviceSerialNo + "," + deviceSocModel + "," + deviceCoreArch + "," + isManual + "," + ueLocationIndoorOutdoor + "," + ueCellType + "," + nearestServerFrom + "," + nearestServerFetchTime + "," +
                isDciEnabled + "," + wifiScanList + "," + workorderId + "," + recipeId + "," + deviceInternalIp + "," + externalIp + "," + androidId + "," + duration + "," +
                cellIdString + "," + pciString + "," + jcID + "," + cellId + "," + eNodeBId + "," + arfcn + "," + earfcn + "," + activeUser + "," + deviceId + "," + customerId + "," +
                isDataRoaming + "," + isVoiceEnable;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    /**
     * Every row writes this value; toNrCsv strips its commas, and the other four layouts write it
     * as stored.
     */
    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    public void setMaxLinkspeed(Double maxLinkspeed) {
        this.maxLinkspeed = maxLinkspeed;
    }

    public Integer getPci() {
        return pci;
    }

    /**
     * Builds the 2G row: after mnc and mcc come cellId, lac and the RxLevel and Rxquality triples,
     * placed before latitude, then the same rate, url, device and server blocks as the 3G row. It
     * has no band, ueLocationIndoorOutdoor, ueCellType or work-order columns and ends at deviceId.
     */
    public String toCsv2G() {
        // Eighteen columns come before minUlRate here, against nineteen in the 3G row, because 2G
        // has no psc; an unset Rxquality triple prints null in columns twelve to fourteen.
        return type + "," + networkSubtype + "," + userid + "," + startedOn + "," +
                mnc + "," + mcc + "," + cellId + "," + lac + "," +
                minRxLevel + "," + maxRxLevel + "," + avgRxLevel + "," + minRxquality + "," + maxRxquality + "," + avgRxquality + "," +
                latitude + "," + longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," +
                minUlRate + "," + maxUlRate + "," + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," +
                minLatency + "," + maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," +
                time + "," + jitter + "," + clientOperatorName + "," + clientPingIpAddress + "," + destinationPingIpAddress + "," +
                url1 + "," + url2 + "," + url3 + "," + url1ResponseCode + "," + url2ResponseCode + "," + url3ResponseCode + "," +
                url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime + "," + imsi + "," + imei + "," + make + "," +
                model + "," + deviceOS + "," + starRating + "," + netvelocityId + "," + versionName + "," + nvModule + ","
                + baseband + "," + buildNumber + "," + cpuUsage + "," + memoryUsage + "," + isDualSimCardReady + "," + mobileNumber + "," + userComment + "," + chargerConnected + ","
                + batteryLevel +
                "," + voltage + "," + temperature + "," + activeTestType + "," + neighboursInfo + "," + nearestServerCity + "," + nearestServerIP + "," + gpsStatus + "," + ipV4 + "," + ipV6 + "," + locationSource + "," + testNotificationId + ","
                + isEnterprise + "," + deviceChipSet + "," + deviceSerialNo + "," +
                deviceSocModel + "," + deviceCoreArch + "," + isManual + "," + nearestServerFrom + "," + nearestServerFetchTime + "," + isDciEnabled + "," + wifiScanList + "," + deviceId;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * The primitive parameter means the value cannot be cleared back to null; 0 is what an
     * untouched instance holds.
     */
    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setIsDataRoaming(Boolean dataRoaming) {
        isDataRoaming = dataRoaming;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * Only toNrCsv reads this value, for its eighth column; setCellId has no effect on that
     * column.
     */
    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public void setIsWiFiRssiCapturedHistory(boolean isWiFiRssiCapturedHistory) {
        this.isWiFiRssiCapturedHistory = isWiFiRssiCapturedHistory;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    /**
     * Builds the 3G row: cellId, lac and psc after mnc and mcc, then location, then the RSCP and
     * EcNo triples; from minUlRate to the closing deviceId its columns equal the 2G row's, shifted
     * one place right.
     */
    public String toCsv3G() {
        // Only address goes through replaceCommaWithSpace; an unset psc, for example, leaves the
        // word null in column nine.
        return type + "," + networkSubtype + "," + userid + "," + startedOn + "," +
                mnc + "," + mcc + "," + cellId + "," + lac + "," + psc + "," + latitude + "," +
                longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," +
                minRscp + "," + maxRscp + "," + avgRscp + "," + minEcNo + "," + maxEcNo + "," + avgEcNo + "," +
                minUlRate + "," + maxUlRate + "," + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," +
                minLatency + "," + maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," +
                time + "," + jitter + "," + clientOperatorName + "," + clientPingIpAddress + "," + destinationPingIpAddress + "," +
                url1 + "," + url2 + "," + url3 + "," + url1ResponseCode + "," + url2ResponseCode + "," + url3ResponseCode + "," +
                url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime + "," + imsi + "," + imei + "," + make + "," +
                model + "," + deviceOS + "," + starRating + "," + netvelocityId + "," + versionName + "," + nvModule + ","
                + baseband +
                "," + buildNumber + "," + cpuUsage + "," + memoryUsage + "," + isDualSimCardReady + "," + mobileNumber + "," + userComment + "," + chargerConnected + "," + batteryLevel + "," + voltage +
                "," + temperature + "," + activeTestType + "," + neighboursInfo + "," + nearestServerCity + "," + nearestServerIP + "," + gpsStatus + "," + ipV4 + "," + ipV6 + "," + locationSource + "," + testNotificationId + ","
                + isEnterprise + "," + deviceChipSet + "," + deviceSerialNo + "," + deviceSocModel + "," + deviceCoreArch + "," + isManual + "," + nearestServerFrom + "," + nearestServerFetchTime + "," + isDciEnabled + "," + wifiScanList + "," + deviceId;
    }

    public void setDestinationPingIpAddress(String destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    public void setIsDualSimCardReady(Boolean isDualSimCardReady) {
        this.isDualSimCardReady = isDualSimCardReady;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Every row replaces commas in the address with spaces.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public void setIsWiFiSnrCapturedHistory(boolean isWiFiSnrCapturedHistory) {
        this.isWiFiSnrCapturedHistory = isWiFiSnrCapturedHistory;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public String getAddress() {
        return address;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setIsVoiceEnable(Boolean isVoiceEnable) {
        this.isVoiceEnable = isVoiceEnable;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setAvgLinkspeed(Double avgLinkspeed) {
        this.avgLinkspeed = avgLinkspeed;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setMinLinkspeed(Double minLinkspeed) {
        this.minLinkspeed = minLinkspeed;
    }

    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceSocModel(String deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    /**
     * Returns the boxed value, null when never set; getStartTimeText gives the formatted text and
     * tolerates the null.
     */
    public Long getStartedOn() {
        return startedOn;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setDlPoints(String dlPoints) {
        this.dlPoints = dlPoints;
    }

    public String getType() {
        return type;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    /**
     * Replaces the "null" text start value; passing a real null instead prints the same in the
     * rows but drops the key from getJson.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    /**
     * Feeds the NR row and the WiFi row, which place it just before eNodeBId, where the LTE row
     * writes cellId.
     */
    public void setNci(String nci) {
        this.nci = nci;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    /**
     * Returns one row layout chosen by type, or null when type is null or matches none of the six
     * names checked.
     */
    public String toCsvByType() {
        // The null check comes first because calling equalsIgnoreCase on a null type would throw
        // NullPointerException.
        if (type != null) {
            // Matching ignores case, so "lte" selects toLteCsv and "Wifi" selects toWifiCsv, while
            // "4G" or "LTE " with a trailing space matches nothing and reaches the final null.
            if (type.equalsIgnoreCase("2G")) {
                return toCsv2G();
            } else if (type.equalsIgnoreCase("3G")) {
                return toCsv3G();
            } else if (type.equalsIgnoreCase("LTE")) {
                return toLteCsv();
            } else if (type.equalsIgnoreCase("WiFi")) {
                return toWifiCsv();
            } else if (type.equalsIgnoreCase("NR")) {
                // NR and 5G are two names for one layout; both produce toNrCsv.
                return toNrCsv();
            } else if (type.equalsIgnoreCase("5G")) {
                return toNrCsv();
            }
        }
        return null;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public void setENodeBId(Integer eNodeBId) {
        this.eNodeBId = eNodeBId;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setPcktReceived(Double pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    /**
     * Builds the WiFi row: no cell identity up front, so latitude follows startedOn directly, and
     * ssid takes the column the other rows give clientOperatorName. Link, security, channel and
     * SNR fields follow the ping addresses; after the server fields come networkTypeWhenWifi, mcc,
     * mnc, the operator, imsi, cell ids and eight cellular averages. Constants.CSV_PLACEHOLDER
     * fills seven slots: five in a run after wifiScanList, one between externalIp and androidId
     * and one before nci.
     */
    public String toWifiCsv() {
        // columns without a WiFi value are filled with the shared placeholder
        return type + "," + networkSubtype + "," + userid + "," + startedOn + "," +
                latitude + "," + longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," +
                minUlRate + "," + maxUlRate + "," + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," +
                minLatency + "," + maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," +
                time + "," + jitter + "," + ssid + "," + clientPingIpAddress + "," + destinationPingIpAddress + "," +
                minLinkspeed + "," + maxLinkspeed + "," + avgLinkspeed + "," + securityType + "," + channel + "," +
                minSnr + "," + maxSnr + "," + avgSnr + "," +
                url1 + "," + url2 + "," + url3 + "," + url1ResponseCode + "," + url2ResponseCode + "," + url3ResponseCode + "," +
                url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime + "," +
                imei + "," + make + "," + model + "," + deviceOS + "," +
                starRating + "," + netvelocityId + "," + versionName + "," + nvModule + "," + baseband + "," + buildNumber + "," +
                cpuUsage + "," + memoryUsage + "," + macAddress + "," + userComment + "," + wifiMinRssi + "," + wifiMaxRssi + "," +
                wifiAvgRssi + "," + chargerConnected + "," + batteryLevel + "," + voltage + "," + temperature + "," + band + "," + activeTestType + "," +
                nearestServerCity + "," + nearestServerIP + "," + networkTypeWhenWifi + "," + mcc + "," + mnc + "," + operatorNameWhenWifi +
                "," + imsi + "," + cellId + "," + pci + "," + tac + "," + lac + "," + psc + "," +
                avgRsrp + "," + avgRsrq + "," + avgRssi + "," + avgSinr + "," + avgRscp + "," + avgEcNo + "," + avgRxLevel + "," + avgRxquality + ","
                + gpsStatus + "," + locationSource + "," + testNotificationId + "," + isEnterprise + "," + deviceChipSet + "," + deviceSerialNo + "," + deviceSocModel +
                "," + deviceCoreArch + "," + isManual
                + "," + nearestServerFrom + "," + nearestServerFetchTime + "," + isDciEnabled + "," + bssid + "," + wifiScanList + "," + Constants.CSV_PLACEHOLDER + "," + Constants.CSV_PLACEHOLDER + "," + Constants.CSV_PLACEHOLDER + "," + Constants.CSV_PLACEHOLDER + "," + Constants.CSV_PLACEHOLDER + "," + workorderId + "," + recipeId + "," +
                deviceInternalIp + "," + externalIp + "," + Constants.CSV_PLACEHOLDER + "," + androidId + "," + duration + "," + cellIdString + "," + pciString + "," + Constants.CSV_PLACEHOLDER + "," + nci + "," +
                eNodeBId + "," + arfcn + "," + earfcn + "," + activeUser + "," + deviceId + "," + customerId + "," + isDataRoaming + "," + isVoiceEnable;


    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Builds the row for NR, which toCsvByType also uses for 5G. Every String field up to
     * wifiScanList, type and networkSubtype included, goes through replaceCommaWithSpace; numbers,
     * booleans and the tail from workorderId to isVoiceEnable go in unchanged.
     */
    public String toNrCsv() {
        // A userComment of "slow, then ok", for example, becomes "slow  then ok" and stays one
        // column here, while the other rows write the comma as stored.
        return replaceCommaWithSpace(type) + "," +
                replaceCommaWithSpace(networkSubtype) + "," +
                userid + "," +
                startedOn + "," +
                mnc + "," +
                mcc + "," +
                pci + "," +
                cellId5G + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                replaceCommaWithSpace(address) + "," +
                gpsAccuracy + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minUlRate + "," +
                maxUlRate + "," +
                avgUlRate + "," +
                minDlRate + "," +
                maxDlRate + "," +
                avgDlRate + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                pcktTransmitted + "," +
                pcktReceived + "," +
                pcktLoss + "," +
                time + "," +
                jitter + "," +
                replaceCommaWithSpace(clientOperatorName) + "," +
                replaceCommaWithSpace(clientPingIpAddress) + "," +
                replaceCommaWithSpace(destinationPingIpAddress) + "," +
                replaceCommaWithSpace(url1) + "," +
                replaceCommaWithSpace(url2) + "," +
                replaceCommaWithSpace(url3) + "," +
                url1ResponseCode + "," +
                url2ResponseCode + "," +
                url3ResponseCode + "," +
                url1BrowseTime + "," +
                url2BrowseTime + "," +
                url3BrowseTime + "," +
                replaceCommaWithSpace(imsi) + "," +
                replaceCommaWithSpace(imei) + "," +
                replaceCommaWithSpace(make) + "," +
                replaceCommaWithSpace(model) + "," +
                replaceCommaWithSpace(deviceOS) + "," +
                starRating + "," +
                replaceCommaWithSpace(netvelocityId) + "," +
                replaceCommaWithSpace(versionName) + "," +
                replaceCommaWithSpace(nvModule) + "," +
                replaceCommaWithSpace(baseband) + "," +
                replaceCommaWithSpace(buildNumber) + "," +
                replaceCommaWithSpace(cpuUsage) + "," +
                replaceCommaWithSpace(memoryUsage) + "," +
                isDualSimCardReady + "," +
                replaceCommaWithSpace(mobileNumber) + "," +
                replaceCommaWithSpace(userComment) + "," +
                chargerConnected + "," +
                replaceCommaWithSpace(batteryLevel) + "," +
                replaceCommaWithSpace(voltage) + "," +
                replaceCommaWithSpace(temperature) + "," +
                replaceCommaWithSpace(band) + "," +
                replaceCommaWithSpace(activeTestType) + "," +
                replaceCommaWithSpace(neighboursInfo) + "," +
                replaceCommaWithSpace(nearestServerCity) + "," +
                replaceCommaWithSpace(nearestServerIP) + "," +
                replaceCommaWithSpace(gpsStatus) + "," +
                replaceCommaWithSpace(ipV4) + "," +
                replaceCommaWithSpace(ipV6) + "," +
                replaceCommaWithSpace(locationSource) + "," +
                replaceCommaWithSpace(testNotificationId) + "," +
                replaceCommaWithSpace(isEnterprise) + "," +
                replaceCommaWithSpace(deviceChipSet) + "," +
                replaceCommaWithSpace(deviceSerialNo) + "," +
                replaceCommaWithSpace(deviceSocModel) + "," +
                replaceCommaWithSpace(deviceCoreArch) + "," +
                replaceCommaWithSpace(isManual) + "," +
                replaceCommaWithSpace(ueLocationIndoorOutdoor) + "," +
                replaceCommaWithSpace(ueCellType) + "," +
                replaceCommaWithSpace(nearestServerFrom) + "," +
                nearestServerFetchTime + "," +
                isDciEnabled + "," +
                replaceCommaWithSpace(wifiScanList) + "," +
                workorderId + "," +
                recipeId + "," +
                deviceInternalIp + "," +
                externalIp + "," +
                androidId + "," +
                duration + "," +
                cellIdString + "," +
                pciString + "," +
                jcID + "," +
                nci + "," +
                eNodeBId + "," +
                arfcn + "," +
                earfcn + "," +
                activeUser + "," +
                deviceId + "," +
                customerId + "," +
                isDataRoaming + "," +
                isVoiceEnable;
    }


    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPcktTransmitted(Double pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public void setPciString(String pciString) {
        this.pciString = pciString;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getNearestServerCity() {
        return nearestServerCity;
    }

    @Override
    public String toString() {
        // Walks the fields declared at the top of the class in declared order, Strings wrapped in
        // single quotes and numbers bare, for example address='Main Rd'. Commas are kept, and
        // authToken and the fields declared after it are not included.
        return "TestHistory{" +
                "id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", cellId5G=" + cellId5G +
                ", tac=" + tac +
                ", lac=" + lac +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", psc=" + psc +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", address='" + address + '\'' +
                ", gpsAccuracy=" + gpsAccuracy +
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
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", type='" + type + '\'' +
                ", networkSubtype='" + networkSubtype + '\'' +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", dlPoints='" + dlPoints + '\'' +
                ", ulPoints='" + ulPoints + '\'' +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgLatency=" + avgLatency +
                ", pcktTransmitted=" + pcktTransmitted +
                ", pcktReceived=" + pcktReceived +
                ", pcktLoss=" + pcktLoss +
                ", time=" + time +
                ", jitter=" + jitter +
                ", clientOperatorName='" + clientOperatorName + '\'' +
                ", clientPingIpAddress='" + clientPingIpAddress + '\'' +
                ", destinationPingIpAddress='" + destinationPingIpAddress + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", minLinkspeed=" + minLinkspeed +
                ", maxLinkspeed=" + maxLinkspeed +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", channel=" + channel +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgSnr=" + avgSnr +
                ", minNoise=" + minNoise +
                ", maxNoise=" + maxNoise +
                ", avgNoise=" + avgNoise +
                ", frequency=" + frequency +
                ", url1='" + url1 + '\'' +
                ", url2='" + url2 + '\'' +
                ", url3='" + url3 + '\'' +
                ", url1ResponseCode=" + url1ResponseCode +
                ", url2ResponseCode=" + url2ResponseCode +
                ", url3ResponseCode=" + url3ResponseCode +
                ", url1BrowseTime=" + url1BrowseTime +
                ", url2BrowseTime=" + url2BrowseTime +
                ", url3BrowseTime=" + url3BrowseTime +
                ", avgBrowseTime=" + avgBrowseTime +
                ", isUploaded=" + isUploaded +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", pinName='" + pinName + '\'' +
                ", youtubeDlAvg=" + youtubeDlAvg +
                ", starRating=" + starRating +
                ", netvelocityId='" + netvelocityId + '\'' +
                ", versionName='" + versionName + '\'' +
                ", nvModule='" + nvModule + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", memoryUsage='" + memoryUsage + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", isDualSimCardReady=" + isDualSimCardReady +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", isEcNoCaptured=" + isEcNoCaptured +
                ", isRxQualityCaptured=" + isRxQualityCaptured +
                ", isWiFiSnrCapturedHistory=" + isWiFiSnrCapturedHistory +
                ", isWiFiRssiCapturedHistory=" + isWiFiRssiCapturedHistory +
                ", internalIp='" + internalIp + '\'' +
                ", userComment='" + userComment + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", sectorId=" + sectorId +
                ", eNodeBId=" + eNodeBId +
                ", gpsTime=" + gpsTime +
                ", activeTestType='" + activeTestType + '\'' +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", nearestServerCity='" + nearestServerCity + '\'' +
                ", nearestServerIP='" + nearestServerIP + '\'' +
                ", locationSource='" + locationSource + '\'' +
                ", isEnterprise='" + isEnterprise + '\'' +
                ", testNotificationId='" + testNotificationId + '\'' +
                ", deviceChipSet='" + deviceChipSet + '\'' +
                ", deviceSerialNo='" + deviceSerialNo + '\'' +
                ", deviceCoreArch='" + deviceCoreArch + '\'' +
                ", deviceSocModel='" + deviceSocModel + '\'' +
                ", isManual='" + isManual + '\'' +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", operatorNameWhenWifi='" + operatorNameWhenWifi + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", ueLocationIndoorOutdoor='" + ueLocationIndoorOutdoor + '\'' +
                ", ueCellType='" + ueCellType + '\'' +
                ", nearestServerFrom='" + nearestServerFrom + '\'' +
                ", nearestServerFetchTime=" + nearestServerFetchTime +
                ", deviceId='" + deviceId + '\'' +
                ", wifiScanList='" + wifiScanList + '\'' +
                ", workorderId='" + workorderId + '\'' +
                ", recipeId='" + recipeId + '\'' +
                ", deviceInternalIp='" + deviceInternalIp + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", androidId='" + androidId + '\'' +
                ", duration='" + duration + '\'' +
                ", cellIdString='" + cellIdString + '\'' +
                ", pciString='" + pciString + '\'' +
                ", isDciEnabled=" + isDciEnabled +
                ", nci='" + nci + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                ", jcID='" + jcID + '\'' +
                ", isDataRoaming=" +
                isDataRoaming +
                ", customerId='" + customerId + '\'' +
                ", isVoiceEnable=" + isVoiceEnable +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                ", activeUser='" + activeUser + '\'' +
                ", gNodeB=" + gNodeB +
                '}';
    }

    /**
     * Read only by the WiFi row, where the value takes the column after jitter; bssid is written
     * much later, just before wifiScanList.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }


    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setCellIdString(String cellIdString) {
        this.cellIdString = cellIdString;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    /**
     * Stored as given, so "lte" and "LTE" choose the same layout in toCsvByType but print
     * differently in column one; changing type after the other fields are set swaps the whole
     * layout.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNearestServerIP() {
        return nearestServerIP;
    }

    public void setUlPoints(String ulPoints) {
        this.ulPoints = ulPoints;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    /**
     * Stored as given; toNrCsv strips commas from it, while the LTE, 2G, 3G and WiFi rows write it
     * unchanged.
     */
    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public void setIsUploaded(Integer isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }


    // Fields of the passive speed test result (PassiveSpeedTest).
    private String authToken;
    /**
     * From authToken on, the fields reach output only through getJson: toString and the CSV rows
     * never read them.
     */
    private String cityName;
    private String stateName;
    private String circleName;
    private String deviceModelName;
    private String operator;
    private String userIdentifier;
    private String technology;
    private String androidVersion;
    private String brand;
    private String campaignLoginStatus;
    private String cgi;
    /**
     * This flag, registered and wifiNoiseCaptured are primitives that start false, so getJson
     * always sends them, unlike the boxed fields beside them, which it drops while null.
     */
    private boolean defaultDataSim;
    private String deviceName;
    /**
     * Integer WiFi noise values, separate from the Double minNoise triple declared earlier and
     * sent only by getJson.
     */
    private Integer maxWifiNoise;
    private Integer minWifiNoise;
    private Integer avgWifiNoise;
    private String networkTime;
    private String pingHost;
    private String profileId;
    private boolean registered;
    private String sdkVersion;
    private String simDetail;
    private String simInfo;
    private Double stdDeviation;
    private boolean wifiNoiseCaptured;
    private String wifiStandard;
    private Integer bandwidth;

    public String getAuthToken() {
        return authToken;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

    public String getOperator() {
        return operator;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    public String getTechnology() {
        return technology;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCampaignLoginStatus(String campaignLoginStatus) {
        this.campaignLoginStatus = campaignLoginStatus;
    }

    public void setCgi(String cgi) {
        this.cgi = cgi;
    }

    public void setDefaultDataSim(boolean defaultDataSim) {
        this.defaultDataSim = defaultDataSim;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMaxWifiNoise(Integer maxWifiNoise) {
        this.maxWifiNoise = maxWifiNoise;
    }

    public void setMinWifiNoise(Integer minWifiNoise) {
        this.minWifiNoise = minWifiNoise;
    }

    public void setAvgWifiNoise(Integer avgWifiNoise) {
        this.avgWifiNoise = avgWifiNoise;
    }

    public void setNetworkTime(String networkTime) {
        this.networkTime = networkTime;
    }

    public void setPingHost(String pingHost) {
        this.pingHost = pingHost;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSimDetail(String simDetail) {
        this.simDetail = simDetail;
    }

    public void setSimInfo(String simInfo) {
        this.simInfo = simInfo;
    }

    public void setStdDeviation(Double stdDeviation) {
        this.stdDeviation = stdDeviation;
    }

    public Double getStdDeviation() {
        return stdDeviation;
    }

    public void setWifiNoiseCaptured(boolean wifiNoiseCaptured) {
        this.wifiNoiseCaptured = wifiNoiseCaptured;
    }

    public void setWifiStandard(String wifiStandard) {
        this.wifiStandard = wifiStandard;
    }

    public void setBandwidth(Integer bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }

    public Double getJitter() {
        return jitter;
    }

    public String getIpV4() {
        return ipV4;
    }

    public String getIpV6() {
        return ipV6;
    }

    public String getLocationSource() {
        return locationSource;
    }

    /** The result as JSON, the payload of its upload; an average of no samples (NaN) is kept as NaN. */
    public String getJson() {
        // Builds a new Gson on each call and serializes this object by reflection: each
        // non-static, non-transient field is read directly, getter or not, and fields holding null
        // are left out by default. Without serializeSpecialFloatingPointValues, Gson throws
        // IllegalArgumentException on a NaN or infinite Double or Float; with it they are written
        // as the bare tokens NaN, Infinity or -Infinity, which strict JSON parsers do not accept.
        return new com.google.gson.GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(this);
    }

    public String getStartTimeText() {
        // Formats startedOn as dd-MM-yyyy HH:mm:ss in the default time zone, with Locale.US
        // keeping the digits ASCII; 0 gives 01-01-1970 00:00:00 when that zone is UTC and
        // 01-01-1970 05:30:00 at UTC+05:30. A new SimpleDateFormat per call means no instance of
        // that non-thread-safe class is shared, and a null startedOn yields null instead of an
        // exception.
        return startedOn == null ? null : new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date(startedOn));
    }

    public String getEndTimeText() {
        // Same pattern and null rule as getStartTimeText, applied to endedOn; the two are computed
        // independently, so a missing end time gives null even when the start text is present.
        return endedOn == null ? null : new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.US).format(new java.util.Date(endedOn));
    }
}

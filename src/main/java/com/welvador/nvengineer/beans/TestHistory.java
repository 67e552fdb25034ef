/*
 * Holds the measurements, device details and location recorded for one network test, and turns
 * them into a single comma-joined text row. Callers fill the object through its setters, then call
 * toCsvByType, which picks one of five row builders from the type field: WiFi, 2G, 3G, LTE or NR.
 * Each builder concatenates its own fixed sequence of fields. Most free-text strings go through
 * replaceCommaWithSpace first, so a stray comma cannot add a column, while numbers, booleans and
 * some identifier strings are appended as they are. A null value of any kind is written as the
 * text null. toString gives a labelled dump of most fields for logging, and Serializable lets
 * instances pass through Java serialization.
 */
package com.welvador.nvengineer.beans;

import java.io.Serializable;

import unnamed.AppConstants;
import unnamed.AppLogger;
import unnamed.DebugLog;

/**
 * The class has no explicit constructor and no validation. Each boxed field starts as null, and
 * each primitive (chargerConnected, gpsTime and the four capture flags) starts at false or 0 until
 * a setter changes it. Column positions in the row builders depend only on the order of
 * concatenation, not on the order fields are declared here, so moving a declaration changes no
 * output.
 */
public class TestHistory implements CsvInterface, Serializable {
    /**
     * The explicit null is already the default for an Integer field. id appears in toString but in
     * none of the five CSV rows.
     */
    private Integer id = null;

    /**
     * userid is the third column of every row format, right after type and networkSubtype; an
     * unset value is written as null.
     */
    private Integer userid;

    /**
     * startedOn is the fourth column in all five row formats. As a Long it is written in plain
     * decimal, so 1000L appears as 1000.
     */
    private Long startedOn;

    /**
     * endedOn is read only by toString and its accessors; no row format includes it.
     */
    private Long endedOn;

    /**
     * mnc is the fifth column of the 2G, 3G, LTE and NR rows, ahead of mcc. toWifiCsv writes it
     * after mcc, as column 70, so the two values come in opposite orders in cellular and WiFi
     * rows.
     */
    private Integer mnc;

    /**
     * mcc follows mnc as the sixth column in the cellular rows, but precedes it as column 69 in
     * the WiFi row.
     */
    private Integer mcc;

    /**
     * pci is column 7 of the LTE and NR rows and is also written in the WiFi row; the 2G and 3G
     * rows do not carry it. Its text counterpart pciString is a separate column in the WiFi, LTE
     * and NR rows.
     */
    private Integer pci;

    /**
     * cellId is column 7 of the 2G and 3G rows, column 8 of the LTE row, and also appears in the
     * WiFi row. toCsvNr writes cellId5G in that slot instead, so an NR row never contains cellId.
     */
    private Integer cellId;

    /**
     * cellId5G is a Long, unlike the Integer cellId. Only toCsvNr writes it, as column 8, the slot
     * where toLteCsv puts cellId.
     */
    private Long cellId5G;

    /**
     * tac is column 9 of the LTE and NR rows and also appears in the WiFi row; the 2G and 3G rows
     * carry lac in its place.
     */
    private Integer tac;


    /**
     * lac is column 8 of the 2G and 3G rows and also appears in the WiFi row; the LTE and NR rows
     * use tac instead.
     */
    private Integer lac;

    /**
     * The three RxLevel fields fill columns 9 to 11 of the 2G row, in min, max, avg order. Only
     * avgRxLevel also appears in the WiFi row, and no other format writes any of them.
     */
    private Integer minRxLevel;

    private Integer maxRxLevel;

    private Integer avgRxLevel;

    /**
     * The three Rxquality fields fill columns 12 to 14 of the 2G row, right after the RxLevel
     * trio. The WiFi row carries only avgRxquality, directly before gpsStatus.
     */
    private Integer minRxquality;

    private Integer maxRxquality;

    private Integer avgRxquality;

    /**
     * psc is column 9 of the 3G row, between lac and latitude, and is also written in the WiFi
     * row; the 2G, LTE and NR rows leave it out.
     */
    private Integer psc;

    /**
     * latitude and longitude are written by all five builders: columns 15 and 16 in the 2G row, 10
     * and 11 in the 3G, LTE and NR rows, and 5 and 6 in the WiFi row. A test with no location set
     * writes null in both columns.
     */
    private Double latitude = null;

    private Double longitude = null;

    /**
     * serverlatitude and serverlongitude appear only in toString; none of the row builders writes
     * them.
     */
    private Double serverlatitude = null;

    private Double serverlongitude = null;

    /**
     * address is free text, so every builder passes it through replaceCommaWithSpace. A value such
     * as "Road 5, Block B" is written as "Road 5  Block B", with the comma turned into a second
     * space, and the row keeps its column count.
     */
    private String address;

    /**
     * gpsAccuracy is a Float, and string concatenation writes it through Float.toString. So 4.5f
     * becomes 4.5 and 10f becomes 10.0 in every row format.
     */
    private Float gpsAccuracy;

    /**
     * The Rsrp, Rsrq, Rssi and Sinr trios fill columns 14 to 25 of the LTE and NR rows, in min,
     * max, avg order per metric. The WiFi row carries only the four averages.
     */
    private Integer minRsrp;

    private Integer maxRsrp;

    private Integer avgRsrp;

    private Integer minRsrq;

    private Integer maxRsrq;

    private Integer avgRsrq;

    /**
     * minRssi, maxRssi and avgRssi hold the cellular Rssi; the WiFi signal values are kept apart
     * in the wifiMinRssi trio and written only to the WiFi row.
     */
    private Integer minRssi;

    private Integer maxRssi;

    private Integer avgRssi;

    /**
     * The Sinr values are Doubles while the other LTE and NR signal values are Integers, so they
     * print with a decimal point: 12.0 rather than 12.
     */
    private Double minSinr;

    private Double maxSinr;

    private Double avgSinr;

    /**
     * The Rscp and EcNo trios fill columns 14 to 19 of the 3G row. The WiFi row includes only
     * avgRscp and avgEcNo, and no other format writes them.
     */
    private Integer minRscp;

    private Integer maxRscp;

    private Integer avgRscp;

    private Integer minEcNo;

    private Integer maxEcNo;

    private Integer avgEcNo;

    /**
     * The EcIo trio appears in toString only; unlike the EcNo trio, none of the row builders
     * writes it.
     */
    private Integer minEcIo;

    private Integer maxEcIo;

    private Integer avgEcIo;

    /**
     * wifiMinRssi, wifiMaxRssi and wifiAvgRssi are written only by toWifiCsv, as columns 57 to 59,
     * right after userComment.
     */
    private Integer wifiMinRssi;

    private Integer wifiMaxRssi;

    private Integer wifiAvgRssi;

    /**
     * type is both the first column of every row and the value toCsvByType uses to choose a
     * builder. The written copy goes through replaceCommaWithSpace, but the selection compares the
     * raw stored value.
     */
    private String type;

    /**
     * networkSubtype is the second column in all five formats and goes through
     * replaceCommaWithSpace.
     */
    private String networkSubtype;

    /**
     * The upload and download rate trios are Doubles, written in min, max, avg order with uploads
     * before downloads in all five formats. In the LTE and NR rows they take columns 26 to 31.
     */
    private Double minUlRate;

    private Double maxUlRate;

    private Double avgUlRate;

    private Double minDlRate;

    private Double maxDlRate;

    private Double avgDlRate;

    /**
     * uniqueWoId, dlPoints and ulPoints are reported only by toString; no row includes them.
     */
    private String uniqueWoId;

    private String dlPoints;

    private String ulPoints;

    /**
     * The latency trio, the three packet counters, time and jitter form a block of eight Doubles.
     * Every builder writes this block in the same order, right after the download rates.
     */
    private Double minLatency;

    private Double maxLatency;

    private Double avgLatency;

    /**
     * The packet counters are Doubles, so a count of 10 is written as 10.0 rather than 10.
     */
    private Double pcktTransmitted;

    private Double pcktReceived;

    private Double pcktLoss;

    private Double time;

    private Double jitter;

    /**
     * clientOperatorName is written by the 2G, 3G, LTE and NR rows right after jitter. The WiFi
     * row has no such column and writes operatorNameWhenWifi further along instead.
     */
    private String clientOperatorName;

    /**
     * Both ping addresses go through replaceCommaWithSpace and are written by all five builders.
     * In the cellular rows they follow clientOperatorName; in the WiFi row they follow ssid.
     */
    private String clientPingIpAddress;

    private String destinationPingIpAddress;

    /**
     * ssid is written only by toWifiCsv, as column 23 directly after jitter, with commas turned
     * into spaces.
     */
    private String ssid;

    /**
     * bssid is written only by toWifiCsv, immediately before wifiScanList.
     */
    private String bssid;

    /**
     * The link speed trio, securityType, channel and the Snr trio occur only in the WiFi row, in
     * columns 26 to 33.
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
     * The noise trio and frequency are reported only by toString.
     */
    private Double minNoise;

    private Double maxNoise;

    private Double avgNoise;

    private Integer frequency;

    /**
     * In every format, the three URLs, their response codes and their browse times form a
     * nine-column block, with each group in url1, url2, url3 order. Only the URL strings
     * themselves go through replaceCommaWithSpace.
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
     * avgBrowseTime is not computed from the three per-URL times anywhere in this class; it is
     * only stored and shown by toString.
     */
    private Double avgBrowseTime;

    /**
     * isUploaded is an Integer that only toString reports; no row format carries it.
     */
    private Integer isUploaded;

    /**
     * imsi goes into every row with its commas replaced. In the cellular rows it comes directly
     * before imei; in the WiFi row it sits after operatorNameWhenWifi, far from imei.
     */
    private String imsi;

    /**
     * imei, make, model and deviceOS are written by all five formats in that order.
     */
    private String imei;

    private String make;

    private String model;

    private String deviceOS;

    /**
     * pinName and youtubeDlAvg are reported only by toString.
     */
    private String pinName;

    private Double youtubeDlAvg;

    /**
     * starRating is an Integer written by all five formats right after deviceOS; a missing rating
     * appears as null.
     */
    private Integer starRating;

    /**
     * netvelocityId, versionName, nvModule, baseband, buildNumber, cpuUsage and memoryUsage form a
     * seven-column run of comma-stripped strings. The run appears in the same order in every
     * format.
     */
    private String netvelocityId;

    private String versionName;

    private String nvModule;

    private String baseband;

    private String buildNumber;

    /**
     * cpuUsage and memoryUsage are Strings, not numbers, so whatever text the caller stores is
     * written unchanged apart from comma replacement.
     */
    private String cpuUsage;

    private String memoryUsage;

    /**
     * macAddress is written only by the WiFi row, after memoryUsage; deviceMac is a separate WiFi
     * column further along.
     */
    private String macAddress;

    /**
     * isDualSimCardReady is a boxed Boolean, so when unset it prints null rather than false. The
     * 2G, 3G, LTE and NR rows write it after memoryUsage; the WiFi row omits it.
     */
    private Boolean isDualSimCardReady;

    /**
     * mobileNumber is written by the four cellular formats right after isDualSimCardReady, with
     * commas replaced.
     */
    private String mobileNumber;

    /**
     * The four capture flags are primitives that default to false. They are shown by toString and
     * read through their is-prefixed accessors, but no row builder writes them.
     */
    private boolean isEcNoCaptured ;
    private boolean isRxQualityCaptured;

    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    /**
     * internalIp is separate from deviceInternalIp. Only deviceInternalIp goes into the rows,
     * while internalIp shows up in toString.
     */
    private String internalIp;

    /**
     * userComment is free text, so every format passes it through replaceCommaWithSpace. Only
     * commas are replaced; a line break typed into the comment is written unchanged inside the
     * row.
     */
    private String userComment;

    /**
     * chargerConnected is a primitive boolean, so every row writes true or false in this column
     * and never null.
     */
    private boolean chargerConnected;

    /**
     * batteryLevel, voltage and temperature are stored as Strings and written by every format in
     * that order, after chargerConnected.
     */
    private String batteryLevel;

    private String voltage;

    private String temperature;

    /**
     * sectorId and eNodeBId are reported only by toString; no row format writes them.
     */
    private Integer sectorId;

    private Integer eNodeBId;

    /**
     * gpsTime is a primitive long, so an unset value prints as 0 in toString rather than null. No
     * row format writes it.
     */
    private long gpsTime;

    /**
     * activeTestType is written by all five formats. In the LTE, NR and WiFi rows it follows band;
     * in the 2G and 3G rows it follows temperature.
     */
    private String activeTestType;

    /**
     * neighboursInfo is written by the four cellular formats after activeTestType; the WiFi row
     * leaves it out. Commas inside it become spaces, so a comma-separated list ends up
     * space-separated within one column.
     */
    private String neighboursInfo;

    /**
     * nearestServerCity and nearestServerIP are written as an adjacent pair by every format, city
     * first.
     */
    private String nearestServerCity;

    private String nearestServerIP;


    /**
     * locationSource and testNotificationId sit next to each other in every row, in that order.
     */
    private String locationSource;

    /**
     * isEnterprise is a String rather than a Boolean, so its text is written as given, after comma
     * replacement.
     */
    private String isEnterprise;

    private String testNotificationId;

    /**
     * deviceChipSet, deviceSerialNo, deviceSocModel, deviceCoreArch and isManual form a
     * five-column run in every format. The rows write SocModel before CoreArch, the reverse of the
     * declaration order here.
     */
    private String deviceChipSet;

    private String deviceSerialNo;

    private String deviceCoreArch;

    private String deviceSocModel;

    /**
     * isManual is a String. In the LTE and NR rows it is followed by ueLocationIndoorOutdoor and
     * ueCellType; in the other rows it is followed by nearestServerFrom.
     */
    private String isManual;

    /**
     * networkTypeWhenWifi and operatorNameWhenWifi are written only by the WiFi row, around the
     * country and network codes: networkTypeWhenWifi, mcc, mnc, operatorNameWhenWifi.
     */
    private String networkTypeWhenWifi;

    private String operatorNameWhenWifi;

    /**
     * ipV4 and ipV6 are written only by the four cellular formats, directly after gpsStatus.
     */
    private String ipV4;

    private String ipV6;

    /**
     * ueLocationIndoorOutdoor and ueCellType appear only in the LTE and NR rows, as columns 88 and
     * 89.
     */
    private String ueLocationIndoorOutdoor;

    private String ueCellType;

    /**
     * nearestServerFrom and nearestServerFetchTime are written as a pair by every format. The
     * fetch time is a Long printed in decimal, or null if unset.
     */
    private String nearestServerFrom;

    private Long nearestServerFetchTime;

    /**
     * sites is stored and shown by toString only.
     */
    private String sites;

    /**
     * isDciEnabled is a boxed Boolean written by every format after nearestServerFetchTime, so its
     * column can read true, false or null.
     */
    private Boolean isDciEnabled;

    /**
     * wifiScanList is written by every format, including the cellular ones, with commas turned
     * into spaces. A comma-separated scan list therefore stays in one column.
     */
    private String wifiScanList;
    /**
     * mfrName, modelNumber, serialNumber, eanNumber and deviceMac are written only by the WiFi
     * row. They follow wifiScanList in that order.
     */
    private String mfrName;
    private String modelNumber;
    private String deviceMac;
    private String eanNumber;
    private String serialNumber;

    /**
     * Every format appends workorderId, recipeId, deviceInternalIp, externalIp and androidId
     * without replaceCommaWithSpace. A comma inside any of them would therefore add a column, so
     * callers must store these values without commas.
     */
    private String workorderId;

    private String recipeId;

    private String deviceInternalIp;

    private String externalIp;

    private String androidId;

    /**
     * duration is a String. The WiFi, LTE and NR rows write it right after androidId without comma
     * replacement, and toCsvByType also puts it into its debug message.
     */
    private String duration;



    /**
     * cellIdString and pciString are appended raw after duration in the WiFi, LTE and NR rows,
     * alongside the numeric cellId and pci columns.
     */
    private String cellIdString;

    private String pciString;

    /**
     * gpsStatus is written by all five formats with commas replaced. In the cellular rows it
     * precedes ipV4; in the WiFi row it follows avgRxquality.
     */
    private String gpsStatus;
    /**
     * band is written only by the WiFi, LTE and NR rows, directly after temperature.
     */
    private String band;

    /**
     * nCI, gNodeB, arfcn and earfcn, in that order, close the WiFi, LTE and NR rows. They come
     * after AppConstants.sharedCsvValue and before activeUser, and nCI, being a String, is
     * appended raw.
     */
    private Integer gNodeB;
    private String nCI;
    private Integer arfcn;
    private Integer earfcn;

    /**
     * activeUser is the last column of every row format and is appended without comma replacement.
     */
    private String activeUser;

    public String getBssid() {
        return bssid;
    }

    public Integer getMaxRssi() {
        return maxRssi;
    }

    public Integer getStarRating() {
        return starRating;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public void setPciString(String pciString) {
        this.pciString = pciString;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public Integer getMaxRxLevel() {
        return maxRxLevel;
    }

    public Long getStartedOn() {
        return startedOn;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setPcktLoss(Double pcktLoss) {
        this.pcktLoss = pcktLoss;
    }

    public Integer getCellId() {
        return cellId;
    }

    public Integer getMaxRxquality() {
        return maxRxquality;
    }

    public Integer getTac() {
        return tac;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setPcktReceived(Double pcktReceived) {
        this.pcktReceived = pcktReceived;
    }

    public Long getCellId5G() {
        return cellId5G;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setPcktTransmitted(Double pcktTransmitted) {
        this.pcktTransmitted = pcktTransmitted;
    }

    public String getCellIdString() {
        return cellIdString;
    }

    public Integer getMaxSnr() {
        return maxSnr;
    }

    public String getTestNotificationId() {
        return testNotificationId;
    }

    public void setAvgSnr(Integer avgSnr) {
        this.avgSnr = avgSnr;
    }

    public void setMaxDlRate(Double maxDlRate) {
        this.maxDlRate = maxDlRate;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getChannel() {
        return channel;
    }

    public Double getMaxUlRate() {
        return maxUlRate;
    }

    public Double getTime() {
        return time;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getClientOperatorName() {
        return clientOperatorName;
    }

    public Integer getMcc() {
        return mcc;
    }

    public String getType() {
        return type;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    /**
     * The accessors drop the is prefix of the field name, giving the pair isRxQualityCaptured and
     * setRxQualityCaptured, as JavaBeans does for a boolean property.
     */
    public void setRxQualityCaptured(boolean isRxQualityCaptured) {
        this.isRxQualityCaptured = isRxQualityCaptured;
    }

    public String getClientPingIpAddress() {
        return clientPingIpAddress;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public String getUeCellType() {
        return ueCellType;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public void setMaxLatency(Double maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setSectorId(Integer sectorId) {
        this.sectorId = sectorId;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public String getMfrName() {
        return mfrName;
    }

    public String getUeLocationIndoorOutdoor() {
        return ueLocationIndoorOutdoor;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setMaxLinkspeed(Double maxLinkspeed) {
        this.maxLinkspeed = maxLinkspeed;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getDestinationPingIpAddress() {
        return destinationPingIpAddress;
    }

    public Double getMinDlRate() {
        return minDlRate;
    }

    public String getUlPoints() {
        return ulPoints;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setMaxNoise(Double maxNoise) {
        this.maxNoise = maxNoise;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceChipSet() {
        return deviceChipSet;
    }

    public Integer getMinEcIo() {
        return minEcIo;
    }

    public String getUniqueWoId() {
        return uniqueWoId;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setServerlongitude(Double serverlongitude) {
        this.serverlongitude = serverlongitude;
    }

    public String getDeviceCoreArch() {
        return deviceCoreArch;
    }

    public Integer getMinEcNo() {
        return minEcNo;
    }

    public String getUrl1() {
        return url1;
    }

    /**
     * cellId is written by the 2G, 3G, LTE and WiFi rows. Setting it has no effect on an NR row,
     * which reads cellId5G instead.
     */
    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setServerlatitude(Double serverlatitude) {
        this.serverlatitude = serverlatitude;
    }

    public String getDeviceInternalIp() {
        return deviceInternalIp;
    }

    public Double getMinLatency() {
        return minLatency;
    }

    public Double getUrl1BrowseTime() {
        return url1BrowseTime;
    }

    /**
     * Taking a Long lets cell identities above Integer.MAX_VALUE (2147483647) be stored here,
     * which the Integer cellId could not hold.
     */
    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public Double getMinLinkspeed() {
        return minLinkspeed;
    }

    public Integer getUrl1ResponseCode() {
        return url1ResponseCode;
    }

    public void setCellIdString(String cellIdString) {
        this.cellIdString = cellIdString;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public Double getMinNoise() {
        return minNoise;
    }

    public String getUrl2() {
        return url2;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public void setStarRating(Integer starRating) {
        this.starRating = starRating;
    }

    public String getDeviceSerialNo() {
        return deviceSerialNo;
    }

    public Integer getMinRscp() {
        return minRscp;
    }

    public Double getUrl2BrowseTime() {
        return url2BrowseTime;
    }

    public void setChargerConnected(boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    /**
     * No check relates startedOn to endedOn, so a start later than the end is stored as given.
     * Only startedOn reaches the rows.
     */
    public void setStartedOn(Long startedOn) {
        this.startedOn = startedOn;
    }

    public String getDeviceSocModel() {
        return deviceSocModel;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public Integer getUrl2ResponseCode() {
        return url2ResponseCode;
    }

    public void setClientOperatorName(String clientOperatorName) {
        this.clientOperatorName = clientOperatorName;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public String getDlPoints() {
        return dlPoints;
    }

    public Integer getMinRsrq() {
        return minRsrq;
    }

    public String getUrl3() {
        return url3;
    }

    public void setClientPingIpAddress(String clientPingIpAddress) {
        this.clientPingIpAddress = clientPingIpAddress;
    }

    public void setMaxSnr(Integer maxSnr) {
        this.maxSnr = maxSnr;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getDuration() {
        return duration;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public Double getUrl3BrowseTime() {
        return url3BrowseTime;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setMaxUlRate(Double maxUlRate) {
        this.maxUlRate = maxUlRate;
    }

    public void setTestNotificationId(String testNotificationId) {
        this.testNotificationId = testNotificationId;
    }

    public String getEanNumber() {
        return eanNumber;
    }

    public Integer getMinRxLevel() {
        return minRxLevel;
    }

    public Integer getUrl3ResponseCode() {
        return url3ResponseCode;
    }

    public void setIsDciEnabled(Boolean isDciEnabled) {
        this.isDciEnabled = isDciEnabled;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public Integer getEarfcn() {
        return earfcn;
    }

    public Integer getMinRxquality() {
        return minRxquality;
    }


    public String getUserComment() {
        return userComment;
    }

    public void setDestinationPingIpAddress(String destinationPingIpAddress) {
        this.destinationPingIpAddress = destinationPingIpAddress;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    /**
     * Changing type after the other fields are filled changes which builder toCsvByType runs. For
     * example, going from "LTE" to "NR" swaps cellId for cellId5G in column 8. The stored value
     * keeps its commas; they are only replaced in row output.
     */
    public void setType(String type) {
        this.type = type;
    }

    public Long getEndedOn() {
        return endedOn;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setDeviceChipSet(String deviceChipSet) {
        this.deviceChipSet = deviceChipSet;
    }

    public void setMfrName(String mfrName) {
        this.mfrName = mfrName;
    }

    public void setUeCellType(String ueCellType) {
        this.ueCellType = ueCellType;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public Integer getMinSnr() {
        return minSnr;
    }

    /**
     * Picks the row format from type and returns that builder's output. The comparison ignores
     * case, so "lte", "Lte" and "LTE" all select toLteCsv. A null type, or any other text such as
     * "4G", falls through to the final null, which callers must handle.
     */
    public String toCsvByType() {
        // The debug message joins type and duration with no separator, so type "LTE" with duration
        // "30" gives "TypeLTE30". This line runs before the null check; concatenation prints a
        // null type as null and does not throw.
        DebugLog.log("checking type", "Type" + type + duration);
        // Needed because equalsIgnoreCase would throw NullPointerException if called on a null
        // type.
        if (type != null) {
            // The six labels are distinct, so the order of these checks does not change which
            // builder runs. Whitespace is not trimmed, so " LTE" with a leading space matches
            // nothing.
            if (type.equalsIgnoreCase("2G")) {
                return toCsv2G();
            } else if (type.equalsIgnoreCase("3G")) {
                return toCsv3G();
            } else if (type.equalsIgnoreCase("LTE")) {
                return toLteCsv();
            } else if (type.equalsIgnoreCase("WiFi")) {
                return toWifiCsv();
            } else if (type.equalsIgnoreCase("NR")) {
                // Both "NR" and "5G" lead to toCsvNr, so the two labels produce identically laid
                // out rows, and the same log text is passed to AppLogger on either path.
                AppLogger.log("Data Sync","Checking NR");
                return toCsvNr();
            } else if (type.equalsIgnoreCase("5G")) {
                AppLogger.log("Data Sync","Checking NR");
                return toCsvNr();
            }
        }


        // Reached for a null type or an unrecognised label; no row is produced, and only the debug
        // message above records the call.
        return null;
    }

    public void setDeviceCoreArch(String deviceCoreArch) {
        this.deviceCoreArch = deviceCoreArch;
    }

    public void setMinDlRate(Double minDlRate) {
        this.minDlRate = minDlRate;
    }

    public void setUeLocationIndoorOutdoor(String ueLocationIndoorOutdoor) {
        this.ueLocationIndoorOutdoor = ueLocationIndoorOutdoor;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Double getMinUlRate() {
        return minUlRate;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDeviceInternalIp(String deviceInternalIp) {
        this.deviceInternalIp = deviceInternalIp;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public void setUlPoints(String ulPoints) {
        this.ulPoints = ulPoints;
    }

    public String getGpsStatus() {
        return gpsStatus;
    }

    public Integer getMnc() {
        return mnc;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public void setUniqueWoId(String uniqueWoId) {
        this.uniqueWoId = uniqueWoId;
    }

    public Integer getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }


    /**
     * Turns every comma into a single space so free text cannot break the column layout; "a,b,,c"
     * becomes "a b  c", keeping the same length. A null input is returned unchanged, and the
     * caller's concatenation then writes it as the word null.
     */
    private String replaceCommaWithSpace(String data) {
        // Without this check, calling replace on a null value would throw NullPointerException and
        // abort building the whole row.
        if (data != null) {
            // String.replace returns a new string; only the local parameter is reassigned, so the
            // object's stored field keeps its commas.
            data = data.replace(",", " ");
        }
        return data;
    }


    /**
     * Builds the WiFi row of 119 values. It starts with type, networkSubtype, userid, startedOn
     * and location, then throughput, latency and WiFi link data (ssid, link speed, security,
     * channel, Snr), URL checks and device details. It continues with WiFi Rssi, power state, the
     * cellular values seen while on WiFi, and WiFi-only hardware fields, and ends with the same
     * tail as the LTE and NR rows.
     */
    public String toWifiCsv() {
        // Each value's position comes only from this concatenation order: removing ssid, for
        // example, would move clientPingIpAddress from column 24 to 23 and shift every later
        // column. AppConstants.sharedCsvValue lands in column 114 here.
        return replaceCommaWithSpace(type) + "," + replaceCommaWithSpace(networkSubtype) + "," + userid + ","
                + startedOn + "," + latitude + "," + longitude + "," +
                replaceCommaWithSpace(address) + "," + gpsAccuracy + "," + minUlRate + "," + maxUlRate + ","
                + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," + minLatency + "," +
                maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," +
                time + "," + jitter + "," + replaceCommaWithSpace(ssid) + "," + replaceCommaWithSpace(clientPingIpAddress) + "," +
                replaceCommaWithSpace(destinationPingIpAddress) + "," + minLinkspeed + "," +
                maxLinkspeed + "," + avgLinkspeed + "," + replaceCommaWithSpace(securityType) + "," + channel +
                "," + minSnr + "," + maxSnr + "," + avgSnr + "," + replaceCommaWithSpace(url1) + "," + replaceCommaWithSpace(url2)
                + "," + replaceCommaWithSpace(url3) + "," + url1ResponseCode + "," + url2ResponseCode + ","
                + url3ResponseCode + "," + url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime +
                "," + replaceCommaWithSpace(imei) + "," + replaceCommaWithSpace(make) + "," + replaceCommaWithSpace(model) + "," + replaceCommaWithSpace(deviceOS) +
                "," + starRating + "," + replaceCommaWithSpace(netvelocityId) + "," + replaceCommaWithSpace(versionName)
                + "," + replaceCommaWithSpace(nvModule) + "," + replaceCommaWithSpace(baseband) + "," + replaceCommaWithSpace(buildNumber) + ","
                + replaceCommaWithSpace(cpuUsage) + "," + replaceCommaWithSpace(memoryUsage) + "," +
                replaceCommaWithSpace(macAddress) + "," + replaceCommaWithSpace(userComment) + "," + wifiMinRssi + "," + wifiMaxRssi + "," + wifiAvgRssi +
                "," + chargerConnected + "," + replaceCommaWithSpace(batteryLevel) + "," + replaceCommaWithSpace(voltage) + "," +
                replaceCommaWithSpace(temperature) + "," + replaceCommaWithSpace(band) + "," + replaceCommaWithSpace(activeTestType) + "," +
                replaceCommaWithSpace(nearestServerCity) + "," + replaceCommaWithSpace(nearestServerIP) + "," +
                replaceCommaWithSpace(networkTypeWhenWifi) + "," + mcc + "," + mnc + "," + replaceCommaWithSpace(operatorNameWhenWifi) +
                "," + replaceCommaWithSpace(imsi) + "," + cellId + "," + pci + "," + tac + "," + lac + "," + psc + "," + avgRsrp + "," +
                avgRsrq + "," + avgRssi + "," + avgSinr + "," + avgRscp + "," + avgEcNo + "," + avgRxLevel + "," + avgRxquality
                + "," + replaceCommaWithSpace(gpsStatus) + "," + replaceCommaWithSpace(locationSource) + "," + replaceCommaWithSpace(testNotificationId)
                + "," + replaceCommaWithSpace(isEnterprise) + "," + replaceCommaWithSpace(deviceChipSet) + "," + replaceCommaWithSpace(deviceSerialNo) + "," +
                replaceCommaWithSpace(deviceSocModel) + "," + replaceCommaWithSpace(deviceCoreArch) + "," + replaceCommaWithSpace(isManual)
                + "," + replaceCommaWithSpace(nearestServerFrom) + "," + nearestServerFetchTime + "," + isDciEnabled + "," +
               replaceCommaWithSpace(bssid) + "," +
                replaceCommaWithSpace(wifiScanList)
                + "," + replaceCommaWithSpace(mfrName) + "," + replaceCommaWithSpace(modelNumber) + "," + replaceCommaWithSpace(serialNumber) + ","
                + replaceCommaWithSpace(eanNumber) + "," + replaceCommaWithSpace(deviceMac) + "," + workorderId
                + "," + recipeId + "," + deviceInternalIp + "," + externalIp + "," + replaceCommaWithSpace(serialNumber) + "," + androidId +
                "," + duration + "," + this.cellIdString + "," + this.pciString + "," + AppConstants.sharedCsvValue + "," +
                 this.nCI + "," + this.gNodeB + "," + this.arfcn + "," +
                this.earfcn + "," + activeUser;
    }


    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setMinLatency(Double minLatency) {
        this.minLatency = minLatency;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    /**
     * Builds the 2G row of 89 values. In order: identity and cell (mnc, mcc, cellId, lac), the
     * RxLevel and Rxquality trios, location, throughput and latency, URL checks, device details,
     * dual-SIM state and mobile number, power state, neighbour and server data, IP addresses,
     * device hardware, then a tail ending with androidId and activeUser.
     */
    public String toCsv2G() {
        // Unlike the LTE, NR and WiFi rows, this row has no band, duration, cellIdString,
        // pciString, AppConstants.sharedCsvValue, nCI, gNodeB, arfcn or earfcn column, so its tail
        // goes straight from androidId to activeUser. With latitude unset, column 15 here holds
        // the text null.
        return replaceCommaWithSpace(type) + "," + replaceCommaWithSpace(networkSubtype) + "," + userid + "," + startedOn +
                "," + mnc + "," + mcc + "," + cellId + "," + lac + "," + minRxLevel + "," + maxRxLevel + ","
                + avgRxLevel + "," + minRxquality + "," + maxRxquality + "," + avgRxquality + "," + latitude + ","
                + longitude + "," + replaceCommaWithSpace(address) + ","
                + gpsAccuracy + "," + minUlRate + "," + maxUlRate + "," + avgUlRate + "," + minDlRate + ","
                + maxDlRate + "," + avgDlRate + "," + minLatency + "," + maxLatency + "," + avgLatency + ","
                + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," + time + "," + jitter + "," +
                replaceCommaWithSpace(clientOperatorName) + "," + replaceCommaWithSpace(clientPingIpAddress) + "," +
                replaceCommaWithSpace(destinationPingIpAddress) + "," + replaceCommaWithSpace(url1) + ","
                + replaceCommaWithSpace(url2) + "," + replaceCommaWithSpace(url3) + "," + url1ResponseCode + ","
                + url2ResponseCode + "," + url3ResponseCode + "," + url1BrowseTime + "," + url2BrowseTime + ","
                + url3BrowseTime + "," + replaceCommaWithSpace(imsi) + "," + replaceCommaWithSpace(imei) + "," +
                replaceCommaWithSpace(make) + "," + replaceCommaWithSpace(model) + "," + replaceCommaWithSpace(deviceOS) +
                "," + starRating + "," + replaceCommaWithSpace(netvelocityId) + "," + replaceCommaWithSpace(versionName) +
                "," + replaceCommaWithSpace(nvModule) + "," + replaceCommaWithSpace(baseband) + "," + replaceCommaWithSpace(buildNumber) +
                "," + replaceCommaWithSpace(cpuUsage) + "," + replaceCommaWithSpace(memoryUsage) + "," + isDualSimCardReady + "," +
                replaceCommaWithSpace(mobileNumber) + "," + replaceCommaWithSpace(userComment) + "," + chargerConnected + "," +
                replaceCommaWithSpace(batteryLevel) + "," + replaceCommaWithSpace(voltage) + "," + replaceCommaWithSpace(temperature)
                + "," + replaceCommaWithSpace(activeTestType) + "," + replaceCommaWithSpace(neighboursInfo) + ","
                + replaceCommaWithSpace(nearestServerCity) + "," + replaceCommaWithSpace(nearestServerIP) + "," + replaceCommaWithSpace(gpsStatus)
                + "," + replaceCommaWithSpace(ipV4) + "," + replaceCommaWithSpace(ipV6) + "," + replaceCommaWithSpace(locationSource) + "," + replaceCommaWithSpace(testNotificationId)
                + "," + replaceCommaWithSpace(isEnterprise) + "," + replaceCommaWithSpace(deviceChipSet) + "," + replaceCommaWithSpace(deviceSerialNo) + "," + replaceCommaWithSpace(deviceSocModel)
                + "," + replaceCommaWithSpace(deviceCoreArch) + "," + replaceCommaWithSpace(isManual) + "," +
                replaceCommaWithSpace(nearestServerFrom) + "," + nearestServerFetchTime + "," + isDciEnabled + "," + replaceCommaWithSpace(wifiScanList) + "," + workorderId + "," + recipeId + "," + deviceInternalIp + "," + externalIp + "," + androidId
                + "," + activeUser;
    }

    /**
     * Returns the raw stored value; the comma replacement applied by the builders is never written
     * back to the field.
     */
    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setMinLinkspeed(Double minLinkspeed) {
        this.minLinkspeed = minLinkspeed;
    }

    public void setUrl1BrowseTime(Double url1BrowseTime) {
        this.url1BrowseTime = url1BrowseTime;
    }

    /**
     * Builds the 3G row of 90 values. It follows the 2G layout, except that psc is inserted after
     * lac and the Rscp and EcNo trios replace the RxLevel and Rxquality trios, placed after
     * gpsAccuracy rather than before latitude.
     */
    public String toCsv3G() {
        // Because psc sits before latitude and the signal trios come after gpsAccuracy, latitude
        // is column 10 here but column 15 in the 2G row. From minUlRate onward (column 20 here, 19
        // in 2G), every column is exactly one place later than in the 2G row, since the tails are
        // identical.
        return replaceCommaWithSpace(type) + "," + replaceCommaWithSpace(networkSubtype) + "," + userid + "," + startedOn + "," + mnc + "," + mcc
                + "," + cellId + "," + lac + "," + psc + "," + latitude + ","
                + longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," + minRscp + ","
                + maxRscp + "," + avgRscp + "," + minEcNo + "," + maxEcNo + "," + avgEcNo + "," + minUlRate + ","
                + maxUlRate + "," + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," +
                minLatency + "," + maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + ","
                + pcktLoss + "," + time + "," + jitter + "," + replaceCommaWithSpace(clientOperatorName) + "," +
                replaceCommaWithSpace(clientPingIpAddress) + "," + replaceCommaWithSpace(destinationPingIpAddress) + "," +
                replaceCommaWithSpace(url1) + "," + replaceCommaWithSpace(url2) + "," + replaceCommaWithSpace(url3) +
                "," + url1ResponseCode + "," + url2ResponseCode + "," + url3ResponseCode + "," + url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime + ","
                + replaceCommaWithSpace(imsi) + "," + replaceCommaWithSpace(imei) + "," + replaceCommaWithSpace(make) +
                "," + replaceCommaWithSpace(model) + "," + replaceCommaWithSpace(deviceOS) + "," + starRating + "," + replaceCommaWithSpace(netvelocityId) +
                "," + replaceCommaWithSpace(versionName) + "," + replaceCommaWithSpace(nvModule) + "," + replaceCommaWithSpace(baseband) + "," +
                replaceCommaWithSpace(buildNumber) + "," + replaceCommaWithSpace(cpuUsage) + "," + replaceCommaWithSpace(memoryUsage) + "," +
                isDualSimCardReady + "," + replaceCommaWithSpace(mobileNumber) + "," + replaceCommaWithSpace(userComment) + "," + chargerConnected + ","
                + replaceCommaWithSpace(batteryLevel) + "," + replaceCommaWithSpace(voltage) + "," + replaceCommaWithSpace(temperature)
                + "," + replaceCommaWithSpace(activeTestType) + "," + replaceCommaWithSpace(neighboursInfo) + ","
                + replaceCommaWithSpace(nearestServerCity) + "," + replaceCommaWithSpace(nearestServerIP) + "," +
                replaceCommaWithSpace(gpsStatus) + "," + replaceCommaWithSpace(ipV4) + "," + replaceCommaWithSpace(ipV6) + "," + replaceCommaWithSpace(locationSource)
                + "," + replaceCommaWithSpace(testNotificationId) + "," +
                replaceCommaWithSpace(isEnterprise) + "," + replaceCommaWithSpace(deviceChipSet) + "," + replaceCommaWithSpace(deviceSerialNo)
                + "," + replaceCommaWithSpace(deviceSocModel) + "," + replaceCommaWithSpace(deviceCoreArch) + "," +
                replaceCommaWithSpace(isManual) + "," + replaceCommaWithSpace(nearestServerFrom) + "," + nearestServerFetchTime + "," + isDciEnabled + ","
                + replaceCommaWithSpace(wifiScanList) + "," + workorderId + "," + recipeId + "," + deviceInternalIp + "," + externalIp +
                "," + androidId + "," + activeUser;
    }

    public String getImsi() {
        return imsi;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public Integer getWifiMaxRssi() {
        return wifiMaxRssi;
    }

    public void setDeviceSocModel(String deviceSocModel) {
        this.deviceSocModel = deviceSocModel;
    }

    public void setMinNoise(Double minNoise) {
        this.minNoise = minNoise;
    }

    public void setUrl1ResponseCode(Integer url1ResponseCode) {
        this.url1ResponseCode = url1ResponseCode;
    }

    public String getActiveTestType() {
        return activeTestType;
    }

    public String getInternalIp() {
        return internalIp;
    }

    /**
     * Builds the NR row, with the same 107-value layout as toLteCsv except that cellId5G fills
     * column 8 where the LTE row has cellId. A reader for one format can read the other by
     * handling that single column.
     */
    public String toCsvNr() {
        // The tail runs duration (99), cellIdString, pciString, AppConstants.sharedCsvValue (102),
        // nCI, gNodeB, arfcn, earfcn and activeUser (107). AppConstants.sharedCsvValue is read at
        // build time rather than stored in the object, so rows built at the same moment share that
        // value.
        return replaceCommaWithSpace(type) + "," + replaceCommaWithSpace(networkSubtype) + "," + userid + "," + startedOn + "," + mnc +
                "," + mcc + "," + pci + "," + cellId5G + "," + tac + "," + latitude
                + "," + longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," + minRsrp + "," + maxRsrp + "," + avgRsrp +
                "," + minRsrq + "," + maxRsrq + "," + avgRsrq + "," + minRssi + "," + maxRssi + "," +
                avgRssi + "," + minSinr + "," + maxSinr + "," + avgSinr + "," + minUlRate + "," + maxUlRate + "," + avgUlRate +
                "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," + minLatency + "," + maxLatency + "," + avgLatency + "," +
                pcktTransmitted + "," + pcktReceived + "," + pcktLoss + "," + time + "," + jitter + "," + replaceCommaWithSpace(clientOperatorName) + ","
                + replaceCommaWithSpace(clientPingIpAddress) + "," + replaceCommaWithSpace(destinationPingIpAddress) + "," + replaceCommaWithSpace(url1) + "," +
                replaceCommaWithSpace(url2) + "," + replaceCommaWithSpace(url3) + "," + url1ResponseCode + "," +
                url2ResponseCode + "," + url3ResponseCode + "," + url1BrowseTime + "," + url2BrowseTime + ","
                + url3BrowseTime + "," + replaceCommaWithSpace(imsi) + "," + replaceCommaWithSpace(imei) + "," + replaceCommaWithSpace(make) + "," +
                replaceCommaWithSpace(model) + "," + replaceCommaWithSpace(deviceOS) + "," + starRating + "," + replaceCommaWithSpace(netvelocityId) + "," +
                replaceCommaWithSpace(versionName) + "," + replaceCommaWithSpace(nvModule)
                + "," + replaceCommaWithSpace(baseband) + "," + replaceCommaWithSpace(buildNumber) + "," + replaceCommaWithSpace(cpuUsage) + "," +
                replaceCommaWithSpace(memoryUsage) + "," + isDualSimCardReady + "," + replaceCommaWithSpace(mobileNumber) + "," +
                replaceCommaWithSpace(userComment) + "," + chargerConnected + "," + replaceCommaWithSpace(batteryLevel) + "," +
                replaceCommaWithSpace(voltage) + "," + replaceCommaWithSpace(temperature) + "," + replaceCommaWithSpace(band) + "," +
                replaceCommaWithSpace(activeTestType) + "," + replaceCommaWithSpace(neighboursInfo) + "," +
                replaceCommaWithSpace(nearestServerCity) + "," + replaceCommaWithSpace(nearestServerIP) + "," +
                replaceCommaWithSpace(gpsStatus) + "," + replaceCommaWithSpace(ipV4) + "," + replaceCommaWithSpace(ipV6) +
                "," + replaceCommaWithSpace(locationSource) + "," + replaceCommaWithSpace(testNotificationId) + "," +
                replaceCommaWithSpace(isEnterprise) + "," + replaceCommaWithSpace(deviceChipSet) + "," +
                replaceCommaWithSpace(deviceSerialNo) + "," + replaceCommaWithSpace(deviceSocModel) + "," +
                replaceCommaWithSpace(deviceCoreArch) + "," + replaceCommaWithSpace(isManual) + "," +
                replaceCommaWithSpace(ueLocationIndoorOutdoor) + "," + replaceCommaWithSpace(ueCellType)
                + "," + replaceCommaWithSpace(nearestServerFrom) + "," + nearestServerFetchTime +
                "," + isDciEnabled + "," + replaceCommaWithSpace(wifiScanList) + "," + workorderId + ","
                + recipeId + "," + deviceInternalIp + "," + externalIp + "," + androidId + "," + duration + "," + this.cellIdString + "," + this.pciString + "," + AppConstants.sharedCsvValue + ","
                + this.nCI + "," + this.gNodeB + "," + this.arfcn + "," + this.earfcn + "," + activeUser;
    }

    public Integer getWifiMinRssi() {
        return wifiMinRssi;
    }

    public void setDlPoints(String dlPoints) {
        this.dlPoints = dlPoints;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public String getIpV4() {
        return ipV4;
    }

    public String getNearestServerCity() {
        return nearestServerCity;
    }

    public String getWifiScanList() {
        return wifiScanList;
    }

    /**
     * duration is kept as a String, so whatever unit or format the caller uses is written
     * unchanged to the WiFi, LTE and NR rows.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setUrl2BrowseTime(Double url2BrowseTime) {
        this.url2BrowseTime = url2BrowseTime;
    }

    public String getAddress() {
        return address;
    }

    public String getIpV6() {
        return ipV6;
    }

    public Long getNearestServerFetchTime() {
        return nearestServerFetchTime;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setEanNumber(String eanNumber) {
        this.eanNumber = eanNumber;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public void setUrl2ResponseCode(Integer url2ResponseCode) {
        this.url2ResponseCode = url2ResponseCode;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Returns the boxed value, which is null until set; unboxing that null into a boolean would
     * throw NullPointerException.
     */
    public Boolean getIsDualSimCardReady() {
        return isDualSimCardReady;
    }

    public String getNearestServerFrom() {
        return nearestServerFrom;
    }

    public Integer getGNodeB() {
        return gNodeB;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public Integer getArfcn() {
        return arfcn;
    }

    public String getIsEnterprise() {
        return isEnterprise;
    }

    public String getNearestServerIP() {
        return nearestServerIP;
    }

    public String getNCI() {
        return nCI;
    }

    /**
     * As with the other capture flags, the setter drops the is prefix, and the flag is only
     * visible through isEcNoCaptured and toString.
     */
    public void setEcNoCaptured(boolean isEcNoCaptured) {
        this.isEcNoCaptured = isEcNoCaptured;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public void setUrl3BrowseTime(Double url3BrowseTime) {
        this.url3BrowseTime = url3BrowseTime;
    }

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public String getIsManual() {
        return isManual;
    }

    public String getNeighboursInfo() {
        return neighboursInfo;
    }

    /**
     * Returns a primitive, so it yields false when nothing was set, matching the false written in
     * every row.
     */
    public boolean isChargerConnected() {
        return chargerConnected;
    }

    public void setEndedOn(Long endedOn) {
        this.endedOn = endedOn;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public void setUrl3ResponseCode(Integer url3ResponseCode) {
        this.url3ResponseCode = url3ResponseCode;
    }

    public Integer getAvgEcIo() {
        return avgEcIo;
    }

    public Integer getIsUploaded() {
        return isUploaded;
    }

    public String getNetvelocityId() {
        return netvelocityId;
    }

    public boolean isEcNoCaptured() {
        return isEcNoCaptured;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public Integer getAvgEcNo() {
        return avgEcNo;
    }

    public Double getJitter() {
        return jitter;
    }

    public String getNetworkSubtype() {
        return networkSubtype;
    }

    public boolean isRxQualityCaptured() {
        return isRxQualityCaptured;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setMinSnr(Integer minSnr) {
        this.minSnr = minSnr;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public Double getAvgLatency() {
        return avgLatency;
    }


    public Integer getLac() {
        return lac;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public boolean isWiFiRssiCapturedHistory() {
        return isWiFiRssiCapturedHistory;
    }

    /**
     * A Float, not a Double, so values print with Float precision; 0.1f is written as 0.1.
     */
    public void setGpsAccuracy(Float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setMinUlRate(Double minUlRate) {
        this.minUlRate = minUlRate;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Double getAvgLinkspeed() {
        return avgLinkspeed;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getNvModule() {
        return nvModule;
    }

    public boolean isWiFiSnrCapturedHistory() {
        return isWiFiSnrCapturedHistory;
    }

    public void setGpsStatus(String gpsStatus) {
        this.gpsStatus = gpsStatus;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public Double getAvgNoise() {
        return avgNoise;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public String getOperatorNameWhenWifi() {
        return operatorNameWhenWifi;
    }

    public void setActiveTestType(String activeTestType) {
        this.activeTestType = activeTestType;
    }

    /**
     * Takes a primitive long, so there is no way to set gpsTime back to an unset state; 0 is its
     * starting value.
     */
    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setWiFiRssiCapturedHistory(boolean isWiFiRssiCapturedHistory) {
        this.isWiFiRssiCapturedHistory = isWiFiRssiCapturedHistory;
    }

    public Integer getAvgRscp() {
        return avgRscp;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getPci() {
        return pci;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWiFiSnrCapturedHistory(boolean isWiFiSnrCapturedHistory) {
        this.isWiFiSnrCapturedHistory = isWiFiSnrCapturedHistory;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    /**
     * Builds the LTE row of 107 values. In order: identity and cell (mnc, mcc, pci, cellId, tac),
     * location, the four signal trios, throughput, latency and packets, URL checks, device
     * details, power state and band, server and IP data, device hardware, ueLocationIndoorOutdoor
     * and ueCellType, then the tail shared with the NR and WiFi rows.
     */
    public String toLteCsv() {
        // Columns 14 to 16 hold minRsrp, maxRsrp and avgRsrp. With avgRsrp set to -95 and the
        // other two unset, that part of the row reads null,null,-95. Inserting or removing any
        // value here shifts every later column for whatever parses these rows.
        return replaceCommaWithSpace(type) + "," + replaceCommaWithSpace(networkSubtype) + "," + userid + "," + startedOn + "," + mnc +
                "," + mcc + "," + pci + "," + cellId + "," + tac + "," + latitude + ","
                + longitude + "," + replaceCommaWithSpace(address) + "," + gpsAccuracy + "," + minRsrp + "," + maxRsrp + "," + avgRsrp +
                "," + minRsrq + "," + maxRsrq + "," + avgRsrq + "," + minRssi + "," + maxRssi + "," + avgRssi
                + "," + minSinr + "," + maxSinr + "," + avgSinr + "," + minUlRate + "," + maxUlRate + ","
                + avgUlRate + "," + minDlRate + "," + maxDlRate + "," + avgDlRate + "," + minLatency + "," +
                maxLatency + "," + avgLatency + "," + pcktTransmitted + "," + pcktReceived + "," + pcktLoss + ","
                + time + "," + jitter + "," + replaceCommaWithSpace(clientOperatorName) + "," +
                replaceCommaWithSpace(clientPingIpAddress) + "," + replaceCommaWithSpace(destinationPingIpAddress)
                + "," + replaceCommaWithSpace(url1) + "," + replaceCommaWithSpace(url2) + "," +
                replaceCommaWithSpace(url3) + "," + url1ResponseCode + "," + url2ResponseCode + ","
                + url3ResponseCode + "," + url1BrowseTime + "," + url2BrowseTime + "," + url3BrowseTime +
                "," + replaceCommaWithSpace(imsi) + "," + replaceCommaWithSpace(imei) + "," + replaceCommaWithSpace(make) + "," +
                replaceCommaWithSpace(model) + "," + replaceCommaWithSpace(deviceOS) + "," + starRating + "," +
                replaceCommaWithSpace(netvelocityId) + "," + replaceCommaWithSpace(versionName) + "," +
                replaceCommaWithSpace(nvModule) + "," + replaceCommaWithSpace(baseband) + "," + replaceCommaWithSpace(buildNumber)
                + "," + replaceCommaWithSpace(cpuUsage) + "," + replaceCommaWithSpace(memoryUsage) + "," +
                isDualSimCardReady + "," + replaceCommaWithSpace(mobileNumber) + "," + replaceCommaWithSpace(userComment) + "," + chargerConnected + ","
                + replaceCommaWithSpace(batteryLevel) + "," + replaceCommaWithSpace(voltage) + "," +
                replaceCommaWithSpace(temperature) + "," + replaceCommaWithSpace(band) + "," + replaceCommaWithSpace(activeTestType) +
                "," + replaceCommaWithSpace(neighboursInfo) + "," + replaceCommaWithSpace(nearestServerCity) + ","
                + replaceCommaWithSpace(nearestServerIP) + "," + replaceCommaWithSpace(gpsStatus) + "," + replaceCommaWithSpace(ipV4) +
                "," + replaceCommaWithSpace(ipV6) + "," + replaceCommaWithSpace(locationSource) + "," + replaceCommaWithSpace(testNotificationId) + "," +
                replaceCommaWithSpace(isEnterprise) + "," + replaceCommaWithSpace(deviceChipSet) + "," + replaceCommaWithSpace(deviceSerialNo) + "," +
                replaceCommaWithSpace(deviceSocModel) + "," + replaceCommaWithSpace(deviceCoreArch) + "," + replaceCommaWithSpace(isManual) + "," +
                replaceCommaWithSpace(ueLocationIndoorOutdoor) + "," + replaceCommaWithSpace(ueCellType)
                + "," + replaceCommaWithSpace(nearestServerFrom) + "," + nearestServerFetchTime + "," + isDciEnabled + ","
                + replaceCommaWithSpace(wifiScanList) + "," + workorderId + "," + recipeId + "," + deviceInternalIp + "," +
                externalIp + "," + androidId + "," + duration + "," + this.cellIdString + "," + this.pciString + "," + AppConstants.sharedCsvValue
                + "," + this.nCI + "," + this.gNodeB + "," + this.arfcn + "," + this.earfcn + "," + activeUser;
    }

    public String getPciString() {
        return pciString;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public Double getPcktLoss() {
        return pcktLoss;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setNearestServerCity(String nearestServerCity) {
        this.nearestServerCity = nearestServerCity;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public String getMake() {
        return make;
    }

    public Double getPcktReceived() {
        return pcktReceived;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setNearestServerFetchTime(Long nearestServerFetchTime) {
        this.nearestServerFetchTime = nearestServerFetchTime;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public Double getMaxDlRate() {
        return maxDlRate;
    }

    public Double getPcktTransmitted() {
        return pcktTransmitted;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public void setNearestServerFrom(String nearestServerFrom) {
        this.nearestServerFrom = nearestServerFrom;
    }

    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    public Integer getAvgRxquality() {
        return avgRxquality;
    }

    public Integer getMaxEcIo() {
        return maxEcIo;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public void setNearestServerIP(String nearestServerIP) {
        this.nearestServerIP = nearestServerIP;
    }

    /**
     * Stored without comma handling, and the builders append it raw as well, so this value must
     * arrive without commas to keep the row aligned.
     */
    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public Integer getMaxEcNo() {
        return maxEcNo;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    /**
     * Accepts null, which the cellular rows then write as the text null in the isDualSimCardReady
     * column.
     */
    public void setIsDualSimCardReady(Boolean isDualSimCardReady) {
        this.isDualSimCardReady = isDualSimCardReady;
    }

    public void setNeighboursInfo(String neighboursInfo) {
        this.neighboursInfo = neighboursInfo;
    }

    /**
     * eNodeBId is visible only through toString; no row builder writes it.
     */
    public void setENodeBId(Integer eNodeBId) {
        this.eNodeBId = eNodeBId;
    }

    @Override
    public String toString() {
        // Nothing here passes through replaceCommaWithSpace, so commas and line breaks inside
        // values appear exactly as stored.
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
                ", serverlatitude=" + serverlatitude +
                ", serverlongitude=" + serverlongitude +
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
                ", uniqueWoId='" + uniqueWoId + '\'' +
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
                ", sites='" + sites + '\'' +
                ", isDciEnabled=" + isDciEnabled +
                ", wifiScanList='" + wifiScanList + '\'' +
                ", mfrName='" + mfrName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", eanNumber='" + eanNumber + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", workorderId='" + workorderId + '\'' +
                ", recipeId='" + recipeId + '\'' +
                ", deviceInternalIp='" + deviceInternalIp + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", androidId='" + androidId + '\'' +
                ", duration='" + duration + '\'' +
                ", cellIdString='" + cellIdString + '\'' +
                ", pciString='" + pciString + '\'' +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                ", gNodeB=" + gNodeB +
                ", nCI='" + nCI + '\'' +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                ", activeUser=" + activeUser +
                '}';
    }

    public Integer getAvgSnr() {
        return avgSnr;
    }

    public Double getMaxLatency() {
        return maxLatency;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setAvgLatency(Double avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public void setNetvelocityId(String netvelocityId) {
        this.netvelocityId = netvelocityId;
    }

    public void setGNodeB(Integer gNodeB) {
        this.gNodeB = gNodeB;
    }

    public Double getMaxLinkspeed() {
        return maxLinkspeed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setAvgLinkspeed(Double avgLinkspeed) {
        this.avgLinkspeed = avgLinkspeed;
    }

    public void setIsManual(String isManual) {
        this.isManual = isManual;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setNCI(String nCI) {
        this.nCI = nCI;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public Double getMaxNoise() {
        return maxNoise;
    }

    public Double getServerlongitude() {
        return serverlongitude;
    }

    public void setAvgNoise(Double avgNoise) {
        this.avgNoise = avgNoise;
    }

    public void setIsUploaded(Integer isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public String getBand() {
        return band;
    }

    public Integer getMaxRscp() {
        return maxRscp;
    }

    public Double getServerlatitude() {
        return serverlatitude;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setNvModule(String nvModule) {
        this.nvModule = nvModule;
    }

    public String getBaseband() {
        return baseband;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public String getSites() {
        return sites;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setOperatorNameWhenWifi(String operatorNameWhenWifi) {
        this.operatorNameWhenWifi = operatorNameWhenWifi;
    }

    /**
     * Returns the stored text; the caller chooses its format, and no conversion to a number
     * happens in this class.
     */
    public String getBatteryLevel() {
        return batteryLevel;
    }

    public Integer getMaxRsrq() {
        return maxRsrq;
    }

    public String getSsid() {
        return ssid;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    /**
     * Stored without a range check, so an out-of-range value such as 200.0 is written to the rows
     * unchanged, and null is written as the text null.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * pci feeds column 7 of the LTE and NR rows and one column of the WiFi row; it has no effect
     * on the 2G and 3G rows.
     */
    public void setPci(Integer pci) {
        this.pci = pci;
    }

    /**
     * Ratings of the latency, download and upload results (as the result screen shows them);
     * null until the result is rated.
     */
    private String latencyLevel;
    /**
     * None of the five row builders nor toString includes latencyLevel, downloadLevel or
     * uploadLevel, so these values travel only through their accessors and Java serialization.
     */
    private String downloadLevel;
    private String uploadLevel;

    public String getLatencyLevel() {
        return latencyLevel;
    }

    public void setLatencyLevel(String latencyLevel) {
        this.latencyLevel = latencyLevel;
    }

    public String getDownloadLevel() {
        return downloadLevel;
    }

    public void setDownloadLevel(String downloadLevel) {
        this.downloadLevel = downloadLevel;
    }

    public String getUploadLevel() {
        return uploadLevel;
    }

    public void setUploadLevel(String uploadLevel) {
        this.uploadLevel = uploadLevel;
    }
}

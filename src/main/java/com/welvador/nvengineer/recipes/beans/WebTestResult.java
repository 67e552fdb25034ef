/*
 * Holds the measurements and the device, network and location context of one web page-load test,
 * and turns them into comma-separated rows. Callers fill the fields through the setters, set
 * networkType, then call one of three dispatchers. getCsvByNetworkType picks a row that mostly
 * begins with testType, getAdHocCsvByNetworkType and its twin pick an ad hoc row, and
 * getWoCsvByNetworkType picks a work-order row. Each dispatcher matches networkType
 * case-insensitively and returns null for a type it does not list. Every row is built by plain
 * string concatenation, so an unset field prints as the text null and a column's position depends
 * only on the order of terms in its builder.
 */
package com.welvador.nvengineer.recipes.beans;

import com.welvador.nvengineer.beans.CsvInterface;

import java.io.Serializable;

import unnamed.AppUtils;

/**
 * A mutable holder with no synchronisation, so all setters should finish before any row builder
 * runs; a builder reads the fields as they are at the moment it is called.
 */
public class WebTestResult implements Serializable, CsvInterface {

    /**
     * First column of getCsv2G, getCsv3G, getLteCsv and getWifiCsv; the ad hoc and work-order
     * builders write a fixed label in that position instead.
     */
    private String testType;

    /**
     * The dispatchers compare this with equalsIgnoreCase, so "lte" and "LTE" pick the same
     * builder; null or an unlisted value such as "4G" makes them return null.
     */
    private String networkType;
    /**
     * Boxed longs, so an unset time prints as null rather than 0; rows write start before end in
     * columns 7 and 8 of the legacy rows and 5 and 6 of the ad hoc and work-order rows.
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
     * Cellular rows write mcc before mnc, but both Wi-Fi work-order and ad hoc rows write mnc
     * first, so a reader of those rows must not assume the cellular order.
     */
    private Integer mcc;
    private Integer mnc;
    private Integer cellId;
    private Integer pci;
    private Integer tac;
    private Integer lac;
    private Integer psc;

    /**
     * Written just after pageSize in the ad hoc and work-order rows; its setter is spelled
     * setENodeb, so reflection or bean tools that derive names from the field may not match it.
     */
    private String eNodeb;
    private Double latitude;
    private Double longitude;

    private Integer healthIndex;

    /**
     * In the LTE and NR rows these triplets always appear in the order RSRP, SINR, RSRQ, RSSI,
     * each as min, max, avg. For example, in getLteCsv minRsrp is column 31 and avgRssi column 42.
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

    /**
     * Only getCsv3G writes these RSCP and EcNo triplets, after psc and lac, as columns 31 to 36.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;

    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;

    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;

    /**
     * Only getCsv2G writes these RxLevel and RxQuality triplets, after lac, as columns 30 to 35.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;

    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;

    /**
     * The Wi-Fi RSSI and SNR triplets appear only in the Wi-Fi rows; getWifiCsv puts them right
     * after pageSize, while the Wi-Fi ad hoc and work-order rows put them after healthIndex.
     */
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;

    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    private Integer wifiAvgSnr;

    private String wifiNetwork;
    private String wifiBSSID;
    /**
     * The field name is capitalised, unlike the others; the Wi-Fi rows write it last in getWifiCsv
     * and as column 15 in the Wi-Fi ad hoc and work-order rows.
     */
    private String Frequency;
    private String wifiInternalIp;
    private String wifiConnectionStatus;
    private String wifiBand;
    private String wifiLinkSpeed;

    private String operatorName;

    /**
     * A boxed Boolean, so it prints as true, false or null in a row.
     */
    private Boolean chargerConnected;
    /**
     * Stored as text; it has two setters, one taking a String as is and one converting an int.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;

    private String bandInfo;

    private Integer count;
    private String recipeId;
    /**
     * The legacy rows write iteration, while the work-order rows write iterationNumber; the two
     * are set independently.
     */
    private Integer iteration;
    private Integer serialNumber;
    private String urlCategory;
    private String externalIp;
    private String dnsForUrl;
    /**
     * A boxed Long, so an unset value prints as null; every row writes it right after dnsForUrl.
     */
    private Long dnsResolveTime;
    private Double pageSize;
    private String workOrderId;
    private String address;
    private Integer userId;
    private String userName;
    private String serverIP;
    private String serverCity;
    private String wptVersion;
    private String nvVersion;
    private String isDualSim;
    /**
     * Written by the work-order rows only; the ad hoc rows have no iteration column.
     */
    private Integer iterationNumber;
    private String city;
    private String asNumber;
    private String region;
    private String ip6Address;
    private String ipv6AddressComment;
    /**
     * Rows write noOfRedirections; this differently named field appears in toString.
     */
    private Integer numberOfRedirection;
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS;
    private String reason;
    private Integer noOfRedirections;
    private String domain;
    private String domainIp;
    private Integer totalHops;
    private Long totalTracerouteTime;
    private String routeHolderList;
    private String domainPing;
    private String domainIpPing;
    private Integer totalPingCount;
    private String pingHolderList;
    private Float avgLatency;
    private Float avgPacketLoss;
    private Float minLatency;
    private Float maxLatency;
    private String redirectedUrls;
    private String trafficIpv4List;
    private String trafficIpv6List;
    private String tracerouteStatus;
    private Double appTraffic;
    private Double dataTraffic;
    /**
     * The full work-order rows (LTE, NR full and Wi-Fi) write internalIp, totalMem and freeMem.
     * The ad hoc rows and getNrWoCsv write internalIpAddress, totalRamSize and freeRamSize
     * instead, so a value must go into the pair a given row reads.
     */
    private String internalIp;
    private Long freeMem;
    private Long totalMem;
    private String fcp;
    private String fid;

    /**
     * Written after fid by the NR rows and getLteAdHocCsv, but not by getLteWoCsv, which ends with
     * arfcn and earfcn.
     */
    private String cellIdString;
    private String pciString;
    /**
     * The NR builders write cellId5G in column 15 where the LTE builders write the Integer cellId;
     * nci is written near the end of every LTE and NR row except getLteWoCsv.
     */
    private Long nci;
    private Long cellId5G;
    /**
     * arfcn then earfcn are the last two columns of every LTE and NR row built here.
     */
    private Integer arfcn;
    private Integer earfcn;

    /**
     * Read by the ad hoc rows and getNrWoCsv; the full work-order rows read internalIp, totalMem
     * and freeMem instead.
     */
    private String internalIpAddress;
    private String totalRamSize;
    private String freeRamSize;


    public String getNetworkType() {
        return networkType;
    }

    public void setFirstByteResponseTime(Double firstByteResponseTime) {
        this.firstByteResponseTime = firstByteResponseTime;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setFreeMem(Long freeMem) {
        this.freeMem = freeMem;
    }

    public void setRouteHolderList(String routeHolderList) {
        this.routeHolderList = routeHolderList;
    }

    public Integer getPci() {
        return pci;
    }

    /**
     * No this. is needed because the field name is capitalised and the parameter is not, so the
     * parameter does not shadow the field.
     */
    public void setFrequency(String frequency) {
        Frequency = frequency;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setHealthIndex(Integer healthIndex) {
        this.healthIndex = healthIndex;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getTac() {
        return tac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Double getTotalResponseTime() {
        return totalResponseTime;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setTestEndTime(Long testEndTime) {
        this.testEndTime = testEndTime;
    }

    /**
     * Returns the row for the current networkType, or null when it is null or unlisted. 2G gives
     * 35 columns, 3G 36, LTE 46 and WiFi 41. 5G and NR give the 73-column getNrWoCsv row, which
     * starts with the fixed work-order label rather than testType, so its columns do not line up
     * with the other rows from this method.
     */
    public String getCsvByNetworkType() {
        // Checked first so that a null networkType returns null instead of throwing on
        // equalsIgnoreCase.
        if (this.networkType != null) {
            if (networkType.equalsIgnoreCase("2G")) {
                return getCsv2G();
            } else if (networkType.equalsIgnoreCase("3G")) {
                return getCsv3G();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                return getLteCsv();
            } else if (networkType.equalsIgnoreCase("5G")) {
                // Both spellings map to the same builder, so "5g", "NR" and "nr" all give
                // identical rows.
                return getNrWoCsv();
            } else if (networkType.equalsIgnoreCase("NR")) {
                return getNrWoCsv();
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                return getWifiCsv();
            }
        }
        // Reached for null and for any type not tested above, including "None"; callers must
        // handle the null.
        return null;
    }


    public void setInternalIp(String internalIp) {
        this.internalIp = internalIp;
    }

    public void setTestStartTime(Long testStartTime) {
        this.testStartTime = testStartTime;
    }

    /**
     * Only LTE, NR, 5G and WiFi have ad hoc rows here; 2G, 3G and None fall through to null. For
     * example, networkType "3G" returns null, not a row.
     */
    public String getAdHocCsvByNetworkType() {
        if (this.networkType != null) {
            if (networkType.equalsIgnoreCase("LTE")) {
                return getLteAdHocCsv();
            } else if (networkType.equalsIgnoreCase("NR")) {
                return getNrAdHocCsv();
            } else if (networkType.equalsIgnoreCase("5G")) {
                return getNrAdHocCsv();
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                return getWifiAdHocCsv();
            }
        }
        // Null is the only signal that no ad hoc row exists for this type.
        return null;
    }

    public void setIp6Address(String ip6Address) {
        this.ip6Address = ip6Address;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    /**
     * Same mapping as getAdHocCsvByNetworkType, case for case, so both return the same row for the
     * same state.
     */
    public String getAdHocCsvByNetworkTypeAlt() {
        if (this.networkType != null) {
            if (networkType.equalsIgnoreCase("LTE")) {
                return getLteAdHocCsv();
            } else if (networkType.equalsIgnoreCase("NR")) {
                return getNrAdHocCsv();
            } else if (networkType.equalsIgnoreCase("5G")) {
                return getNrAdHocCsv();
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                return getWifiAdHocCsv();
            }
        }
        return null;
    }

    public void setIpv6AddressComment(String ipv6AddressComment) {
        this.ipv6AddressComment = ipv6AddressComment;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * The one dispatcher that accepts "None". 2G, 3G, LTE and None share the 85-column getLteWoCsv
     * row, NR and 5G get the 88-column getNrWoFullCsv row, and WiFi gets the 78-column
     * getWifiWoCsv row.
     */
    public String getWoCsvByNetworkType() {
        if (this.networkType != null) {
            if (networkType.equalsIgnoreCase("2G")) {
                // 2G and 3G reuse the LTE work-order row, so their lac, psc, RxLevel and RSCP
                // values are not written; the row's RSRP columns carry whatever was set there, or
                // null.
                return getLteWoCsv();
            } else if (networkType.equalsIgnoreCase("3G")) {
                return getLteWoCsv();
            } else if (networkType.equalsIgnoreCase("LTE")) {
                return getLteWoCsv();
            } else if (networkType.equalsIgnoreCase("NR")) {
                return getNrWoFullCsv();
            } else if (networkType.equalsIgnoreCase("5G")) {
                return getNrWoFullCsv();
            } else if (networkType.equalsIgnoreCase("WiFi")) {
                return getWifiWoCsv();
            } else if (networkType.equalsIgnoreCase("None")) {
                // Matches the literal "None" in any case and gives the LTE-shaped row, so a test
                // with no network still yields a row.
                return getLteWoCsv();
            }
        }
        // Null for a null networkType and for any name not matched above.
        return null;
    }

    public void setIsDualSim(String isDualSim) {
        this.isDualSim = isDualSim;
    }

    public void setTotalHops(Integer totalHops) {
        this.totalHops = totalHops;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setIterationNumber(Integer iterationNumber) {
        this.iterationNumber = iterationNumber;
    }

    public void setTotalMem(Long totalMem) {
        this.totalMem = totalMem;
    }

    /**
     * A 41-column row. It shares its first 28 columns (testType through pageSize) with the 2G, 3G
     * and LTE rows, then appends the Wi-Fi statistics and link details, ending with Frequency.
     */
    public String getWifiCsv() {
        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiNetwork + "," +
                wifiBSSID + "," +
                wifiBand + "," +
                wifiLinkSpeed + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                Frequency;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setTotalPingCount(Integer totalPingCount) {
        this.totalPingCount = totalPingCount;
    }

    /**
     * A 78-column row. wifiNetwork, address, asNumber, city, region, fcp and fid pass through
     * AppUtils.replaceCommasWithSpaces. Every other value is concatenated as is, so a comma inside
     * one of them adds a column and shifts the rest.
     */
    public String getWifiWoCsv() {
        // The label ends with its own comma, so it forms column 1 and networkType is column 2.
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                AppUtils.replaceCommasWithSpaces(wifiNetwork) + "," +
                wifiBSSID + "," +
                Frequency + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiLinkSpeed + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                wifiBand + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                mnc + "," +
                mcc + "," +
                cellId + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                reason + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                internalIp + "," +
                recipeId + "," +
                totalMem + "," +
                freeMem + "," +
                AppUtils.replaceCommasWithSpaces(fcp) + "," +
                AppUtils.replaceCommasWithSpaces(fid);
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setTotalResponseTime(Double totalResponseTime) {
        this.totalResponseTime = totalResponseTime;
    }

    public Integer getWifiAvgRssi() {
        return wifiAvgRssi;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setTotalTracerouteTime(Long totalTracerouteTime) {
        this.totalTracerouteTime = totalTracerouteTime;
    }

    public Integer getWifiAvgSnr() {
        return wifiAvgSnr;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setTracerouteStatus(String tracerouteStatus) {
        this.tracerouteStatus = tracerouteStatus;
    }

    public String getWifiBSSID() {
        return wifiBSSID;
    }

    public void setMaxEcIo(Integer maxEcIo) {
        this.maxEcIo = maxEcIo;
    }

    public void setTrafficIpv4List(String trafficIpv4List) {
        this.trafficIpv4List = trafficIpv4List;
    }

    public String getWifiBand() {
        return wifiBand;
    }

    public void setMaxEcNo(Integer maxEcNo) {
        this.maxEcNo = maxEcNo;
    }

    public void setTrafficIpv6List(String trafficIpv6List) {
        this.trafficIpv6List = trafficIpv6List;
    }

    public String getWifiConnectionStatus() {
        return wifiConnectionStatus;
    }

    public void setMaxLatency(Float maxLatency) {
        this.maxLatency = maxLatency;
    }

    public void setUrlCategory(String urlCategory) {
        this.urlCategory = urlCategory;
    }

    public String getWifiInternalIp() {
        return wifiInternalIp;
    }

    public void setMaxRscp(Integer maxRscp) {
        this.maxRscp = maxRscp;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getWifiLinkSpeed() {
        return wifiLinkSpeed;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWifiNetwork() {
        return wifiNetwork;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    /**
     * A 75-column row. It follows getWifiWoCsv through isDualSim, then drops iterationNumber,
     * workOrderId and reason, adds serialNumber, and writes the internalIpAddress, totalRamSize
     * and freeRamSize trio. Unlike the work-order row, fcp and fid are written raw here.
     */
    public String getWifiAdHocCsv() {
        // Column 1 is this fixed ad hoc label, so rows from getLteAdHocCsv, getNrAdHocCsv and here
        // can be told apart from work-order rows by that column alone.
        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                AppUtils.replaceCommasWithSpaces(wifiNetwork) + "," +
                wifiBSSID + "," +
                Frequency + "," +
                wifiInternalIp + "," +
                wifiConnectionStatus + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                wifiMinRssi + "," +
                wifiMaxRssi + "," +
                wifiAvgRssi + "," +
                wifiMinSnr + "," +
                wifiMaxSnr + "," +
                wifiAvgSnr + "," +
                wifiLinkSpeed + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                wifiBand + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                mnc + "," +
                mcc + "," +
                cellId + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                internalIpAddress + "," +
                totalRamSize + "," +
                freeRamSize + "," +
                fcp + "," +
                fid;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMaxRxLevel(Integer maxRxLevel) {
        this.maxRxLevel = maxRxLevel;
    }

    public void setWifiAvgRssi(Integer wifiAvgRssi) {
        this.wifiAvgRssi = wifiAvgRssi;
    }

    public void setAppTraffic(Double appTraffic) {
        this.appTraffic = appTraffic;
    }

    public void setMaxRxquality(Integer maxRxquality) {
        this.maxRxquality = maxRxquality;
    }

    public void setWifiAvgSnr(Integer wifiAvgSnr) {
        this.wifiAvgSnr = wifiAvgSnr;
    }

    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public void setWifiBSSID(String wifiBSSID) {
        this.wifiBSSID = wifiBSSID;
    }

    public void setAsNumber(String asNumber) {
        this.asNumber = asNumber;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setWifiBand(String wifiBand) {
        this.wifiBand = wifiBand;
    }

    /**
     * A 35-column row: the 28 shared columns, then lac and the RxLevel and RxQuality triplets. No
     * value is passed through AppUtils, so a comma inside any text field shifts the columns.
     */
    public String getCsv2G() {
        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                lac + "," +
                minRxLevel + "," +
                maxRxLevel + "," +
                avgRxLevel + "," +
                minRxquality + "," +
                maxRxquality + "," +
                avgRxquality;
    }

    public void setAvgEcIo(Integer avgEcIo) {
        this.avgEcIo = avgEcIo;
    }

    public void setMinEcIo(Integer minEcIo) {
        this.minEcIo = minEcIo;
    }

    public void setWifiConnectionStatus(String wifiConnectionStatus) {
        this.wifiConnectionStatus = wifiConnectionStatus;
    }

    /**
     * A 36-column row: the 28 shared columns, then psc, lac, and the RSCP and EcNo triplets.
     */
    public String getCsv3G() {
        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                psc + "," +
                lac + "," +
                minRscp + "," +
                maxRscp + "," +
                avgRscp + "," +
                minEcNo + "," +
                maxEcNo + "," +
                avgEcNo;
    }

    public void setAvgEcNo(Integer avgEcNo) {
        this.avgEcNo = avgEcNo;
    }

    public void setMinEcNo(Integer minEcNo) {
        this.minEcNo = minEcNo;
    }

    public void setWifiInternalIp(String wifiInternalIp) {
        this.wifiInternalIp = wifiInternalIp;
    }

    /**
     * A 73-column row that matches getNrWoFullCsv through ipv6AddressComment (column 61). It then
     * skips reason, redirect, traceroute and ping data, writes internalIpAddress, totalRamSize and
     * freeRamSize, and writes fcp and fid raw before the cellIdString to earfcn tail.
     */
    public String getNrWoCsv() {
        // getCsvByNetworkType also returns this row, so its first column is this label even on
        // that path.
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId5G + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                serverIP + "," +
                serverCity + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                nvVersion + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                appTraffic + "," +
                dataTraffic + "," +
                internalIpAddress + "," +
                totalRamSize + "," +
                freeRamSize + "," +
                fcp + "," +
                fid + "," +
                cellIdString + "," +
                pciString + "," +
                nci + "," +
                arfcn + "," +
                earfcn;
    }

    public void setAvgLatency(Float avgLatency) {
        this.avgLatency = avgLatency;
    }

    public void setMinLatency(Float minLatency) {
        this.minLatency = minLatency;
    }

    public void setWifiLinkSpeed(String wifiLinkSpeed) {
        this.wifiLinkSpeed = wifiLinkSpeed;
    }

    /**
     * Same column order as getLteAdHocCsv, except that column 15 holds cellId5G.
     */
    public String getNrAdHocCsv() {
        // An 83-column row, ending cellIdString, pciString, nci, arfcn, earfcn as columns 79 to
        // 83; fcp and fid are written raw.
        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId5G + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                internalIpAddress + "," +
                totalRamSize + "," +
                freeRamSize + "," +
                fcp + "," +
                fid + "," +
                cellIdString + "," +
                pciString + "," +
                nci + "," +
                arfcn + "," +
                earfcn;
    }

    public void setAvgPacketLoss(Float avgPacketLoss) {
        this.avgPacketLoss = avgPacketLoss;
    }

    public void setMinRscp(Integer minRscp) {
        this.minRscp = minRscp;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    /**
     * An 88-column row: getLteWoCsv with cellId5G in column 15, and cellIdString, pciString and
     * nci inserted between fid and arfcn. For example, earfcn is column 85 in the LTE row and
     * column 88 here.
     */
    public String getNrWoFullCsv() {
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId5G + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                serverIP + "," +
                serverCity + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                nvVersion + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                reason + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                internalIp + "," +
                recipeId + "," +
                totalMem + "," +
                freeMem + "," +
                AppUtils.replaceCommasWithSpaces(fcp) + "," +
                AppUtils.replaceCommasWithSpaces(fid) + "," +
                cellIdString + "," +
                pciString + "," +
                nci + "," +
                arfcn + "," +
                earfcn;
    }

    public void setAvgRscp(Integer avgRscp) {
        this.avgRscp = avgRscp;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public void setWifiMaxSnr(Integer wifiMaxSnr) {
        this.wifiMaxSnr = wifiMaxSnr;
    }

    public String getAddress() {
        return address;
    }

    public void setAvgRsrp(Integer avgRsrp) {
        this.avgRsrp = avgRsrp;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public Integer getAvgRsrp() {
        return avgRsrp;
    }

    public void setAvgRsrq(Integer avgRsrq) {
        this.avgRsrq = avgRsrq;
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public void setWifiMinSnr(Integer wifiMinSnr) {
        this.wifiMinSnr = wifiMinSnr;
    }

    public Integer getAvgRsrq() {
        return avgRsrq;
    }

    public void setAvgRssi(Integer avgRssi) {
        this.avgRssi = avgRssi;
    }

    public void setMinRxLevel(Integer minRxLevel) {
        this.minRxLevel = minRxLevel;
    }

    public void setWifiNetwork(String wifiNetwork) {
        this.wifiNetwork = wifiNetwork;
    }

    public Integer getAvgRssi() {
        return avgRssi;
    }

    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setMinRxquality(Integer minRxquality) {
        this.minRxquality = minRxquality;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public Double getAvgSinr() {
        return avgSinr;
    }

    public void setAvgRxquality(Integer avgRxquality) {
        this.avgRxquality = avgRxquality;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public void setWptVersion(String wptVersion) {
        this.wptVersion = wptVersion;
    }

    public String getBandInfo() {
        return bandInfo;
    }

    public void setAvgSinr(Double avgSinr) {
        this.avgSinr = avgSinr;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    /**
     * The capital E follows from the field name eNodeb; this setter is the only writer of it.
     */
    public void setENodeb(String eNodeb) {
        this.eNodeb = eNodeb;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setBandInfo(String bandInfo) {
        this.bandInfo = bandInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Long getDnsResolveTime() {
        return dnsResolveTime;
    }

    /**
     * The String overload; an int argument picks the other overload. A null String is stored and
     * prints as null in rows.
     */
    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setNci(Long nci) {
        this.nci = nci;
    }

    public Double getFirstByteResponseTime() {
        return firstByteResponseTime;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /**
     * Changing this after the other setters changes which builder every dispatcher picks, so set
     * it before any row is built.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getFrequency() {
        return Frequency;
    }

    /**
     * Read by the NR builders in place of cellId; setting only cellId leaves column 15 of an NR
     * row as null.
     */
    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public void setNoOfRedirections(Integer noOfRedirections) {
        this.noOfRedirections = noOfRedirections;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setCellIdString(String cellIdString) {
        this.cellIdString = cellIdString;
    }

    public void setNvVersion(String nvVersion) {
        this.nvVersion = nvVersion;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setChargerConnected(Boolean chargerConnected) {
        this.chargerConnected = chargerConnected;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    /**
     * A 46-column row: the 28 shared columns, then pci, tac, the four signal triplets, bandInfo,
     * nci, arfcn and earfcn. cellId stays in column 11.
     */
    public String getLteCsv() {
        return testType + "," +
                networkType + "," +
                operatorName + "," +
                iteration + "," +
                count + "," +
                recipeId + "," +
                testStartTime + "," +
                testEndTime + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                latitude + "," +
                longitude + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                healthIndex + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                pci + "," +
                tac + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                bandInfo + "," +
                nci + "," +
                arfcn + "," +
                earfcn;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPageSize(Double pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Uses the Integer cellId in column 15; apart from that it writes the same 83 columns as
     * getNrAdHocCsv, so a change to one should be mirrored in the other.
     */
    public String getLteAdHocCsv() {
        return "Page Load Test - Ad Hoc," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                nvVersion + "," +
                wptVersion + "," +
                isDualSim + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                serialNumber + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                internalIpAddress + "," +
                totalRamSize + "," +
                freeRamSize + "," +
                fcp + "," +
                fid + "," +
                cellIdString + "," +
                pciString + "," +
                nci + "," +
                arfcn + "," +
                earfcn;
    }

    public void setDataTraffic(Double dataTraffic) {
        this.dataTraffic = dataTraffic;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    /**
     * An 85-column row for LTE and, through getWoCsvByNetworkType, for 2G, 3G and None as well. It
     * ends fcp, fid, arfcn, earfcn, with no cellIdString, pciString or nci.
     */
    public String getLteWoCsv() {
        return "Page Load Test - WO," +
                networkType + "," +
                userId + "," +
                userName + "," +
                testStartTime + "," +
                testEndTime + "," +
                webUrl + "," +
                firstByteResponseTime + "," +
                totalResponseTime + "," +
                threshold + "," +
                timeOut + "," +
                resultStatus + "," +
                mcc + "," +
                mnc + "," +
                cellId + "," +
                pci + "," +
                tac + "," +
                latitude + "," +
                longitude + "," +
                healthIndex + "," +
                minRsrp + "," +
                maxRsrp + "," +
                avgRsrp + "," +
                minSinr + "," +
                maxSinr + "," +
                avgSinr + "," +
                minRsrq + "," +
                maxRsrq + "," +
                avgRsrq + "," +
                minRssi + "," +
                maxRssi + "," +
                avgRssi + "," +
                operatorName + "," +
                imsi + "," +
                imei + "," +
                make + "," +
                model + "," +
                deviceOS + "," +
                AppUtils.replaceCommasWithSpaces(address) + "," +
                chargerConnected + "," +
                batteryLevel + "," +
                voltage + "," +
                temperature + "," +
                bandInfo + "," +
                serverIP + "," +
                serverCity + "," +
                wptVersion + "," +
                isDualSim + "," +
                iterationNumber + "," +
                nvVersion + "," +
                externalIp + "," +
                dnsForUrl + "," +
                dnsResolveTime + "," +
                workOrderId + "," +
                pageSize + "," +
                eNodeb + "," +
                AppUtils.replaceCommasWithSpaces(asNumber) + "," +
                AppUtils.replaceCommasWithSpaces(city) + "," +
                AppUtils.replaceCommasWithSpaces(region) + "," +
                ip6Address + "," +
                ipv6AddressComment + "," +
                reason + "," +
                noOfRedirections + "," +
                redirectedUrls + "," +
                routeHolderList + "," +
                totalHops + "," +
                totalTracerouteTime + "," +
                tracerouteStatus + "," +
                minLatency + "," +
                maxLatency + "," +
                avgLatency + "," +
                avgPacketLoss + "," +
                totalPingCount + "," +
                appTraffic + "," +
                dataTraffic + "," +
                trafficIpv4List + "," +
                trafficIpv6List + "," +
                internalIp + "," +
                recipeId + "," +
                totalMem + "," +
                freeMem + "," +
                AppUtils.replaceCommasWithSpaces(fcp) + "," +
                AppUtils.replaceCommasWithSpaces(fid) + "," +
                arfcn + "," +
                earfcn;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setPciString(String pciString) {
        this.pciString = pciString;
    }

    /**
     * Prints every field of the top field block as name=value, quoting String values in single
     * quotes without escaping. subscriptionId and the fields declared below it are not printed.
     */
    @Override
    public String toString() {
        // Concatenation turns null fields into the text null, so the call cannot throw on an unset
        // field.
        return "WebTestResult{" +
                "testType='" + testType + '\'' +
                ", networkType='" + networkType + '\'' +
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
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", bandInfo='" + bandInfo + '\'' +
                ", count=" + count +
                ", recipeId='" + recipeId + '\'' +
                ", iteration=" + iteration +
                ", serialNumber=" + serialNumber +
                ", urlCategory='" + urlCategory + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", dnsForUrl='" + dnsForUrl + '\'' +
                ", dnsResolveTime=" + dnsResolveTime +
                ", pageSize=" + pageSize +
                ", workOrderId='" + workOrderId + '\'' +
                ", address='" + address + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", serverCity='" + serverCity + '\'' +
                ", wptVersion='" + wptVersion + '\'' +
                ", nvVersion='" + nvVersion + '\'' +
                ", isDualSim='" + isDualSim + '\'' +
                ", iterationNumber=" + iterationNumber +
                ", city='" + city + '\'' +
                ", asNumber='" + asNumber + '\'' +
                ", region='" + region + '\'' +
                ", ip6Address='" + ip6Address + '\'' +
                ", ipv6AddressComment='" + ipv6AddressComment + '\'' +
                ", numberOfRedirection=" + numberOfRedirection +
                ", imsi='" + imsi + '\'' +
                ", imei='" + imei + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", deviceOS='" + deviceOS + '\'' +
                ", reason='" + reason + '\'' +
                ", noOfRedirections=" + noOfRedirections +
                ", domain='" + domain + '\'' +
                ", domainIp='" + domainIp + '\'' +
                ", totalHops=" + totalHops +
                ", totalTracerouteTime=" + totalTracerouteTime +
                ", routeHolderList='" + routeHolderList + '\'' +
                ", domainPing='" + domainPing + '\'' +
                ", domainIpPing='" + domainIpPing + '\'' +
                ", totalPingCount=" + totalPingCount +
                ", pingHolderList='" + pingHolderList + '\'' +
                ", avgLatency=" + avgLatency +
                ", avgPacketLoss=" + avgPacketLoss +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", redirectedUrls='" + redirectedUrls + '\'' +
                ", trafficIpv4List='" + trafficIpv4List + '\'' +
                ", trafficIpv6List='" + trafficIpv6List + '\'' +
                ", tracerouteStatus='" + tracerouteStatus + '\'' +
                ", appTraffic=" + appTraffic +
                ", dataTraffic=" + dataTraffic +
                ", internalIp='" + internalIp + '\'' +
                ", freeMem=" + freeMem +
                ", totalMem=" + totalMem +
                ", fcp='" + fcp + '\'' +
                ", fid='" + fid + '\'' +
                ", cellIdString='" + cellIdString + '\'' +
                ", pciString='" + pciString + '\'' +
                ", internalIpAddress='" + internalIpAddress + '\'' +
                ", totalRamSize='" + totalRamSize + '\'' +
                ", freeRamSize='" + freeRamSize + '\'' +
                ", nci=" + nci +
                ", cellId5G=" + cellId5G +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                '}';
    }

    public String getMake() {
        return make;
    }

    public void setDnsForUrl(String dnsForUrl) {
        this.dnsForUrl = dnsForUrl;
    }

    public void setPingHolderList(String pingHolderList) {
        this.pingHolderList = pingHolderList;
    }

    public void setDnsResolveTime(Long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    /** Subscription of the SIM the ad hoc collector (TestParamsCollector) read; no row writes it. */
    private Integer subscriptionId;

    public void setSubscriptionId(Integer subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public String getModel() {
        return model;
    }

    public void setFcp(String fcp) {
        this.fcp = fcp;
    }

    public void setRedirectedUrls(String redirectedUrls) {
        this.redirectedUrls = redirectedUrls;
    }

    public Long getNci() {
        return nci;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    // Values the work-order collector (WebTestCollector) sets that no result row writes.
    private String networkName;
    private String operatorCode;
    private Integer sectorId;
    private Integer channel;
    private String band;
    private String userEmail;
    private String batteryStatus;

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setSectorId(Integer sectorId) {
        this.sectorId = sectorId;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setBand(String band) {
        this.band = band;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    /** The raw battery level, written to the row's battery column until a percentage replaces it. */
    public void setBatteryLevel(int batteryLevel) {
        // String.valueOf turns 85 into "85". An Integer argument also lands here through unboxing,
        // since the String overload cannot take it, so passing a null Integer throws
        // NullPointerException.
        this.batteryLevel = String.valueOf(batteryLevel);
    }
}

/*
 * Holds the measurements and metadata of one video playback test and turns them into one
 * comma-separated line whose layout depends on the network type. Callers fill the fields through
 * the setters, then call toNetworkCsv, which reads networkType and hands off to the wifi, LTE, 5G,
 * 3G or 2G layout method. The LTE and 5G layouts have 65 columns and the wifi layout has 75. The
 * 2G and 3G layouts have 13 and start with cellId instead of date. Every field is a boxed number,
 * a Boolean or a String, so an unset value prints as the text null and the columns keep their
 * positions.
 */
package com.welvador.nvengineer.youtubeAnalyzer.beans;

import com.welvador.nvengineer.beans.CsvInterface;

/**
 * Values are joined with bare commas and no quoting, so a comma inside any String field, such as
 * address or url, adds a column and shifts every column after it.
 */
public class VideoResultHolder implements CsvInterface {

    /**
     * First column of the wifi, LTE and 5G layouts; the 2G and 3G layouts leave it out and start
     * with cellId.
     */
    private String date;

    /**
     * Every layout writes this: second column in wifi, LTE and 5G, and twelfth in 2G and 3G, just
     * before imei.
     */
    private Long timeStamp;

    /**
     * Chooses the layout in toNetworkCsv by exact, case-sensitive match and is also written as a
     * column: third in wifi, LTE and 5G, and seventh in 2G and 3G.
     */
    private String networkType;

    /**
     * Fourth column of the LTE layout and first of 2G and 3G; the 5G layout puts cellId5G in that
     * slot, and wifi writes this after networkTypeWhenWifi.
     */
    private Integer cellId;

    /**
     * Present in all five layouts: ninth in LTE and 5G, sixth in wifi, and second in 2G and 3G.
     */
    private String screenResolution;

    /**
     * Together with avgSINR, avgRSRQ and avgLTERSSI, written only by the LTE and 5G layouts; the
     * wifi, 2G and 3G lines never carry these four.
     */
    private Integer avgRSRP;

    private Double avgSINR;

    /**
     * Written by the LTE, 5G and wifi layouts; pciString carries a separate text value near the
     * end of the same lines.
     */
    private Integer pci;

    /**
     * Written by LTE, 5G and wifi; the 2G and 3G layouts have no tac column.
     */
    private Integer tac;

    private Integer avgRSRQ;

    private Integer avgLTERSSI;

    /**
     * Only toCsv3G writes this and avgEcno, as columns three and five, the slots where toCsv2G
     * puts avgRxLevel and avgRxQuality.
     */
    private Integer avgRSCP;

    private Integer avgEcno;

    /**
     * Like lac, written only by the wifi layout, among the cell identifiers that follow
     * networkTypeWhenWifi.
     */
    private Integer psc;

    private Integer lac;

    /**
     * Read only by toCsv2G, as the third column; avgRxQuality fills the fifth.
     */
    private Integer avgRxLevel;

    private Integer avgRxQuality;

    /**
     * Kept as a String, as is avgRSSI, unlike the Integer wifiMin and wifiMax fields; the wifi
     * layout is the only one that writes either.
     */
    private String avgSNR;

    private String avgRSSI;

    /**
     * SSID, BSSID, frequency, channel and wifiBand are written only by the wifi layout, as columns
     * 11 to 14 and 16, with operatorName at 15 between them.
     */
    private String SSID;

    private String BSSID;

    private Integer frequency;

    private Integer channel;

    private String wifiBand;

    private String wifiInternalIp;

    /**
     * The wifi layout writes wifiMaxRssi, wifiMinRssi, wifiMaxSnr, wifiMinSnr, wifiAvgLinkSpeed
     * and wifiInternalIp in that order, each maximum before its minimum, which is the reverse of
     * the cellular min and max fields.
     */
    private Integer wifiAvgLinkSpeed;

    private Integer wifiMinRssi;

    private Integer wifiMaxRssi;

    private Integer wifiMinSnr;

    private Integer wifiMaxSnr;

    /**
     * Present in every layout, as are videoStallingCount, videoFreezingRatio, videoLoadTime,
     * videoDuration and avgDlSpeed.
     */
    private Long totalBufferingTime;

    private Double avgDlSpeed;

    private Integer videoStallingCount;

    private Integer videoFreezingRatio;

    private Long videoLoadTime;

    private Long videoDuration;

    private String playBackStr;

    private String url;

    private String urlType;

    private Double maxDownloadSpeed;

    private String supportedVideoResolution;

    /**
     * Last of the 13 columns in 2G and 3G; LTE, 5G and wifi also write it.
     */
    private String imei;

    /**
     * LTE and 5G write mcc then mnc as columns 14 and 15, while the wifi layout writes mnc first
     * and then mcc.
     */
    private Integer mcc;

    private Integer mnc;

    private String operatorName;

    /**
     * Written only by the LTE and 5G layouts, right after operatorName.
     */
    private String bandInfo;

    private Double latitude;

    private Double longitude;

    /**
     * Written by LTE and 5G just before imei; the wifi layout writes imei without it.
     */
    private String imsi;

    private String manufacturer;

    private String deviceModel;

    private String operatingSystem;

    /**
     * LTE and 5G write baseAppVersion before moduleVersion; the wifi layout writes them the other
     * way round.
     */
    private String baseAppVersion;

    private String moduleVersion;

    private String address;

    private Long dnsResolutionTime;

    private String ipStackType;

    private String trafficIp;

    /**
     * Starts the run from fileSize through temperature, which LTE, 5G and wifi all write in the
     * same order.
     */
    private Long fileSize;

    /**
     * Written only by the wifi layout, directly before cellId, pci, psc, tac, lac, mnc and mcc.
     */
    private String networkTypeWhenWifi;

    /**
     * A boxed Boolean, so a line shows true, false or null.
     */
    private Boolean isDualSim;

    /**
     * batteryLevel, voltage and temperature are kept as Strings and written as given in the LTE,
     * 5G and wifi lines, after isDualSim.
     */
    private String batteryLevel;

    private String voltage;

    private String temperature;

    private String userName;

    private String targetIpInformation;

    private String sourceIp;

    private String externalIp;

    /**
     * LTE, 5G and wifi write workOrderId, taskId, recipeId and testType in that order, so taskId
     * comes before recipeId even though the fields are declared the other way.
     */
    private String workOrderId;

    private String recipeId;

    private String taskId;

    private String testType;

    private Long testDurationMillisecond;

    /**
     * Text companion to cellId; together with pciString it is written after maxSinr in the LTE, 5G
     * and wifi layouts.
     */
    private String cellIdString;

    private String pciString;

    /**
     * LTE, 5G and wifi write the min and max fields in the order rsrq, rssi, rsrp, sinr, with each
     * minimum before its maximum.
     */
    private Integer minRssi;

    private Integer maxRssi;

    private Integer minRsrp;

    private Integer maxRsrp;

    private Integer minRsrq;

    private Integer maxRsrq;

    private Double minSinr;

    private Double maxSinr;

    /**
     * eGNodeB, nci, arfcn and earfcn close the LTE, 5G and wifi lines in that order, so earfcn is
     * the last column.
     */
    private Integer eGNodeB;

    private Long nci;

    /**
     * Read only by toCsv5G, which writes it as the fourth column, where toCsvLte writes cellId.
     */
    private Long cellId5G;

    private Integer arfcn;

    private Integer earfcn;

    public String getImsi() {
        return imsi;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getIpStackType() {
        return ipStackType;
    }

    public void setBandInfo(String bandInfo) {
        this.bandInfo = bandInfo;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public Integer getLac() {
        return lac;
    }

    public void setBaseAppVersion(String baseAppVersion) {
        this.baseAppVersion = baseAppVersion;
    }

    public void setTestDurationMillisecond(Long testDurationMillisecond) {
        this.testDurationMillisecond = testDurationMillisecond;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    /**
     * Every layout writes this, so leaving it unset puts null into each line.
     */
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Builds the 65-column LTE line in a fixed order. toCsv5G repeats the same order, so a column
     * added here needs the same place there to keep the two layouts aligned. With cellId 101 and
     * avgRSRP unset, the fourth and fifth values read 101,null.
     */
    public String toCsvLte() {
        return date + ","
                + timeStamp + ","
                + networkType + ","
                + cellId + ","
                + avgRSRP + ","
                + avgSINR + ","
                + avgDlSpeed + ","
                + videoDuration + ","
                + screenResolution + ","
                + totalBufferingTime + ","
                + videoStallingCount + ","
                + videoFreezingRatio + ","
                + videoLoadTime + ","
                + mcc + ","
                + mnc + ","
                + pci + ","
                + operatorName + ","
                + bandInfo + ","
                + tac + ","
                + avgRSRQ + ","
                +avgLTERSSI +","
                + latitude + ","
                + longitude + ","
                + imsi + ","
                + imei + ","
                + manufacturer + ","
                + deviceModel + ","
                + operatingSystem + ","
                + baseAppVersion + ","
                + moduleVersion + ","
                + fileSize + ","
                + ipStackType + ","
                + trafficIp + ","
                + dnsResolutionTime + ","
                + address + ","
                + url + ","
                + urlType + ","
                + supportedVideoResolution + ","
                + maxDownloadSpeed + ","
                + isDualSim + ","
                + batteryLevel + ","
                + voltage + ","
                + temperature + ","
                + userName + ","
                + targetIpInformation + ","
                + sourceIp + ","
                + externalIp + ","
                + workOrderId + ","
                + taskId + ","
                + recipeId + ","
                + testType + ","
                + minRsrq + ","
                + maxRsrq + ","
                + minRssi + ","
                + maxRssi + ","
                + minRsrp + ","
                + maxRsrp + ","
                + minSinr + ","
                + maxSinr+","
                +cellIdString+","
                +pciString+","
                +eGNodeB+","
                +nci+","
                +arfcn+ ","
                + earfcn;
    }

    /**
     * Only the 5G layout reads this; an LTE line leaves it out even when it is set.
     */
    public void setCellId5G(Long cellId5G) {
        this.cellId5G = cellId5G;
    }

    public void setTotalBufferingTime(Long totalBufferingTime) {
        this.totalBufferingTime = totalBufferingTime;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setCellIdString(String cellIdString) {
        this.cellIdString = cellIdString;
    }

    public void setTrafficIp(String trafficIp) {
        this.trafficIp = trafficIp;
    }

    public Integer getMaxRsrp() {
        return maxRsrp;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMaxRsrq() {
        return maxRsrq;
    }

    /**
     * Not read by toCsv2G or toCsv3G.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public Integer getMaxRssi() {
        return maxRssi;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Double getMaxSinr() {
        return maxSinr;
    }

    public void setDnsResolutionTime(Long dnsResolutionTime) {
        this.dnsResolutionTime = dnsResolutionTime;
    }

    public void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setIsDualSim(Boolean isDualSim) {
        this.isDualSim = isDualSim;
    }

    public void setVideoFreezingRatio(Integer videoFreezingRatio) {
        this.videoFreezingRatio = videoFreezingRatio;
    }

    public Integer getMinRsrp() {
        return minRsrp;
    }

    public void setEGNodeB(Integer eGNodeB) {
        this.eGNodeB = eGNodeB;
    }

    public void setVideoLoadTime(Long videoLoadTime) {
        this.videoLoadTime = videoLoadTime;
    }

    public Integer getMinRsrq() {
        return minRsrq;
    }

    public void setEarfcn(Integer earfcn) {
        this.earfcn = earfcn;
    }

    public void setVideoStallingCount(Integer videoStallingCount) {
        this.videoStallingCount = videoStallingCount;
    }

    public Integer getMinRssi() {
        return minRssi;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public Double getMinSinr() {
        return minSinr;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setWifiAvgLinkSpeed(Integer wifiAvgLinkSpeed) {
        this.wifiAvgLinkSpeed = wifiAvgLinkSpeed;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setWifiBand(String wifiBand) {
        this.wifiBand = wifiBand;
    }

    public String getModuleVersion() {
        return moduleVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setWifiInternalIp(String wifiInternalIp) {
        this.wifiInternalIp = wifiInternalIp;
    }

    /**
     * Same 65 columns as toCsvLte except the fourth, which holds cellId5G instead of cellId. For
     * networkType NR, cellId 101 and cellId5G 900, the line starts with date, timeStamp, NR, 900,
     * and the value 101 is not written.
     */
    public String toCsv5G() {
        return date + ","
                + timeStamp + ","
                + networkType + ","
                + cellId5G + ","
                + avgRSRP + ","
                + avgSINR + ","
                + avgDlSpeed + ","
                + videoDuration + ","
                + screenResolution + ","
                + totalBufferingTime + ","
                + videoStallingCount + ","
                + videoFreezingRatio + ","
                + videoLoadTime + ","
                + mcc + ","
                + mnc + ","
                + pci + ","
                + operatorName + ","
                + bandInfo + ","
                + tac + ","
                + avgRSRQ + ","
                +avgLTERSSI +","
                + latitude + ","
                + longitude + ","
                + imsi + ","
                + imei + ","
                + manufacturer + ","
                + deviceModel + ","
                + operatingSystem + ","
                + baseAppVersion + ","
                + moduleVersion + ","
                + fileSize + ","
                + ipStackType + ","
                + trafficIp + ","
                + dnsResolutionTime + ","
                + address + ","
                + url + ","
                + urlType + ","
                + supportedVideoResolution + ","
                + maxDownloadSpeed + ","
                + isDualSim + ","
                + batteryLevel + ","
                + voltage + ","
                + temperature + ","
                + userName + ","
                + targetIpInformation + ","
                + sourceIp + ","
                + externalIp + ","
                + workOrderId + ","
                + taskId + ","
                + recipeId + ","
                + testType + ","
                + minRsrq + ","
                + maxRsrq + ","
                + minRssi + ","
                + maxRssi + ","
                + minRsrp + ","
                + maxRsrp + ","
                + minSinr + ","
                + maxSinr+","
                +cellIdString+","
                +pciString+","
                +eGNodeB+","
                +nci+","
                +arfcn+ ","+
                earfcn;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setWifiMaxRssi(Integer wifiMaxRssi) {
        this.wifiMaxRssi = wifiMaxRssi;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setIpStackType(String ipStackType) {
        this.ipStackType = ipStackType;
    }

    public void setWifiMaxSnr(Integer wifiMaxSnr) {
        this.wifiMaxSnr = wifiMaxSnr;
    }

    public String getNetworkTypeWhenWifi() {
        return networkTypeWhenWifi;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public void setWifiMinRssi(Integer wifiMinRssi) {
        this.wifiMinRssi = wifiMinRssi;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    /**
     * Latitude and longitude print through Double.toString, so a very small value such as 0.0001
     * appears as 1.0E-4 in the LTE, 5G and wifi lines.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setWifiMinSnr(Integer wifiMinSnr) {
        this.wifiMinSnr = wifiMinSnr;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public Integer getPci() {
        return pci;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPlayBackStr() {
        return playBackStr;
    }

    public void setMaxDownloadSpeed(Double maxDownloadSpeed) {
        this.maxDownloadSpeed = maxDownloadSpeed;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setMaxRsrp(Integer maxRsrp) {
        this.maxRsrp = maxRsrp;
    }

    /**
     * Builds a 13-column line with no date, cellId first and networkType seventh. For cellId 12,
     * screenResolution 480p, avgRxLevel -70 and everything else unset, it starts 12,480p,-70,null
     * and ends null,null for timeStamp and imei.
     */
    public String toCsv2G() {
        return cellId + ","
                + screenResolution + ","
                + avgRxLevel + ","
                + totalBufferingTime + ","
                + avgRxQuality + ","
                + avgDlSpeed + ","
                + networkType + ","
                + videoStallingCount + ","
                + videoFreezingRatio + ","
                + videoLoadTime + ","
                + videoDuration + ","
                + timeStamp + ","
                +imei;
    }

    public String getSSID() {
        return SSID;
    }

    public void setMaxRsrq(Integer maxRsrq) {
        this.maxRsrq = maxRsrq;
    }

    /**
     * Same 13-column shape as toCsv2G, with avgRSCP in the third column and avgEcno in the fifth,
     * where 2G has avgRxLevel and avgRxQuality.
     */
    public String toCsv3G() {
        return cellId + ","
                + screenResolution + ","
                + avgRSCP + ","
                + totalBufferingTime + ","
                + avgEcno + ","
                + avgDlSpeed + ","
                + networkType + ","
                + videoStallingCount + ","
                + videoFreezingRatio + ","
                + videoLoadTime + ","
                + videoDuration + ","
                + timeStamp + ","
                +imei;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setMaxRssi(Integer maxRssi) {
        this.maxRssi = maxRssi;
    }

    public String getAddress() {
        return address;
    }

    public Integer getTac() {
        return tac;
    }

    public void setMaxSinr(Double maxSinr) {
        this.maxSinr = maxSinr;
    }

    public Double getAvgDlSpeed() {
        return avgDlSpeed;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getAvgEcno() {
        return avgEcno;
    }

    public Long getTotalBufferingTime() {
        return totalBufferingTime;
    }

    public void setMinRsrp(Integer minRsrp) {
        this.minRsrp = minRsrp;
    }

    public Integer getAvgLTERSSI() {
        return avgLTERSSI;
    }

    public String getTrafficIp() {
        return trafficIp;
    }

    public void setMinRsrq(Integer minRsrq) {
        this.minRsrq = minRsrq;
    }

    public Integer getAvgRSCP() {
        return avgRSCP;
    }

    // CSV line in the layout of the current network type; null for an unknown type
    public String toNetworkCsv() {
        // A switch on a String cannot take null, so a null networkType throws NullPointerException
        // here. Matching is exact, so values such as lte or WiFi fall through to the default
        // branch.
        switch (networkType) {
            case "wifi":
                return toCsvWifi();

            case "LTE":
                return toCsvLte();

            // The labels 5G and NR share the 5G layout.
            case "5G":
            case "NR":
                return toCsv5G();


            case "3G":
                return toCsv3G();

            case "2G":
                return toCsv2G();
            // Any other value, such as 4G, yields null, so callers need to handle a missing line.
            default:
                return null;
        }
    }

    public void setMinRssi(Integer minRssi) {
        this.minRssi = minRssi;
    }

    public Integer getAvgRSRP() {
        return avgRSRP;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    public void setMinSinr(Double minSinr) {
        this.minSinr = minSinr;
    }

    public Integer getAvgRSRQ() {
        return avgRSRQ;
    }

    public Integer getVideoFreezingRatio() {
        return videoFreezingRatio;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getAvgRSSI() {
        return avgRSSI;
    }

    public Long getVideoLoadTime() {
        return videoLoadTime;
    }

    public void setModuleVersion(String moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

    public Integer getAvgRxLevel() {
        return avgRxLevel;
    }

    public Integer getVideoStallingCount() {
        return videoStallingCount;
    }

    /**
     * A Long, written in the column after eGNodeB in the LTE, 5G and wifi lines.
     */
    public void setNci(Long nci) {
        this.nci = nci;
    }

    public Integer getAvgRxQuality() {
        return avgRxQuality;
    }

    /**
     * Builds the 75-column wifi line: playback figures, then wifi details, then location and
     * device fields, then networkTypeWhenWifi and the cell identifiers. It ends with the same tail
     * as LTE and 5G, with the six wifi signal, link speed and internal IP fields inserted between
     * temperature and userName.
     */
    public String toCsvWifi() {
        return date + ","
                + timeStamp + ","
                + networkType + ","
                + avgDlSpeed + ","
                + videoDuration + ","
                + screenResolution + ","
                + totalBufferingTime + ","
                + videoStallingCount + ","
                + videoFreezingRatio + ","
                + videoLoadTime + ","
                + SSID + ","
                + BSSID + ","
                + frequency + ","
                + channel + ","
                + operatorName + ","
                + wifiBand + ","
                + avgSNR + ","
                + avgRSSI + ","
                + latitude + ","
                + longitude + ","
                + imei + ","
                + manufacturer + ","
                + deviceModel + ","
                + operatingSystem + ","
                + moduleVersion + ","
                + baseAppVersion + ","
                + networkTypeWhenWifi + ","
                + cellId + ","
                + pci + ","
                + psc + ","
                + tac + ","
                + lac + ","
                + mnc+","
                +mcc+","
                + fileSize + ","
                + ipStackType + ","
                + trafficIp + ","
                + dnsResolutionTime + ","
                + address + ","
                + url + ","
                + urlType + ","
                + supportedVideoResolution + ","
                + maxDownloadSpeed + ","
                + isDualSim + ","
                + batteryLevel + ","
                + voltage + ","
                + temperature + ","
                + wifiMaxRssi + ","
                + wifiMinRssi + ","
                + wifiMaxSnr + ","
                + wifiMinSnr + ","
                + wifiAvgLinkSpeed + ","
                + wifiInternalIp + ","
                + userName + ","
                + targetIpInformation + ","
                + sourceIp + ","
                + externalIp + ","
                + workOrderId + ","
                + taskId + ","
                + recipeId + ","
                + testType + ","
                + minRsrq + ","
                + maxRsrq + ","
                + minRssi + ","
                + maxRssi + ","
                + minRsrp + ","
                + maxRsrp + ","
                + minSinr + ","
                + maxSinr+","
                +cellIdString+","
                +pciString+","
                +eGNodeB+","
                +nci+","
                +arfcn+ ","
                + earfcn;
    }

    /**
     * The value is not checked here; whatever is stored decides in toNetworkCsv which layout, if
     * any, is produced.
     */
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public Double getAvgSINR() {
        return avgSINR;
    }

    public String getWifiBand() {
        return wifiBand;
    }

    public void setNetworkTypeWhenWifi(String networkTypeWhenWifi) {
        this.networkTypeWhenWifi = networkTypeWhenWifi;
    }

    public String getAvgSNR() {
        return avgSNR;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getBSSID() {
        return BSSID;
    }

    /**
     * Second-to-last column of the LTE, 5G and wifi lines, just before earfcn.
     */
    public void setArfcn(Integer arfcn) {
        this.arfcn = arfcn;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getBandInfo() {
        return bandInfo;
    }

    public void setAvgDlSpeed(Double avgDlSpeed) {
        this.avgDlSpeed = avgDlSpeed;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public String getBaseAppVersion() {
        return baseAppVersion;
    }

    /**
     * Reaches a CSV line only as the fifth column of the 3G layout.
     */
    public void setAvgEcno(Integer avgEcno) {
        this.avgEcno = avgEcno;
    }

    public void setPciString(String pciString) {
        this.pciString = pciString;
    }

    public Integer getCellId() {
        return cellId;
    }

    public void setAvgLTERSSI(Integer avgLTERSSI) {
        this.avgLTERSSI = avgLTERSSI;
    }

    public void setPlayBackStr(String playBackStr) {
        this.playBackStr = playBackStr;
    }

    public Long getCellId5G() {
        return cellId5G;
    }

    public void setAvgRSCP(Integer avgRSCP) {
        this.avgRSCP = avgRSCP;
    }

    /**
     * Reaches a CSV line only through the wifi layout.
     */
    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getChannel() {
        return channel;
    }

    /**
     * An Integer, so a reading of -95 prints as -95 in the fifth column of the LTE and 5G lines.
     */
    public void setAvgRSRP(Integer avgRSRP) {
        this.avgRSRP = avgRSRP;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    @Override
    public String toString() {
        // Labelled debug text of the holder: unlike the CSV lines, it names each field and wraps
        // String values in single quotes, so an unset String shows as 'null'.
        return "VideoResultHolder{" +
                "date='" + date + '\'' +
                ", timeStamp=" + timeStamp +
                ", networkType='" + networkType + '\'' +
                ", cellId=" + cellId +
                ", screenResolution='" + screenResolution + '\'' +
                ", avgRSRP=" + avgRSRP +
                ", avgSINR=" + avgSINR +
                ", pci=" + pci +
                ", tac=" + tac +
                ", avgRSRQ=" + avgRSRQ +
                ", avgLTERSSI=" + avgLTERSSI +
                ", avgRSCP=" + avgRSCP +
                ", avgEcno=" + avgEcno +
                ", psc=" + psc +
                ", lac=" + lac +
                ", avgRxLevel=" + avgRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", avgSNR='" + avgSNR + '\'' +
                ", avgRSSI='" + avgRSSI + '\'' +
                ", SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", frequency=" + frequency +
                ", channel=" + channel +
                ", wifiBand='" + wifiBand + '\'' +
                ", wifiInternalIp='" + wifiInternalIp + '\'' +
                ", wifiAvgLinkSpeed=" + wifiAvgLinkSpeed +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiMinSnr=" + wifiMinSnr +
                ", wifiMaxSnr=" + wifiMaxSnr +
                ", totalBufferingTime=" + totalBufferingTime +
                ", avgDlSpeed=" + avgDlSpeed +
                ", videoStallingCount=" + videoStallingCount +
                ", videoFreezingRatio=" + videoFreezingRatio +
                ", videoLoadTime=" + videoLoadTime +
                ", videoDuration=" + videoDuration +
                ", url='" + url + '\'' +
                ", urlType='" + urlType + '\'' +
                ", maxDownloadSpeed=" + maxDownloadSpeed +
                ", supportedVideoResolution='" + supportedVideoResolution + '\'' +
                ", imei='" + imei + '\'' +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", operatorName='" + operatorName + '\'' +
                ", bandInfo='" + bandInfo + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", imsi='" + imsi + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", baseAppVersion='" + baseAppVersion + '\'' +
                ", moduleVersion='" + moduleVersion + '\'' +
                ", address='" + address + '\'' +
                ", dnsResolutionTime=" + dnsResolutionTime +
                ", ipStackType='" + ipStackType + '\'' +
                ", trafficIp='" + trafficIp + '\'' +
                ", fileSize=" + fileSize +
                ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
                ", isDualSim=" + isDualSim +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", userName='" + userName + '\'' +
                ", targetIpInformation='" + targetIpInformation + '\'' +
                ", sourceIp='" + sourceIp + '\'' +
                ", externalIp='" + externalIp + '\'' +
                ", workOrderId='" + workOrderId + '\'' +
                ", recipeId='" + recipeId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", testType='" + testType + '\'' +
                ", testDurationMillisecond=" + testDurationMillisecond +
                ", cellIdString='" + cellIdString + '\'' +
                ", pciString='" + pciString + '\'' +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", eGNodeB=" + eGNodeB +
                ", nci=" + nci +
                ", playBackStr='" + playBackStr + '\'' +
                ", cellId5G=" + cellId5G +
                ", arfcn=" + arfcn +
                ", earfcn=" + earfcn +
                '}';
    }

    public String getDate() {
        return date;
    }

    /**
     * Column 20 of the LTE and 5G lines, followed by avgLTERSSI in column 21.
     */
    public void setAvgRSRQ(Integer avgRSRQ) {
        this.avgRSRQ = avgRSRQ;
    }

    /**
     * Stored as given; an SSID that holds a comma splits into two columns of the wifi line.
     */
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setAvgRSSI(String avgRSSI) {
        this.avgRSSI = avgRSSI;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public Long getDnsResolutionTime() {
        return dnsResolutionTime;
    }

    /**
     * Reaches a CSV line only through toCsv2G, that is, when networkType is 2G.
     */
    public void setAvgRxLevel(Integer avgRxLevel) {
        this.avgRxLevel = avgRxLevel;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public Long getFileSize() {
        return fileSize;
    }

    /**
     * Reaches a CSV line only as the fifth column of the 2G layout.
     */
    public void setAvgRxQuality(Integer avgRxQuality) {
        this.avgRxQuality = avgRxQuality;
    }

    public void setSupportedVideoResolution(String supportedVideoResolution) {
        this.supportedVideoResolution = supportedVideoResolution;
    }

    public Integer getFrequency() {
        return frequency;
    }

    /**
     * A Double, so a whole value such as 12 prints as 12.0 in the sixth column of the LTE and 5G
     * lines.
     */
    public void setAvgSINR(Double avgSINR) {
        this.avgSINR = avgSINR;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public String getImei() {
        return imei;
    }

    public void setAvgSNR(String avgSNR) {
        this.avgSNR = avgSNR;
    }

    /**
     * Written after userName in the LTE, 5G and wifi layouts, followed by sourceIp and externalIp.
     */
    public void setTargetIpInformation(String targetIpInformation) {
        this.targetIpInformation = targetIpInformation;
    }
}

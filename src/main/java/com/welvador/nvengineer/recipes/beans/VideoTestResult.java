/*
 * Collects the outcome of one video playback test in a single mutable record. It holds cellular
 * averages such as RSRP, SINR, RSRQ and RSCP, Wi-Fi details, device and battery state, location,
 * network addresses, and playback figures such as buffering time, stalls and load time. Nearly
 * every field is boxed, so a metric that was never captured stays null instead of becoming zero.
 * getNRValuesInCsv flattens 48 of these fields into one comma-separated row, passing three
 * free-text names through replaceCommaWithSpace first. toString renders the record for logging.
 */
package com.welvador.nvengineer.recipes.beans;

import com.welvador.nvengineer.beans.CsvInterface;

public class VideoTestResult implements CsvInterface {
    private Integer healthIndex;
    private String recipeId;
    private Integer count;
    private Integer iteration;
    private Integer id;
    private Integer userid;
    /**
     * startedOn and endedOn go into the CSV row as raw numbers, with no date formatting.
     */
    private Long startedOn;
    private Long endedOn;
    /**
     * date and timeStamp appear in toString but are not part of the CSV row.
     */
    private String date;
    private Long timeStamp;
    private String networkType;
    private Integer cellId;
    private String screenResolution;
    private Integer avgRSRP;
    private Double avgSINR;
    private Integer pci;
    private Integer tac;
    private Integer avgRSRQ;
    private Integer avgLTERSSI;
    private Integer avgRSCP;
    private Integer avgEcno;
    private Integer avgRxLevel;
    private Integer avgRxQuality;
    private Integer avgSNR;
    private Integer avgRSSI;
    private String ssid;
    private String bssid;
    private Double avgLinkspeed;
    private String securityType;
    private String macAddress;
    private Integer channel;
    private String wifiInternalIp;
    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    private Long totalBufferingTime;
    private Double avgDlSpeed;
    private Integer videoStallingCount;
    private Integer videoFreezingRatio;
    private Long videoLoadTime;
    private Long videoDuration;
    private String url;
    private String urlType;
    private Double maxDownloadSpeed;
    private String supportedVideoResolution;
    private String imei;
    private Integer mcc;
    private Integer mnc;
    private String operatorName;
    private String bandInfo;
    private Double latitude;
    private Double longitude;
    private String imsi;
    private String manufacturer;
    private String deviceModel;
    private String operatingSystem;
    private String baseAppVersion;
    private String moduleVersion;
    private String testType;
    /**
     * This is the only primitive field, so it can never be null; it defaults to false and prints
     * as true or false in the CSV.
     */
    private boolean chargerConnected;
    /**
     * Battery level, voltage and temperature are kept as text, so they reach the CSV exactly as
     * they were set.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private Float gpsAccuracy;
    private String gpsStatus;
    private String ipV4;
    private String ipV6;
    private Integer lac;
    private String neighboursInfo;
    private Integer psc;
    private String wifiBand;
    private Long dnsResolutionTime;
    private String ipStackType;
    private String trafficIp;
    private Long fileSize;
    /**
     * externalIp, targetIpInformation and sourceIp form the last three CSV columns but are not
     * printed by toString.
     */
    private String externalIp;
    private String targetIpInformation;
    private String sourceIp;

    public VideoTestResult() {
    }

    public String getBandInfo() {
        return bandInfo;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getSupportedVideoResolution() {
        return supportedVideoResolution;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public Long getVideoDuration() {
        return videoDuration;
    }

    public Integer getVideoFreezingRatio() {
        return videoFreezingRatio;
    }

    public Long getVideoLoadTime() {
        return videoLoadTime;
    }

    public Integer getVideoStallingCount() {
        return videoStallingCount;
    }

    public void setBatteryLevel(String aBatteryLevel) {
        batteryLevel = aBatteryLevel;
    }

    public void setChargerConnected(boolean aChargerConnected) {
        chargerConnected = aChargerConnected;
    }

    public void setHealthIndex(Integer aHealthIndex) {
        healthIndex = aHealthIndex;
    }

    public void setStartedOn(Long aStartedOn) {
        startedOn = aStartedOn;
    }

    public void setTemperature(String aTemperature) {
        temperature = aTemperature;
    }

    public void setVoltage(String aVoltage) {
        voltage = aVoltage;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order up to fileSize. String values are wrapped in single
        // quotes, so an empty string shows as ''.
        return "VideoTestResult{" +
                "healthIndex=" + healthIndex +
                ", recipeId='" + recipeId + '\'' +
                ", count=" + count +
                ", iteration=" + iteration +
                ", id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", date='" + date + '\'' +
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
                ", avgRxLevel=" + avgRxLevel +
                ", avgRxQuality=" + avgRxQuality +
                ", avgSNR=" + avgSNR +
                ", avgRSSI=" + avgRSSI +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", channel=" + channel +
                ", wifiInternalIp='" + wifiInternalIp + '\'' +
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
                ", testType='" + testType + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", gpsAccuracy=" + gpsAccuracy +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                ", lac=" + lac +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", psc=" + psc +
                ", wifiBand='" + wifiBand + '\'' +
                ", dnsResolutionTime=" + dnsResolutionTime +
                ", ipStackType='" + ipStackType + '\'' +
                ", trafficIp='" + trafficIp + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }

    /**
     * Builds a single row of 48 values joined by 47 commas, with no header and no trailing
     * newline. A reader that takes columns by position must change whenever this order changes. A
     * null field is written as the text null through string concatenation, so a missing cellId
     * yields "null" while a latitude of 12.5 yields "12.5".
     */
    private String getNRValuesInCsv() {
        // Only testType, networkType and operatorName are stripped of commas. Every other value
        // goes in unchanged, so the columns stay aligned only while those values contain no comma.
        return replaceCommaWithSpace(testType) + "," + replaceCommaWithSpace(networkType) + "," + replaceCommaWithSpace(operatorName) + "," + iteration + "," + count + "," + recipeId + "," + startedOn + "," + endedOn + "," + mcc + "," + mnc + "," + cellId + "," + latitude + "," + longitude + "," +
                chargerConnected + "," + batteryLevel + "," + voltage + "," + temperature + "," + healthIndex + "," + gpsAccuracy + "," + gpsStatus + "," + ipV4 + "," + ipV6 + "," + neighboursInfo + "," + pci + "," +
                tac + "," + avgRSRP + "," + avgSINR + "," + avgRSRQ + "," + avgLTERSSI + "," + bandInfo + "," + avgDlSpeed + "," + videoDuration + "," + screenResolution + "," +
                totalBufferingTime + "," + videoStallingCount + "," + videoFreezingRatio + "," + videoLoadTime + "," + ipStackType + "," + dnsResolutionTime + "," + trafficIp + "," + fileSize + "," + url + "," +
                urlType + "," + supportedVideoResolution + "," + maxDownloadSpeed + "," + targetIpInformation + "," + sourceIp + "," + externalIp;

    }

    /**
     * Swaps each comma for one space, so a name cannot add a CSV column and its length stays the
     * same; for example, "A, B" becomes "A  B" with two spaces. A null name is returned as null,
     * and the caller's concatenation then writes it as the text null.
     */
    private String replaceCommaWithSpace(String name) {
        if (name != null) {
            return name.replace(",", " ");
        } else {
            return null;
        }
    }
}

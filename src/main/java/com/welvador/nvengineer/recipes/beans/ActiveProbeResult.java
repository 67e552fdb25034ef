package com.welvador.nvengineer.recipes.beans;

import com.welvador.nvengineer.beans.CsvInterface;

import java.io.Serializable;

/**
 * One active probe test as a flat record: radio metrics per technology, throughput, ping,
 * browsing, Wi-Fi and device details. Boxed fields hold null when a value was not captured, which
 * differs from a measured 0; primitive fields cannot express that. Every field is a String, a
 * boxed number or a primitive, so the whole object serializes. A field of a non-serializable type
 * would make Java serialization throw NotSerializableException.
 */
public class ActiveProbeResult implements CsvInterface, Serializable {

    private Integer id;
    private Integer userid;
    private Long startedOn;                            //start time of client test
    private Long endedOn;                                //end time of client test
    private Integer mnc;
    private Integer mcc;
    private Integer pci;//physical cell id
    private Integer cellId;
    private Integer tac;
    private Integer lac;
    /**
     * Each metric is a separate min, max and avg field. Nothing in this class ties the three
     * together, so an avg may be set while min and max stay null.
     */
    private Integer minRxLevel;//for 2g(dbm)
    private Integer maxRxLevel;//for 2g(dbm)
    private Integer avgRxLevel;//for 2g(dbm)
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    private Integer psc;
    private Double latitude;
    private Double longitude;
    private Double serverlatitude;//server or test server latitude
    private Double serverlongitude;//server or test server longitude
    private String address;
    private Float gpsAccuracy;
    private Integer minRsrp; //for 4g
    private Integer maxRsrp; //for 4g
    private Integer avgRsrp; // for 4g
    private Integer minRsrq; // for 4g
    private Integer maxRsrq; // for 4g
    private Integer avgRsrq; // for 4g
    private Integer minRssi; // for 4g ,3g , wifi(db)
    private Integer maxRssi; // for 4g ,3g, wifi(db)
    private Integer avgRssi; // for 4g, 3g
    /**
     * Sinr is Double while the other radio metrics are Integer, so only these keep fractional
     * values.
     */
    private Double minSinr; // for 4g,3g
    private Double maxSinr; // for 4g,3g
    private Double avgSinr; // for 4g,3g
    private Integer minRscp; // for 3g
    private Integer maxRscp; // for 3g
    private Integer avgRscp; // for 3g
    private Integer minEcNo;// for 3g
    private Integer maxEcNo;// for 3g
    private Integer avgEcNo;// for 3g
    private Integer minEcIo;// for 3g
    private Integer maxEcIo;// for 3g
    private Integer avgEcIo;// for 3g
    private Integer wifiMinRssi; // for wifi
    private Integer wifiMaxRssi; // for wifi
    private Integer wifiAvgRssi; // for wifi
    private String type; //network type like 4g,3g,2g
    private String networkSubtype; //network sub type like 4g, 4g+ , hspa, lte
    private Double minUlRate; //for upload
    private Double maxUlRate; //for upload
    private Double avgUlRate; //for upload
    private Double minDlRate; //for download
    private Double maxDlRate; //for download
    private Double avgDlRate; //for download
    /**
     * Points are kept as one String per direction. toString prints dlPoints before ulPoints, the
     * reverse of the field order.
     */
    private String ulPoints; //for plotting upload graph
    private String dlPoints; //for plotting download graph
    private Double minLatency; //for latency(ping) in ms
    private Double maxLatency; //for latency(ping)
    private Double avgLatency; //for latency(ping)
    private Double pcktTransmitted; //for ping in no's
    private Double pcktReceived; //for ping in no's
    private Double pcktLoss; //for ping in no's and in %
    private Double time; //for ping in ms
    private Double jitter; //for ping in ms
    private String clientOperatorName; //operator name
    private String clientPingIpAddress; //for ping, ipaddess from which ping is initiated
    private String destinationPingIpAddress;//for ping ,ipaddess to which ping is done
    private String ssid; //for wifi
    private String bssid; //for wifi
    private Double minLinkspeed;//for wifi
    private Double maxLinkspeed;//for wifi
    private Double avgLinkspeed;//for wifi
    private String securityType; //for wifi
    private Integer channel; //for wifi
    private Integer minSnr; //for wifi
    private Integer maxSnr; //for wifi
    private Integer avgSnr; //for wifi
    private Double minNoise; //for wifi
    private Double maxNoise; //for wifi
    private Double avgNoise; //for wifi
    private Integer frequency; //for wifi
    private String url1; //for browsing url
    private String url2; //for browsing url
    private String url3; //for browsing url
    private Integer url1ResponseCode; //for browsing, 0 represent no response
    private Integer url2ResponseCode; //for browsing, 0 represent no response
    private Integer url3ResponseCode; //for browsing, 0 represent no response
    private Double url1BrowseTime; //for browsing, ms
    private Double url2BrowseTime; //for browsing , ms
    private Double url3BrowseTime; //for browsing , ms
    private Double avgBrowseTime; //for browsing ,ms
    private Integer isUploaded;
    private String imsi;
    private String imei;
    private String make;
    private String model;
    private String deviceOS; // mobile os
    private String pinName;//pin name in which client is logged in
    private Double youtubeDlAvg; // for live youTube test
    private Integer starRating;
    private String netvelocityId;//key from server
    private String versionName; //app version name
    private String nvModule; //app module type
    private String baseband;  //radio version
    private String buildNumber;
    private String cpuUsage; // cpu utilisation in percent;
    private String memoryUsage;//memory utilisation in percent;
    private String macAddress;// mac address of device
    /**
     * Being a Boolean, this also has a null state meaning not reported, separate from the one-SIM
     * false.
     */
    private Boolean isDualSimCardReady;//true for 2 ssim ready , false for 1 sim ready
    private String mobileNumber;
    /**
     * These capture flags are primitives defaulting to false, so a record that never set them
     * reads as not supported.
     */
    private boolean isEcNoCaptured;//for 3G , tell whether device support ecno or ecio
    private boolean isRxQualityCaptured;//for 2G, tell whether device support rx quality or not
    private boolean isWiFiSnrCapturedHistory;
    private boolean isWiFiRssiCapturedHistory;
    private String internalIp;
    private String userComment;
    private boolean chargerConnected; //true if device is charging
    private String batteryLevel;
    private String voltage;
    private String temperature;
    private Integer sectorId; // 5g sectorId
    private Integer eNodeBId; //lte eNodeB id
    /**
     * Unlike the Long start, end and fetch times, this is a primitive long, so an unset GPS time
     * is 0 rather than null.
     */
    private long gpsTime; //in Long
    private String activeTestType; //to tell if test is tcp or udp
    /**
     * The value itself uses commas between neighbours, so passing it through replaceCommaWithSpace
     * turns "1:-90:-10:20,2:-95:-12:20" into "1:-90:-10:20 2:-95:-12:20".
     */
    private String neighboursInfo;//comma separated no of pci:rsrp:rsrq:bandwidth
    private String nearestServerCity;
    private String nearestServerIp;
    private String locationSource;
    private String isEnterprise;
    private String testNotificationId;
    private String deviceChipSet;
    private String deviceSerialNo;
    private String deviceCoreArch;
    private String deviceSocModel;
    private String isManual;
    private String networkTypeWhenWifi;//or type of network after leaving wifi (WiFi)
    private String operatorNameWhenWifi; // operator name of which wifi is connected WiFi
    private String ipV4;  //WiFi
    private String ipV6;  //WiFi
    private String ueLocationIndoorOutdoor;//if possible to get field from userEquipment
    private String ueCellType;//micro ,macro, pico etc
    private String nearestServerFrom;
    private Long nearestServerFetchTime;//time stamp at which the nearest server was fetched
    private String sites; //which site is traversed , csv
    /**
     * Null here means unknown, distinct from an explicit FALSE.
     */
    private Boolean isDciEnabled; //TRUE if enabled else FALSE for disabled
    private Integer healthIndex;
    private String wifiScanList;
    private String gpsStatus;
    private String band;
    private String recipeId;
    private Integer iteration;
    private Integer count;



    /**
     * Replaces every comma with a space and passes null through. For example, "a,b" becomes "a b",
     * and "x, y" becomes "x  y" with two spaces. Length is unchanged, but a comma in the value can
     * no longer split a comma-separated row.
     */
    private String replaceCommaWithSpace(String str) {
        return str != null ? str.replace(",", " ") : null;
    }

    /**
     * The label reads TestHistory, not the class name. Every field up to band is printed;
     * healthIndex, recipeId, iteration and count are left out. Identifiers such as imei, imsi,
     * macAddress, mobileNumber and deviceSerialNo appear in plain text. A null String prints
     * quoted, so address=null renders as address='null' and looks like literal text.
     */
    @Override
    public String toString() {
        return "TestHistory{" +
                "id=" + id +
                ", userid=" + userid +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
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
                ", nearestServerIp='" + nearestServerIp + '\'' +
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
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                '}';
    }
}

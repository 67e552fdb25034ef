/*
 * Holds one user feedback report. It records what went wrong and where, star ratings, voice, data
 * and coverage problem flags, device and app details, serving-cell identity, Wi-Fi state,
 * throughput, per-technology signal values and battery state. The class has no constructor
 * arguments, setters or getters, so nothing here assigns the fields. toString is its only method
 * and prints all of them.
 */
package com.welvador.passivesdk.holders;

public class SdkFeedback {
  private Integer feedBackId;
  private String networkTypeWhenWifi;
  private String whereHappened;
  /**
   * A primitive long, so an unset time is 0 rather than null and toString prints 0. Every other
   * number in this class is boxed and prints null when unset.
   */
  private long whenHappened;
  private String testArea;
  private String problemType;
  private String problemSubtype;
  private String notes;
  private String imsi;
  private String imei;
  private String make;
  private String model;
  private String deviceOS;
  private String operatorName;
  private String networkType;
  private Integer mcc;
  private Integer mnc;
  private Double latitude;
  /**
   * Three separate Float ratings (overall, data and coverage). No range is enforced here.
   */
  private Float starRating;
  private String feedbackType;
  private Double longitude;
  private Float starRatingData;
  private Float starRatingCoverage;
  /**
   * Each problem flag is a Boolean with three states: true, false, or null when it was never set.
   */
  private Boolean voiceUnableToMakeCall;
  private Boolean voiceCallDrop;
  private Boolean voicePoorAudio;
  private Boolean voiceMute;
  private Boolean voiceOneWayAudio;
  private Boolean dataSlowSpeed;
  private Boolean dataUnableToConnect;
  private Boolean coveragePoorCoverageIndoor;
  private Boolean coveragePoorCoverageOutdoor;
  private Integer pci;
  private Integer cellId;
  private Integer tac;
  /**
   * Wi-Fi connection state, network name and the two Wi-Fi signal figures, kept alongside the
   * cellular fields of the same report.
   */
  private Boolean wifiConnected;
  private String wifiName;
  private Integer rssiWifi;
  private Integer snrWifi;
  /**
   * Upload and download rates as Doubles. No unit is fixed in this class.
   */
  private Double ulRate;
  private Double dlRate;
  private String versionName;
  private String nvModule;
  private String baseband;
  private String buildNumber;
  private String mobileNumber;
  /**
   * Signal values are grouped by radio technology. LTE has RSRP, RSRQ and RSSI as Integers and
   * SINR as a Double, 2G has RxLev and RxQual, and 3G has RSCP and Ec/No. Units and scaling are
   * not applied here.
   */
  private Integer rsrpLTE;
  private Integer rsrqLTE;
  private Integer rssiLTE;
  private Double sinrLTE;
  private Integer rxLevel2G;
  private Integer rxQuality2G;
  private Integer rscp3G;
  private Integer ecno3G;
  private String band;
  /**
   * Charger state is a Boolean, while battery level, voltage and temperature are Strings, so their
   * format and units are whatever text was given.
   */
  private Boolean chargerConnectedStatus;
  private String batteryLevel;
  private String voltage;
  private String temperature;

  /**
   * String fields print inside quotes, so null shows as 'null'. Identifiers such as imsi, imei and
   * mobileNumber appear in full in this output.
   */
  @Override
  public String toString() {
    return "SdkFeedback{" +
        "feedBackId=" + feedBackId +
        ", networkTypeWhenWifi='" + networkTypeWhenWifi + '\'' +
        ", whereHappened='" + whereHappened + '\'' +
        ", whenHappened=" + whenHappened +
        ", testArea='" + testArea + '\'' +
        ", problemType='" + problemType + '\'' +
        ", problemSubtype='" + problemSubtype + '\'' +
        ", notes='" + notes + '\'' +
        ", imsi='" + imsi + '\'' +
        ", imei='" + imei + '\'' +
        ", make='" + make + '\'' +
        ", model='" + model + '\'' +
        ", deviceOS='" + deviceOS + '\'' +
        ", operatorName='" + operatorName + '\'' +
        ", networkType='" + networkType + '\'' +
        ", mcc=" + mcc +
        ", mnc=" + mnc +
        ", latitude=" + latitude +
        ", starRating=" + starRating +
        ", feedbackType='" + feedbackType + '\'' +
        ", longitude=" + longitude +
        ", starRatingData=" + starRatingData +
        ", starRatingCoverage=" + starRatingCoverage +
        ", voiceUnableToMakeCall=" + voiceUnableToMakeCall +
        ", voiceCallDrop=" + voiceCallDrop +
        ", voicePoorAudio=" + voicePoorAudio +
        ", voiceMute=" + voiceMute +
        ", voiceOneWayAudio=" + voiceOneWayAudio +
        ", dataSlowSpeed=" + dataSlowSpeed +
        ", dataUnableToConnect=" + dataUnableToConnect +
        ", coveragePoorCoverageIndoor=" + coveragePoorCoverageIndoor +
        ", coveragePoorCoverageOutdoor=" + coveragePoorCoverageOutdoor +
        ", pci=" + pci +
        ", cellId=" + cellId +
        ", tac=" + tac +
        ", wifiConnected=" + wifiConnected +
        ", wifiName='" + wifiName + '\'' +
        ", rssiWifi=" + rssiWifi +
        ", snrWifi=" + snrWifi +
        ", ulRate=" + ulRate +
        ", dlRate=" + dlRate +
        ", versionName='" + versionName + '\'' +
        ", nvModule='" + nvModule + '\'' +
        ", baseband='" + baseband + '\'' +
        ", buildNumber='" + buildNumber + '\'' +
        ", mobileNumber='" + mobileNumber + '\'' +
        ", rsrpLTE=" + rsrpLTE +
        ", rsrqLTE=" + rsrqLTE +
        ", rssiLTE=" + rssiLTE +
        ", sinrLTE=" + sinrLTE +
        ", rxLevel2G=" + rxLevel2G +
        ", rxQuality2G=" + rxQuality2G +
        ", rscp3G=" + rscp3G +
        ", ecno3G=" + ecno3G +
        ", band='" + band + '\'' +
        ", chargerConnectedStatus=" + chargerConnectedStatus +
        ", batteryLevel='" + batteryLevel + '\'' +
        ", voltage='" + voltage + '\'' +
        ", temperature='" + temperature + '\'' +
        '}';
  }
}

/*
 * Carries tuning values for passive capture, sync intervals, file size, FTP transfer threads,
 * averaging bounds, feedback, FAQ entries, browse time and ping settings. Every field is private
 * and has no accessor, so this class offers only toString to read them. Boxed fields start as
 * null, and the one primitive boolean starts as false.
 */
package com.welvador.passivesdk.holders;

import java.util.List;

public class ExternalConfig {

  private Integer minDistanceToCapturePassiveData;
  private Long passiveSyncFrequencyInWiFi;
  private Long passiveSyncFrequencyInMobileData;
  private Long minTimeToCapturePassiveData;
  private Long maxPassiveFileSize;
  private Long ftpConnWaitingTime;
  private Integer  numOfDlThread;
  private Integer  numOfUlThread;
  private Float topPercentToAvg;
  private Float bottomPercentToAvg;
  private Float dataUpdateDistanceInCoverage;
  private Long passiveSyncFrequency;
  private String emailIdForSuggestion;
  private boolean isFeedbackForJio4gOnly;
  /**
   * Each FAQ entry is a String array. When the list is printed, each array shows as its type and
   * hash rather than its strings.
   */
  private List<String[]> listOfFaq;

  private Long maxBrowseTime;

  private String pingHost;
  private Integer pingCount;
  private Integer packetSize;



  /**
   * Lists every field except passiveSyncFrequency, so that value never shows in this output.
   */
  @Override
  public String toString() {
    return "[" +
            "minDistanceToCapturePassiveData=" + minDistanceToCapturePassiveData +
            ", passiveSyncFrequencyInWiFi=" + passiveSyncFrequencyInWiFi +
            ", passiveSyncFrequencyInMobileData=" + passiveSyncFrequencyInMobileData +
            ", minTimeToCapturePassiveData=" + minTimeToCapturePassiveData +
            ", maxPassiveFileSize=" + maxPassiveFileSize +
            ", dataUpdateDistanceInCoverage=" + dataUpdateDistanceInCoverage +
            ", ftpConnWaitingTime=" + ftpConnWaitingTime +
            ", numOfDlThread=" + numOfDlThread +
            ", numOfUlThread=" + numOfUlThread +
            ", topPercentToAvg=" + topPercentToAvg +
            ", bottomPercentToAvg=" + bottomPercentToAvg +
            ", emailIdForSuggestion=" + emailIdForSuggestion +
            ", isFeedbackForJio4gOnly=" + isFeedbackForJio4gOnly +
            ", listOfFaq=" + listOfFaq +
            ", maxBrowseTime=" + maxBrowseTime +
            ", pingHost=" + pingHost +
            ", pingCount=" + pingCount +
            ", packetSize=" + packetSize +
            ']';
  }
}

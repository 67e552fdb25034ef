/*
 * Collects what one work-order run produced: when it started, device and SIM identity, the work
 * order and task it belongs to, the user and a status. It also keeps lists of per-test results for
 * probe, web, download/upload, video and call tests, and provides a toString for logging.
 */
package com.welvador.nvengineer.recipes.beans;

import java.util.ArrayList;
import java.util.List;

public class RecipeWOResultHolder {
    /**
     * These are primitive longs, so both read 0, not null, until assigned.
     */
    private long startedOn;
    private long currentTime;

    /**
     * The String and boxed fields start as null, which toString prints as text; an unset imei
     * appears as imei='null'.
     */
    private String imei;
    private String imsi;
    private Boolean isPhoneDualSim;
    private String deviceOS;
    private String deviceMake;
    private String deviceModel;
    private String baseband;
    private String buildNumber;
    private String deviceChipset;
    private String deviceSerialNumber;
    private String deviceCoreArch;
    private String address;
    /**
     * Boxed Long and Integer ids keep null distinct from an id of 0.
     */
    private Long workOrderId;
    private Long taskId;
    private String appVersion;
    private Boolean isDciEnabled;
    private Boolean isAutoDataTime;
    private Integer userId;
    private String userName;
    private String status;

    /**
     * Each list starts empty, so code can append results without a null check. toString prints a
     * list through its own toString, so each element's toString shapes the output.
     */
    private List<ActiveProbeResult> activeProbeHistories = new ArrayList<>();
    private List<WebTestResult> webTestResults = new ArrayList<>();
    private List<DlUlResultHolder> dlUlResultHolders = new ArrayList<>();
    private List<VideoTestResult> videoResultHolders = new ArrayList<>();
    private List<CallTestResultHolder> callResultHolder = new ArrayList<>();

    @Override
    public String toString() {
        return "RecipeWOResultHolder{" +
                "startedOn=" + startedOn +
                ", currentTime=" + currentTime +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", isPhoneDualSim=" + isPhoneDualSim +
                ", deviceOS='" + deviceOS + '\'' +
                ", deviceMake='" + deviceMake + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", baseband='" + baseband + '\'' +
                ", buildNumber='" + buildNumber + '\'' +
                ", deviceChipset='" + deviceChipset + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", deviceCoreArch='" + deviceCoreArch + '\'' +
                ", address='" + address + '\'' +
                ", workOrderId=" + workOrderId +
                ", taskId=" + taskId +
                ", appVersion='" + appVersion + '\'' +
                ", isDciEnabled=" + isDciEnabled +
                ", isAutoDataTime=" + isAutoDataTime +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", status='" + status + '\'' +
                ", activeProbeHistories=" + activeProbeHistories +
                ", webTestResults=" + webTestResults +
                ", dlUlResultHolders=" + dlUlResultHolders +
                '}';
    }
}

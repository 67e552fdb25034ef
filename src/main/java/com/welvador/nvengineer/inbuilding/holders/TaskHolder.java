/*
 * Carries one task's descriptive fields as plain values: identity, location, work order, route and
 * indoor survey details. It has only a no-argument constructor and a toString. toString
 * concatenates every field in its own order, not in declaration order. String fields are wrapped
 * in single quotes, while numbers and geoScript are printed bare. Because Java concatenation
 * renders null as the text null, an unset taskName prints as taskName='null' and an unset latitude
 * as latitude=null.
 */
package com.welvador.nvengineer.inbuilding.holders;

import com.welvador.nvengineer.holders.DriveScript;

public class TaskHolder {

    private String areaName;
    private String areaType;

    /**
     * Boxed wrapper types let each numeric field stay null when unset, where a primitive would
     * read 0.
     */
    private Integer id;
    private Integer taskId;
    private String taskName;
    private String technology;
    private String taskType;
    private Long modifiedTime;
    private String status;
    private Integer userId;
    private Double latitude;
    private Double longitude;
    private String customAddress;
    private Integer numOfBuildings;
    private String environmentType;
    private String workOrderType;
    private String testType;
    private String scriptType;
    private String operatorName;
    private String routeType;
    private Integer workOrderId;
    private String routeId;
    /**
     * The script appears twice: driveScript as text and geoScript as a DriveScript object. They
     * are separate fields, and nothing here keeps them in step.
     */
    private String driveScript;
    private String scriptName;
    private String routeTitle;
    private Double distance;
    private String polylineJson;
    private String floorNum;
    private String surveyType;
    private String band;
    private String ssid;
    private DriveScript geoScript;
    private String levelName;
    private String description;

    public TaskHolder() {
    }

    @Override
    public String toString() {
        // geoScript is concatenated directly, so its text comes from DriveScript's own toString,
        // or is null.
        return "TaskHolder{" +
                "id=" + id +
                ", taskId=" + taskId +
                ", userId=" + userId +
                ", taskName='" + taskName + '\'' +
                ", technology='" + technology + '\'' +
                ", taskType='" + taskType + '\'' +
                ", environmentType='" + environmentType + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", customAddress='" + customAddress + '\'' +
                ", numOfBuildings=" + numOfBuildings +
                ", workOrderType='" + workOrderType + '\'' +
                ", testType='" + testType + '\'' +
                ", scriptType='" + scriptType + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", routeType='" + routeType + '\'' +
                ", workOrderId=" + workOrderId +
                ", routeId='" + routeId + '\'' +
                ", driveScript='" + driveScript + '\'' +
                ", scriptName='" + scriptName + '\'' +
                ", routeTitle='" + routeTitle + '\'' +
                ", distance=" + distance +
                ", areaName='" + areaName + '\'' +
                ", polylineJson='" + polylineJson + '\'' +
                ", areaType='" + areaType + '\'' +
                ", status='" + status + '\'' +
                ", modifiedTime=" + modifiedTime +
                ", floorNum='" + floorNum + '\'' +
                ", surveyType='" + surveyType + '\'' +
                ", band='" + band + '\'' +
                ", ssid='" + ssid + '\'' +
                ", geoScript=" + geoScript +
                ", levelName='" + levelName + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}

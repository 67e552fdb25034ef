/*
 * Holds one record that can describe a task, building, floor or flat: owner, address, location,
 * status strings, progress counters and contact details. listFlats holds further Society objects,
 * so a record can carry its child entries as a tree of the same type. Nothing here checks which
 * fields fit which level, and toString walks the whole tree.
 */
package com.welvador.nvengineer.beans;

import java.util.ArrayList;
import java.util.List;

public class Society {

    private Integer userId;

    private String userName;

    private String imagePath;

    private Integer taskId;

    private String taskName;

    private String address1;

    private String address2;

    private String state;

    private String city;

    private String zipCode;

    private String taskStatus;

    private Double latitude;

    private Double longitude;

    private Integer numOfFloors;

    private Integer numOfBuildings;

    private String buildingName;

    private Integer buildingId;

    private String buildingStatus;

    private Integer floorNumber;

    private String floorStatus;

    private String flatName;

    private Integer flatId;

    private String flatStatus;

    private String dataType;

    private String flatType;

    private String flatNum;

    /**
     * The completed and count pairs from here to flatTemplateCompleted are primitive ints, so they
     * read 0, not null, when absent, and a zero count cannot be told apart from a missing one.
     */
    private int buildingCompleted;

    private int buildingCount;

    private int floorCompleted;

    private int floorCount;

    private int flatCompleted;

    private int flatCount;

    private int flatTemplateCount;

    private int flatTemplateCompleted;

    private String templateStatus;

    private String color;

    private String contactPersonName;

    private String contactNum;

    private String innerDirectoryName;

    private String comment;

    private Integer numOfConnAreas;

    private String technology;

    private String taskType;
    private String environmentType;
    /**
     * Starts as an empty ArrayList, so a newly built object never holds a null list. The elements
     * are Society objects, which lets one record hold its flats or other children.
     */
    private List<Society> listFlats = new ArrayList<Society>();

    private Integer floorId;

    private String floorName;

    private String type;

    @Override
    public String toString() {
        // Ends with listFlats, whose ArrayList toString calls each child's toString. The text
        // therefore grows with the depth and size of the nested tree. The labels follow a fixed
        // order, not the declaration order.
        return "Society [userId=" + userId + ", userName=" + userName + ", taskId=" + taskId + ", imagePath="
                + imagePath + ", taskName=" + taskName + ", address1=" + address1 + ", address2=" + address2
                + ", state=" + state + ", city=" + city + ", taskStatus=" + taskStatus + ", latitude=" + latitude
                + ", longitude=" + longitude + ", buildingName=" + buildingName + ", buildingId=" + buildingId
                + ", buildingStatus=" + buildingStatus + ", floorName=" + floorName + ", floorId=" + floorId
                + ", floorStatus=" + floorStatus + ", floorNumber=" + floorNumber + ", flatName=" + flatName
                + ", flatId=" + flatId + ", flatStatus=" + flatStatus + ", dataType=" + dataType + ", zipCode="
                + zipCode + ", numOfFloors=" + numOfFloors + ", flatType=" + flatType + ", flatNum=" + flatNum
                + ", buildingCompleted=" + buildingCompleted + ", buildingCount=" + buildingCount + ", floorCompleted="
                + floorCompleted + ", floorCount=" + floorCount + ", flatCompleted=" + flatCompleted + ", flatCount="
                + flatCount + ", flatTemplateCount=" + flatTemplateCount + ", flatTemplateCompleted="
                + flatTemplateCompleted + ", templateStatus=" + templateStatus + ", color=" + color
                + ", contactPersonName=" + contactPersonName + ", contactNum=" + contactNum + ", innerDirectoryName="
                + innerDirectoryName + ", comment=" + comment + ", numOfConnAreas=" + numOfConnAreas + ", technology="
                + technology + ", taskType=" + taskType + ", environmentType=" + environmentType + ", numOfBuildings="
                + numOfBuildings + ", type=" + type + ", listFlats=" + listFlats + "]";
    }

}

/*
 * Plain bean for one nearby building candidate: name, reference id, coordinates, data id and floor
 * count, with a getter and setter for each. toString returns only the name, so lists and string
 * joins show the building by name.
 */
package com.welvador.nvengineer.odcp;

public class NearestBuildingHolder {
    private String buildingName;
    private String buildingRjid;
    /**
     * Boxed, so unset coordinates are null and unboxing them to double throws
     * NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private Integer buildingDataId;
    /**
     * Boxed as well; null means no floor count was given.
     */
    private Integer numberOfFloors;

    public Integer getBuildingDataId() {
        return buildingDataId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getBuildingRjid() {
        return buildingRjid;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getNumberOfFloors() {
        return numberOfFloors;
    }

    public void setBuildingDataId(Integer buildingDataId) {
        this.buildingDataId = buildingDataId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setBuildingRjid(String buildingRjid) {
        this.buildingRjid = buildingRjid;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setNumberOfFloors(Integer numberOfFloors) {
        this.numberOfFloors = numberOfFloors;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return this.buildingName;
    }
}
